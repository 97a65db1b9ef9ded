/*
 * Holds the look of one menu button. SwipeMenuListView reads the title, size, colour, background
 * and width when it builds a row's button, and reads the width again each time it sums the menu
 * width.
 */
package com.draroren.loulilouwai.ui.widget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in pixels, title with its size (sp) and colour.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    /**
     * width defaults to 0, so an item whose width is never set gets no room and adds nothing to
     * the menu width. titleSize goes to TextView.setTextSize, which reads it as sp.
     */
    private int width, titleSize = 16, titleColor = Color.WHITE;
    private String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(Drawable d) {
        background = d;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String t) {
        title = t;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int size) {
        titleSize = size;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
