/*
 * Backs a swipe-menu list of the user's village rooms, held in the list passed to setList. Each
 * row shows the village name, the position info, a certification badge chosen by status, and a
 * check mark when the room is the default. Tapping the badge of a room with status "0" opens
 * OwnerAauthenticationActivity with the room id and link id. For status "1" the tap only shows a
 * short toast. Swiping is enabled for every position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyVillageRoomEntity;
import com.draroren.loulilouwai.ui.view.OwnerAauthenticationActivity;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.BaseSwipListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.List;

public class VillageSwitchAdapter extends BaseSwipListAdapter {

	
	private Context context;
	private List<MyVillageRoomEntity> rooms;
	
	public VillageSwitchAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The list is kept by reference and no notifyDataSetChanged is sent here, so the view changes
	 * only when the adapter is refreshed.
	 */
	public void setList(List<MyVillageRoomEntity> rooms) {
		this.rooms = rooms;
	}
	
	@Override
	public int getCount() {
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public MyVillageRoomEntity getItem(int position) {
		return rooms == null ? null : rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwitchViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.switch_cell_item_layout, null);
			// the holder attaches itself to the view as its tag
			holder = new SwitchViewHolder(convertView);
		}
		
		// The holder is read back from the tag for both new and recycled rows, because the
		// SwitchViewHolder constructor stores itself as the tag.
		holder = (SwitchViewHolder) convertView.getTag();
		int pos = position;
		
		final MyVillageRoomEntity room = getItem(pos);
		
		holder.nameView.setText(room.getVillageName());
		
		// A status other than "0" or "1" leaves the badge background unchanged, so a recycled row
		// keeps the previous room's badge.
		if("0".equals(room.getStatus())) {
			holder.statusView.setBackgroundResource(R.drawable.uncertified);
		}else if("1".equals(room.getStatus())) {
			holder.statusView.setBackgroundResource(R.drawable.certified);
		}
		
		// Only the string "1" marks the default room and shows the check mark; any other value
		// hides it.
		if("1".equals(room.getIsDefault())) {
			holder.checkView.setVisibility(TextView.VISIBLE);
		}else {
			holder.checkView.setVisibility(TextView.GONE);
		}
		holder.houseInfoView.setText(room.getPositionInfo());
		
		// A new listener is attached on every bind so that it captures this row's room and not a
		// room the recycled row showed earlier.
		holder.statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("0".equals(room.getStatus())) {
					Intent intent = new Intent(context, OwnerAauthenticationActivity.class);
					intent.putExtra("room_id", room.getRoomId());
					intent.putExtra("link_relate_id", room.getId());
					context.startActivity(intent);
				}else if("1".equals(room.getStatus())) {
					// The constructor's context is cast to Activity here, and showToast then uses
					// its application context.
					showToast("该小区已认证", (Activity)context);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the four row views and stores itself as the row's tag in its constructor, which
	 * getView relies on.
	 */
	class SwitchViewHolder {
		TextView nameView;
		TextView statusView;
		TextView houseInfoView;
		TextView checkView;
		
		public SwitchViewHolder(View v) {
			nameView = (TextView) v.findViewById(R.id.switch_cell_item_layout_village_name);
			statusView = (TextView) v.findViewById(R.id.switch_cell_item_layout_status);
			houseInfoView = (TextView) v.findViewById(R.id.switch_cell_item_layout_house_info);
			checkView = (TextView) v.findViewById(R.id.switch_cell_item_layout_village_check);
			v.setTag(this);
		}
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

	/**
	 * Nothing is shown for a null activity or an empty message. The toast uses the application
	 * context.
	 */
	public void showToast(final String message, final Activity activity) {
		if (activity != null && !StringUtils.isEmpty(message)) {
			Toast.makeText(activity.getApplicationContext(),
					message, Toast.LENGTH_SHORT).show();
		}		
	}

}
