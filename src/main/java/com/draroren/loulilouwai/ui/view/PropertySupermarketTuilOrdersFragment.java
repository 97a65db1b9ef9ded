/*
 * Shows the property supermarket's refund (after-sale) orders in a pull-to-refresh list split into
 * five status tabs. Tab clicks, pull refresh, load more, a return from the detail screen and the
 * static needsRefresh flag each set page and orderStatus and then call loadOrders. loadOrders
 * posts user_id, page and order_status to the refund list endpoint. RefundOrdersRequest parses the
 * reply into OrderEntity objects; its onSuccess replaces or extends the held orders list and
 * passes it to the adapter, and onFailed shows the empty layout when page 1 fails. page and
 * orderStatus are shared state read when the request is built, so callers must set them before
 * each loadOrders call.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.SupermarketOrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款订单(售后)列表
 */
@SuppressLint("ValidFragment")
public class PropertySupermarketTuilOrdersFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    /**
     * Static, so every instance shares it; when it is true, the next onResume reloads page 1 of
     * the current tab and then clears it.
     */
    public static boolean needsRefresh = false; // 是否需要刷新
    // View
    private LinearLayout allLayout; // 全部布局
    private LinearLayout waitingProcessingLayout; // 待处理布局
    private LinearLayout processingLayout; // 处理中布局
    private LinearLayout refundLayout; // 退款布局
    private LinearLayout tradeOffLayout; // 交易关闭布局
    private TextView allText; // 全部
    private TextView waitingProcessingText; // 待处理
    private TextView processingText; // 处理中
    private TextView refundText; // 退款
    private TextView tradeOffText; // 交易关闭
    /**
     * The tab icons are TextViews whose background drawable is swapped between the selected image
     * and the _normal image.
     */
    private TextView allImg; // 全部图标
    private TextView waitingProcessingImg; // 待处理图标
    private TextView processingImg; // 处理中图标
    private TextView refundImg; // 退款图标
    private TextView tradeOffImg; // 交易关闭图标
    private XListView listView; // 数据列表
    private LinearLayout noDataLayout; // 数据空布局
    /**
     * Each tab's underline takes the checked tab colour when that tab is selected and white
     * otherwise.
     */
    private TextView allLine; // 全部下面横线
    private TextView waitingProcessingLine; // 待处理下面横线
    private TextView processingLine; // 处理中下面横线
    private TextView refundLine; // 退款下面横线
    private TextView tradeOffLine; // 交易关闭下面横线
    // Param
    private List<OrderEntity> orders; // 退款订单列表
    private SupermarketOrderListAdapter orderAdapter; // 订单适配器
    /**
     * 1-based page number sent with each request; every new query resets it to 1, and only
     * onLoadMore advances it.
     */
    private int page = 1; // 默认加载第一页
    /**
     * Kept while paging, so load more and refresh stay on the selected tab; each tab click sets it
     * before reloading.
     */
    private String orderStatus = "0"; // 0: 全部订单; 1: 待处理; 2: 处理中; 3: 退款; 4: 交易关闭

    /**
     * 无参构造函数
     */
    public PropertySupermarketTuilOrdersFragment() {
    }

    /**
     * 有参构造函数
     *
     * @param activity 上下文对象
     */
    public PropertySupermarketTuilOrdersFragment(Activity activity) {
        // The activity kept here supplies resources, the user lookup, the adapter context and the
        // intents used throughout the fragment.
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent; bindViews looks up the views later, once getView() returns
        // this layout.
        return inflater.inflate(R.layout.property_supermarket_tuil_orders_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("物业超市退款订单");
        setLeftBtnVisible();

        // bindViews must run first, because setClickListeners and the request callbacks use the
        // views and the adapter it assigns.
        bindViews();

        setClickListeners();

        // The first load is the only call that passes true for showTip, which the request receives
        // as its showDialog flag.
        loadOrders(true, true); // 加载订单
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needsRefresh) { // 假如需要刷新
            page = 1;
            loadOrders(false, true); // 加载订单
            // The flag is cleared after the reload is sent, so a later resume does not reload
            // again unless the flag is set anew.
            needsRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from onItemClick. The detail screen closing with RESULT_OK or with
        // result code 1997 reloads page 1 of the current tab, and any other result leaves the list
        // as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 刷新订单
            page = 1;
            loadOrders(false, true); // 加载订单
        } else if (requestCode == 1 && resultCode == 1997) { // 刷新订单
            page = 1;
            loadOrders(false, true);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        allLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_all_layout);
        waitingProcessingLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_waiting_processing_layout);
        processingLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_processing_layout);
        refundLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_refund_layout);
        tradeOffLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_trade_off_layout);
        allText = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_all);
        waitingProcessingText = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_waiting_processing);
        processingText = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_processing);
        refundText = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_refund);
        tradeOffText = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_trade_off);
        allImg = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_all_img);
        waitingProcessingImg = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_waiting_processing_img);
        processingImg = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_processing_img);
        refundImg = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_refund_img);
        tradeOffImg = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_trade_off_img);
        allLine = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_all_xian);
        waitingProcessingLine = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_waiting_processing_xian);
        processingLine = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_processing_xian);
        refundLine = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_refund_xian);
        tradeOffLine = (TextView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_trade_off_xian);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_no_data);
        // The adapter starts empty and is filled by refreshOrderList after each successful load.
        orderAdapter = new SupermarketOrderListAdapter(hostActivity);
        listView = (XListView) getView().findViewById(R.id.property_supermarket_tuil_orders_layout_list_view);
        listView.setAdapter(orderAdapter); // 设置订单适配器
        // Load more stays off until onSuccess receives a page of at least 10 orders.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    /**
     * 设置点击监听事件
     */
    private void setClickListeners() {
        // The fragment handles all five tab clicks itself in onClick; this must run after
        // bindViews, or these fields are still null.
        allLayout.setOnClickListener(this); // 全部按钮
        waitingProcessingLayout.setOnClickListener(this); // 待处理按钮
        processingLayout.setOnClickListener(this); // 处理中按钮
        refundLayout.setOnClickListener(this); // 退款按钮
        tradeOffLayout.setOnClickListener(this); // 交易关闭按钮
        listView.setOnItemClickListener(this); // ListView监听
        listView.setXListViewListener(this); // 设置列表监听
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab case calls resetTabs, highlights its own text, icon and underline, sets its
        // status code and restarts at page 1.
        switch (v.getId()) {
            case R.id.property_supermarket_tuil_orders_layout_all_layout:
                resetTabs();
                allText.setTextColor(getResources().getColor(R.color.tab_text_checked));
                allImg.setBackgroundResource(R.drawable.all);
                allLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                orderStatus = "0";
                loadOrders(false, true); // 加载订单
                break;
            case R.id.property_supermarket_tuil_orders_layout_waiting_processing_layout: // 待处理按钮
                resetTabs();
                waitingProcessingText.setTextColor(getResources().getColor(R.color.tab_text_checked));
                waitingProcessingImg.setBackgroundResource(R.drawable.waiting_processing);
                waitingProcessingLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                orderStatus = "1";
                loadOrders(false, true); // 加载订单
                break;
            case R.id.property_supermarket_tuil_orders_layout_processing_layout: // 处理中按钮
                resetTabs();
                processingText.setTextColor(getResources().getColor(R.color.tab_text_checked));
                processingImg.setBackgroundResource(R.drawable.processing);
                processingLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                orderStatus = "2";
                loadOrders(false, true); // 加载订单
                break;
            case R.id.property_supermarket_tuil_orders_layout_refund_layout: // 退款按钮
                resetTabs();
                refundText.setTextColor(getResources().getColor(R.color.tab_text_checked));
                refundImg.setBackgroundResource(R.drawable.refund);
                refundLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                orderStatus = "3";
                loadOrders(false, true); // 加载订单
                break;
            case R.id.property_supermarket_tuil_orders_layout_trade_off_layout: // 交易关闭按钮
                resetTabs();
                tradeOffText.setTextColor(getResources().getColor(R.color.tab_text_checked));
                tradeOffImg.setBackgroundResource(R.drawable.trade_off);
                tradeOffLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
                page = 1;
                orderStatus = "4";
                loadOrders(false, true); // 加载订单
                break;
            default:
                break;
        }
    }

    /**
     * 重置所有标签为未选中状态
     */
    private void resetTabs() {
        // Returns every tab to black text, its _normal icon and a white underline, so only the tab
        // highlighted afterwards looks selected.
        allText.setTextColor(Color.BLACK);
        waitingProcessingText.setTextColor(Color.BLACK);
        processingText.setTextColor(Color.BLACK);
        refundText.setTextColor(Color.BLACK);
        tradeOffText.setTextColor(Color.BLACK);
        allImg.setBackgroundResource(R.drawable.all_normal);
        waitingProcessingImg.setBackgroundResource(R.drawable.waiting_processing_normal);
        processingImg.setBackgroundResource(R.drawable.processing_normal);
        refundImg.setBackgroundResource(R.drawable.refund_normal);
        tradeOffImg.setBackgroundResource(R.drawable.trade_off_normal);
        allLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        waitingProcessingLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        processingLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        refundLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
        tradeOffLine.setBackgroundColor(hostActivity.getResources().getColor(R.color.white));
    }

    /**
     * 订单列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 进入物业超市订单详情
        Intent intent = new Intent(hostActivity, PropertySupermarketOrdersDetailActivity.class);
        // The row id is used as an index into orders, so it must match the entry's position in
        // that list; the detail screen receives the order number under the key id.
        intent.putExtra("id", orders.get((int) id).getOrderNumber());
        // onActivityResult checks request code 1 to reload the list after the detail screen
        // closes.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onRefresh() {
        // A pull refresh restarts at page 1, so the reply replaces the held list instead of
        // extending it.
        page = 1;
        loadOrders(false, true); // 加载订单
    }

    @Override
    public void onLoadMore() {
        // Advances before sending, so the request asks for the next page; the counter stays
        // advanced even if this load fails.
        page += 1;
        loadOrders(false, false); // 加载订单
    }

    /**
     * 退款订单获取
     *
     * @param showTip 是否显示等待对话框
     */
    private void loadOrders(boolean showTip, boolean needDialog) {
        // Builds the form from the current page and orderStatus. Example: starting from page 1,
        // the third load more on the refund tab sends page 4 and order_status 3.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("page", page + "");
        params.put("order_status", orderStatus);
        // A new request object is made for each call; this call always passes true for the token
        // flag, and showTip decides whether the please-wait dialog appears.
        new RefundOrdersRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, showTip)
                .getJsonObjectRequest("https://app.example/index.php?s=/Jmobile/MyPropertyGoodOrder/refundLists", params);
    }

    /**
     * 刷新订单列表数据
     */
    private void refreshOrderList() {
        // Clears the adapter and then hands it the whole accumulated list, so each load redraws
        // from the full list rather than adding only the new page.
        orderAdapter.clearView();
        orderAdapter.setList(orders);

    }

    /**
     * 停止ListView
     */
    private void stopListLoading() {
        // Stops both the load-more and the refresh indicators, whichever of them started the
        // request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * 退款订单列表Request
     */
    private class RefundOrdersRequest extends ApiRequest<List<OrderEntity>> {
        /**
         * onSuccess reads it together with page to decide whether earlier results are discarded.
         */
        boolean appendMode;

        public RefundOrdersRequest(Activity activity, String message, boolean isNeedToken, boolean showDialog) {
            super(activity, message, isNeedToken, showDialog);
        }

        @Override
        public List<OrderEntity> parJson(JSONObject fullUrlJson) {
            List<OrderEntity> orders = null;
            try {
                // Every key read below is required: a missing or mistyped field throws
                // JSONException and fails the whole page, not just that order. An empty data array
                // gives an empty, non-null list.
                JSONArray datas = fullUrlJson.getJSONArray("data");
                orders = new ArrayList<OrderEntity>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject item = datas.getJSONObject(i);
                    OrderEntity order = new OrderEntity();
                    order.setOrderNumber(item.getString("order_number"));
                    order.setTotalFee(item.getString("total_fee"));
                    order.setOrderStatus(item.getString("status"));
                    order.setOrderCreateTime(item.getString("create_time"));
                    order.setPayType(item.getString("pay_method"));
                    order.setTotalNum(item.getString("total_num"));
                    order.setRefundResult(item.getString("handle_refund_result"));
                    // Each order carries its goods in good_lists, copied into ShoppingCarEntity
                    // items; final_price is stored through setDicountPrice.
                    JSONArray dataArray = item.getJSONArray("good_lists");
                    List<ShoppingCarEntity> listCarEntity = new ArrayList<ShoppingCarEntity>();
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject dataItem = dataArray.getJSONObject(j);
                        ShoppingCarEntity shoppingCarEntity = new ShoppingCarEntity();
                        shoppingCarEntity.setName(dataItem.getString("name"));
                        shoppingCarEntity.setImage(dataItem.getString("image"));
                        shoppingCarEntity.setDicountPrice(dataItem.getString("final_price"));
                        shoppingCarEntity.setBuyNum(dataItem.getString("buy_num"));
                        listCarEntity.add(shoppingCarEntity);
                    }
                    order.setShoppingCarList(listCarEntity);
                    orders.add(order);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // onSuccess checks lastError and skips its list update when it is set; returning
                // null drops the partly built list.
                lastError = new VolleyError("JSON解析错误");
                orders = null;
            }
            return orders;
        }

        @Override
        public void onSuccess(List<OrderEntity> orders) {
            stopListLoading();
            // On page 1 (the first load, a pull refresh, a tab click or a reload after the detail
            // screen) the old rows and the held list are dropped, so this reply replaces them;
            // later pages keep them and extend them.
            if (appendMode || page == 1) {
                orderAdapter.clear();
                PropertySupermarketTuilOrdersFragment.this.orders = null;
            }

            if (lastError == null) {
                // An empty list still counts as success: the list is shown with no rows, and the
                // empty layout stays hidden.
                if (orders != null) { // 加载成功
                    listView.setPullRefreshEnable(true);
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Fewer than 10 orders is taken as the last page. For example, 7 orders turn
                    // load more off, while exactly 10 turn it on, and the next pull asks for page
                    // + 1.
                    if (orders.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // After the page-1 reset the held list is null, so this reply becomes the held
                    // list; later pages are appended to it.
                    if (PropertySupermarketTuilOrdersFragment.this.orders == null) {
                        PropertySupermarketTuilOrdersFragment.this.orders = orders;
                    } else {
                        PropertySupermarketTuilOrdersFragment.this.orders.addAll(orders);
                    }
                    refreshOrderList();
                } else {
                    // A null list with no recorded error stops further paging but keeps the rows
                    // already shown.
                    listView.setPullLoadEnable(false);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            stopListLoading();
            listView.setPullLoadEnable(false);
            // Only a failed first page swaps in the empty layout and turns off pull refresh.
            // Recovery then comes from a tab click, needsRefresh in onResume or a detail result. A
            // failed later page keeps the rows already shown.
            if (page == 1) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullRefreshEnable(false);
            }
        }

    }

}
