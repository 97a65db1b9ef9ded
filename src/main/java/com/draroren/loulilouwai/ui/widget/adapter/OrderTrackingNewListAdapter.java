/*
 * Binds CmTimeLineEntity timeline steps to rows with a marker, name, time and an optional courier
 * line. Each bind tags the row with its position and compares that position, as text, with the
 * entity id. A matching step of type "1" gets the yellow marker and black text; all others get
 * gray. A matching step with status "3" and sender info holding a name or phone shows a "配送中"
 * title and a courier line built from those fields; otherwise the courier line is hidden.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.utils.StringUtils;

public class OrderTrackingNewListAdapter extends BaseListAdapter<CmTimeLineEntity> {

	private Context context;

	public OrderTrackingNewListAdapter(Context context) {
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
	public View getView(int position, View view, ViewGroup parent) {

		CmTimeLineEntity cmTimeLineEntity;

		if (items != null && items.size() > 0)
			cmTimeLineEntity = items.get(position);
		else
			cmTimeLineEntity = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_tracking_list_item_new, null);
		}
		// The tag is set on every call, so a recycled view carries the current position.
		view.setTag(position);

		ImageView statusTopView = (ImageView) view.findViewById(R.id.order_tracking_list_item_new_status_top);
		ImageView statusView = (ImageView) view.findViewById(R.id.order_tracking_list_item_new_status);
		ImageView xianView = (ImageView) view.findViewById(R.id.order_tracking_list_item_new_xian);
		TextView nameView = (TextView) view.findViewById(R.id.order_tracking_list_item_new_name);
		TextView timeView = (TextView) view.findViewById(R.id.order_tracking_list_item_new_time);
		TextView peopleView = (TextView) view.findViewById(R.id.order_tracking_list_item_new_people);

		// The name is reset on every bind, so a recycled row that showed "配送中" gets the entity's
		// own name back before the checks below.
		nameView.setText(cmTimeLineEntity.getName());
		timeView.setText(cmTimeLineEntity.getTime());

		// Both branches set the top view, the marker background and all three text colours, so
		// recycled rows are fully restored.
		if ("1".equals(cmTimeLineEntity.getType()) && ("" + view.getTag()).equals(cmTimeLineEntity.getId())) {
			statusTopView.setVisibility(View.INVISIBLE);
			statusView.setBackgroundResource(R.drawable.shape_yellow_bg);
			
			nameView.setTextColor(context.getResources().getColor(R.color.black_txt));
			timeView.setTextColor(context.getResources().getColor(R.color.black_txt));
			peopleView.setTextColor(context.getResources().getColor(R.color.black_txt));
		} else {
			statusTopView.setVisibility(View.VISIBLE);
			statusView.setBackgroundResource(R.drawable.shape_gray_bg);

			nameView.setTextColor(context.getResources().getColor(R.color.gray_txt));
			timeView.setTextColor(context.getResources().getColor(R.color.gray_txt));
			peopleView.setTextColor(context.getResources().getColor(R.color.gray_txt));
		}
		
		// The line view is only ever made visible here. With a single item, it keeps the
		// visibility that the layout or a previous bind gave it.
		if (items.size() > 1) {
			xianView.setVisibility(View.VISIBLE);
		}
		
		// The same position-to-id match is required, and the sender must have at least one of tel
		// or name non-empty, so a step with empty sender fields shows no courier line.
		if("3".equals(cmTimeLineEntity.getStatus())&& ("" + view.getTag()).equals(cmTimeLineEntity.getId()) && 
				cmTimeLineEntity.getSendUserInfo()!=null && (!StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getTel()) || !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName()))){
			nameView.setText("配送中");
			
			String peopleString ="";
			
			// The text depends on which fields are set. Tel only gives "配送人：员工(tel)", name only
			// gives "配送人：name", and both, e.g. name "A" and tel "123", give "配送人：A(123)".
			if(StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName()) && !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getTel())){
				peopleString="配送人：员工(" + cmTimeLineEntity.getSendUserInfo().getTel()+")";
			}else if(StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getTel()) && !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName())){
				peopleString="配送人：" + cmTimeLineEntity.getSendUserInfo().getName();
			}else if(!StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getTel()) && !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName())){
				peopleString="配送人：" + cmTimeLineEntity.getSendUserInfo().getName() + "(" +cmTimeLineEntity.getSendUserInfo().getTel()+")";
			}else
				peopleString="暂无配送人";
			
			peopleView.setText(peopleString);
			peopleView.setVisibility(View.VISIBLE);
		}else{
			// Hiding the line here keeps a recycled row from showing a previous step's courier.
			peopleView.setVisibility(View.GONE);
		}
		return view;
	}
}
