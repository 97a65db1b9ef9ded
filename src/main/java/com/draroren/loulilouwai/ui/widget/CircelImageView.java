/*
 * Draws the view's drawable cut to a circle. onDraw turns the drawable into a bitmap via toBitmap,
 * scales it so its shorter side matches the view's shorter side, centres it, and paints a circle
 * through a BitmapShader. Without a usable bitmap or a non-zero view size, it falls back to
 * ImageView's normal drawing.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to the largest circle that fits the view, scaled to fill it (centre crop).
 */
public class CircelImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircelImageView(Context context) {
        super(context);
    }

    public CircelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200x100 view with a 50x80 bitmap gives size 100 and scale 100/50 = 2, so the
        // bitmap becomes 100x160; the circle of diameter 100 is fully covered and the extra height
        // is cropped.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap in the view: in the example the x offset is (200-100)/2 = 50
        // and the y offset is (100-160)/2 = -30.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }

    private Bitmap toBitmap(Drawable d) {
        if (d == null) return null;
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        // Drawables without an intrinsic size are rendered at the view's size; if that is also
        // zero, there is nothing to draw and null sends onDraw to the fallback.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }
}
