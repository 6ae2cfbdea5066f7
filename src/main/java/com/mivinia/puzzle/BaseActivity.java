/*
 * Base for the app's full-screen portrait screens. onCreate sets up the window, records the
 * instance in static and instance fields, gets the analytics tracker and opens the default shared
 * preferences, then hands over to the subclass's updateLayout. Game statistics and the sound flag
 * are stored as typed preference values. Each write is committed at once, and a missing key reads
 * back as zero.
 */
package com.mivinia.puzzle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Map;

public abstract class BaseActivity extends Activity {
   public static final String BEST_MOVES = "best_moves";
   public static final String BEST_TIME = "best_time";
   public static final String GAMES_KOL = "games_kol";
   public static final String ACHIEVEMENTS = "achievements";
   public static final String SOUND_ON = "sound_on";

   //tracker
   public static GoogleAnalyticsTracker tracker;

   public static Activity currActivity;

   public Activity activity;

   private SharedPreferences preferences;
   private SharedPreferences.Editor preferencesEditor;


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Window features have to be requested before any content view is set, which is why these
      // steps come before the updateLayout call at the end.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      activity = this;
      tracker = GoogleAnalyticsTracker.getInstance();

      currActivity = this;
      // The preferences and the editor must exist before updateLayout runs, because subclasses
      // read settings such as the sound flag while they build their views.
      preferences = PreferenceManager.getDefaultSharedPreferences(this);
      preferencesEditor = preferences.edit();


      updateLayout();
   }

   /**
    * Called once from onCreate after the shared state is ready. Subclasses build their views here
    * and may call it again to rebuild the screen.
    */
   public abstract void updateLayout();

   /**
    * Sends an explicit intent to the named compose component, with the app name as subject and the
    * HTML-parsed message as body. startActivity throws ActivityNotFoundException if no such
    * activity exists.
    */
   public void postMessageToMail(String mess){

      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));

      intent.setAction(Intent.ACTION_SEND);
      intent.setType("text/html");

      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
      intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mess));
      startActivity(intent);
   }

   /**
    * The stored encoding is inverted: 0 means on and anything above 0 means off. A missing key
    * reads as 0, so sound starts enabled.
    */
   public boolean getSoundEnable(){
      return getIntValue(BaseActivity.SOUND_ON) <= 0;
   }

   public void setSoundEnableCommon(boolean enableSound){
      putValue(BaseActivity.SOUND_ON, enableSound ? 0 : 1);
   }

   @Override
   public void finish() {
      tracker.stop();
      super.finish();
   }

   public int getScreenHeight() {
      WindowManager wm = getWindowManager();
      Display display = wm.getDefaultDisplay();
      return display.getHeight();
   }

   public int getScreenWidth() {
      WindowManager wm = getWindowManager();
      Display display = wm.getDefaultDisplay();
      return display.getWidth();
   }

   public Long getBestTime(){
      return getLongValue(BaseActivity.BEST_TIME);
   }
   /**
    * Formats milliseconds as mm:ss:cc, where the last part is hundredths padded like the rest.
    * Example: 83450 ms gives "01:23:45"; 60050 ms gives "01:00:05".
    */
   public String getBestTimeString(){
      long time = getBestTime();
      long millis = (time % 1000)/10;
      long sec = time / 1000;
      int m = (int) sec/60;
      String minTemp = "" + m;
      if(m < 10){
         minTemp = "0" + m;
      }
      long s = sec % 60;
      String secTemp = "" + s;
      if(s < 10){
         secTemp = "0" + s;
      }

      return minTemp + ":" + secTemp + ":" + (millis < 10 ? "0" + millis : "" + millis);
   }
   public int getBestMoveCount(){
      return getIntValue(BaseActivity.BEST_MOVES);
   }
   public int getGameCount(){
      return getIntValue(BaseActivity.GAMES_KOL);
   }

   public int getPoints(){
      return getIntValue(BaseActivity.ACHIEVEMENTS);
   }
   public void setPoints(int points){
      putValue(BaseActivity.ACHIEVEMENTS, points);
   }

   /**
    * Each put commits synchronously before it returns. A key must keep one type across writes,
    * because the typed getters below cast the stored object directly.
    */
   public void putValue(String key, int value){
      preferencesEditor.putInt(key, value);
      preferencesEditor.commit();
   }
   public void putValue(String key, long value){
      preferencesEditor.putLong(key, value);
      preferencesEditor.commit();
   }
   public void putValue(String key, String value){
      preferencesEditor.putString(key, value);
      preferencesEditor.commit();
   }

   /**
    * Returns null for a missing key, unlike the two-argument form below.
    */
   public Object getValue(String key){
      Map settings = preferences.getAll();
      return settings.get(key);
   }

   /**
    * Works only for keys written through the long overload. A missing key gives 0, because the
    * boxed default passes through the cast.
    */
   public long getLongValue(String key){
      return (Long)getValue(key, 0l);
   }
   public int getIntValue(String key){
      return (Integer)getValue(key, 0);
   }


   /**
    * A stored value is returned even when it is zero. The default is used only when the key is
    * absent.
    */
   public Object getValue(String key, Object defValue){
      if(preferences.getAll().containsKey(key)){
         return preferences.getAll().get(key);
      }else{
         return defValue;
      }
   }
}
