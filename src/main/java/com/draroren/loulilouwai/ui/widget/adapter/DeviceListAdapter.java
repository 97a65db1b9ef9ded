/*
 * Binds a list of Device objects to rows that show the device name and an icon. For each row,
 * getView looks up the device's status through LocalDataApi using its uid and device id. A missing
 * or offline status picks one icon, and an online device picks its icon by its numeric device
 * type. Rows are inflated once and then reused, so every path sets the icon again.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ViewHolder;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

public class DeviceListAdapter extends BaseListAdapter<Device> {

	private Context context;
	
	public DeviceListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Device getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Device device;
		if (items != null && items.size() > 0)
			device = items.get(position);
		else
			device = null;
		
		if (view == null)
		view = LayoutInflater.from(context).inflate(R.layout.item_mysm, null);
		
		TextView tv = ViewHolder.get(view, R.id.name);
		ImageView img = ViewHolder.get(view, R.id.img);
		
		// The status is read on every bind, so the icon reflects the local data at the moment the
		// row is drawn.
		DeviceStatus deviceStatus= LocalDataApi.getDeviceStatus(device.getUid(), device.getDeviceId());
		// A missing status record is treated the same as an online value of 0.
		if (deviceStatus == null || deviceStatus.getOnline() == 0) 
		{
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_outline));
			
		}else{
			LogUtils.i("---DeviceType----"+device.getDeviceType());
			// Types 8 and 34 share one icon, and any unmatched type, e.g. 5, falls through to
			// ico_chapai.
			if(device.getDeviceType()==29){
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chazuo));
			}else if(device.getDeviceType()==8 || device.getDeviceType()==34){
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chuanglian));
			}else if (device.getDeviceType()==19){
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_dengpao));
			}else{
				img.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_chapai));
			}
		}
		
		tv.setText(device.getDeviceName());
		
		return view;
	}
}
