/*
 * Runs two Robolectric checks on boards. The first shuffles forty boards with
 * PuzzleFactory.fillPuzzle and inspects each one's cell state and child count. The second sets a
 * GameManager difficulty, lets its timer run, and then draws single tile views into bitmaps to see
 * which tiles still show a picture.
 */
package com.vallarel.fifteenth.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PuzzleFactoryTest {

    @Test
    public void shufflesHoldEveryTileWithTheBlankLastAndAreSolvable() {
        // Shuffles are random, so many boards are checked to give a bad shuffle a chance to
        // appear.
        for (int board = 0; board < 40; board++) {
            Puzzle puzzle = new Puzzle(RuntimeEnvironment.getApplication());
            PuzzleFactory.fillPuzzle(puzzle);
            List<Integer> state = puzzle.getPuzzleState();
            // The blank is stored as -1 and must sit in the last cell.
            assertEquals(-1, (int) state.get(15));
            List<Integer> tiles = new ArrayList<Integer>(state.subList(0, 15));
            // With the blank in the bottom-right corner of a 4×4 board, a layout is solvable only
            // if the tiles' inversion count is even. Swapping just two adjacent tiles gives 1
            // inversion and can never be solved.
            int inversions = 0;
            for (int i = 0; i < 15; i++) {
                for (int j = i + 1; j < 15; j++) {
                    inversions += tiles.get(i) > tiles.get(j) ? 1 : 0;
                }
            }
            assertEquals(0, inversions % 2);
            // After sorting, matching 0 to 14 in order proves each tile appears exactly once, with
            // none missing or repeated.
            tiles.sort(null);
            for (int i = 0; i < 15; i++) {
                assertEquals(i, (int) tiles.get(i));
            }
            // There are fifteen child views, one fewer than the sixteen cells.
            assertEquals(15, puzzle.getChildCount());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDifficultyHidesThatManyTilesWhichDrawNoPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Puzzle puzzle = new Puzzle(activity);
        activity.setContentView(puzzle);
        new GameManager(puzzle, activity).setGameDifficulty(3);
        puzzle.draw(new Canvas(Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888)));
        // The difficulty timer's first turn hides the tiles in cells 0 to 2 at once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A pixel of 0 is fully transparent in ARGB_8888, so cell 0 drew nothing, while cell 3,
        // past the difficulty of 3, still drew its picture.
        assertEquals(0, centre(puzzle, 0));
        assertNotEquals(0, centre(puzzle, 3));
    }

    /**
     * Draws one child into a square bitmap one piece wide and returns the colour at its centre.
     */
    private static int centre(Puzzle puzzle, int cell) {
        int size = puzzle.getPuzzlePiecesWidth();
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        puzzle.getChildAt(cell).draw(new Canvas(picture));
        return picture.getPixel(size / 2, size / 2);
    }
}
