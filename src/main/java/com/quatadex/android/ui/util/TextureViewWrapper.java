/*
 * Placeholder for a TextureView in a screenshot: setView takes one snapshot of the current frame,
 * and onDraw paints that same snapshot unscaled until release recycles it and forgets the view.
 */
package com.quatadex.android.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;

/**
 * Holds a TextureView's place during a screenshot and draws its current frame.
 */
public class TextureViewWrapper extends View {
    private TextureView view;
    private Bitmap frame;

    public TextureViewWrapper(Context context) {
        super(context);
    }

    public void setView(TextureView view) {
        this.view = view;
        // getBitmap returns null while the texture is not available, and then nothing is drawn.
        this.frame = view.getBitmap();
    }

    public TextureView getView() {
        return view;
    }

    public void release() {
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        view = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
