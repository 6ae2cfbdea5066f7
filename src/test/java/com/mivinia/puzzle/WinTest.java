/*
 * Drives the game's win path under Robolectric and checks what a finish leaves behind. Before
 * every test a menu activity is started and its default shared preferences are kept for the
 * assertions. Each test opens a game from that menu and either taps the last move or forces a
 * finish with a chosen move count and time through finish. It then checks the stored bests and
 * game count, the achievement ids the stubbed social SDK reports as unlocked, and the scores
 * appended per leaderboard.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;
import com.vallarel.fifteenth.puzzle.GameManager;
import com.vallarel.fifteenth.puzzle.Puzzle;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WinTest {

    private MenuActivity menu;
    private SharedPreferences preferences;

    @Before
    public void openMenu() {
        Host.registerSounds();
        menu = Host.start(MenuActivity.class, null);
        preferences = PreferenceManager.getDefaultSharedPreferences(menu);
    }

    @Test
    public void solvedBoardEndsTheGameThenPlayAgainAndQuit() {
        GameActivity game = Player.openGame(menu, Player.ONE_MOVE_FROM_WIN);
        // The board is one move from solved, so this single tap wins and should raise the
        // end-of-game dialog.
        Player.tap(game.puzzle, 15);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Moves: 1", ((TextView) dialog.findViewById(R.id.moves)).getText().toString());
        assertEquals("Time: 00:00:00", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        // This is the first finish, so the best is that game's single move and the game count is
        // 1.
        assertEquals(1, preferences.getInt(BaseActivity.BEST_MOVES, 0));
        assertEquals(1, preferences.getInt(BaseActivity.GAMES_KOL, 0));
        // One move and zero time pass both the moves and the time thresholds, so exactly these two
        // ids are expected.
        assertEquals(new TreeSet<Integer>(Arrays.asList(GameActivity.achievements_50_moves, GameActivity.achievements_30_seconds)),
                unlocked());
        // Each leaderboard gets one score per finish: 1 move gives 999 on the moves board and zero
        // time gives 1000 on the time board.
        assertEquals(Arrays.asList(999), PPYSession.getInstance().getScores().get("leaderboard1"));
        assertEquals(Arrays.asList(1000), PPYSession.getInstance().getScores().get("leaderboard2"));

        // The manager is kept so the next check can prove that play again swaps in a fresh one at
        // zero moves and zero time.
        GameManager played = Player.manager(game);
        dialog.findViewById(R.id.play_again).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertNotSame(played, Player.manager(game));
        assertEquals(0, Player.manager(game).getMoveCount());
        assertEquals(0, Player.manager(game).getGameTime());

        // The fresh manager starts from its own board, so the near-win layout is laid again before
        // the second winning tap.
        Player.lay(game, Player.ONE_MOVE_FROM_WIN);
        Player.tap(game.puzzle, 15);
        assertEquals(2, preferences.getInt(BaseActivity.GAMES_KOL, 0));
        Puzzle quitBoard = game.puzzle;
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        Host.idle();
        assertTrue(game.isFinishing());
        // Quit builds no new board, so no new clock starts.
        assertSame(quitBoard, game.puzzle);
    }

    /**
     * The two finishes are each better in one measure only, so moves and time must keep their
     * bests independently. The result is 80 from the first finish and 30050 from the second.
     */
    @Test
    public void bestsKeepTheLowestMovesAndTime() throws Exception {
        GameActivity game = Player.openGame(menu, null);
        finish(game, 80, 45000);
        finish(game, 90, 30050);
        assertEquals(80, preferences.getInt(BaseActivity.BEST_MOVES, 0));
        assertEquals(30050, preferences.getLong(BaseActivity.BEST_TIME, 0));
        assertEquals(2, preferences.getInt(BaseActivity.GAMES_KOL, 0));
        Host.settle();
        // The text is minutes, seconds and hundredths: 30050 ms is 0 min, 30 s and 50 ms, which
        // shows as 00:30:05.
        assertEquals("Time: 00:30:05", Player.text(game, R.id.bestTime));
        game.finish();
    }

    @Test
    public void achievementsUnlockAtTheirThresholds() {
        GameActivity game = Player.openGame(menu, null);
        // Every finish adds one to GAMES_KOL, as the counts of 1 and 2 in the other tests show.
        // Preset to 8, the next two finishes are the 9th and 10th games.
        game.putValue(BaseActivity.GAMES_KOL, 8);
        finish(game, 51, 30001);
        // 51 moves and 30001 ms are each one past the limits, so nothing unlocks.
        assertEquals(new TreeSet<Integer>(), unlocked());
        // Exactly 50 moves and 30000 ms unlock, so both limits are inclusive.
        finish(game, 50, 30000);
        assertEquals(new TreeSet<Integer>(Arrays.asList(115, 120, 121)), unlocked());
        // This makes the next finish the 500th game, which should add 116, 117 and 118 even though
        // its moves and time miss the limits.
        game.putValue(BaseActivity.GAMES_KOL, 499);
        finish(game, 51, 30001);
        assertEquals(new TreeSet<Integer>(Arrays.asList(115, 116, 117, 118, 120, 121)), unlocked());
        game.finish();
    }

    @Test
    public void scoresFallWithMovesAndTime() {
        GameActivity game = Player.openGame(menu, null);
        game.postScoreMove(120);
        game.postScoreMove(1200);
        for (long time : new long[] {19999, 20000, 35000, 420000}) {
            game.postScoreTime(time);
        }
        // Scores are appended in posting order. Moves 120 and 1200 give 880 and 1. Times 19999,
        // 20000, 35000 and 420000 ms give 1000, 960, 900 and 200.
        assertEquals(Arrays.asList(880, 1), PPYSession.getInstance().getScores().get("leaderboard1"));
        assertEquals(Arrays.asList(1000, 960, 900, 200), PPYSession.getInstance().getScores().get("leaderboard2"));
        game.finish();
    }

    /**
     * Forces an end state on the game's current manager and runs the end-of-game check directly,
     * with no tapping.
     */
    private static void finish(GameActivity game, int moves, long time) {
        GameManager manager = Player.manager(game);
        manager.setMoveCount(moves);
        manager.setGameTime(time);
        game.checkEndGameData();
    }

    /**
     * Collects the ids of unlocked achievements. The stub calls onListSuccess before
     * listAchievements returns, so the set is filled by the time it is returned.
     */
    private static Set<Integer> unlocked() {
        final Set<Integer> ids = new TreeSet<Integer>();
        PPYSocial.listAchievements(new PPYAchievementDelegate() {
            public void onUnlockSuccess(Boolean data) {
            }
            public void onLoadSuccess(PPYAchievement item) {
            }
            public void onListSuccess(List<PPYAchievement> items) {
                for (PPYAchievement item : items) {
                    if (item.isUnlocked()) {
                        ids.add(item.getId());
                    }
                }
            }
            public void onListFailed() {
            }
            public void onDownloadIconSuccess(Bitmap bitmap) {
            }
        });
        return ids;
    }
}
