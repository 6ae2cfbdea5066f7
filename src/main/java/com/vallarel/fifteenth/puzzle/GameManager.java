/*
 * Turns touches on a Puzzle view into tile slides and keeps the game's counters. The constructor
 * hooks the view's draw and touch callbacks. The first draw fills the board, copies the blank
 * index and piece size into GameData and may start the reshuffle timer. Each touch goes through
 * onTouch to onActionDown, onActionMove and onActionUp: down catches the piece next to the blank,
 * move drags it (and the pieces behind it in a multi-piece slide) through posted margin changes,
 * and up finishes or reverts the slide with a frame-by-frame animation. Each finished slide swaps
 * the piece with the blank, updates the counters and notifies the listeners.
 */
package com.vallarel.fifteenth.puzzle;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main game-logic manager. Controll any actions that happened 
 * with he puzzle.
 *
 */
public class GameManager {
    
    /**
     * Once GameData's move count reaches this, slides still complete, but the step count no longer
     * grows and the move listener is not notified.
     */
    private static final int MAX_MOVE_COUNT = 1000;
    
    /**
     * Pixels a piece travels per posted animation frame in invokeMove, and also the step by which
     * that method's progress counter grows.
     */
    private static final int ANIMATION_SPEED = 80;
    /**
     * Static, so it is shared by every GameManager; the three-argument constructor reuses whatever
     * the last two-argument call stored.
     */
    private static Activity activity = null;
    
    /**
     * Lets initPuzzle fill the board on the first draw only, and makes onActionDown ignore touches
     * that come before that.
     */
    private boolean dataInited = false;
    
    private GameData gameData = null;
    /**
     * Single reusable holder for the piece caught on ACTION_DOWN, read by the move and up handlers
     * and cleared at the end of every ACTION_UP.
     */
    private CatchedPuzzlePiece catchedPiece = new CatchedPuzzlePiece();
    
    private Puzzle puzzle;

    private OnMoveCompleteListener onMoveCompleteListener;
    private OnGameCompleteListener onGameCompleteListener;
    
    /**
     * Cell-ordered piece numbers to restore on the first draw; when it is null, initPuzzle deals a
     * fresh board.
     */
    public List<Integer> puzzleState;

    public interface OnMoveCompleteListener {
        public void onMoveComplete();
    }
    
    public interface OnGameCompleteListener {
        public void onGameComplete();
    }
    
    /**
     * Every public constructor ends here, so each instance has its own GameData and takes over the
     * view's draw and touch listeners.
     */
    private GameManager(Puzzle puzzle) {
        this.puzzle = puzzle;
        gameData = new GameData();
        initListeners();
    }
    
    public GameManager(Puzzle puzzle, Activity act) {
        this(puzzle);
        activity = act;
    }
    
    /**
     * Restores a saved board. The list is copied, so later changes to the caller's list do not
     * reach initPuzzle, and the activity is the one last stored by the two-argument constructor.
     */
    public GameManager(Puzzle puzzle, List<Integer> puzzleState, boolean vertOrientation) {
        this(puzzle, activity);
        this.puzzleState = new ArrayList<Integer>(puzzleState);
    }
    
