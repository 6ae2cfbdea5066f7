package com.mivinia.puzzle;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vallarel.fifteenth.puzzle.GameManager;
import com.vallarel.fifteenth.puzzle.Puzzle;

import java.util.Arrays;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

/**
 * What a player does: opens the game from the menu, taps and drags tiles on the board.
 */
final class Player {

    /** Tile 14 is right of the blank; sliding it left solves the board. */
    static final List<Integer> ONE_MOVE_FROM_WIN = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, -1, 14);

    private Player() {
    }

    /** Plays from the menu; a board given is laid out instead of a shuffle, as a saved game is. */
    static GameActivity openGame(MenuActivity menu, List<Integer> board) {
        menu.findViewById(R.id.buttonPlaySolo).performClick();
        GameActivity game = Host.next(menu, GameActivity.class);
        // Set before the first draw, which lays the board out.
        lay(game, board);
        return game;
    }

    static void lay(GameActivity game, List<Integer> board) {
        manager(game).puzzleState = board;
        Host.draw(game);
    }

    static GameManager manager(GameActivity game) {
        // Private field read by reflection; renaming it breaks these tests.
        return ReflectionHelpers.getField(game, "gameManager");
    }

    static void tap(Puzzle board, int cell) {
        drag(board, cell, 0, 0);
    }

    static void drag(Puzzle board, int cell, int dx, int dy) {
        // Cells run row by row on a 4 x 4 board; the touch lands at the cell centre. Cell 14:
        // column 2, row 3, so x = 2w + w/2 and y = 3h + h/2.
        int x = cell % 4 * board.getPuzzlePiecesWidth() + board.getPuzzlePiecesWidth() / 2;
        int y = cell / 4 * board.getPuzzlePiecesHeight() + board.getPuzzlePiecesHeight() / 2;
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        // A tap is down and up at one point, with no move event.
        if (dx != 0 || dy != 0) {
            touch(board, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        touch(board, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View board, int action, int x, int y) {
        // Down and event times are 0 and there is no meta state. The event goes back to the pool
        // after dispatch, and the main looper runs after each event.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
        Host.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
