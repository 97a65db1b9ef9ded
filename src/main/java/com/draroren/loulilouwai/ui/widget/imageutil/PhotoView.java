/*
 * Shows a drawable fitted and centred in the view, with a user zoom on top. Two matrices are kept.
 * base fits the drawable's intrinsic size to the view and is rebuilt by fit when the size or the
 * drawable changes. zoom holds the pinch, double-tap and drag changes. apply multiplies the two
 * and sets the result as the image matrix. While the zoom is past 1x the parent is told not to
 * intercept, so drags pan the image instead of paging.
 */
package com.draroren.loulilouwai.ui.widget.imageutil;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that can be zoomed (pinch or double tap, 1x to 4x) and moved while
 * zoomed. Unzoomed it lets its parent (a pager) take horizontal swipes.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix base = new Matrix(), zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float f = d.getScaleFactor(), s = scale();
                // Clamps the step so the zoom stays between 1 and MAX_SCALE. At scale 3 a factor
                // of 2 becomes 4/3, giving 4; at scale 1.2 a factor of 0.5 becomes 1/1.2, giving
                // 1.
                f = Math.max(1f / s, Math.min(f, MAX_SCALE / s));
                zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // When unzoomed, the drag is not consumed, so the parent can take the swipe.
                if (scale() <= 1f) return false;
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom returns to the fit, otherwise the image doubles
                // around the tapped point.
                if (scale() > 1f) zoom.reset();
                else zoom.postScale(2f, 2f, e.getX(), e.getY());
                apply();
                return true;
            }
        });
    }

    /**
     * Reads only the x scale of zoom; every change scales both axes equally, so it stands for the
     * zoom level.
     */
    private float scale() {
        float[] v = new float[9];
        zoom.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable starts unzoomed.
        zoom.reset();
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Waits until the view has a width and the drawable has an intrinsic size, which drawables
        // without one report as -1.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(base);
        // postConcat applies the zoom after the fit, so the zoom works in view coordinates; that
        // is why focus and tap points are used as they come.
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale() > 1f);
        // The result is always true, so this view keeps getting the later events of every gesture.
        return handled || scale() > 1f || super.onTouchEvent(event) || true;
    }
}
