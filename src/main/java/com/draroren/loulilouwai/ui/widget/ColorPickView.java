/*
 * Draws a color wheel image scaled to fill the view, plus a small marker circle at the current
 * selection, and reports the wheel pixel under the marker while a finger drags. Touch handling
 * uses the static geometry helpers: the distance from the center decides whether the touch point
 * is used as is or projected onto an inner circle of radius minus pointRadius, so the marker stays
 * inside the wheel. initAttributes must run before drawing or measuring, since it creates the
 * bitmap, points and paints.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draroren.loulilouwai.R;

public class ColorPickView extends View {
    private Context context;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint colorPaint;
    private Point centerPoint;
    private Point selectedPoint;
    /**
     * radius and pointRadius are pixel sizes read from attributes; distance holds the last
     * computed touch distance.
     */
    private int radius, pointRadius, distance, initialColor;
    private ColorPickListener listener;

    public ColorPickView(Context context) {
        super(context);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public void setOnColorChangedListener(ColorPickListener l) {
        listener = l;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
        try {
            // Styleable indices 0 to 2 are read in order, with defaults of 100 px radius, 10 px
            // marker and white.
            radius = ta.getDimensionPixelOffset(0, 100);
            pointRadius = ta.getDimensionPixelOffset(1, 10);
            initialColor = ta.getColor(2, Color.WHITE);
        } finally {
            ta.recycle();
        }

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.piccolor);
        // Scaling to twice the radius makes bitmap and view coordinates match, so a radius of 100
        // gives a 200x200 bitmap centered at (100,100).
        bitmap = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, false);
        centerPoint = new Point(radius, radius);
        // Copied so that later set calls on the selection leave the center unchanged.
        selectedPoint = new Point(centerPoint);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        colorPaint = new Paint();
        colorPaint.setColor(initialColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawCircle(selectedPoint.x, selectedPoint.y, pointRadius, colorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                distance = getDistance(event.getX(), event.getY(), centerPoint.x, centerPoint.y);
                // With radius 100 and pointRadius 10, a press farther than 90 px is consumed but
                // returns before invalidate.
                if (distance > radius - pointRadius)
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                distance = getDistance(event.getX(), event.getY(), centerPoint.x, centerPoint.y);
                if (distance <= radius - pointRadius) {
                    selectedPoint.set(((int) event.getX()), ((int) event.getY()));
                } else {
                    // With center (100,100), a touch at (250,100) gives angle 0 and projects to
                    // (190,100).
                    selectedPoint = getPointOnCircle(centerPoint, new Point(((int) event.getX()), ((int) event.getY())), radius - pointRadius);
                }
                listener.onColorChanged(bitmap.getPixel(selectedPoint.x, selectedPoint.y));
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored, and the view is always a square the bitmap's size.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    public static int getDistance(float x1, float y1, float x2, float y2) {
        // The result is truncated toward zero.
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static Point getPointOnCircle(Point centerPoint, Point currentPoint, int radius) {
        float angle = getAngle(centerPoint, currentPoint);
        return new Point(centerPoint.x + (int) (radius * Math.cos(angle)), centerPoint.y + (int) (radius * Math.sin(angle)));
    }

    public static float getAngle(Point point1, Point point2) {
        float dx = point2.x - point1.x;
        float dy = point2.y - point1.y;
        // acos yields 0 to π, and the sign of dy then picks the half, so dx 0, dy -50 gives -π/2.
        float ret = (float) Math.acos(dx / (float) Math.sqrt(dy * dy + dx * dx));
        return ret * (point2.y < point1.y ? -1 : 1);
    }

    public interface ColorPickListener {
        void onColorChanged(int color);
    }

}
