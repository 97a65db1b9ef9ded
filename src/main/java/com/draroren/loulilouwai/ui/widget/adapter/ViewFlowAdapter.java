/*
 * Drives a looping image strip of ViewFlowEntity items from the view_flow_item layout. A
 * near-endless count lets the strip scroll on, and a modulo folds each position back into the
 * list. An image URL equal to no_data shows the default picture instead of being loaded. Taps go
 * to the SubImageClickListener registered through setImageOnclickListener, with the wrapped index.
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

public class ViewFlowAdapter extends BaseListAdapter<ViewFlowEntity> {

	private Context context;
	
	public ViewFlowAdapter(Context context) {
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
		// The position itself is returned, since virtual positions run far past the real item
		// count.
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
			// With 4 items, virtual position 10 maps to 10 % 4 = 2.
			item = items.get(position % items.size());
		}
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_flow_item, null);
		}
		
		ImageView imageView = ViewHolder.get(convertView, R.id.view_flow_img);
		if(items != null && items.size() > 0) {
			LogUtils.i("https://portal.example" + item.getImgUrl());
			// The no_data marker is compared as an exact string and falls back to the bundled
			// default_pic drawable.
			if("no_data".equals(item.getImgUrl())) {
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_pic));
			}else {
				loadImage(context, item.getImgUrl(), imageView);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The index is wrapped again at tap time, so the listener sees an index within the
				// list, for example 1 for position 9 with 4 items.
				int pos = position % items.size();
				listener.subImageOnclick(pos);
			}
		});
		
		return convertView;
	}

	/**
	 * Receives taps on strip images with the wrapped list index.
	 */
	private SubImageClickListener listener;
	
	public void setImageOnclickListener(SubImageClickListener listener) {
		this.listener = listener;
	}
	
	public interface SubImageClickListener {
		public void subImageOnclick(int position);
	}
	
}
