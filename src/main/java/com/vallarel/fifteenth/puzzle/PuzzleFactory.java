/*
 * Builds the pieces of a 16-cell sliding puzzle: it decodes the tile bitmaps, turns an order of
 * tile numbers into positioned PuzzlePiece views and hands them to the Puzzle. The order comes
 * either from the caller or from createRandomArray, which shuffles the tiles, puts the blank (-1)
 * in the last cell and redraws until the tiles have an even inversion count.
 * changeHiddenPiecePosition uses the same shuffle to choose the positions the Puzzle hides.
 */
package com.vallarel.fifteenth.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import com.mivinia.puzzle.R;

import java.util.ArrayList;
import java.util.List;

public class PuzzleFactory {

    /**
     * Indexes 0 to 15 match tile numbers; the array is static and refilled on every fill, so all
     * puzzles use the bitmaps decoded last.
     */
    static Bitmap[] pieces = new Bitmap[16];

    /**
     * puzzleState needs exactly 16 entries, each 0 to 15 or -1 for the blank; fewer leave null
     * slots that the loop below dereferences, and more overflow the 16-slot array.
     */
    public static void fillPuzzle(Puzzle puzzle, List<Integer> puzzleState){
        initPuzzles(puzzle);
        PuzzlePiece[] allPuzzles = shufflePieces(puzzle.getContext(), pieces, puzzleState);
        for (int i=0;i<pieces.length;i++) {
            if (allPuzzles[i].getNumber() >= 0){
                allPuzzles[i].setImageBitmap(pieces[allPuzzles[i].getNumber()]);
            }
        }
        puzzle.setPuzzlePieces(allPuzzles);
    }
    public static void fillPuzzle(Puzzle puzzle){
        initPuzzles(puzzle);
        List<Integer> puzzleState = createRandomArray(16);
        PuzzlePiece[] allPuzzles = shufflePieces(puzzle.getContext(), pieces, puzzleState);
        for (int i=0;i<pieces.length;i++) {
            if (allPuzzles[i].getNumber() >= 0){
                allPuzzles[i].setImageBitmap(pieces[allPuzzles[i].getNumber()]);
            }
        }
        puzzle.setPuzzlePieces(allPuzzles);
    }

    public static void initPuzzles(Puzzle puzzle){
        pieces[0] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p1);
        pieces[1] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p2);
        pieces[2] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p3);
        pieces[3] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p4);
        pieces[4] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p5);
        pieces[5] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p6);
        pieces[6] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p7);
        pieces[7] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p8);
        pieces[8] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p9);
        pieces[9] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p10);
        pieces[10] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p11);
        pieces[11] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p12);
        pieces[12] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p13);
        pieces[13] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p14);
        pieces[14] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.p15);
        // Decoded even though random orders drop tile 15; only a supplied puzzleState can show it.
        pieces[15] = BitmapFactory.decodeResource(puzzle.getContext().getResources(), R.drawable.zero);
    }

    public static void changeHiddenPiecePosition(Puzzle puzzle, int difficulty){
        // A list of 0 to difficulty-1 in random order, less 15 if present; the -1 that
        // createRandomArray adds for the blank is no cell, so it is taken off again.
        List<Integer> hiddenPuzzles = createRandomArray(difficulty);
        hiddenPuzzles.remove(Integer.valueOf(PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER));
        puzzle.setHiddenPuzzlePiecesPositions(hiddenPuzzles);
    }

    private static PuzzlePiece createPuzzlePiece(Context context, Bitmap image,
        int number, int position){

        PuzzlePiece puzzlePiece = createPuzzlePiece(context, number);
        puzzlePiece.setImageBitmap(image);

        int imageHeight = image.getHeight();
        int imageWidth = image.getWidth();

        RelativeLayout.LayoutParams positionLayout = createPieceLayout(imageWidth, imageHeight, position);
        puzzlePiece.setLayoutParams(positionLayout);

        return puzzlePiece;
    }
    private static PuzzlePiece createPuzzlePiece (Context context, int number){
        return new PuzzlePiece(context, number);
    }

    /**
     * Position p sits in row p / COLUMN_COUNT and column p % COLUMN_COUNT; the view is one pixel
     * smaller than the bitmap each way and moved one pixel right and down, which leaves a
     * one-pixel gap between neighbours.
     */
    private static RelativeLayout.LayoutParams createPieceLayout(int imageWidth, int imageHeight, int position){
        RelativeLayout.LayoutParams positionLayout = new RelativeLayout.LayoutParams(imageWidth - 1, imageHeight - 1);
        positionLayout.topMargin = (position / Puzzle.COLUMN_COUNT) * imageHeight + 1;
        positionLayout.leftMargin = (position % Puzzle.COLUMN_COUNT) * imageWidth + 1;
        positionLayout.alignWithParent = true;
        return positionLayout;
    }
    /**
     * Each list index becomes a cell index; the blank gets a piece with no bitmap and no layout
     * parameters.
     */
    private static PuzzlePiece[] shufflePieces(Context context, Bitmap[] pieces, List<Integer> randomArray){
        int position = 0;

        PuzzlePiece[] pieceArray = new PuzzlePiece[16];
        for (Integer number : randomArray){
            if (number != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER){
                pieceArray[position] = createPuzzlePiece(context, pieces[number], number, position);
            }else {
                pieceArray[position] = createPuzzlePiece(context, PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER);
            }
            position++;
        }
        return pieceArray;
    }

    /**
     * Builds an evenly random order by repeatedly taking a random remaining number. For 16 the
     * result is tiles 0 to 14 shuffled with -1 last; for a smaller size 15 is absent, so the
     * removal does nothing and -1 is still appended. An order that fails the parity test is
     * dropped and a new one is drawn; for 16, half of all orders pass.
     */
    private static List<Integer> createRandomArray(int arraySize){
        List<Integer> arrayFirst = new ArrayList<Integer>();
        List<Integer> arraySecond = new ArrayList<Integer>();

        //create array of numbers
        for(int i=0;i<arraySize;i++) {
            arrayFirst.add(i);
        }
        while (arrayFirst.size() > 0) {
            int random = (int) (Math.random() * arrayFirst.size());
            arraySecond.add(arrayFirst.get(random));
            arrayFirst.remove(random);
        }
        arraySecond.remove(Integer.valueOf(15));
        arraySecond.add(PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER);
        if (isPuzzleCanBeSolved(arraySecond)){
            return arraySecond;
        }else{
            return createRandomArray(arraySize);
        }
    }


    /**
     * Counts inversions, pairs where a larger tile comes before a smaller one, skipping the blank;
     * adding 4 keeps the parity, so the test passes exactly when the count is even. The solved
     * order 0..14 has zero inversions and passes, while 1, 0, 2, -1 has one and is rejected.
     */
    private static boolean isPuzzleCanBeSolved(List<Integer> randomArray) {
        int permutationCount = 0;
        for (int i = 0;i<randomArray.size()-1;i++){
            if (randomArray.get(i) != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER){
                permutationCount += countOfPiecesWithSmallerValue(randomArray, i);
            }
        }
        if ((permutationCount + 4) % 2 == 0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * For 3, 1, -1, 2 at position 0 this returns 2, since 1 and 2 are smaller and the blank is
     * skipped.
     */
    private static int countOfPiecesWithSmallerValue(List<Integer> randomArray, int position) {
        int result = 0;
        int mainValue = randomArray.get(position);
        for (int i = position + 1;i<randomArray.size();i++){
            if((mainValue > randomArray.get(i)) && (randomArray.get(i) != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER)){
                 result++;
            }
        }
        return result;
    }
}
