package com.quatadex.android.ui.util;

/**
 * Marks a view whose content a plain draw does not capture; during a screenshot it is drawn
 * through an OverlayWrapperView.
 */
public interface WrappableView {
}
