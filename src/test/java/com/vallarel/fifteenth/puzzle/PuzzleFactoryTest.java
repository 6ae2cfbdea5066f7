package com.vallarel.fifteenth.puzzle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleFactoryTest {

    @Test
    public void shufflesHoldEveryTileWithTheBlankLastAndAreSolvable() {
        for (int board = 0; board < 40; board++) {
            Puzzle puzzle = new Puzzle(RuntimeEnvironment.getApplication());
            PuzzleFactory.fillPuzzle(puzzle);
            List<Integer> state = puzzle.getPuzzleState();
            assertEquals(-1, (int) state.get(15));
            List<Integer> tiles = new ArrayList<Integer>(state.subList(0, 15));
            int inversions = 0;
            for (int i = 0; i < 15; i++) {
                for (int j = i + 1; j < 15; j++) {
                    inversions += tiles.get(i) > tiles.get(j) ? 1 : 0;
                }
            }
            assertEquals(0, inversions % 2);
            tiles.sort(null);
            for (int i = 0; i < 15; i++) {
                assertEquals(i, (int) tiles.get(i));
            }
            assertEquals(15, puzzle.getChildCount());
        }
    }
}
