/*
 * Renders supermarket orders as rows showing the creation time, the total, the item count, a
 * status label and the buttons that status allows; fillGoodList draws each row's goods into a
 * nested layout. A pay, refund or evaluate click opens another screen, while a cancel or receive
 * click pops a confirmation dialog whose positive button sends a request. Those requests answer
 * through the private ApiRequest subclasses, which on success call the OnRefreshMarkListener set
 * by the owner. The confirm path carries cashFee in a shared field: the click sets it and the
 * callback reads it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.OrderEvaluationActivity;
import com.draroren.loulilouwai.ui.view.OrderRefundActivity;
import com.draroren.loulilouwai.ui.view.PayTypeActivity;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表adapter
 */
public class SupermarketOrderListAdapter extends BaseListAdapter<OrderEntity> {

    /**
     * This context is also cast to Activity for the request callbacks, so the adapter must be
     * built with an Activity.
     */
    private Context context;

    /**
     * Must be set through setRefreshMarkListener before any cancel or confirm succeeds, because
     * both callbacks call it without a null check.
     */
    private OnRefreshMarkListener refreshListener;

    /**
     * Written by the receive-goods click and read later in ConfirmOrderCallback.onSuccess, so it
     * carries the fee of the order clicked last.
     */
    private String cashFee;

    /**
     * Reassigned on every getView, so it points to the goods layout of the row bound most
     * recently, and clearView empties only that one.
     */
    private LinearLayout goodListLayout;

