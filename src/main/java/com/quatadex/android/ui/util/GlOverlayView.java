/*
 * Stands in for a GLSurfaceView during a screenshot: setGlView hides the GL view, and each onDraw
 * asks the wrapper for a frame and paints it at the top-left without scaling.
 */
package com.quatadex.android.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.quatadex.android.screenshot.ScreenshotGrabber;

/**
 * Shows the last frame read from a GLSurfaceView, which is hidden meanwhile, so the frame appears
 * in a screenshot.
 */
public class GlOverlayView extends View {
    private GLSurfaceView glView;
    private ScreenshotGrabber wrapper;

    public GlOverlayView(Context context) {
        super(context);
    }

    public void setGlView(GLSurfaceView glView) {
        this.glView = glView;
        // INVISIBLE rather than GONE, so the GL view keeps its place in the layout.
        glView.setVisibility(View.INVISIBLE);
    }

    public GLSurfaceView getGlView() {
        return glView;
    }

    public void setWrapper(ScreenshotGrabber wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = wrapper == null ? null : wrapper.capture();
        // With no wrapper or no frame, nothing is drawn.
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
