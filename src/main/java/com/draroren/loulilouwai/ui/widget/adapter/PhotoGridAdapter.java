/*
 * Builds photo grid cells from a list of paths. Each cell is an ImageView that fills its column
 * and is 80 dp high, showing either an add-image placeholder or the photo, loaded at 100 by 100
 * through ImageLoader. Context must be an Activity, because the constructor reads the screen
 * density through its window manager.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.photopicker.utils.ImageLoader;

/**
 * 图片Grid的Adpter
 */
public class PhotoGridAdapter extends BaseListAdapter<String> {


    private DisplayMetrics displayMetrics;

    public PhotoGridAdapter(Context context){
        super(context);
        // The density read once here is used by dipToPx for every cell height.
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null)
        {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(80)));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else
        {
            imageView = (ImageView) convertView;
        }
        imageView.setTag(position+"");
        String path;
        // Any position outside the list, or any path containing "default", shows the placeholder
        // drawable instead of loading a file.
        if (items != null && position < items.size())
            path = items.get(position);
        else
            path = "camera_default";
        Log.i("path","path:" + path + "::position" + position);
        if (path.contains("default")){
            imageView.setImageResource(R.drawable.add_img_selector);
        }else{
            if(position == Integer.valueOf(imageView.getTag().toString())) {
                ImageLoader.getInstance().display(path, imageView,100,100);
            }
        }
        return imageView;
    }
    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 80 dp gives 80 * 2.0 + 0.5 =
     * 160.5, truncated to 160; at density 1.5 it gives 120.5, truncated to 120.
     */
    public int dipToPx(int dip){
        return (int)(dip * displayMetrics.density + 0.5f);
    }
}
