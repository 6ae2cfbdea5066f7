/*
 * Holds the state of the one puzzle piece being dragged. It keeps the piece's index, its position
 * when it was caught, its current position, the pointer position at the catch, its orientation and
 * direction, and whether it moved. The value -1 marks "unset" for most fields. isExist tells
 * whether a piece is held, and clear empties the record so the same object can be reused for the
 * next catch.
 */
package com.vallarel.fifteenth.puzzle;

public class CatchedPuzzlePiece {
	private boolean horizontal = false;
	private int movementDirection = -1;

	/**
	 * isExist looks only at this field, so coordinates set without an index still count as no
	 * piece held.
	 */
	private int pieceIndex = -1;
	/**
	 * The position at the catch is kept apart from currentPieceX/YCoord, so both the starting
	 * point and the latest point can be stored at once.
	 */
	private int pieceXCoord = -1; 
	private int pieceYCoord = -1;
	
	private int currentPieceXCoord = -1;
	private int currentPieceYCoord = -1;

	private int mouseXCoordOnCatch = -1;
	private int mouseYCoordOnCatch = 1;
	
	private boolean wasMoved = false;
	
	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	
	public int getPieceIndex() {
		return pieceIndex;
	}
	
	public void setPieceIndex(int pieceIndex) {
		this.pieceIndex = pieceIndex;
	}
	
	public int getPieceXCoord() {
		return pieceXCoord;
	}
	
	public void setPieceXCoord(int pieceXCoord) {
		this.pieceXCoord = pieceXCoord;
	}
	
	public int getPieceYCoord() {
		return pieceYCoord;
	}
	
	public void setPieceYCoord(int pieceYCoord) {
		this.pieceYCoord = pieceYCoord;
	}
	
	public int getMouseXCoordOnCatch() {
		return mouseXCoordOnCatch;
	}

	public void setMouseXCoordOnCatch(int mouseXCoordOnCatch) {
		this.mouseXCoordOnCatch = mouseXCoordOnCatch;
	}

	public int getMouseYCoordOnCatch() {
		return mouseYCoordOnCatch;
	}

	public void setMouseYCoordOnCatch(int mouseYCoordOnCatch) {
		this.mouseYCoordOnCatch = mouseYCoordOnCatch;
	}
	
	public int getMovementDirection() {
		return movementDirection;
	}

	public void setMovementDirection(int movementDirection) {
		this.movementDirection = movementDirection;
	}

	public boolean isWasMoved() {
		return wasMoved;
	}

	public void setWasMoved(boolean wasMoved) {
		this.wasMoved = wasMoved;
	}

	public int getCurrentPieceXCoord() {
		return currentPieceXCoord;
	}

	public void setCurrentPieceXCoord(int currentPieceXCoord) {
		this.currentPieceXCoord = currentPieceXCoord;
	}

	public int getCurrentPieceYCoord() {
		return currentPieceYCoord;
	}

	public void setCurrentPieceYCoord(int currentPieceYCoord) {
		this.currentPieceYCoord = currentPieceYCoord;
	}
	
	/**
	 * True for any index other than -1, including other negative values, since no setter checks
	 * its argument.
	 */
	public boolean isExist() {
		return (pieceIndex != -1);
	}
	
	/**
	 * Puts every field back to its declared starting value, including mouseYCoordOnCatch back to
	 * 1, so isExist then returns false.
	 */
	public void clear() {
		horizontal = false;
	    pieceIndex = -1;
	    pieceXCoord = -1; 
	    pieceYCoord = -1;
		mouseXCoordOnCatch = -1;
		mouseYCoordOnCatch = 1;
		wasMoved = false;
		movementDirection = -1;
		currentPieceXCoord = -1;
		currentPieceYCoord = -1;
	}

};
