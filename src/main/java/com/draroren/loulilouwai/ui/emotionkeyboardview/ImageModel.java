package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.graphics.drawable.Drawable;

/**
 * One tab of the emotion category bar: its icon, title and whether it is the selected one.
 */
public class ImageModel {
    public Drawable imagePath;
    public String title;
    public boolean selected;
}
