/*
 * Runs one puzzle game. updateLayout builds the views, adds a banner ad and creates a GameManager
 * for the puzzle view. It then starts a background thread that every 50 ms writes the elapsed time
 * into the manager and posts a refresh of the score texts. The clock starts on the first move, not
 * when the screen opens. On completion the loop is stopped and a handler saves bests, game count
 * and achievements and posts both scores. A modal dialog then offers play again, which rebuilds
 * through updateLayout, or quit.
 */
package com.mivinia.puzzle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.vallarel.fifteenth.puzzle.GameManager;
import com.vallarel.fifteenth.puzzle.GameManager.OnGameCompleteListener;
import com.vallarel.fifteenth.puzzle.GameManager.OnMoveCompleteListener;
import com.vallarel.fifteenth.puzzle.Puzzle;
import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.social.PPYSocial;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseActivity implements Runnable {

   //sharing webservices
   public static final int SHARE_FACEBOOK = 0;
   public static final int SHARE_TWITTER = 1;
   public static final int SHARE_MAIL = 2;


   //handle game finish result
   public static final int FINISH_GAME = 0;
   /**
    * FINISH_GAME and PLAY_AGAIN are used as Message.what codes for mmHandler. mHandlerCheckEndGame
    * also receives FINISH_GAME but does not read the code.
    */
   public static final int PLAY_AGAIN = 1;

   public static final int SEND_TO_FACEBOOK = 2;
   public static final int SEND_TO_TWITTER = 3;
   public static final int SEND_TO_EMAIL = 4;

   //achievements tokens
   public static final int achievements_10_games = 115;
   /**
    * These tokens are passed unchanged to unlockAchievements, which asks the social service to
    * load and unlock them.
    */
   public static final int achievements_50_games = 116;
   public static final int achievements_100_games = 117;
   public static final int achievements_500_games = 118;
   public static final int achievements_50_moves = 120;
   public static final int achievements_30_seconds = 121;


   public Puzzle puzzle;
   TextView currentSteps;
   TextView bestSteps;
   TextView currentTime;
   TextView bestTime;
   Button soundOn;
   Button soundOff;
   Dialog dialog;
   /**
    * Cached sound flag. updateLayout reloads it from preferences, and setSoundEnable writes both
    * the preference and this field.
    */
   private boolean enabeledSound = true;

   private GameManager gameManager;

   private ListenersFactory listenersFactory;

   /**
    * This flag is volatile because the UI thread writes it (in finish and gameOverDialogOpen)
    * while the timer thread reads it in its loop.
    */
   private volatile boolean runned = true;
   /**
    * -1 means the clock has not started yet. setInfoTexts sets it on the first move, and a
    * PLAY_AGAIN message resets it.
    */
   private long startTime = -1l;


   private String temp_mess = "";

   /**
    * Bound to the looper of the thread that creates the activity, so the stats run later on the
    * main thread, after gameOverDialogOpen has returned. By then the timer loop has been told to
    * stop, so the game time is no longer being advanced.
    */
   private Handler mHandlerCheckEndGame = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         checkEndGameData();
         postScoreMove(gameManager.getMoveCount());
         postScoreTime(gameManager.getGameTime());
      }
   };


   /**
    * The factory is built in the constructor so the listeners can be created when onCreate reaches
    * updateLayout and initPuzzle.
    */
   public GameActivity() {
      listenersFactory = new ListenersFactory();
   }


   /**
    * Also called again by mmHandler for play again. Each call inflates a new view tree, adds
    * another ad view, creates a new GameManager and starts a new timer thread.
    */
   public void updateLayout() {
      setContentView(R.layout.game);

      AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      LinearLayout layout = (LinearLayout)findViewById(R.id.topBar);
      layout.addView(adView);
      adView.loadAd(new AdRequest());

      activity = this;

      soundOff = (Button) findViewById(R.id.soundOffButtom);
      soundOn = (Button) findViewById(R.id.soundOnButtom);

      currentSteps = (TextView)findViewById(R.id.currSteps);
      bestSteps = (TextView)findViewById(R.id.bestSteps);
      currentTime = (TextView)findViewById(R.id.currTime);
      bestTime = (TextView)findViewById(R.id.bestTime);

      // The stored flag is read first, and setSoundEnable then stores it again and updates the
      // buttons. For this reason both buttons must be bound before this line.
      enabeledSound = getSoundEnable();
      setSoundEnable(isSoundEnable());

      initPuzzle();
   }

   /**
    * Runs on the UI thread through ChangeView, which the timer thread posts. It does nothing until
    * initPuzzle has set gameManager.
    */
   public void setInfoTexts(){
      if(gameManager != null){
         currentSteps.setText(getString(R.string.moves) + ": " + gameManager.getMoveCount());
         currentTime.setText(getString(R.string.time) + ": " + gameManager.getGameTimeString());

         bestSteps.setText(getString(R.string.moves) + ": " + getBestMoveCount());
         bestTime.setText(getString(R.string.time) + ": " + getBestTimeString());

         // The clock starts on the first refresh that sees one move, so any time before that move
         // is not counted. Refreshes come about every 50 ms, so a move at t followed by a refresh
         // at t+30 ms gives startTime = t+30.
         if(gameManager.getMoveCount() == 1 && startTime == -1){
            startTime = System.currentTimeMillis();
         }
      }

   }

   /**
    * Once startTime is set, the game time is now minus startTime. For example, a start at 10 000
    * and now at 12 345 gives 2345 ms. Posting through bestTime runs setInfoTexts on the UI thread.
    * The loop ends after its current sleep once runned is false.
    */
   public void run(){
      while(runned){
         if(startTime > -1)
            gameManager.setGameTime(System.currentTimeMillis() - startTime);
         bestTime.post(new ChangeView());
         try{
            // An interrupt is ignored and the loop goes on.
            Thread.sleep(50);
         }catch(Exception ex){

         }
      }
   }

   /**
    * Difficulty and both listeners are set before the timer thread starts. Any exception during
    * setup is caught and dropped, so the screen stays open without a running game.
    */
   private void initPuzzle() {
      try {
         puzzle = (Puzzle)findViewById(R.id.ImagePuzzle);

         // Setup puzzle game using GameManager
         gameManager = new GameManager(puzzle, this);
         gameManager.setGameDifficulty(0);
         gameManager.setOnMoveCompleteListener(listenersFactory.createOnMoveCompleteListener());
         gameManager.setOnGameCompleteListener(listenersFactory.createOnGameCompleteListener());


         // runned is set back to true because gameOverDialogOpen cleared it. Each call starts a
         // new thread.
         runned = true;
         new Thread(this).start();

      }catch (Exception ex){

      }
   }

   /**
    * Counts one finished game per call. A stored best of 0 means there is no best yet, so the
    * first game always sets both bests. Example: a best of 120 moves and 95 moves now stores 95,
    * while 130 moves leaves 120.
    */
   public void checkEndGameData(){

      int games = getGameCount() + 1;
      //check for bests
      if(getBestMoveCount() > gameManager.getMoveCount() || getBestMoveCount() == 0){
         putValue(BaseActivity.BEST_MOVES, gameManager.getMoveCount());
      }

      if(getBestTime() > gameManager.getGameTime() || getBestTime() == 0l){
         putValue(BaseActivity.BEST_TIME, gameManager.getGameTime());
      }
      putValue(BaseActivity.GAMES_KOL, games);

      //call achievements
      if(games >= 10){
         unlockAchievements(achievements_10_games);
         tracker.trackEvent(
            "Unlock achievements",
            "Play 10 games",
            "",
            0
         );
      }
      if(games >= 50){
         unlockAchievements(achievements_50_games);
         tracker.trackEvent(
            "Unlock achievements",
            "Play 50 games",
            "",
            0
         );
      }
      if(games >= 100){
         unlockAchievements(achievements_100_games);
         tracker.trackEvent(
            "Unlock achievements",
            "Play 100 games",
            "",
            0
         );
      }
      if(games >= 500){
         unlockAchievements(achievements_500_games);
         tracker.trackEvent(
            "Unlock achievements",
            "Play 500 games",
            "",
            0
         );
      }
      // The move and time achievements judge only this game: 50 moves or fewer, and 30 000 ms or
      // less.
      if(gameManager.getMoveCount() <= 50){
         unlockAchievements(achievements_50_moves);
         tracker.trackEvent(
            "Unlock achievements",
            "Play with 50 moves",
            "",
            0
         );
      }
      if(gameManager.getGameTime() <= 30000){
         unlockAchievements(achievements_30_seconds);
         tracker.trackEvent(
            "Unlock achievements",
            "Play with 30 seconds",
            "",
            0
         );
      }

   }

   /**
    * Replaced as a whole by each successful list callback.
    */
   private List<PPYAchievement> achievementList = new ArrayList<PPYAchievement>();

   /**
    * Loads the achievement by token and unlocks it once it is loaded; it also requests the full
    * list into achievementList.
    */
   public void unlockAchievements(final int token){
      // item.unlock receives this same delegate, so the reply to the unlock comes back to
      // onUnlockSuccess, which does nothing with it.
      PPYAchievementDelegate delegate = new PPYAchievementDelegate(){
         @Override
         public void onUnlockSuccess(Boolean data){

         }

         @Override
         public void onLoadSuccess(PPYAchievement item){
            item.unlock(this);
         }

         @Override
         public void onListSuccess(List<PPYAchievement> items){
            achievementList = items;
         }

         @Override
         public void onListFailed(){

         }

         @Override
         public void onDownloadIconSuccess(Bitmap bitmap){

         }
      };
      PPYSocial.listAchievements(delegate);

      PPYSocial.loadAchievement(token, delegate);

   }

   @SuppressWarnings("static-access")
   public void postScoreMove(long longScoreValue){
      tracker.trackEvent(
         "Post score",
         "Post score move",
         "",
         (int)longScoreValue
      );
      String leaderboardId = "leaderboard1";
      int score = (int)longScoreValue;

      score = 1000 - score;
      if(score < 1)
         score = 1;
      PPYSocial.setScore(score, leaderboardId);
      Log.e("Post score move", "========");
      Log.e("Post score move", "" + (int)longScoreValue);
      Log.e("Post score move", "" + score);
      Log.e("Post score move", "========");

   }

   @SuppressWarnings("static-access")
   public void postScoreTime(long longScoreValue){
      tracker.trackEvent(
         "Post score",
         "Post score time",
         "",
         (int)longScoreValue
      );
      String leaderboardId = "leaderboard2";
      int score = (int)longScoreValue;
      if(score < 20000)
         score = 1000;
      else if (score < 20000)
         score = 980;
      else if (score < 25000)
         score = 960;
      else if (score < 30000)
         score = 940;
      else if (score < 40000)
         score = 900;
      else if (score < 43000)
         score = 870;
      else if (score < 45000)
         score = 840;
      else if (score < 47000)
         score = 810;
      else if (score < 49000)
         score = 780;
      else if (score < 51000)
         score = 750;
      else if (score < 53000)
         score = 720;
      else if (score < 55000)
         score = 690;
      else if (score < 57000)
         score = 660;
      else if (score < 59000)
         score = 630;
      else if (score < 60000)
         score = 600;
      else if (score < 70000)
         score = 570;
      else if (score < 80000)
         score = 540;
      else if (score < 90000)
         score = 510;
      else if (score < 100000)
         score = 500;
      else if (score < 110000)
         score = 490;
      else if (score < 120000)
         score = 480;
      else if (score < 140000)
         score = 470;
      else if (score < 160000)
         score = 460;
      else if (score < 180000)
         score = 450;
      else if (score < 210000)
         score = 440;
      else if (score < 240000)
         score = 430;
      else if (score < 300000)
         score = 420;
      else if (score < 360000)
         score = 410;
      else if (score < 420000)
         score = 400;
      else
         score = 200;
      PPYSocial.setScore(score, leaderboardId);
      Log.e("Post score time", "========");
      Log.e("Post score time", "" + (int)longScoreValue);
      Log.e("Post score time", "" + score);
      Log.e("Post score time", "========");

   }

   /**
    * The timer flag is cleared first, and then the stats message is queued. The stats run only
    * after this method returns and the dialog has been shown.
    */
   private void gameOverDialogOpen(){
      runned = false;
      mHandlerCheckEndGame.sendMessage(mHandlerCheckEndGame.obtainMessage(FINISH_GAME));
      // Create custom dialog object
      dialog = new Dialog(activity, R.style.fifteensStyle);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.win_alert);

      // The dialog cannot be cancelled, so back cannot dismiss it and only its two buttons close
      // it.
      dialog.setCancelable(false);


      TextView timeText = (TextView) dialog.findViewById(R.id.time);
      TextView movesText = (TextView) dialog.findViewById(R.id.moves);

      // Errors while setting the texts are swallowed, so the dialog still opens.
      try {
         timeText.setText(getString(R.string.time) + ": " + gameManager.getGameTimeString());
         movesText.setText(getString(R.string.moves) + ": " + gameManager.getMoveCount());
      }catch(Exception ex){}


      Button btnPlayAgain = (Button) dialog.findViewById(R.id.play_again);
      Button btnQuit = (Button) dialog.findViewById(R.id.quit);


      // If button is clicked, close the custom dialog
      btnPlayAgain.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v){
            // The action goes through mmHandler and runs on the main looper after the dialog has
            // been cancelled.
            mmHandler.sendMessage(mmHandler.obtainMessage(PLAY_AGAIN));
            dialog.cancel();
            tracker.trackEvent(
               "Clicks",               // Category
               "Button play again",    // Action
               "",                 // Label
               0               // Value
            );
         }
      });
      btnQuit.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View v){
            mmHandler.sendMessage(mmHandler.obtainMessage(FINISH_GAME));
            dialog.cancel();
            tracker.trackEvent(
               "Clicks",               // Category
               "Button quit",    // Action
               "",                 // Label
               0               // Value
            );
         }
      });


      dialog.show();
   }

   //click handler
   public void gameClicked(View view){
      switch (view.getId()) {
         case R.id.backButtom:
            finish();
            break;
         case R.id.soundOnButtom:
            setSoundEnable(true);

            break;
         case R.id.soundOffButtom:
            setSoundEnable(false);
            break;
      }
   }

   /**
    * FINISH_GAME finishes the screen; any other message rebuilds it. Play again clears the start
    * time so the new game's clock restarts on its first move.
    */
   private Handler mmHandler = new Handler(){
      @Override
      public void handleMessage(Message msg){
         if(msg.what == FINISH_GAME){
            finish();
            return;
         }
         if(msg.what == PLAY_AGAIN){
            startTime = -1l;
         }

         updateLayout();
      }
   };

   /**
    * Clearing the flag lets the timer thread end after its current sleep. super.finish is
    * BaseActivity.finish, which also stops the analytics tracker.
    */
   public void finish(){
      runned = false;
      super.finish();
   }

   @Override
   public void onResume(){
      super.onResume();
   }

   /**
    * The listeners are inner classes, so they read gameManager and the sound flag at the moment
    * they are called, not when they were created.
    */
   private class ListenersFactory {
      public OnMoveCompleteListener createOnMoveCompleteListener(){
         return new OnMoveCompleteListener(){
            public void onMoveComplete(){
               //check sound on
               if(isSoundEnable()){
                  AudioController.playMove();
               }

               gameManager.setMoveCount(gameManager.getMoveCount());
            }
         };
      }

      public OnGameCompleteListener createOnGameCompleteListener(){
         return new OnGameCompleteListener(){
            @Override
            public void onGameComplete(){
               Log.i("FINISH GAME","FINISH GAME");
               if(isSoundEnable()){
                  AudioController.playWin();
               }
               // The win sound starts before the dialog, and the page view is tracked after it is
               // shown.
               gameOverDialogOpen();
               tracker.trackPageView("/GameOverScreen");
            }
         };
      }
   }

   /**
    * The timer thread posts this runnable so the view updates run on the UI thread.
    */
   public class ChangeView implements Runnable {
      public void run(){
         setInfoTexts();
      }
   }

   public boolean isSoundEnable(){
      return enabeledSound;
   }

   /**
    * The choice is stored first. Then only the button that switches to the other state is shown:
    * with sound off the on button is visible, and with sound on the off button is visible.
    */
   public void setSoundEnable(boolean s){
      setSoundEnableCommon(s);
      this.enabeledSound = s;
      if(!this.enabeledSound){
         soundOff.setVisibility(Button.INVISIBLE);
         soundOn.setVisibility(Button.VISIBLE);
      }else{
         soundOff.setVisibility(Button.VISIBLE);
         soundOn.setVisibility(Button.INVISIBLE);
      }
   }


}
