/*
 * Vertical A–Z strip for jumping through a list. onDraw splits the height into 26 equal rows, and
 * onTouchEvent maps the touch Y to a row, highlights it and reports its letter to the listener.
 * Lifting or cancelling the touch clears the highlight.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar of the city list: touching or sliding over a letter reports it.
 */
public class MyLetterListView extends View {

    public interface LetterTouchListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterTouchListener listener;
    private int chosen = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses scaledDensity so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(LetterTouchListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Puts the baseline at three quarters of each row so the letter sits roughly centred
            // in it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch to a row: in a 520px view each row is 20px, so Y 45 gives row 2, letter
        // C. Touches above or below the view give rows outside 0..25 and are ignored.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else if (i >= 0 && i < LETTERS.length && i != chosen) {
            chosen = i;
            setBackgroundColor(0x22000000);
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
        }
        invalidate();
        // Always consumes the event so the following moves and the lift still arrive here.
        return true;
    }
}
