/*
 * Feeds a looping image carousel with ViewFlowEntity items. It reports a near-endless count and
 * maps each virtual position back onto the real list by modulo, so scrolling forward wraps around.
 * Each row loads the item's image URL, or a bundled default picture when the URL is the no_data
 * marker. Taps go to the ImageClickListener registered through setImageOnclickListener, with the
 * wrapped index.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ViewHolder;

public class MainViewFlowAdapter extends BaseListAdapter<ViewFlowEntity> {

	private Context context;
	
	public MainViewFlowAdapter(Context context) {
		super(context);
		this.context = context;
	}

	// effectively endless so the flow can loop over the items
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// This returns the raw position rather than an entity, because the position can be far
		// larger than the list size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewFlowEntity item = null;
		
		if(items != null && items.size() > 0) {
			// Modulo maps the virtual position onto the list: for example, position 7 with 3 items
			// shows item 1.
			item = items.get(position % items.size());
		}
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_view_flow_item, null);
		}
		
		ImageView imageView = ViewHolder.get(convertView, R.id.view_flow_img);
		if(items != null && items.size() > 0) {
			LogUtils.i("https://portal.example" + item.getImgUrl());
			// The literal no_data marker selects the local default picture instead of a network
			// load.
			if("no_data".equals(item.getImgUrl())) {
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_pic));
			}else {
				loadImage(context, item.getImgUrl(), imageView);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The handler computes the wrapped index again so the listener gets a real list
				// index: position 8 with 5 items reports 3.
				int pos = position % items.size();
				listener.imageOnclick(pos);
			}
		});
		
		return convertView;
	}

	/**
	 * Receives carousel taps with the wrapped list index.
	 */
	private ImageClickListener listener;
	
	public void setImageOnclickListener(ImageClickListener listener) {
		this.listener = listener;
	}
	
	public interface ImageClickListener {
		public void imageOnclick(int position);
	}
	
}
