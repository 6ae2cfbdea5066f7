/*
 * Splash screen that shows a loading layout while a background thread checks the time every 300
 * ms. Once more than 2000 ms have passed since onCreate, the thread opens the menu and finishes
 * this activity. The static loading flag is shared by that thread and finish, so finishing early
 * also ends the loop. A first back press is consumed while the splash shows.
 */
package com.mivinia.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;


public class LoadingActivity extends Activity implements Runnable{

    private long startTime = 0;
    /**
     * This flag is volatile because the polling thread and finish both read and write it.
     */
    public static volatile boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.loading);

        startTime = System.currentTimeMillis();
        new Thread(this).start();
    }

    public void run(){
        loading = true;
        while(loading){
            Log.i("LoadingActivity","run...   ");
            System.out.println("Time: = " + (System.currentTimeMillis() - startTime));
            // Clearing loading exits the loop, so the menu is started only once.
            if((System.currentTimeMillis() - startTime) > 2000){
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                loading = false;
            }
            try{
                Thread.sleep(300);
            }catch(Exception ex){

            }
        }
        // Reached either after the menu has been started or when finish cleared the flag early. In
        // both cases finish is called from the background thread.
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ON KEY DOWN Loading","onKeyDown  " );
        boolean handled = false;

        // Returning true for a non-repeated back press consumes it, so the splash cannot be left
        // early. Other keys are reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void finish(){
        loading = false;
        super.finish();
    }



}
