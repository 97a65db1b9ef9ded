/*
 * Binds CmTimeLineEntity timeline steps to rows of the order tracking layout, showing each step's
 * text and time. Every row starts with a gray status dot; the step flagged as current whose index
 * string equals the row position gets the current-status icon instead. The connecting line is
 * hidden on that row only when the list holds a single step.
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

/**
 * @ClassName OrderTrackingAdapter
 * @Description 订单跟踪Adapter
 */
public class OrderTrackingAdapter extends BaseListAdapter {
    
    private Context context;
    
    /**
     * 构造方法传入上下文
     * @param context  Activity
     */
    public OrderTrackingAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CmTimeLineEntity cmTimeLineEntity = null;
        if (items != null && items.size() > 0) {
            cmTimeLineEntity = (CmTimeLineEntity) items.get(position);
        }
        if (convertView == null) {
            // Inflated only when there is no row to reuse; the views below are looked up again on
            // every call.
            convertView  = LayoutInflater.from(context).inflate(R.layout.order_tracking_list_item,null);
        }
        // The tag is set on every call, so the index check below compares against the current
        // position.
        convertView.setTag(position);
        ImageView orderTrackingStatusImg = (ImageView) convertView.findViewById(R.id.order_tracking_list_item_status);
        ImageView orderTrackingXianImg = (ImageView) convertView.findViewById(R.id.order_tracking_list_item_xian);
        TextView orderTrackingNameText = (TextView) convertView.findViewById(R.id.order_tracking_list_item_name);
        TextView orderTrackingTimeText = (TextView) convertView.findViewById(R.id.order_tracking_list_item_time);
        orderTrackingNameText.setText(cmTimeLineEntity.getText());
        orderTrackingTimeText.setText(cmTimeLineEntity.getTime());
        // Reset on every bind so a reused row that showed the current icon goes back to gray.
        orderTrackingStatusImg.setBackgroundResource(R.drawable.shape_gray_bg);
        if ("1".equals(cmTimeLineEntity.getIsCurrent())) {
            // The Integer tag becomes a string for the comparison: position 2 matches an index of
            // "2", but not "02".
            if (("" + convertView.getTag()).equals(cmTimeLineEntity.getIndex())) {
                orderTrackingStatusImg.setBackgroundResource(R.drawable.now_status_ico);
                // This hide lasts only for a single-step list, since the check below shows the
                // line again when there is more than one step.
                orderTrackingXianImg.setVisibility(View.GONE);
            }
        }
        if (items.size() > 1) {
            orderTrackingXianImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
