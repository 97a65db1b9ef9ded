/*
 * List adapter that shows each item as a full-width ImageView 110 dp tall, center-cropped, and
 * hands the image to the inherited loadImage. Views passed back for reuse are kept as they are.
 * Screen density is read once in the constructor and used by toPx for the row height.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

public class ImageAdapter extends BaseListAdapter {
    private Context context;
    private DisplayMetrics metrics;

    public ImageAdapter(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity for this cast; the metrics are not read again after
        // construction.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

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
        ImageView img;
        if (convertView == null) {
            img = new ImageView(context);
            img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    toPx(110)));
            img.setAdjustViewBounds(true);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            img = (ImageView) convertView;
        }
        // Each item must be a String, or this cast throws.
        loadImage((String) items.get(position), img);

        return img;
    }

    public int toPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 110 dp gives
        // 288.75 + 0.5 = 289.25, so 289.
        return (int) (dp * metrics.density + 0.5f);
    }

}
