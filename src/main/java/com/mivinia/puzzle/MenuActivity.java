/*
 * Main menu. On creation it starts the analytics session and creates AudioController with itself,
 * so later sound effects have a context. It also registers as the social service's delegate and
 * shows session and score updates as a toast. Its buttons open the game, the instructions,
 * achievements, or the two leaderboards that GameActivity posts to ("leaderboard1" for moves,
 * "leaderboard2" for time). Back opens an exit dialog, and finishing or destroying the menu kills
 * the whole process.
 */
package com.mivinia.puzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;

public class MenuActivity extends BaseActivity implements PPYSocial.Delegate {

    /**
     * Static reference to the menu instance, set in onCreate.
     */
    public static Activity act = null;

    private long startTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker.start("UA-XXXXXXXX-X", this);
        // The new instance is discarded, because the constructor only stores this activity
        // statically. This must happen before any game plays a sound.
        new AudioController(this);
        tracker.dispatch();
        tracker.trackPageView("/MainMeenuScreen");

        act = this;

        PPYSocial.addDelegate(this);
    }

    /**
     * The time is taken when the layout is set, so onKeyDown ignores back for the first 2000 ms
     * after the menu appears.
     */
    public void updateLayout() {
        startTime = System.currentTimeMillis();
        setContentView(R.layout.menuview);
    }

    public void buttonClicked(View view){
        switch (view.getId()) {
            case R.id.buttonPlaySolo:
                Intent intent2 = new Intent(getApplicationContext(), GameActivity.class);
                startActivity(intent2);
                tracker.trackPageView("/OpenGameScreen");
                break;

            case R.id.buttonAchievements:
                PPYSocial.showSocial(this, 8);
                tracker.trackPageView("/OpenOpenfeintAchievementsScreen");
                break;

            case R.id.buttonTimeLeaderboards:
                // "leaderboard2" is the id postScoreTime writes to, so this shows the time
                // ranking. "leaderboard1" below holds the move scores.
                PPYSocial.showLeaderboard(this, "leaderboard2", true);
                tracker.trackPageView("/OpenPapayaTimeLeaderboardScreen");
                break;

            case R.id.buttonMovesLeaderboards:
                PPYSocial.showLeaderboard(this, "leaderboard1", true);
                tracker.trackPageView("/OpenPapayaMovesLeaderboardScreen");
                break;

            case R.id.buttonInstructions:
                Intent intent = new Intent(getApplicationContext(), InstructionsActivity.class);
                startActivity(intent);
                tracker.trackPageView("/InstructionsScreen");
                break;
        }
    }

    /**
     * Ending the process after finishing means all activities, threads and static state end
     * together with the menu.
     */
    @Override
    public void finish(){
        super.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PPYSocial.removeDelegate(this);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            if((System.currentTimeMillis() - startTime) > 2000){
                this.openConfirmExitDialod();
            }
            handled = true;
        }
        return handled;
    }

    public void openConfirmExitDialod(){
        final Dialog dialog = new Dialog(this, R.style.fifteensStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_exit);

        Button btnYes = (Button) dialog.findViewById(R.id.yes);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
        // "Yes" closes the activity, "Cancel" closes the dialog
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This calls MenuActivity.finish, which ends the whole process.
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    public void onAccountChanged(int oldUid, int newUid) {

    }

    public void onSessionUpdated() {
        toastSession();
    }

    public void onScoreUpdated() {
        toastSession();
    }

    /**
     * %1$d needs an integer value from getUID, otherwise String.format throws. The scores are
     * printed through their string form.
     */
    private void toastSession() {
        PPYSession session = PPYSession.getInstance();
        String text = String.format("UID: %1$d\nname: %2$s\nscores: %3$s",
                session.getUID(), session.getNickname(),
                session.getScores() );
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
