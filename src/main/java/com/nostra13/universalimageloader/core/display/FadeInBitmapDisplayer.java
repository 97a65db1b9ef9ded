package com.nostra13.universalimageloader.core.display;

/**
 * Bitmap displayer that holds an animation flag.
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

    /**
     * Fixed at construction, so the flag cannot change during the displayer's life.
     */
    protected final boolean animate;

    /**
     * @param animate animation flag
     */
    public FadeInBitmapDisplayer(boolean animate) {
        this.animate = animate;
    }
}
