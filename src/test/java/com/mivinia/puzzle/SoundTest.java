/*
 * Checks the game's sound switch against the static media players of AudioController, which the
 * test reads and clears by reflection. A first game plays its winning move with sound on. A second
 * game switches sound off and wins again, and no players are created. A third game shows that the
 * off choice was kept, then switches sound back on.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void soundButtonsSwitchTheStoredChoiceAndTheSounds() {
        Host.registerSounds();
        MenuActivity menu = Host.start(MenuActivity.class, null);
        // The players are set to null so that any player found later was created by this game.
        forgetPlayers();
        GameActivity game = Player.openGame(menu, Player.ONE_MOVE_FROM_WIN);
        assertEquals(View.VISIBLE, game.findViewById(R.id.soundOffButtom).getVisibility());
        Player.tap(game.puzzle, 15);
        // The winning move plays both the move sound and the win sound.
        assertTrue(player("mediaPlayerMove").isPlaying());
        assertTrue(player("mediaPlayerWin").isPlaying());
        game.finish();

        forgetPlayers();
        game = Player.openGame(menu, Player.ONE_MOVE_FROM_WIN);
        // Pressing the off button hides it, shows the on button, and stops new players from being
        // created.
        game.findViewById(R.id.soundOffButtom).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.soundOnButtom).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.soundOffButtom).getVisibility());
        Player.tap(game.puzzle, 15);
        assertNull(player("mediaPlayerMove"));
        assertNull(player("mediaPlayerWin"));
        game.finish();

        // The third game starts with the on button visible, because the off choice was stored.
        game = Player.openGame(menu, null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.soundOnButtom).getVisibility());
        game.findViewById(R.id.soundOnButtom).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.soundOffButtom).getVisibility());
        assertTrue(game.getSoundEnable());
        game.finish();
    }

    private static MediaPlayer player(String name) {
        // Reads the static player field with the given name.
        return ReflectionHelpers.getStaticField(AudioController.class, name);
    }

    private static void forgetPlayers() {
        ReflectionHelpers.setStaticField(AudioController.class, "mediaPlayerMove", null);
        ReflectionHelpers.setStaticField(AudioController.class, "mediaPlayerWin", null);
    }
}
