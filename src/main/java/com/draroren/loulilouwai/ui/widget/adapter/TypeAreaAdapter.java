/*
 * Shows category names and highlights the one matching selectedText, which is set through setText.
 * setText must be called before rendering, because getView calls equals on selectedText. Rows are
 * inflated only when no recycled view is passed.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class TypeAreaAdapter extends BaseListAdapter<TypeEntity> {
    private Context context;

    /**
     * Held as given; setText does not refresh the list, so the caller must notify after changing
     * it.
     */
    private String selectedText;

    public TypeAreaAdapter(Context context) {
        super(context);
        this.context = context;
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
    public View getView(int p, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.hotel_area_text, null);
        }

        TextView tv_area = ViewHolder.get(view, R.id.tv_area);

        tv_area.setText(items.get(p).getName());
        // A selection of "全部分类" also highlights an item named "全部". For example, a selection of
        // "全部分类" highlights the "全部" row, and a selection of "川菜" highlights only that row.
        if (selectedText.equals(items.get(p).getName()) || ("全部分类".equals(selectedText) && "全部".equals(items.get(p).getName()))) {
            tv_area.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
            tv_area.setBackgroundResource(R.drawable.yellow_white_content_bg);
        } else {
            tv_area.setTextColor(context.getResources().getColor(R.color.black_txt));
            // Both branches set color and background, so a recycled view never keeps a stale
            // highlight.
            tv_area.setBackgroundResource(R.drawable.white_content_bg);
        }
        return view;
    }

    public void setText(String sel) {
        selectedText = sel;
    }

}