    public SupermarketOrderListAdapter(Context context) {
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
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.property_supermarket_orders_layout_item, null);
        TextView createTime = (TextView) convertView.findViewById(R.id.create_time);
        TextView total = (TextView) convertView.findViewById(R.id.total);
        TextView good_count = (TextView) convertView.findViewById(R.id.good_count);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        TextView commentBtn = (TextView) convertView.findViewById(R.id.property_supermarket_orders_layout_item_evaluation);
        TextView refundBtn = (TextView) convertView.findViewById(R.id.property_supermarket_orders_layout_item_tuil);
        TextView receiveGoodBtn = (TextView) convertView.findViewById(R.id.property_supermarket_orders_layout_item_ok);
        TextView cancelBtn = (TextView) convertView.findViewById(R.id.property_supermarket_orders_layout_item_cancel);
        TextView payBtn = (TextView) convertView.findViewById(R.id.property_supermarket_orders_layout_item_pay);
        LinearLayout btnLayout = (LinearLayout) convertView.findViewById(R.id.property_supermarket_orders_layout_item_btnlayout);
        goodListLayout = (LinearLayout) convertView.findViewById(R.id.good_list);
        // The row's tag holds its position, as an Integer.
        convertView.setTag(position);
        //各个按钮的默认状态
        commentBtn.setVisibility(View.GONE);
        // Hiding everything first matters because rows are recycled. Without it, a row that showed
        // pay buttons for an unpaid order would keep them when rebound to a cancelled one, and
        // each status branch below turns on only what it needs.
        refundBtn.setVisibility(View.GONE);
        receiveGoodBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        payBtn.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        //订单列表
        final OrderEntity order = items.get(position);
        // Rebuilds the nested goods views for this order on every bind; fillGoodList clears the
        // old children first.
        fillGoodList(goodListLayout, order.getShoppingCarList());
        total.setText("￥" + order.getTotalFee());
        createTime.setText(order.getOrderCreateTime());
        good_count.setText("共" + order.getTotalNum() + "件商品");
        // payType affects only the label for status 2, while orderStatus chooses both the label
        // and the buttons.
        String payType = order.getPayType();
        String s = "";
        String orderStatus = order.getOrderStatus();
        // Status codes map to labels and buttons. "1" (awaiting payment) shows the button bar with
        // cancel and pay, "2" (awaiting shipment) shows refund, "4" (delivered) shows refund and
        // receive, and "6" (received) shows evaluate. The other known codes show a label only, and
        // an unknown code leaves the label empty.
        if ("-1".equals(orderStatus)) {
            s = "已取消";
        } else if ("1".equals(orderStatus)) {
            s = "待付款";
            btnLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.VISIBLE);
        } else if ("2".equals(orderStatus)) {
            // For status 2 the label names the payment method chosen by payType "1", "2" or "3";
            // any other payType leaves the label empty while the refund button is still shown.
            if ("1".equals(payType)) {
                s = "待发货（支付宝支付）";
                refundBtn.setText("申请退款");
            } else if ("2".equals(payType)) {
                s = "待发货（微信支付）";
                refundBtn.setText("申请退款");
            } else if ("3".equals(payType)) {
                s = "待发货（建行支付）";
                refundBtn.setText("申请退款");
            }
            btnLayout.setVisibility(View.VISIBLE);
            refundBtn.setVisibility(View.VISIBLE);
        } else if ("3".equals(orderStatus)) {
            s = "待收货（配送中）";
        } else if ("4".equals(orderStatus)) {
            s = "待收货（配送完成）";
            refundBtn.setText("申请退款");
            btnLayout.setVisibility(View.VISIBLE);
            refundBtn.setVisibility(View.VISIBLE);
            receiveGoodBtn.setVisibility(View.VISIBLE);
        } else if ("5".equals(orderStatus)) {
            // Status 5 shows only a label, picked by refundResult "0" or "1"; any other value
            // leaves it empty.
            if ("0".equals(order.getRefundResult())) {
                s = "等待处理";
            } else if ("1".equals(order.getRefundResult())) {
                s = "处理中";
            }
        } else if ("6".equals(orderStatus)) {
            s = "已收货";
            btnLayout.setVisibility(View.VISIBLE);
            commentBtn.setVisibility(View.VISIBLE);
        } else if ("7".equals(orderStatus)) {
            s = "已评价";
        } else if ("8".equals(orderStatus)) {
            s = "退款完成";
        } else if ("9".equals(orderStatus)) {
            s = "交易关闭";
        }
        status.setText(s);
        //取消订单

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are reattached on every bind, so each click closes over the order now
                // at this row's position rather than an earlier one.
                showCancelOrderDialog(order.getOrderNumber());

            }
        });
        //收货
        receiveGoodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cashFee must be stored before the dialog opens, because the confirm callback
                // reads the field instead of receiving the value.
                cashFee = order.getCashFee();
                showConfirmReceiptDialog(order.getOrderNumber());
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the global token and city id from the locally stored user when they are
                // empty, so the addresses below carry an empty value only if the stored user has
                // none either.
                if (StringUtils.isEmpty(GlobalConstants.token)) {
                    GlobalConstants.token = getLocalUser().getToken();
                }
                if (StringUtils.isEmpty(GlobalConstants.cityId)) {
                    GlobalConstants.cityId = getLocalUser().getCityId();
                }
                // Both payment callback addresses are built from the app version, user id, order
                // number and token; only the first also carries the city id.
                String zfbCallBack = "https://api.example/app/Jmobile/PropertyGoodAlipay/buy/app_version/" + getVersion().getLocalVersion() + "/user_id/" + getLocalUser().getUserId() + "/order_number/" + order.getOrderNumber() + "/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId+"/pay_type/2";
                String wxCallBack = "https://api.example/app/Jmobile/PropertyGoodWeixin/buy/app_version/" + getVersion().getLocalVersion() + "/user_id/" + getLocalUser().getUserId() + "/token/" + GlobalConstants.token + "/order_number/" + order.getOrderNumber() + "/pay_type/2";
                // PayTypeActivity receives the price, the order number, both callback addresses
                // and the fixed codes from_type and save_order_type.
                Intent intent = new Intent(context, PayTypeActivity.class);
                intent.putExtra("price", order.getTotalFee());
                intent.putExtra("from_type", "2");
                intent.putExtra("order_num", order.getOrderNumber());//订单号
                intent.putExtra("zfb_callback", zfbCallBack);//支付宝回调地址
                intent.putExtra("wx_callback", wxCallBack);//微信回调地址
                intent.putExtra("lzf_url", "https://api.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/2");
                intent.putExtra("save_order_type", "12");
                context.startActivity(intent);
            }
        });
        refundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refund and evaluation screens both get the order number and type "3".
                Intent intent = new Intent(context, OrderRefundActivity.class);
                intent.putExtra("order_number", order.getOrderNumber());
                intent.putExtra("type", "3");
                context.startActivity(intent);
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderEvaluationActivity.class);
                intent.putExtra("order_number", order.getOrderNumber());
                intent.putExtra("type", "3");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Expects goodList to be non-null. For each good it appends the inflated item view and then a
     * divider line, so two goods give four children: item, line, item, line.
     */
    private void fillGoodList(LinearLayout layout, List<ShoppingCarEntity> goodList) {
        //布局里原本可能存在子控件，必须先清空，然后再添加有数据的控件
        if (layout != null) {
            layout.removeAllViews();
        }
        for (int k = 0; k < goodList.size(); k++) {
            ShoppingCarEntity entity = goodList.get(k);
            View view = LayoutInflater.from(context).inflate(R.layout.good_item_layout, null);
            ImageView goodImage = (ImageView) view.findViewById(R.id.good_image);
            TextView goodName = (TextView) view.findViewById(R.id.good_name);
            TextView price = (TextView) view.findViewById(R.id.price);
            TextView buyNum = (TextView) view.findViewById(R.id.buy_num);
            // The image path and its target view go to the inherited loadImage.
            loadImage(context, entity.getImage(), goodImage);
            goodName.setText(entity.getName());
            price.setText("￥" + entity.getDicountPrice());
            buyNum.setText("x" + entity.getBuyNum());
            layout.addView(view);
            //加入一个线
            View lineView = new View(context);
            // The divider spans the full width with 40-pixel side margins, since setMargins takes
            // pixels, and its wrap-content height depends on the line drawable.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 0, 40, 0);
            lineView.setLayoutParams(params);
            lineView.setBackgroundResource(R.drawable.horizontal_line_ico);
            layout.addView(lineView);
        }
    }

    /**
     * Empties only the goods layout of the row bound most recently, as held in goodListLayout.
     */
    public void clearView() {
        if (goodListLayout != null) {
            goodListLayout.removeAllViews();
        }
    }

    //弹出确认订单对话框
    private void showConfirmReceiptDialog(final String order_number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认订单");
        builder.setMessage("您确定要确认收货么？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button posts user_id and order_number, and ConfirmOrderCallback
                // then refreshes the list with cashFee on success. The dialog is dismissed right
                // after sending, without waiting for the reply.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", getLocalUser().getUserId());
                map.put("order_number", order_number);
                ConfirmOrderCallback refundRe = new ConfirmOrderCallback((Activity) context,
                        context.getResources().getString(R.string.please_wait_a_latter), true, true);
                refundRe.getJsonObjectRequest
                        ("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/confirmOrder", map,
                                2);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //弹出取消订单对话框
    private void showCancelOrderDialog(final String order_number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("取消订单");
        builder.setMessage("您确定要取消订单吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts the same two fields to the cancel endpoint, and on success
                // CancelOrderCallback refreshes the list without a fee.
                Map<String, String> map = new HashMap<>();
                map.put("order_number", order_number);
                map.put("user_id", getLocalUser().getUserId());
                CancelOrderCallback refundRe = new CancelOrderCallback((Activity) context,
                        context.getResources().getString(R.string.please_wait_a_latter), true, true);
                refundRe.getJsonObjectRequest
                        ("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/cancleOrder", map);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void setRefreshMarkListener(OnRefreshMarkListener refrshMarkListener) {
        this.refreshListener = refrshMarkListener;
    }

    /**
     * Two refresh hooks: the one taking cashFee is called after a confirmed receipt, and the one
     * without it after a cancelled order.
     */
    public interface OnRefreshMarkListener {
        void refreshMarkList(String cashFee);

        void refreshMarkList();
    }

    /**
     * Handles the cancel-order reply. parJson takes the info string, and a JSON error sets the
     * inherited lastError so that onSuccess skips the refresh.
     */
    private class CancelOrderCallback extends ApiRequest<String> {

        public CancelOrderCallback(Activity activity,
                                   String message, boolean isCancelable, boolean isShow) {
            super(activity, message, isCancelable, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String msg = null;
            try {
                msg = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");

            }
            return msg;
        }

        @Override
        public void onSuccess(String msg) {
            // Refreshes only when parsing succeeded and info was present.
            if (lastError == null && msg != null) {
                refreshListener.refreshMarkList();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failed request shows the error's message as a toast on the request's activity.
            SupermarketOrderListAdapter.this.showToast(error.getMessage(), activity);
        }


    }

    /**
     * 获取确认订单的回调函数
     */
    private class ConfirmOrderCallback extends ApiRequest<String> {

        public ConfirmOrderCallback(Activity activity,
                                    String message, boolean isCancelable, boolean isShow) {
            super(activity, message, isCancelable, isShow);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String msg = null;
            try {
                msg = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");

            }
            return msg;
        }

        @Override
        public void onSuccess(String msg) {
            // Passes the cashFee stored by the last receive click, not a value taken from the
            // response.
            if (lastError == null && msg != null) {
                refreshListener.refreshMarkList(cashFee);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            SupermarketOrderListAdapter.this.showToast(error.getMessage(), activity);
        }


    }
}
