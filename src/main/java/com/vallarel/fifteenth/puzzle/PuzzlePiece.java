/*
 * A puzzle tile view that carries its tile number, with -1 marking the blank, and paints its
 * bitmap both as the view background and again in onDraw. hide swaps the background for a resource
 * and stops onDraw from painting the bitmap; show puts the bitmap back.
 */
package com.vallarel.fifteenth.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PuzzlePiece extends ImageView {

    static private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private Bitmap image;
    private int hiddenImageId;
    private boolean hidden;

    public static final int EMPTY_PUZZLE_PIECE_NUMBER = -1;

    public PuzzlePiece(Context context, int number) {
        super(context);
        this.number = number;
    }

    public PuzzlePiece(Context context, AttributeSet attrs, int number) {
        super(context, attrs);
        this.number = number;
    }

    public PuzzlePiece(Context context, AttributeSet attrs, int defStyle, int number) {
        super(context, attrs, defStyle);
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setBackgroundDrawable(new BitmapDrawable(bm));
        this.image = bm;
    }

    /**
     * Zero for the blank, which the factory never gives a bitmap.
     */
    public int getBitmapHeight(){
        if (image != null){
            return image.getHeight();
        }   else {
            return 0;
        }
    }
    public int getBitmapWidth(){
        if (image != null){
            return image.getWidth();
        }   else {
            return 0;
        }
    }
    /**
     * Set hiddenImageId first; while it is 0, setBackgroundResource(0) just removes the
     * background.
     */
    public void hide(){
        hidden = true;
        setBackgroundResource(hiddenImageId);
    }
    public void show(){
        hidden = false;
        super.setBackgroundDrawable(new BitmapDrawable(image));
    }
    public void setHiddenImageId(int hiddenImageId) {
        this.hiddenImageId = hiddenImageId;
    }
    public boolean isEmpty() {
        return this.number == EMPTY_PUZZLE_PIECE_NUMBER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A hidden piece shows only its hidden background.
        if (hidden) return;
        // Draws the bitmap at its own pixel size from the top-left corner; for the blank the image
        // is null and the exception is swallowed, so nothing is drawn.
        try{
            Rect r = new Rect(0, 0, image.getWidth(), image.getHeight());
            canvas.drawBitmap(image, null, r, paint);
        }catch (Exception e){};
    }
}
