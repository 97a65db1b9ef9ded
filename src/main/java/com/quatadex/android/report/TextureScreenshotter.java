/*
 * Adds a TextureView step to the base screenshotter. Before capture, wrapExtraViews finds each
 * TextureView under the top view and swaps it in its parent for a TextureViewWrapper at the same
 * child index. After capture, restoreExtraViews finds those wrappers, puts each original view back
 * at the wrapper's index and releases the wrapper. The base class calls the two hooks around its
 * capture, so every wrap is undone in the same pass.
 */
package com.quatadex.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.quatadex.android.ui.util.TextureViewWrapper;
import com.quatadex.android.util.SystemMy;

import java.util.List;

public class TextureScreenshotter extends ViewScreenshotter {

	public TextureScreenshotter(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	private void wrapTextureView(TextureView view) {
		TextureViewWrapper textureWrapper = new TextureViewWrapper(
				view.getContext());
		textureWrapper.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		ViewGroup parent = (ViewGroup) view.getParent();
		// The index search lets the wrapper take the view's own slot, so the order of siblings
		// stays the same.
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(view)) {
				textureWrapper.setView(view);
				parent.removeView(view);
				parent.addView(textureWrapper, i);
				break;
			}
	}

	private void captureScreenshot(TextureViewWrapper textureWrapper) {
		ViewGroup parent = (ViewGroup) textureWrapper.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(textureWrapper)) {
				parent.removeView(textureWrapper);
				parent.addView(textureWrapper.getView(), i);
				break;
			}

		textureWrapper.release();
	}

	@Override
	@SuppressLint("NewApi")
	void wrapExtraViews(View view) {
		List textureViews = SystemMy.findViewsOfType(view,
				TextureView.class);
		for (java.util.Iterator i = textureViews.iterator(); i.hasNext();) {
			TextureView textureView = (TextureView) i.next();
			wrapTextureView(textureView);
		}
	}

	@Override
	void restoreExtraViews(View view) {
		List textureViews = SystemMy.findViewsOfType(view,
				TextureViewWrapper.class);
		for (java.util.Iterator i = textureViews.iterator(); i.hasNext();) {
			TextureViewWrapper textureWrapper = (TextureViewWrapper) i.next();
			captureScreenshot(textureWrapper);
		}
	}

}
