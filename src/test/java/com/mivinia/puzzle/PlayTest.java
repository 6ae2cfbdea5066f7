/*
 * Plays the fifteen puzzle by sending touch events to the board through Player and then reads the
 * board state, move counter and clock. A board is a list of 16 cells in row order, with -1 marking
 * the blank. Host.settle lets the game's background threads run before the counter and clock texts
 * are read.
 */
package com.mivinia.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vallarel.fifteenth.puzzle.GameManager;
import com.vallarel.fifteenth.puzzle.Puzzle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private MenuActivity menu;

    @Before
    public void openMenu() {
        // Media info for the sounds is registered before the game opens.
        Host.registerSounds();
        menu = Host.start(MenuActivity.class, null);
    }

    @Test
    public void tilesSlideByTapDragAndRunWhileMovesAndClockCount() throws Exception {
        // With no board given, the game keeps its shuffle, and the blank starts in cell 15.
        GameActivity game = Player.openGame(menu, null);
        List<Integer> board = game.puzzle.getPuzzleState();
        assertEquals(-1, (int) board.get(15));
        // Two settles let the game's threads post the initial clock and move texts.
        Host.settle();
        Host.settle();
        assertEquals("Time: 00:00:00", Player.text(game, R.id.currTime));
        assertEquals("Moves: 0", Player.text(game, R.id.bestSteps));

        // Cell 14 is directly left of the blank in cell 15, so a tap slides it right.
        Player.tap(game.puzzle, 14);
        Host.settle();
        List<Integer> moved = new ArrayList<Integer>(board);
        moved.set(15, board.get(14));
        moved.set(14, -1);
        assertEquals(moved, game.puzzle.getPuzzleState());
        assertEquals("Moves: 1", Player.text(game, R.id.currSteps));

        // The blank is now in cell 14, four cells below 10. Dragging down by three quarters of a
        // tile, more than half, moves the tile.
        Player.drag(game.puzzle, 10, 0, game.puzzle.getPuzzlePiecesHeight() * 3 / 4);
        moved.set(14, moved.get(10));
        moved.set(10, -1);
        assertEquals(moved, game.puzzle.getPuzzleState());

        // Blank at 10: dragging the tile at 8 to the right slides 8 and 9 together, as one move.
        Player.drag(game.puzzle, 8, game.puzzle.getPuzzlePiecesWidth() / 2, 0);
        moved.set(10, moved.get(9));
        moved.set(9, moved.get(8));
        moved.set(8, -1);
        assertEquals(moved, game.puzzle.getPuzzleState());
        Host.settle();
        // The tap, the drag and the two-tile slide count as three moves.
        assertEquals("Moves: 3", Player.text(game, R.id.currSteps));
        // At least one clock tick has passed since the first move.
        assertNotEquals("Time: 00:00:00", Player.text(game, R.id.currTime));
        game.finish();
    }

    @Test
    public void onlyTilesBesideTheBlankInItsRowOrColumnMove() {
        // Blank at 4, the start of the second row: 3 ends the row above and 1 is diagonal.
        List<Integer> board = Arrays.asList(0, 1, 2, 3, -1, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        GameActivity game = Player.openGame(menu, board);
        // Neither tap changes the board.
        Player.tap(game.puzzle, 3);
        Player.tap(game.puzzle, 1);
        // A vertical drag under half a tile springs back.
        Player.drag(game.puzzle, 0, 0, game.puzzle.getPuzzlePiecesHeight() / 4);
        assertEquals(board, game.puzzle.getPuzzleState());
        // The move counter stays at 0.
        assertEquals(0, Player.manager(game).getMoveCount());

        // Cell 5 holds tile 4, right of the blank, so it slides into cell 4 and the blank moves to
        // cell 5.
        Player.tap(game.puzzle, 5);
        // A tap on the blank itself moves nothing.
        Player.tap(game.puzzle, 5);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, -1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14), game.puzzle.getPuzzleState());
        game.finish();
    }

    @Test
    public void savedBoardIsLaidOutInItsOrder() {
        GameActivity game = Player.openGame(menu, null);
        // The blank of the shuffled board is in cell 15, and cell 11 is directly above it, so the
        // tap moves a tile.
        Player.tap(game.puzzle, 11);
        List<Integer> saved = game.puzzle.getPuzzleState();
        game.finish();

        // A new Puzzle bound to the finished game gets the saved list through GameManager. Drawing
        // it on a 280x280 canvas lays it out, and its state must come back in the saved order.
        Puzzle restored = new Puzzle(game);
        new GameManager(restored, saved, true);
        restored.draw(new Canvas(Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888)));
        assertEquals(saved, restored.getPuzzleState());
    }
}
