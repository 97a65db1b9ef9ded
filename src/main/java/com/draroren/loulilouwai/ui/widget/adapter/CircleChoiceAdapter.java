/*
 * Shows GroupEntity items as one-line rows whose text is each group's getGroupCode(). A null items
 * list counts as zero rows, and getItem then returns null.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;

public class CircleChoiceAdapter extends BaseListAdapter
{
    private Context context;

    public CircleChoiceAdapter(Context context)
    {
        super(context);
        this.context = context;
    }


    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only when no row is supplied is the layout inflated. A recycled row keeps its old text,
        // so the code is set again on every call.
        if (null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_choise_circle_list_item_layout,null);
        }
        TextView txt = (TextView) convertView.findViewById(R.id.complaintsitem_list_txt);
        txt.setText(((GroupEntity) items.get(position)).getGroupCode());
        return convertView;
    }
}
