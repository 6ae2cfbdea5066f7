/*
 * Holds one game's settings and progress: difficulty, move count, elapsed time in milliseconds,
 * piece size, the empty piece's index and a step-completion flag. All of it is reached through
 * plain getters and setters. getGameTimeString is the only derived value; it turns the stored
 * milliseconds into a padded minutes, seconds and hundredths string.
 */
package com.vallarel.fifteenth.puzzle;

public class GameData {
	private int    gameDifficulty = 0;
	private int    moveCount = 0;
	private long   time = 0; // ms
	private int    pieceWidth;
	private int    pieceHeight;
	/**
	 * -1 until a caller sets it, as no index has been chosen yet.
	 */
	private int    emptyPieceIndex = -1;
	private boolean stepCompeted = true;
	
	public int getEmptyPieceIndex() {
		return emptyPieceIndex;
	}

	public void setEmptyPieceIndex(int emptyPieceIndex) {
		this.emptyPieceIndex = emptyPieceIndex;
	}

	public boolean isStepCompeted() {
		return stepCompeted;
	}

	public void setStepCompeted(boolean stepCompeted) {
		this.stepCompeted = stepCompeted;
	}
	
	public int getPieceWidth() {
		return pieceWidth;
	}

	public void setPieceWidth(int pieceWidth) {
		this.pieceWidth = pieceWidth;
	}

	public int getPieceHeight() {
		return pieceHeight;
	}

	public void setPieceHeight(int pieceHeight) {
		this.pieceHeight = pieceHeight;
	}

	public int getMoveCount() {
		return moveCount;
	}

	public long getGameTime() {
		return time;
	}
	
	/**
	 * Formats as MM:SS:cc, where cc is hundredths padded like the rest, e.g. 75230 ms gives
	 * "01:15:23" and 75050 ms gives "01:15:05".
	 */
	public String getGameTimeString() {
		
		long time = getGameTime();
		// The remainder is taken before dividing, so only the part below one second is kept, and
		// the last millisecond digit is dropped: 999 ms gives 99.
		long time_ms = time % 1000 / 10;
		long time_s = time / 1000;

		// Minutes keep counting past 59, e.g. 3600000 ms gives "60:00:00".
		int time_m = (int)time_s / 60;

		String min = ""+time_m;
		if (time_m < 10) min = "0"+time_m;
		
		// Reduced only after minutes were taken from the full count, so 75 s gives 1 minute and 15
		// seconds.
		time_s %= 60;
		String sec = ""+time_s;
		if (time_s < 10) sec = "0"+time_s;
		
		return min + ":" + sec + ":" + (time_ms < 10 ? "0"+time_ms : ""+time_ms);

	}
	
	public void setGameTime(long time) {
		this.time = time;
	}
	
	/**
	 * Adds one to the count that getMoveCount returns; it has no upper limit.
	 */
	public void increaseStepCount() {
		this.moveCount++;
	}
	
	public void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}
	
	public int getGameDifficulty() {
		return gameDifficulty;
	}

	public void setGameDifficulty(int gameDifficulty) {
		this.gameDifficulty = gameDifficulty;
	}
	
};
