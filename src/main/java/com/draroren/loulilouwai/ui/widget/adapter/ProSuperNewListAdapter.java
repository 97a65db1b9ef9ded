/*
 * Feeds product rows to a list view and lets the user add a product to the cart. getView fills
 * each row from a ProSuperNewEntity and attaches an AddToCartClickListener, which calls back into
 * addToCart; that posts the user and product ids through AddToCartRequest. A successful reply
 * shows a toast and notifies the AddToCartCallback set through setCallback, so the hosting screen
 * can react to the new cart item.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边小商店
 *
 */
public class ProSuperNewListAdapter extends BaseListAdapter {
    /**
     * Kept as a field for the click listeners, which start activities from it, and cast to
     * Activity when a request is built, so it must be an Activity.
     */
    Context context;
    private AddToCartCallback callback;

    public ProSuperNewListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items == null ? null : (ProSuperNewEntity) items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids do not follow an item when the list data changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ProSuperNewEntity entity = null;

        if (items != null && items.size() > 0) {
            entity = (ProSuperNewEntity) items.get(position);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_super_new_list_item_layout, null);
        }

        // The product id is stored as the row's tag; a recycled row gets its tag overwritten here.
        convertView.setTag(entity.getId());

        TextView name = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_name);
        TextView addShopping = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_add_shopping);
        TextView price = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_price);
        LinearLayout oriPriceLayout = (LinearLayout) convertView.findViewById(R.id.pro_super_new_list_item_layout_ori_price_layout);
        TextView oriPrice = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_ori_price);
        ImageView img = (ImageView) convertView.findViewById(R.id.pro_super_new_list_item_layout_img);
        TextView sellTotal = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_sell_total);
        TextView satisfied = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_satisfied);
        TextView buyTotal = (TextView) convertView.findViewById(R.id.pro_super_new_list_item_layout_buy_total);

        loadImage(entity.getImage(), img);
        name.setText(entity.getName());
        price.setText("￥" + entity.getDiscountPrice());
        // The fee is shown only when the count is above zero, e.g. a count of 12 shows "12元物业费";
        // otherwise the layout is made INVISIBLE, which keeps its space in the row.
        if (Double.valueOf(entity.getPropertyCount()) > 0) {
            oriPrice.setText(entity.getPropertyCount() + "元物业费");
            oriPriceLayout.setVisibility(View.VISIBLE);
        } else {
            oriPrice.setText("");
            oriPriceLayout.setVisibility(View.INVISIBLE);
        }
        sellTotal.setText("月销量" + entity.getSellTotalNum());
        buyTotal.setText(entity.getBuyTotalPerson() + "人付款");
        satisfied.setText(entity.getCommentSatisfiedPercent() + "好评");

        // A new listener is attached on every bind, so a recycled row's button always targets the
        // entity currently shown.
        addShopping.setOnClickListener(new AddToCartClickListener(this, entity));

        return convertView;
    }

    /**
     * 添加到购物车
     *
     * @param goodId --商品ID
     */
    public void addToCart(String goodId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("user_id", getLocalUser().getUserId());
        params.put("good_id", goodId);

        // The request shows a cancelable progress dialog with the please-wait message while the
        // post runs.
        new AddToCartRequest((Activity) context,
                context.getResources().getString(R.string.please_wait_a_latter), true,
                true)
                .postJson("https://shop.example/api/index.php?s=/Jmobile/PropertyGoodNew/addGoodToCart",
                        params);
    }

    /**
     * 添加购物车请求
     *
     */
    private class AddToCartRequest extends com.draroren.loulilouwai.core.network.BaseRequest {

        public AddToCartRequest(Activity activity, String progressMsg,
                                boolean displayProgressDialog, boolean cancelable) {
            super(activity, progressMsg, displayProgressDialog, cancelable);
        }

        @Override
        public Object parseResponse(JSONObject responseBody) {
            return parseInfo(responseBody);
        }

        @Override
        public void onSuccess(Object rs) {
            handleAddResult((String) rs);
        }


        /**
         * Returns the "info" string of the reply; when it is missing, it records a parse error in
         * lastError and returns null.
         */
        public String parseInfo(JSONObject responseBody) {
            String info = null;
            try {
                info = responseBody.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        /**
         * Success requires no recorded error and a non-null info; the content of info is not
         * checked. callback must have been set through setCallback beforehand, as it is called
         * here without a null check.
         */
        public void handleAddResult(String info) {
            // 请求成功
            if (lastError == null && info != null) {
                showToast("添加购物车成功", activity);
                callback.onCartAdded();
            }
        }

        @Override
        public void onFailure(VolleyError error) {
            // Network failures show the error message as a toast, and the callback is not
            // notified.
            showToast(error.getMessage(), activity);
        }

    }

    public void setCallback(AddToCartCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the hosting screen to hear about each successful cart add.
     */
    public interface AddToCartCallback {
        void onCartAdded();
    }

}
