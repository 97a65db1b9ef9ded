/*
 * Binds a list of DoorEntity items to rows of the open-record layout, reusing any row the list
 * passes in and filling each with the entity's time, its name and a fixed label.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;

/**
 * @ClassName DoorRecordAdapter
 */
public class DoorRecordAdapter extends BaseListAdapter {
    private Context context;

    /**
     * 构造方法传入上下文
     * @param context  Activity
     */
	public DoorRecordAdapter(Context context) {
		super(context);
		this.context = context;
	}

    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null) {
    		// With a null root, the layout's own root layout params are dropped.
    		convertView = LayoutInflater.from(context).inflate(R.layout.open_record_list_item_layout,null);  
    	}  
    	TextView timeView = (TextView) convertView.findViewById(R.id.open_record_list_item_layout_time);
    	TextView openView = (TextView) convertView.findViewById(R.id.open_record_list_item_layout_open);
    	TextView openName = (TextView) convertView.findViewById(R.id.open_record_list_item_layout_name);
        // items must hold DoorEntity objects, or this cast throws.
        DoorEntity doorEntity = (DoorEntity) items.get(position);
    	timeView.setText(doorEntity.getTime());
    	openView.setText("打开");
    	openName.setText(doorEntity.getName());
        return convertView;
    }
}
