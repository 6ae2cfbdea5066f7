/*
 * Wins a game one move from solved, then checks the results that reach the menu's social screens
 * and the events recorded by the tracker. Player.ONE_MOVE_FROM_WIN with a tap on cell 15 gives the
 * winning move. Each social button opens an alert whose message lists what was posted. The
 * tracker's hits list is shared, so only the hits added during the test are compared.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void postedScoresAndAchievementsShowOnTheSocialScreens() {
        Host.registerSounds();
        MenuActivity menu = Host.start(MenuActivity.class, null);
        GameActivity game = Player.openGame(menu, Player.ONE_MOVE_FROM_WIN);
        // Tile 14 sits in cell 15, right of the blank, and the tap slides it left to solve the
        // board.
        Player.tap(game.puzzle, 15);
        // The toast lists the posted scores: 999 under leaderboard1 and 1000 under leaderboard2.
        assertEquals("UID: 1\nname: Player\nscores: {leaderboard1=[999], leaderboard2=[1000]}",
                ShadowToast.getTextOfLatestToast());
        // The quit button closes the game-over dialog so the menu buttons can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();

        // The moves list shows leaderboard1's 999, and the time list shows leaderboard2's 1000.
        assertEquals("Player: 999", social(menu, R.id.buttonMovesLeaderboards));
        assertEquals("Player: 1000", social(menu, R.id.buttonTimeLeaderboards));
        assertEquals("Achievement 120: unlocked\nAchievement 121: unlocked", social(menu, R.id.buttonAchievements));
    }

    @Test
    public void gameCarriesTheBannerAndTheTrackerGetsPagesAndEvents() {
        Host.registerSounds();
        List<String> hits = GoogleAnalyticsTracker.getInstance().getHits();
        // Only the hits added after this point belong to this test.
        int before = hits.size();
        MenuActivity menu = Host.start(MenuActivity.class, null);
        GameActivity game = Player.openGame(menu, Player.ONE_MOVE_FROM_WIN);
        // The banner is the first child of topBar. Here it is a TextView reading "Ad" that is 50
        // high.
        TextView banner = (TextView) ((ViewGroup) game.findViewById(R.id.topBar)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals("Ad", banner.getText().toString());
        assertEquals(50, banner.getLayoutParams().height);

        Player.tap(game.puzzle, 15);
        // Three screen pages come first, in order, followed by two achievement events and two
        // score events, each ending in its value.
        assertEquals(Arrays.asList("/MainMeenuScreen", "/OpenGameScreen", "/GameOverScreen",
                "Unlock achievements/Play with 50 moves//0", "Unlock achievements/Play with 30 seconds//0",
                "Post score/Post score move//1", "Post score/Post score time//0"),
                hits.subList(before, hits.size()));
        game.finish();
    }

    private static String social(MenuActivity menu, int button) {
        menu.findViewById(button).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
