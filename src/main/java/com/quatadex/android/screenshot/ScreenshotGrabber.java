/*
 * Captures the contents of a GLSurfaceView as a Bitmap. When set as the view's GL wrapper, wrap()
 * records the GL object. capture() later reads the framebuffer through that object, reorders the
 * rows and colour channels into Bitmap layout, and keeps both the pixel array and the last Bitmap
 * between calls.
 */
package com.quatadex.android.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.quatadex.android.log.LibLog;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class ScreenshotGrabber implements GLSurfaceView.GLWrapper {
	private final static String TAG = ScreenshotGrabber.class.getSimpleName();

	/**
	 * Set by wrap() and read by capture(); it stays empty until wrap() runs, and until then
	 * capture() returns null.
	 */
	private AtomicReference glReference;
	private GLSurfaceView glView;

	private boolean capturing;
	private int[] pixels;
	private Bitmap cachedBitmap;

	public ScreenshotGrabber(GLSurfaceView view) {
		this.glReference = new AtomicReference();
		this.capturing = false;
		this.pixels = null;
		this.cachedBitmap = null;

		if (view == null) {
			throw new IllegalArgumentException("GLSurfaceView must not be null");
		}
		this.glView = view;
	}

	private int[] readPixels(GL10 gl, int width, int height) {
		IntBuffer buffer = IntBuffer.wrap(this.pixels);
		buffer.position(0);

		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

		return this.pixels;
	}

	// Mirrors the rows top to bottom and swaps the red and blue channels of each pixel
	private int[] flipVertically(int[] data, int width, int height) {
		// (height + 1) / 2 includes the middle row of an odd height. For example, height 5 visits
		// rows 0 to 2, and row 2 pairs with itself, so its pixels get the channel swap exactly
		// once.
		for (int row = 0; row < (height + 1) / 2; row++) {
			for (int col = 0; col < width; col++) {
				int pos1 = row * width + col;
				int pos2 = (height - 1 - row) * width + col;

				int color1 = data[pos1];
				int color2 = data[pos2];

				// Example: 0xFF0000FF becomes 0xFFFF0000; the alpha and green bytes stay, and the
				// lowest and third bytes trade places.
				data[pos2] = color1 & 0xFF00FF00 | (color1 << 16 & 0x00FF0000) | ((color1 >> 16) & 0x000000FF);
				data[pos1] = color2 & 0xFF00FF00 | (color2 << 16 & 0x00FF0000) | ((color2 >> 16) & 0x000000FF);
			}
		}

		return data;
	}

	public Bitmap capture() {
		Bitmap result = null;

		GL10 gl = (GL10) this.glReference.get();
		if (gl != null) {
			try {
				int width = this.glView.getWidth();
				int height = this.glView.getHeight();
				if (this.pixels == null || width * height != this.pixels.length) {
					this.pixels = new int[width * height];
				}

				this.pixels = readPixels(gl, width, height);
				this.pixels = flipVertically(this.pixels, width, height);

				// Recycling makes the Bitmap returned by the previous capture unusable, so callers
				// must not hold on to it past the next call.
				if (this.cachedBitmap != null) {
					LibLog.debug(TAG, "Recycling old OpenGL screneshot cache bitmap");
					this.cachedBitmap.recycle();
				}

				this.cachedBitmap = Bitmap.createBitmap(this.pixels, width, height, Bitmap.Config.ARGB_8888);

				result = this.cachedBitmap;
			}
			catch (OutOfMemoryError error) {
				// A failed allocation is logged, and the method returns null instead of throwing.
				Log.w("QuataDex", "Unable to capture OpenGL screenshot due to lack of memory");
			}
		}

		return result;
	}

	@Override
	public GL wrap(final GL gl) {
		this.glReference.set(gl);

		return gl;
	}
}
