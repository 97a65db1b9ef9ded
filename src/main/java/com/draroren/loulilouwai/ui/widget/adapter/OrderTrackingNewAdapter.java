/*
 * Binds CmTimeLineEntity timeline steps to rows of the order_tracking_list_item_new layout,
 * showing each step's text and time and, for a matching type 3 step, the delivery person. The
 * status image's layout background is saved as its tag when a row is first inflated and restored
 * on every bind, so reused rows start from the default look before the current step gets its icon.
 * The connecting line is shown whenever the list holds more than one step.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * @ClassName OrderTrackingNewAdapter
 * @Description 订单跟踪Adapter
 */
public class OrderTrackingNewAdapter extends BaseListAdapter {
    
    private Context context;
    
    /**
     * 构造方法传入上下文
     * @param context  Activity
     */
    public OrderTrackingNewAdapter(Context context) {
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
        // The position tag is set on every call, so a reused row carries its current position.
        if (convertView == null) {
            convertView  = LayoutInflater.from(context).inflate(R.layout.order_tracking_list_item_new,null);
            View statusImg = convertView.findViewById(R.id.order_tracking_list_item_new_status);
            // Saved once per inflated row, before any bind changes the background, so the tag
            // holds the layout's original drawable.
            statusImg.setTag(statusImg.getBackground());
        }
        convertView.setTag(position);
        ImageView orderTrackingStatusImg = (ImageView) convertView.findViewById(R.id.order_tracking_list_item_new_status);
        ImageView orderTrackingXianImg = (ImageView) convertView.findViewById(R.id.order_tracking_list_item_new_xian);
        TextView orderTrackingNameText = (TextView) convertView.findViewById(R.id.order_tracking_list_item_new_name);
        TextView orderTrackingTimeText = (TextView) convertView.findViewById(R.id.order_tracking_list_item_new_time);
        TextView orderPeopleTimeText = (TextView) convertView.findViewById(R.id.order_tracking_list_item_new_people);
        orderTrackingNameText.setText(cmTimeLineEntity.getText()); //文本
        orderTrackingTimeText.setText(cmTimeLineEntity.getTime()); //时间
        // Restores the saved drawable so a reused row that showed the current icon goes back to
        // the default.
        orderTrackingStatusImg.setBackgroundDrawable((Drawable) orderTrackingStatusImg.getTag());
        // 是否是当前追踪状态
        if ("1".equals(cmTimeLineEntity.getIsCurrent())) {
            // The row's Integer tag is compared as a string, so position 3 matches an index of "3"
            // only.
            if (("" + convertView.getTag()).equals(cmTimeLineEntity.getIndex())) {
                orderTrackingStatusImg.setBackgroundResource(R.drawable.now_status_ico);
                // INVISIBLE keeps the line's space in the layout, but the check below shows it
                // again when there are two or more steps.
                orderTrackingXianImg.setVisibility(View.INVISIBLE);
            }
        }
        // 多于一条记录时显示连线
        if (items.size() > 1) {
            orderTrackingXianImg.setVisibility(View.VISIBLE);
        }
        // 是否显示配送人
        if ("3".equals(cmTimeLineEntity.getType())) {
            if (("" + convertView.getTag()).equals(cmTimeLineEntity.getIndex())) {
                // Needs sender info with a staff number or a name; otherwise the line stays
                // hidden.
                if (cmTimeLineEntity.getSendUserInfo() != null && 
                        (!StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getStaffNo()) ||
                                !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName()))) {
                    String showPeopleName = "";
                    // Overrides the step text set above with a fixed delivery label.
                    orderTrackingNameText.setText("配送中"); //文本
                    // Picks the form by which fields are present: only a staff number gives the
                    // staff-number form, only a name gives the name, and both give the name with
                    // the number in brackets.
                    if (StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName()) &&
                            !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getStaffNo())) {
                        showPeopleName = "配送人：员工(" + cmTimeLineEntity.getSendUserInfo().getStaffNo() + ")";
                    } else if (StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getStaffNo()) &&
                            !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName())) {
                        showPeopleName = "配送人：" + cmTimeLineEntity.getSendUserInfo().getName();
                    } else if (!StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getStaffNo()) &&
                            !StringUtils.isEmpty(cmTimeLineEntity.getSendUserInfo().getName())) {
                        showPeopleName = "配送人：" + cmTimeLineEntity.getSendUserInfo().getName() + "(" + cmTimeLineEntity.getSendUserInfo().getStaffNo() + ")";
                    } else {
                        showPeopleName = "暂无配送人";
                    }
                    orderPeopleTimeText.setText(showPeopleName);
                    orderPeopleTimeText.setVisibility(View.VISIBLE);
                } else {
                    orderPeopleTimeText.setVisibility(View.GONE);
                }
            } else {
                orderPeopleTimeText.setVisibility(View.GONE);
            }
        } else {
            orderPeopleTimeText.setVisibility(View.GONE);
        }
        return convertView;
    }

}
