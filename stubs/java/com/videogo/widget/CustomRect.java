// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.widget;

import org.MediaPlayer.PlayM4.Player;

public class CustomRect {
    private int left, top, right, bottom;

    public CustomRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Clips region to lie inside bounds (both in picture pixels). */
    public static void judgeRect(Player.MPRect bounds, Player.MPRect region) {
        region.left = Math.max(bounds.left, Math.min(region.left, bounds.right));
        region.right = Math.max(region.left, Math.min(region.right, bounds.right));
        region.top = Math.max(bounds.top, Math.min(region.top, bounds.bottom));
        region.bottom = Math.max(region.top, Math.min(region.bottom, bounds.bottom));
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }
    public int getBottom() { return bottom; }
    public int getWidth() { return right - left; }
    public int getHeight() { return bottom - top; }
}
