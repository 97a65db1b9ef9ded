/*
 * Reports one more cell than there are names: the last position shows the platform delete icon and
 * has a null item, and every other cell gets its drawable from EmotionUtils by emotionType and
 * name.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draroren.loulilouwai.utils.EmotionUtils;

import java.util.List;

/**
 * One grid of emoji; the cell after the last emoji is the delete key.
 */
public class EmotionGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final int itemWidth, emotionType;

    public EmotionGridAdapter(Context context, List<String> names, int itemWidth, int emotionType) {
        this.context = context;
        this.names = names;
        this.itemWidth = itemWidth;
        this.emotionType = emotionType;
    }

    @Override
    public int getCount() {
        // With 20 names the grid has 21 cells: 0 to 19 are emoji and 20 is delete.
        return names.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < names.size() ? names.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled ImageViews are reused, but size, scale type and image are set again every time.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (position == getCount() - 1) {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            int res = EmotionUtils.getImgByName(emotionType, names.get(position));
            // -1 means no drawable for the name; clearing the image stops a reused view from
            // showing an older emoji.
            if (res != -1) iv.setImageResource(res);
            else iv.setImageDrawable(null);
        }
        return iv;
    }
}
