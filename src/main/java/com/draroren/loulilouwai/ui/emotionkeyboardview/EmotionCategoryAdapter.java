/*
 * Each item becomes a padded square ImageView built in code, showing the model's drawable, with
 * its title as content description, shaded while the model is marked selected. Clicks and long
 * clicks go to the listener with the adapter position and the whole list; the adapter itself never
 * changes a selected flag, it only shows them.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The bar of emotion sets under the keyboard: one icon each, the selected one shaded.
 */
public class EmotionCategoryAdapter extends RecyclerView.Adapter<EmotionCategoryAdapter.Holder> {

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> lists);

        void onItemLongClick(View view, int position, List<ImageModel> lists);
    }

    /**
     * The item view itself is the ImageView.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView v) {
            super(v);
            image = v;
        }
    }

    private final Context context;
    private final List<ImageModel> items;
    private OnClickItemListener listener;

    public EmotionCategoryAdapter(Context context, List<ImageModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickItemListener(OnClickItemListener l) {
        listener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        // 44dp cells with 8dp padding on every side leave 28dp for the icon.
        int size = DisplayUtils.dp2px(context, 44), pad = DisplayUtils.dp2px(context, 8);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        iv.setPadding(pad, pad, pad, pad);
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageModel model = items.get(position);
        holder.image.setImageDrawable(model.imagePath);
        holder.image.setContentDescription(model.title);
        // Unselected items get a transparent background so a recycled view loses earlier shading.
        holder.image.setBackgroundColor(model.selected ? 0xFFE0E0E0 : 0x00000000);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when clicked, not fixed when bound, so it follows inserts
                // and moves.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition(), items);
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition(), items);
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
