/*
 * A RelativeLayout board of 4x4 pieces, placed by their left and top margins. An array in
 * row-major cell order holds the pieces; the blank is tracked by index and given no view. The game
 * logic nudges or sets margins during a slide, then calls swapPieces so the array matches the
 * board. The board also hides and restores pieces for the reshuffle timer, reports itself as
 * numbers and checks whether it is solved, and each draw is forwarded to an optional listener.
 */
package com.vallarel.fifteenth.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Основное полу игры, состоит из элемента ячейки 
 * и ее содержимое.
 *
 */
public class Puzzle extends RelativeLayout {
    
    public static final int COLUMN_COUNT = 4;
    public static final int ROW_COUNT = 4;
    
    /**
     * Indexed by cell, row * COLUMN_COUNT + column; after a slide, the array rather than the views
     * tells which piece is in which cell.
     */
    private PuzzlePiece[] puzzlePieces;
    private OnDrawListener onDrawListener;
    private boolean verticalPuzzleOrientation = true;
    /**
     * Stays -1 until setPuzzlePieces meets an empty piece; if several are empty, the last index
     * wins.
     */
    private int emptyPieceIndex = -1;
    private List<PuzzlePiece> hiddenPuzzlePieces = new ArrayList<PuzzlePiece>();

    public interface OnDrawListener {
        public void onDraw();
    }
    
    public Puzzle(Context context) {
        super(context);
    }

    public Puzzle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Puzzle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
 
        if (onDrawListener != null) {
            onDrawListener.onDraw();
        }
    }

    /**
     * Укладать элементы ON PUZZLE
     * @param puzzlePieces
     */
    public void setPuzzlePieces(PuzzlePiece[] puzzlePieces) {
        // Only non-empty pieces become child views, so the blank has no view to move.
        this.puzzlePieces = puzzlePieces;
        for (int i = 0; i < puzzlePieces.length; i++) {
            if (!puzzlePieces[i].isEmpty()) {
                addView(puzzlePieces[i]);
            } else {
                emptyPieceIndex = i;
            }
        }
    }
    /**
     * @return Высота одниой ячейки
     */
    public int getPuzzlePiecesHeight() {
        // Uses piece 0's bitmap height, or piece 1's when that is 0; getPuzzlePiecesWidth falls
        // back the same way.
        return puzzlePieces[0].getBitmapHeight() == 0 ? puzzlePieces[1].getBitmapHeight() : puzzlePieces[0].getBitmapHeight();
    }
    /**
     * @return Ширина одниой ячейки
     */
    public int getPuzzlePiecesWidth() {
        return puzzlePieces[0].getBitmapWidth() == 0 ? puzzlePieces[1].getBitmapWidth() : puzzlePieces[0].getBitmapWidth();
    }
    
    /**
     *  Смещение постановке элемента по отношению к пустой ячейке
     */
    public void movePiece(boolean horizontal, int index, int offset) {
        try {
        // Adds an offset to the current margin, so leftMargin 201 plus 80 gives 281. Any
        // exception, such as one from an out-of-range index, is only logged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) puzzlePieces[index].getLayoutParams();
        if (horizontal) {
            layoutParams.leftMargin += offset;
        } else {
            layoutParams.topMargin += offset;
        }
        puzzlePieces[index].setLayoutParams(layoutParams);
        } catch (Exception e) {Log.i("ERROR movePiece","err - " + e +"     "+ index );}
    }
    /**
     *  Расстановка ячеек на 
     */
    public void setPiecePosition(boolean horizontal, int index, int position) {
        try {
        // Replaces the margin outright; this is how a piece is snapped after an animation or
        // placed during a drag.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) puzzlePieces[index].getLayoutParams();
        if (horizontal) {
            layoutParams.leftMargin = position;
        } else {
            layoutParams.topMargin = position;
        }

        puzzlePieces[index].setLayoutParams(layoutParams);
        } catch (Exception e) {Log.i("ERROR SETPICEPOSITION","err - " + e +"     "+ index + "    " + position );}
    }
    /**
     *  Обмен смещения элемента на ячейки
     */
    public void swapPieces(int from, int to) {
        // Only the array entries move; callers set the piece's margins themselves.
        PuzzlePiece fromPiece = puzzlePieces[from];
        puzzlePieces[from] = puzzlePieces[to];
        puzzlePieces[to] = fromPiece;
        // The blank moves with the swap, so a restored board can still end with it at 15.
        if (to == emptyPieceIndex) emptyPieceIndex = from;
    }
    
    /**
     *  Показать ранее скрытые ячейки и скрыть ячейки на указанных позициях
     */
    public void setHiddenPuzzlePiecesPositions(final List<Integer> positions) {
        // Posted because the reshuffle timer calls this off the UI thread. Previously hidden
        // pieces are shown first, so only the latest positions stay hidden, and the positions are
        // looked up in the array when the runnable runs.
        post(new Runnable() {
            
            @Override
            public void run() {
                for (PuzzlePiece piece : hiddenPuzzlePieces) {
                    piece.show();
                }
                hiddenPuzzlePieces.clear();
                for (Integer position : positions) {
                    PuzzlePiece piece = puzzlePieces[position];
                    piece.hide();
                    hiddenPuzzlePieces.add(piece);
                }
            }
        });
    }
    
    /**
     *  EmptyPiece - пустая ячейка
     */
    public int getEmptyPieceIndex() {
        return emptyPieceIndex;
    }
    
    /**
     *  Отображение окончания игры
     */
    public boolean isPuzzleMatched() {
        
        // Solved requires the blank at cell 15 (12 when not vertical), all other numbers strictly
        // rising in cell order, and the tracked blank index at 15. The numbers 1 to 15 followed by
        // the blank pass; swapping any two numbered pieces fails the order check.
        if ((verticalPuzzleOrientation && puzzlePieces[15].getNumber() != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER) ||
           (!verticalPuzzleOrientation && puzzlePieces[12].getNumber() != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER)  ) {
            return false;
        }
        
        int prevPieceNumber = -1;
        for (PuzzlePiece piece : puzzlePieces) {
            if (piece.getNumber() != PuzzlePiece.EMPTY_PUZZLE_PIECE_NUMBER && piece.getNumber() <= prevPieceNumber) {
                return false;
            }
            prevPieceNumber = piece.getNumber();
        }
        Log.i("!!!!!!!!!!!!!!!", "isPuzzleMatched()  "+ getEmptyPieceIndex() +"   ");
        if (getEmptyPieceIndex() == 15) return true;
        else return false;
    }
    
    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }
    /**
     *  Получить значение списка 
     */
    public List<Integer> getPuzzleState() {
        // Piece numbers in cell order, the blank's number included, in the List<Integer> form that
        // GameManager's restoring constructor copies.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < puzzlePieces.length; i++) {
            result.add(puzzlePieces[i].getNumber());
        }
        return result;
    }
}
