/*
 * Renders OrderEntity orders as list rows, each with its goods, paid total, a status label and the
 * action buttons its state allows. Each row's buttons get small listener objects holding this
 * adapter and the order. Cancel and confirm-receipt open AlertDialogs whose positive buttons post
 * JSON through the inner CancelOrderTask or ConfirmOrderTask. Pay, refund and evaluate start other
 * screens instead. The tasks report success through the OrderActionCallback given to setCallback.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.network.BaseRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyOrderAdapter extends BaseListAdapter
{
    /**
     * Package-private so the listener classes can start screens and build tasks from it. The tasks
     * cast it to Activity, so it must be one.
     */
    Context context;
    /**
     * Package-private so ConfirmReceiptClickListener can write it; it keeps only the value from
     * the latest confirm click.
     */
    String shopId;
    /**
     * Points at the goods container of the row that getView bound last, not at those of other
     * rows.
     */
    private LinearLayout goodListLayout;
    private OrderActionCallback callback;

    // lets the click listener open the private confirm dialog
    static void confirmReceipt(PropertyOrderAdapter adapter, String orderNumber)
    {
        adapter.showConfirmDialog(orderNumber);
    }

    public PropertyOrderAdapter(Context context)
    {
        super(context);
        this.context = context;
    }

    public int getCount()
    {
        // A null items list counts as no rows, and getItem then returns null.
        return null == items ? 0 : items.size();
    }

    public Object getItem(int paramInt)
    {
        return null == items ? null : items.get(paramInt);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    /**
     * Rebinds every part of the row for the order at position. It hides all buttons, fills the
     * goods and texts, and maps the order's state code to a label. It then re-shows the buttons
     * that state allows and attaches fresh listeners.
     */
    public View getView(int position, View view, ViewGroup paramViewGroup)
    {
        String stateText;
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.property_supermarket_orders_layout_item, null);
        TextView vTime = ((TextView) view.findViewById(R.id.create_time));
        TextView vAllPrice = ((TextView) view.findViewById(R.id.total));
        TextView vAllGoodsNum = ((TextView) view.findViewById(R.id.good_count));
        TextView vOrderStateTxt = ((TextView) view
                .findViewById(R.id.status));
        final TextView btnBuyAgain = ((TextView) view
                .findViewById(R.id.property_supermarket_orders_layout_item_evaluation));
        final TextView btnBuyBack = ((TextView) view
                .findViewById(R.id.property_supermarket_orders_layout_item_tuil));
        final TextView btnOK = ((TextView) view
                .findViewById(R.id.property_supermarket_orders_layout_item_ok));
        final TextView btnCancel = ((TextView) view
                .findViewById(R.id.property_supermarket_orders_layout_item_cancel));
        final TextView btnPay = ((TextView) view
                .findViewById(R.id.property_supermarket_orders_layout_item_pay));
        LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.property_supermarket_orders_layout_item_btnlayout);
        goodListLayout = (LinearLayout) view.findViewById(R.id.good_list);
        view.setTag(Integer.valueOf(position));
        // 所有按钮先隐藏
        btnBuyAgain.setVisibility(View.GONE);
        btnBuyBack.setVisibility(View.GONE);
        btnOK.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        // Hiding everything first matters for recycled rows, which still show the previous order's
        // buttons. Each state that shows a button also turns btnLayout back on, so states without
        // buttons leave no empty bar.
        btnLayout.setVisibility(View.GONE);
        OrderEntity order = (OrderEntity) items.get(position);
        // The goods come from getCouponList(). fillGoodList clears the container before adding, so
        // a recycled row does not keep the previous order's goods.
        fillGoodList(goodListLayout, order.getCouponList());
        vAllPrice.setText("实付：￥" + order.getConfirmTime());
        vTime.setText(order.getShopNameValue());
        vAllGoodsNum.setText("共" + order.getRemark() + "件商品");
        // The payment way comes from getExpressTime() and the state code from getSellerName().
        // Both are compared with "x".equals, so a null value simply matches no branch.
        String payWay = order.getExpressTime();
        String orderState = order.getSellerName();
        // State codes: -1 cancelled; 1 awaiting payment (cancel and pay); 2 awaiting shipment
        // (back button); 3 in delivery; 4 delivered (back button and confirm receipt). Code 5
        // takes an after-sale status from getShopPhone(); 6 received (evaluate); 7 evaluated; 8
        // refunded; 9 closed. Anything else gets an empty label and no buttons.
        if ("-1".equals(orderState))
        {
            stateText = "已取消";
        } else if ("1".equals(orderState))
        {
            stateText = "待付款";
            btnLayout.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else if ("2".equals(orderState))
        {
            // For state "2" the payment way picks both the label and the back button's text. "1"
            // and "2" offer a refund request, while "3", face-to-face payment, offers cancelling
            // the order.
            if ("1".equals(payWay))
            {
                stateText = "待发货（支付宝支付）";
                btnBuyBack.setText("申请退款");
            } else if ("2".equals(payWay))
            {
                stateText = "待发货（微信支付）";
                btnBuyBack.setText("申请退款");
            } else if ("3".equals(payWay))
            {
                stateText = "待发货（当面付）";
                btnBuyBack.setText("取消订单");
            } else
            {
                stateText = "";
            }
            btnLayout.setVisibility(View.VISIBLE);
            btnBuyBack.setVisibility(View.VISIBLE);
        } else if ("3".equals(orderState))
        {
            stateText = "待收货（配送中）";
        } else if ("4".equals(orderState))
        {
            stateText = "待收货（配送完成）";
            btnBuyBack.setText("申请退款");
            btnLayout.setVisibility(View.VISIBLE);
            btnBuyBack.setVisibility(View.VISIBLE);
            btnOK.setVisibility(View.VISIBLE);
        } else if ("5".equals(orderState))
        {
            // State "5" uses getShopPhone() as a sub-status: "0" means waiting to be handled, "1"
            // means being handled, and anything else gives an empty label. No buttons are shown
            // for this state.
            if ("0".equals(order.getShopPhone()))
            {
                stateText = "等待处理";
            } else if ("1".equals(order.getShopPhone()))
            {
                stateText = "处理中";
            } else
            {
                stateText = "";
            }
        } else if ("6".equals(orderState))
        {
            stateText = "已收货";
            btnLayout.setVisibility(View.VISIBLE);
            btnBuyAgain.setVisibility(View.VISIBLE);
        } else if ("7".equals(orderState))
        {
            stateText = "已评价";
        } else if ("8".equals(orderState))
        {
            stateText = "退款完成";
        } else if ("9".equals(orderState))
        {
            stateText = "交易关闭";
        } else
        {
            stateText = "";
        }
        vOrderStateTxt.setText(stateText);

        // Listeners are replaced on every bind, hidden buttons included, so a recycled row's
        // buttons always act on the order it now shows.
        btnCancel.setOnClickListener(new OrderCancelClickListener(PropertyOrderAdapter.this, order));


        btnOK.setOnClickListener(new ConfirmReceiptClickListener(PropertyOrderAdapter.this, order));


        btnPay.setOnClickListener(new PayClickListener(PropertyOrderAdapter.this, order));


        // Whatever text the back button shows, including 取消订单 for face-to-face payment, it always
        // opens the refund screen through RefundClickListener.
        btnBuyBack.setOnClickListener(new RefundClickListener(PropertyOrderAdapter.this, order));
        // 评价
        btnBuyAgain.setOnClickListener(new EvaluateClickListener(PropertyOrderAdapter.this, order));

        return view;
    }

    /**
     * Adds one good_item_layout row per ShoppingCarEntity, each followed by a divider view. For
     * example, two goods leave four children: item, line, item, line.
     */
    private void fillGoodList(LinearLayout good_list, List goodlist)
    {
        if (good_list != null)
        {
            good_list.removeAllViews();
        }
        for (int i = 0; i < goodlist.size(); i++)
        {
            ShoppingCarEntity g = (ShoppingCarEntity) goodlist.get(i);

            View v = LayoutInflater.from(context).inflate(
                    R.layout.good_item_layout, null);

            ImageView img = (ImageView) v.findViewById(R.id.good_image);
            TextView name = (TextView) v.findViewById(R.id.good_name);
            TextView price = (TextView) v.findViewById(R.id.price);
            TextView num = (TextView) v.findViewById(R.id.buy_num);

            loadImage(g.getShopName(), img);
            name.setText(g.getGoodsId());
            price.setText("￥" + g.getGoodsSpec());
            num.setText("X" + g.getGoodsCount());

            good_list.addView(v);

            View line = new View(context);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            line.setLayoutParams(params);
            line.setBackgroundResource(R.drawable.horizontal_line_ico);
            good_list.addView(line);
        }
    }

    public void clearGoodList()
    {
        if (null != goodListLayout)
        {
            goodListLayout.removeAllViews();
        }
    }

    /**
     * Reached through the static confirmReceipt helper. 确定 posts the confirm request for orderno
     * through ConfirmReceiptDialogListener, while 取消 only dismisses.
     */
    private void showConfirmDialog(String orderno)
    {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle("确认订单");
        dialog.setMessage("您确定要确认收货么？");
        dialog.setNegativeButton("取消", new ConfirmDialogDismissListener(PropertyOrderAdapter.this));
        dialog.setPositiveButton("确定", new ConfirmReceiptDialogListener(PropertyOrderAdapter.this, orderno));
        dialog.create().show();
    }

    /**
     * Package-private so OrderCancelClickListener can open it.
     */
    final void showCancelDialog(String orderno)
    {
        // Same shape as showConfirmDialog, but 确定 posts the cancel request through
        // CancelOrderDialogListener.
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle("取消订单");
        dialog.setMessage("您确定要取消订单吗？");
        dialog.setNegativeButton("取消", new CancelDialogDismissListener(PropertyOrderAdapter.this));
        dialog.setPositiveButton("确定", new CancelOrderDialogListener(PropertyOrderAdapter.this, orderno));
        dialog.create().show();
    }

    /**
     * Must run before a confirm or cancel request succeeds, since both tasks' onInfoReceived
     * methods call the callback directly.
     */
    public void setCallback(OrderActionCallback callback)
    {
        this.callback = callback;
    }

    /**
     * onReceiptConfirmed receives the shopId value, not the order number; onOrderCancelled carries
     * no data.
     */
    public interface OrderActionCallback
    {
        void onReceiptConfirmed(String orderid);

        void onOrderCancelled();
    }


    /**
     * Posts the confirm-receipt request. On success it passes shopId, set by
     * ConfirmReceiptClickListener, to onReceiptConfirmed.
     */
    class ConfirmOrderTask extends BaseRequest
    {
        public ConfirmOrderTask(Activity activity, String message, boolean isShowMessage, boolean isShowProgress)
        {
            super(activity, message, isShowMessage, isShowProgress);
        }

        @Override
        public Object parseResponse(JSONObject response)
        {
            return parseInfo(response);
        }

        /**
         * Reads the reply's "info" value. If the key is missing, the JSONException is caught,
         * lastError is set and null is returned, which stops onInfoReceived from calling the
         * callback.
         */
        public String parseInfo(JSONObject response)
        {
            String info = null;
            try
            {
                info = response.getString("info");
            } catch (JSONException e)
            {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                info = null;
            }
            return info;
        }

        @Override
        public void onSuccess(Object result)
        {
            onInfoReceived((String) result);
        }

        public void onInfoReceived(String info)
        {
            // Both checks must pass. For example, a reply {"info":"ok"} calls onReceiptConfirmed
            // with shopId, while a reply without "info" has set lastError in parseInfo and calls
            // nothing.
            if (null == lastError && null != info)
            {
                callback.onReceiptConfirmed(shopId);
            }
        }

        @Override
        public void onFailure(VolleyError error)
        {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * Posts the cancel request and calls onOrderCancelled when the reply carries an "info" field.
     */
    class CancelOrderTask extends BaseRequest
    {

        public CancelOrderTask(Activity activity, String message, boolean isShowMessage, boolean isShowProgress)
        {
            super(activity, message, isShowMessage, isShowProgress);
        }

        @Override
        public Object parseResponse(JSONObject response)
        {
            return parseInfo(response);
        }

        public String parseInfo(JSONObject response)
        {
            String info = null;
            try
            {
                info = response.getString("info");
            } catch (JSONException e)
            {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                info = null;
            }
            return info;
        }

        @Override
        public void onSuccess(Object result)
        {
            onInfoReceived((String) result);
        }

        public void onInfoReceived(String info)
        {
            // Calls onOrderCancelled only when parsing set no lastError and info is non-null, as
            // in ConfirmOrderTask.
            if (null == lastError && null != info)
            {
                callback.onOrderCancelled();
            }
        }

        @Override
        public void onFailure(VolleyError error)
        {
            showToast(error.getMessage(), activity);
        }
    }
}