    private void initListeners() {
        
        // Called on every draw of the view; the dataInited check in initPuzzle makes only the
        // first call fill the board.
        puzzle.setOnDrawListener(new Puzzle.OnDrawListener() {
            
            @Override
            public void onDraw() {
                initPuzzle();
            }
        });
        
        puzzle.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                GameManager.this.onTouch(motionEvent);
                // Returning true consumes ACTION_DOWN, which the view needs in order to keep
                // receiving the MOVE and UP events of the same gesture.
                return true;
            }
        });
    }
    
    private void initPuzzle() {
        if (!dataInited) {
            if (puzzleState != null) {
                PuzzleFactory.fillPuzzle(puzzle, puzzleState);
            } else {
                PuzzleFactory.fillPuzzle(puzzle);
            }
            // Read after filling, since the blank index and piece size come from the pieces the
            // factory just placed; the touch math later divides by these sizes.
            gameData.setEmptyPieceIndex(puzzle.getEmptyPieceIndex());
            gameData.setPieceHeight(puzzle.getPuzzlePiecesHeight());
            gameData.setPieceWidth(puzzle.getPuzzlePiecesWidth());
            
            // The difficulty is read here once, so setGameDifficulty only affects the timer if it
            // is called before the first draw.
            initDifficultyTimer();
            
            dataInited = true;
        }
    }
    
    private void initDifficultyTimer() {
        final int gameDifficulty = gameData.getGameDifficulty();
        // A difficulty of zero or less starts no timer. Otherwise hidden pieces are reshuffled at
        // once and then every 20 seconds on the Timer's own thread, until the board has left its
        // window (screen closed or a new board laid out).
        if (gameDifficulty > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    if (puzzle.getWindowToken() == null) {
                        timer.cancel();
                        return;
                    }
                    PuzzleFactory.changeHiddenPiecePosition(puzzle, gameDifficulty);
                }
            }, 0, 20000);
        }
    }

    /**
     * Maps a point to its row-major cell index. With 100x100 pieces, x 250 and y 130 give column 2
     * and row 1, so index 1*4+2 = 6.
     */
    private int getIndexByCoord(int x, int y) {
        int xPos = x / gameData.getPieceWidth();
        int yPos = y / gameData.getPieceHeight();
        
        return (yPos * Puzzle.COLUMN_COUNT + xPos);
    }
    
    /**
     * Left margin of a cell's column plus one pixel: index 6 with width 100 gives 2*100+1 = 201.
     * getYCoord uses the row the same way, giving 101.
     */
    private int getXCoord(int index){
        return index % Puzzle.COLUMN_COUNT * gameData.getPieceWidth() + 1;
    }
    
    private int getYCoord(int index){
        return (index / Puzzle.COLUMN_COUNT) * gameData.getPieceHeight() + 1;
    }
    
    /**
     * A cell can be caught only if it sits beside the blank in the same row, or directly above or
     * below it. With the blank at 4, index 3 differs by 1 but lies on the row above, so it is
     * refused.
     */
    private boolean isTouchableCell(int actualIndex) {
        int emptyId = gameData.getEmptyPieceIndex();

        int delta = Math.abs(actualIndex - emptyId);
        return (((delta == 1 && actualIndex / Puzzle.COLUMN_COUNT == emptyId / Puzzle.COLUMN_COUNT) || (delta == Puzzle.COLUMN_COUNT)));
        
    }
    
    /**
     * Animates one piece from distance from toward to, one posted frame per ANIMATION_SPEED
     * pixels, then snaps it exactly. With from 0 and to 100, the piece moves 80 and then 80 more;
     * since 160 reaches 100, it is set to the blank cell's coordinate, which undoes the overshoot.
     * With restore set, it snaps back to its own cell instead and the board is left unchanged.
     */
    private void invokeMove(final boolean horizontal, final int from, final int to, final int pieceIndex, 
            final int movementDirection, final boolean restore, final int col) {

        puzzle.post(new Runnable() {
            
            @Override
            public void run() {
                puzzle.movePiece(horizontal, pieceIndex, ANIMATION_SPEED * movementDirection);

                if (from + ANIMATION_SPEED < to) {
                    invokeMove(horizontal, from + ANIMATION_SPEED, to, pieceIndex, movementDirection, restore, col);
                } else {
                    // Completed slide: the piece lands on the blank's coordinate and onStepCompete
                    // swaps it in. In a multi-piece slide every chain has the same frame count and
                    // posts run in order, so the piece nearest the blank finishes first and frees
                    // the cell the next one snaps to.
                    if (!restore) {
                        int position;
                        if (horizontal) {
                            position = getXCoord(gameData.getEmptyPieceIndex());
                        } else {
                            position = getYCoord(gameData.getEmptyPieceIndex());
                        }
                        puzzle.setPiecePosition(horizontal, pieceIndex, position);
                        onStepCompete(pieceIndex);
                        if (StrictMath.abs(col) > 0) {
                            setMoveCount(getMoveCount()-1);
                        }
                    } else {
                        int position;
                        if (horizontal) {
                            position = getXCoord(pieceIndex);
                        } else {
                            position = getYCoord(pieceIndex);
                        }
                        puzzle.setPiecePosition(horizontal, pieceIndex, position);
                        if (StrictMath.abs(col) > 0) {
                            setMoveCount(getMoveCount()-1);
                        }
                        // Reverted slide: the piece keeps its cell, and clearing the lock lets the
                        // next ACTION_DOWN catch a piece.
                        gameData.setStepCompeted(true);
                    }
                }
            }
        });
    
    }
    
    /**
     * Commits a finished slide. The piece's entry and the blank swap in Puzzle, the blank takes
     * the piece's old index, and the catch lock is released before the listeners run.
     */
    private void onStepCompete(int actualIndex) {
        puzzle.swapPieces(actualIndex, gameData.getEmptyPieceIndex());
        gameData.setEmptyPieceIndex(actualIndex);
        
        gameData.setStepCompeted(true);
        
        // check max allowed move
        if (gameData.getMoveCount() < GameManager.MAX_MOVE_COUNT) {
            gameData.increaseStepCount();
            
            notifyOnMoveCompleteListener();
        }
       
        // check if match
        if (puzzle.isPuzzleMatched()) {
            
            notifyOnGameCompleteListener();
        }
    }
    
    /**
     * Sets an absolute margin on the UI thread; the drag code only computes positions and leaves
     * the placing to these posted runnables.
     */
    private void postMove(final boolean horizontal, final int pieceIndex, final int position) {
        puzzle.post(new Runnable() {
            
            @Override
            public void run() {
                puzzle.setPiecePosition(horizontal, pieceIndex, position);
            }
        });
    }

    private void onActionDown(int x, int y, int col) {
        if (!dataInited) {
            return;
        }
        // if user clicked on empty piece of puzzle ? do nothing!
        final int actualIndex = getIndexByCoord(x, y);
        
        // The step flag blocks a new catch while a previous slide is still animating.
        if (isTouchableCell(actualIndex) && gameData.isStepCompeted()) {
            gameData.setStepCompeted(false);
            
            catchedPiece.setPieceIndex(actualIndex);
            catchedPiece.setPieceXCoord(getXCoord(actualIndex));
            catchedPiece.setPieceYCoord(getYCoord(actualIndex));
            
            // The shifted touch point is kept so that onActionMove can measure the drag from it.
            catchedPiece.setMouseXCoordOnCatch(x);
            catchedPiece.setMouseYCoordOnCatch(y);
            
            // An index difference of 1 means a sideways slide. The direction is +1 when the blank
            // lies right of or below the piece, and -1 otherwise.
            catchedPiece.setHorizontal(Math.abs(gameData.getEmptyPieceIndex() - actualIndex) == 1);
            
            catchedPiece.setMovementDirection((gameData.getEmptyPieceIndex() > actualIndex) ? 1 : -1);
        }
    }
    
           /**
            * During a drag, lays out col pieces in a row behind the caught one, each one piece
            * width further from the blank. With col 3 and the caught piece 2 at x 230, width 100,
            * pieces 2, 1 and 0 go to 230, 130 and 30. For a negative col the indices and offsets
            * run the other way.
            */
           public void moveHorizontal(int x, int y, int col, boolean up) {   
            if (col > 0){
                for(int i=0; i<col; i++){
                    postMove(true, catchedPiece.getPieceIndex() - i, catchedPiece.getCurrentPieceXCoord() - puzzle.getPuzzlePiecesWidth()*i);
                   }
            } else {
                for(int i=0; i>col; i--){
                    postMove(true, catchedPiece.getPieceIndex() - i, catchedPiece.getCurrentPieceXCoord() - puzzle.getPuzzlePiecesWidth()*i);
                }
            }
            }
           
           /**
            * Vertical counterpart of moveHorizontal. Row stride is COLUMN_COUNT, and the offsets
            * differ by whether the caught piece is in the top two rows (index below 8).
            */
           public void moveVertical(int x, int deltaX, int col, boolean up) {   
               
                if (col > 0){
                    for(int i=col-1; i>=0; i--){
                         // i - Строчки с конца колы
                       if (col!=2){
                        postMove(false, catchedPiece.getPieceIndex() - i*Puzzle.COLUMN_COUNT, Math.abs(catchedPiece.getCurrentPieceYCoord() - puzzle.getPuzzlePiecesHeight()*(col-i-1))+deltaX);
                       } else {
                           if (catchedPiece.getPieceIndex() < 8) {
                               postMove(false, catchedPiece.getPieceIndex() - i*Puzzle.COLUMN_COUNT, Math.abs(catchedPiece.getCurrentPieceYCoord() - puzzle.getPuzzlePiecesHeight()*(col-i-1))+deltaX);
                           } else {
                               postMove(false, catchedPiece.getPieceIndex() - i*Puzzle.COLUMN_COUNT, Math.abs(catchedPiece.getCurrentPieceYCoord() - puzzle.getPuzzlePiecesHeight()*((col-i)))+deltaX);
                           }
                       }                      
                    }
                    
                } else {
                    for(int i=0; i<Math.abs(col); i++){
                        if (col !=2){
                            if (catchedPiece.getPieceIndex() < 8) {
                            postMove(false, catchedPiece.getPieceIndex() + i*Puzzle.COLUMN_COUNT, catchedPiece.getCurrentPieceYCoord() + puzzle.getPuzzlePiecesHeight()*(i+1)+deltaX);
                            } else{
                            postMove(false, catchedPiece.getPieceIndex() + i*Puzzle.COLUMN_COUNT, catchedPiece.getCurrentPieceYCoord() + puzzle.getPuzzlePiecesHeight()*(i+1)+deltaX+puzzle.getPuzzlePiecesHeight());
                            }
                        } else {
                           postMove(false, catchedPiece.getPieceIndex() + i*Puzzle.COLUMN_COUNT, catchedPiece.getCurrentPieceYCoord() + puzzle.getPuzzlePiecesHeight()*(i+1)+deltaX-puzzle.getPuzzlePiecesHeight());
                        }
                    }
                }
                
            }
           
    /**
     * Nothing moves until the finger is more than 5 px from the catch point on either axis;
     * passing that threshold is also what marks the gesture as a drag rather than a tap.
     */
    private void onActionMove(int x, int y, int col) {
        if (catchedPiece.isExist()) {
            
            if (Math.abs(catchedPiece.getMouseXCoordOnCatch() - x) > 5 || Math.abs(catchedPiece.getMouseYCoordOnCatch() - y) > 5) {
                catchedPiece.setWasMoved(true);
                
                if (catchedPiece.isHorizontal()) {
                    
                   
                    int deltaX = x - catchedPiece.getMouseXCoordOnCatch();
                    catchedPiece.setCurrentPieceXCoord(catchedPiece.getPieceXCoord() + deltaX);
                    
                    if (StrictMath.abs(col) > 0) {
                        
                        moveHorizontal(catchedPiece.getCurrentPieceXCoord(), deltaX ,col, false);
                        
                    } else {
                        // Clamps the single piece: toward the blank it follows the finger up to
                        // one full width, and away from the blank it stays home. With width 100
                        // and direction +1, deltaX 40 gives home+40, 130 gives home+100 and -20
                        // gives home.
                        if (catchedPiece.getMovementDirection() * deltaX > 0 && Math.abs(deltaX) < gameData.getPieceWidth()) {
                            catchedPiece.setCurrentPieceXCoord(catchedPiece.getPieceXCoord() + deltaX);
                            postMove(true, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceXCoord());
                        } else if (catchedPiece.getMovementDirection() * deltaX > 0 && Math.abs(deltaX) >= gameData.getPieceWidth()) {
                            catchedPiece.setCurrentPieceXCoord(catchedPiece.getPieceXCoord() + catchedPiece.getMovementDirection()
                               * gameData.getPieceWidth());
                            postMove(true, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceXCoord());
                        } else {
                            catchedPiece.setCurrentPieceXCoord(catchedPiece.getPieceXCoord());
                            postMove(true, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceXCoord());
                        }
                    }
                } else {
                
                 
                    // Vertical drags use the same clamp with heights; in the multi-piece case the
                    // raw drag is handed to moveVertical.
                    int deltaY = y - catchedPiece.getMouseYCoordOnCatch();
                
                    
                    if (StrictMath.abs(col) > 0) {
                        
                        moveVertical(catchedPiece.getCurrentPieceYCoord(), deltaY, col, true);
                        
                    } else {
                        if (catchedPiece.getMovementDirection() * deltaY > 0 && Math.abs(deltaY) < gameData.getPieceHeight()) {
                            catchedPiece.setCurrentPieceYCoord(catchedPiece.getPieceYCoord() + deltaY);
                            postMove(false, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceYCoord());
                        } else if (catchedPiece.getMovementDirection() * deltaY > 0 && Math.abs(deltaY) >= gameData.getPieceHeight()) {
                            catchedPiece.setCurrentPieceYCoord(catchedPiece.getPieceYCoord() + catchedPiece.getMovementDirection()
                               * gameData.getPieceHeight());
                            postMove(false, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceYCoord());
                        } else {
                            catchedPiece.setCurrentPieceYCoord(catchedPiece.getPieceYCoord());
                            postMove(false, catchedPiece.getPieceIndex(), catchedPiece.getCurrentPieceYCoord());
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes the gesture. A dragged piece or row is animated on from where it was released, a
     * tap slides the caught piece the whole way, and the catch is cleared in every case.
     */
    private void onActionUp(int col) {
        
        Log.i("onActionUp", "UP UP UP UP");
         if (catchedPiece.isWasMoved()){
                if (catchedPiece.isHorizontal()){
                    // A single horizontal drag always completes, starting from the distance
                    // already dragged.
                    if (col == 0){
                    invokeMove(true, Math.abs(catchedPiece.getPieceXCoord() - catchedPiece.getCurrentPieceXCoord()), gameData.getPieceWidth(), 
                            catchedPiece.getPieceIndex(), catchedPiece.getMovementDirection(), false, col);
                    }
                    
                    // Each piece in the row gets its own invokeMove chain with identical from and
                    // to; for a negative col, the index pieceIndex - i walks toward higher
                    // indices.
                    if (col > 0){
                         for(int i=0; i<col; i++){
                        
                           invokeMove(true, Math.abs(catchedPiece.getPieceXCoord() - catchedPiece.getCurrentPieceXCoord()), gameData.getPieceWidth(), 
                            catchedPiece.getPieceIndex() - i, catchedPiece.getMovementDirection(), false, col);

                            }
                         } 
                    if (col < 0) {
                             for(int i=0; i>col; i--){
                             
                            invokeMove(true, Math.abs(catchedPiece.getPieceXCoord() - catchedPiece.getCurrentPieceXCoord()), gameData.getPieceWidth(), 
                            catchedPiece.getPieceIndex() - i, catchedPiece.getMovementDirection(), false, col);

                             }
                         }
                    
                } else {
                    

                   if (col == 0){
                        // A single vertical drag completes only past half a piece. With height 100
                        // and a drag of 60, 120 > 100, so it animates on from 60. With a drag of
                        // 30 it reverts: from becomes 70 and the direction is flipped, so one 80
                        // px frame reaches 100 and the piece snaps back to its own cell.
                        if (Math.abs(catchedPiece.getPieceYCoord() - catchedPiece.getCurrentPieceYCoord()) * 2 > gameData.getPieceHeight()){
                         
                        invokeMove(false, Math.abs(catchedPiece.getPieceYCoord() - catchedPiece.getCurrentPieceYCoord()), gameData.getPieceHeight(),
                                catchedPiece.getPieceIndex(), catchedPiece.getMovementDirection(), false, col);
                        } else {
                        invokeMove(false, gameData.getPieceHeight() - 
                                Math.abs(catchedPiece.getPieceYCoord() - catchedPiece.getCurrentPieceYCoord()),
                              gameData.getPieceHeight(), catchedPiece.getPieceIndex(), -catchedPiece.getMovementDirection(), true, col);
                    } 
                   } else {
                   // Each piece of the column gets its own chain. For a positive col the rows step
                   // up by subtracting COLUMN_COUNT; for a negative col they step down by adding
                   // it.
                   if (col > 0){
                         for(int i=0; i<col; i++){
                        
                           
                            invokeMove(false, Math.abs(catchedPiece.getPieceYCoord() - catchedPiece.getCurrentPieceYCoord()), gameData.getPieceHeight(),
                                catchedPiece.getPieceIndex() - i*Puzzle.COLUMN_COUNT, catchedPiece.getMovementDirection(), false, col);

                            }
                    } else {
                             for(int i=0; i<Math.abs(col); i++){
                             
                              invokeMove(false, Math.abs(catchedPiece.getPieceYCoord() - catchedPiece.getCurrentPieceYCoord()), gameData.getPieceHeight(),
                                catchedPiece.getPieceIndex() + i*Puzzle.COLUMN_COUNT, catchedPiece.getMovementDirection(), false, col);
                                
                             }
                         }
                   }
                }
        } else if (catchedPiece.isExist()) {
            // A tap without a drag slides the piece the whole way. An index difference of
            // COLUMN_COUNT means the empty cell is above or below.
            if(Math.abs(gameData.getEmptyPieceIndex() - catchedPiece.getPieceIndex()) == Puzzle.COLUMN_COUNT) {
                invokeMove(false, 0, gameData.getPieceHeight(), catchedPiece.getPieceIndex(),
                        catchedPiece.getMovementDirection(), false, col);
            } else {
                invokeMove(true, 0, gameData.getPieceWidth(), catchedPiece.getPieceIndex(),
                        catchedPiece.getMovementDirection(), false, col);
            }
        }
        // Adds one for a multi-piece move that caught a piece. Each completing invokeMove with a
        // non-zero col takes one off again.
        if (col != 0 && catchedPiece.isExist()){
            setMoveCount(getMoveCount()+1);
        }
        // Cleared after the chains are started; the animations carry their own copies of the index
        // and direction, so they do not depend on the holder.
        catchedPiece.clear();
}
    
    /**
     * Gesture state kept between events. startX and startY hold the shifted down point, and
     * deltaMouseX and deltaMouseY the shift applied to every later event. col is the signed number
     * of cells between the blank and the touch for a slide of more than one piece, and 0
     * otherwise. ACTION_UP resets col and the shifts.
     */
    int startX = 0;
    int startY = 0;
    int deltaMouseX = 0;
    int deltaMouseY = 0;
    int col = 0;
    /**
     * Method that handles all touch actions for puzzle. handle down : select catched piece if possible, move event : check if swipe move
     * is valid and if so - do it 
     *@param motionEvent детектиор
     */
    private void onTouch(MotionEvent motionEvent) {
        
        int actionCode = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                
                int ind = getIndexByCoord(x,y);
                int indEmpty = gameData.getEmptyPieceIndex();

            try      {
                // Only a touch not beside the blank is reinterpreted. If it lies in the blank's
                // row or column, it is shifted onto the cell next to the blank, so onActionDown
                // catches that piece and col records how many pieces slide.
                if ((indEmpty + 1 != ind) && (indEmpty - 1 != ind) && (indEmpty - Puzzle.COLUMN_COUNT != ind) && (indEmpty + Puzzle.COLUMN_COUNT != ind)){         
                    if ((ind / Puzzle.COLUMN_COUNT) == (indEmpty / Puzzle.COLUMN_COUNT)){ // Строка

                        int delta = indEmpty - ind;
                        col = delta;
                        // A touch on the blank itself (delta 0) stays unshifted, so nothing is caught.
                        if (delta < 0) { delta++;} else if (delta > 0) { delta--;}
                        
                        // With the blank at 3 and a touch at 0, col is 3, delta becomes 2, and the
                        // touch moves two widths right into cell 2, beside the blank.
                        deltaMouseX = puzzle.getPuzzlePiecesWidth()*delta;
                        
                    } else if(((ind+1) % Puzzle.COLUMN_COUNT) == ((indEmpty+1) % Puzzle.COLUMN_COUNT)){  // Колонка
                        
                        // In the same column, with the blank at 15 and a touch at 3, col is 3 and
                        // the touch moves two heights down into cell 11.
                        int delta = (indEmpty - ind)/Puzzle.COLUMN_COUNT;
                        col = delta;
                        if (delta < 0) { delta++;} else { delta--;}
                        
                        deltaMouseY = puzzle.getPuzzlePiecesHeight()*delta;
                     }
              } else {
                   col = 0;
                   deltaMouseX = 0;
                   deltaMouseY = 0;
                      }
                } catch (Exception e) {
                    // A failure here is only logged, and the shift values left from before are
                    // then used.
                    Log.i("ONE TOUCH", "MotionEvent.ACTION_DOWN exception :  " + e);
                }
                startX = x + deltaMouseX;
                startY = y + deltaMouseY;
                
                onActionDown(startX, startY, col);
                break;
            case MotionEvent.ACTION_UP:
                // The up handler receives the col from this gesture's DOWN before the reset below.
                onActionUp(col);
                col = 0;
                deltaMouseX = 0;
                deltaMouseY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                 
                // In a shifted gesture, drags more than one piece from the down point are dropped;
                // x + deltaMouseX - startX is simply the finger's travel since down.
                if ((Math.abs(x + deltaMouseX - startX) > puzzle.getPuzzlePiecesWidth())&&(deltaMouseX !=0)) break;
                if ((Math.abs(y + deltaMouseY - startY) > puzzle.getPuzzlePiecesHeight())&&(deltaMouseY !=0)) break;
                
                onActionMove(x + deltaMouseX, y + deltaMouseY, col);
                break;
            default:
              
        }
    }
    
    private void notifyOnMoveCompleteListener() {
        if (onMoveCompleteListener != null) {
            onMoveCompleteListener.onMoveComplete();
        }
    }
    private void notifyOnGameCompleteListener() {
        if (onGameCompleteListener != null) {
            onGameCompleteListener.onGameComplete();
        }
    }
    
    public void setGameDifficulty(int gameDifficulty) {
        gameData.setGameDifficulty(gameDifficulty);
    }
    public void setOnMoveCompleteListener(OnMoveCompleteListener onMoveCompleteListener) {
        this.onMoveCompleteListener = onMoveCompleteListener;
    }
    public void setOnGameCompleteListener(OnGameCompleteListener onGameCompleteListener) {
        this.onGameCompleteListener = onGameCompleteListener;
    }

/**
*   Установить Значение количество шагов
*/
    public void setMoveCount(int moveCount) {
        gameData.setMoveCount(moveCount);
    }
 
    /**
*   Получить значения 
*/
    public int getMoveCount() {
        return gameData.getMoveCount();
    }
  
    public void setGameTime(long milis) {
        gameData.setGameTime(milis);
    }

    public long getGameTime() {
        return gameData.getGameTime();
    }

    public String getGameTimeString() {
        return gameData.getGameTimeString();
    }
}
