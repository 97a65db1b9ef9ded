/*
 * Binds OrderEntity items to rows of the order goods layout: each row gets the order's image
 * through the inherited loadImage, its title, count, price with a yuan sign, the first ten
 * characters of its create time, and a status label. The label is picked from the status code, and
 * for code 3 from the pay type as well; codes it does not know leave the label empty.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;

/**
 * @ClassName OrderGoodsAdapter
 * @Description 物品Adapter
 */
public class OrderGoodsAdapter extends BaseListAdapter {
    /**
     * Kept to inflate rows in getView.
     */
    private Context context;

    /**
     * 构造方法传入上下文
     * @param context  Activity
     */
    public OrderGoodsAdapter(Context context) {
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
        if(convertView == null) {
            // A new row is inflated only when the list has none to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list_goods_layout_item,null);  
        }  
        TextView timeView = (TextView) convertView.findViewById(R.id.order_list_goods_layout_item_time);
        TextView moneyView = (TextView) convertView.findViewById(R.id.order_list_goods_layout_item_money);
        TextView titleView = (TextView) convertView.findViewById(R.id.order_list_goods_layout_item_title);
        TextView numView = (TextView) convertView.findViewById(R.id.order_list_goods_layout_item_num);
        TextView statusView = (TextView) convertView.findViewById(R.id.order_list_goods_layout_item_status);
        final ImageView gridImage = (ImageView) convertView.findViewById(R.id.order_list_goods_layout_item_img);
        // items must hold OrderEntity objects, or this cast throws.
        OrderEntity orderEntity = (OrderEntity) items.get(position);
        String uri = orderEntity.getImageUrl();
        loadImage(uri, gridImage);
        titleView.setText(orderEntity.getTitle());
        numView.setText(orderEntity.getNum());
        moneyView.setText("￥" + orderEntity.getPrice());
        // The create time must be at least ten characters long, or substring throws.
        timeView.setText(orderEntity.getCreateTime().substring(0, 10));
        String ptStatus = orderEntity.getPayType(); //1.支付宝;2.微信支付;3.当面付
        String statusCode = orderEntity.getStatus();
        // Starts empty, so a status code outside 1 to 12 leaves the status view blank.
        String showStatus = "";
        // Codes are compared as strings with the literal first, so a null code matches none and
        // gives the empty label.
        if ("1".equals(statusCode)) {
            showStatus = "已接单";
        } else if ("2".equals(statusCode)) {
            showStatus = "未付款";
        } else if ("3".equals(statusCode)) {
            // Status 3 is split by pay type; a pay type other than 1, 2 or 3 leaves the label
            // empty.
            if ("1".equals(ptStatus)) {
                showStatus = "已付款（支付宝支付）";
            } else if ("2".equals(ptStatus)) {
                showStatus = "已付款（微信支付）";
            } else if ("3".equals(ptStatus)) {
                showStatus = "已付款（当面付）";
            }
        } else if ("4".equals(statusCode)) {
            showStatus = "退款中";
        } else if ("5".equals(statusCode)) {
            showStatus = "已退款";
        } else if ("6".equals(statusCode)) {
            showStatus = "已取消";
        } else if ("7".equals(statusCode)) {
            showStatus = "派送中";
        } else if ("8".equals(statusCode)) {
            showStatus = "派送完成";
        } else if ("9".equals(statusCode)) {
            showStatus = "已评价";
        } else if ("10".equals(statusCode)) {
            showStatus = "投诉处理中";
        } else if ("11".equals(statusCode)) {
            showStatus = "投诉已解决";
        } else if ("12".equals(statusCode)) {
            showStatus = "已过期";
        }
        // Set on every bind, so a reused row never keeps the previous order's status.
        statusView.setText(showStatus);
        return convertView;
    }
}
