/*
 * Plays short sound effects through MediaPlayer instances kept in static fields, so all callers
 * share one player per sound. The constructor only stores the Activity used as context, so it must
 * run before the first play call.
 */
package com.mivinia.puzzle;

import android.app.Activity;
import android.media.MediaPlayer;

public class AudioController {
   private static MediaPlayer mediaPlayerMove;
   private static MediaPlayer mediaPlayerWin;
   private static MediaPlayer mediaPlayerDraw;

   static Activity activity;

   public AudioController(Activity context) {
      activity = context;
   }

   public static void playMove() {
      // The player is created on first use and then reused, so later calls skip loading the
      // resource again.
      if (mediaPlayerMove == null) {
         mediaPlayerMove = MediaPlayer.create(activity, R.raw.tile_move);
      }
      mediaPlayerMove.setVolume(0.8f, 0.8f);
      mediaPlayerMove.setLooping(false);
      mediaPlayerMove.start();
   }

   public static void playWin() {
      if (mediaPlayerWin == null) {
         mediaPlayerWin = MediaPlayer.create(activity, R.raw.game_win);
      }
      mediaPlayerWin.setVolume(255, 255);
      mediaPlayerWin.setLooping(false);
      mediaPlayerWin.start();
   }
}
