/*
 * Shows the signed-in user's shipping addresses, fetched page by page from the server, and lets
 * the user pick one. onActivityCreated binds the views, wires the listeners and requests page 1.
 * AddressListCallback parses each reply, and its onSuccess either replaces or extends addressList
 * before handing the list to the adapter. Pull-to-refresh resets pageNumber to 1, load-more raises
 * it, and onFailed lowers it again after a failed later page. Tapping a row sets the host
 * activity's result code to that address's numeric id and finishes the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.AddressAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SelectAddressListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener {
    private XListView listView;
    private LinearLayout noDataLayout;
    private AddressAdapter adapter;
    private TextView manageAddressView;
    /**
     * 1-based page sent as the page parameter. Every request reads it, so onRefresh, onLoadMore
     * and onResume set it before loading.
     */
    private int pageNumber = 1;
    /**
     * All rows received so far, in page order. It is set to null whenever page 1 is reloaded, and
     * onItemClick uses it to map a tapped row back to its address.
     */
    private List<MyAddressEntity> addressList;

    /**
     * Static flag read in onResume. While it is true, returning to this fragment reloads page 1
     * and then clears the flag, so setting it once causes one reload.
     */
    public static boolean refreshOnResume = false;

    public SelectAddressListFragment() {
    }

    ;

    /**
     * Keeps the given activity as hostActivity, which builds the adapter, the request callbacks
     * and the result returned by onItemClick.
     */
    public SelectAddressListFragment(Activity context) {
        hostActivity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.select_address_list_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("选择地址");
        setLeftBtnVisible();
        // initView must run before setListeners, because setListeners uses listView and
        // manageAddressView, which initView assigns.
        initView();
        setListeners();
        loadData(true, true);
    }

    ;

    private void setListeners() {
        // Load-more starts off and is only turned on by onSuccess when a full page of 10 arrives.
        // Pull-to-refresh is on from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // The click reaches onClick below, which only handles the manage-address text.
        manageAddressView.setOnClickListener(this);
    }

    ;

    public void initView() {
        View view = getView();
        manageAddressView = (TextView) view.findViewById(R.id.select_address_layout_administration_address);
        noDataLayout = (LinearLayout) view.findViewById(R.id.select_address_layout_no_data);
        listView = (XListView) view.findViewById(R.id.select_address_list);
        adapter = new AddressAdapter(hostActivity);
        listView.setAdapter(adapter);
    }

    ;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_address_layout_administration_address:
                // Opens the address management screen. The list is not reloaded here, only through
                // onResume when refreshOnResume is set.
                Intent intent = new Intent(hostActivity, MyShippingAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    ;

    /**
     * ListView 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // id is the row id from the adapter, used here as the index into addressList.
        // Integer.valueOf throws NumberFormatException if the server id is not numeric.
        LogUtils.i("getID" + addressList.get((int) id).getId());
        // The address id becomes the result code, sent with an empty intent. For example, id "37"
        // returns result code 37 to the caller.
        hostActivity.setResult(Integer.valueOf(addressList.get((int) id).getId()), intent);
        hostActivity.finish();
    }

    ;

    /**
     * 加载数据
     */
    private void loadData(boolean showToast, boolean addFooter) {
        // Every load goes through requestAddresses, which sends whatever pageNumber currently
        // holds.
        requestAddresses(showToast);
    }

    ;

    /**
     * 将地址列表填充到适配器
     */
    private void showAddresses() {
        adapter.setList(addressList);
    }

    ;

    // 查询获取收货地址列表
    private void requestAddresses(boolean showdialog) {
        Map<String, String> map = new HashMap<String, String>();
        // The same user id is sent under both user_uid and user_id.
        map.put("user_uid", loadUserEntity(hostActivity).getUserId());
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        map.put("page", pageNumber + "");
        // Passed as cancellable with showProgressDialog false. The list's own refresh and
        // load-more indicators are stopped in both onSuccess and onFailed.
        AddressListCallback helloRequest = new AddressListCallback(hostActivity,
                getResources().getString(R.string.please_wait_a_latter),
                true, false);
        helloRequest.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/ShippingAddress/lists",
                map);
    }

    ;

    /**
     * 获取地址列表回调函数
     */
    private class AddressListCallback extends ApiRequest<List<MyAddressEntity>> {

        boolean refreshing;

        public AddressListCallback(Activity activity, String processDialogText,
                                   boolean canBeCanceled, boolean showProgressDialog) {
            super(activity, processDialogText, canBeCanceled, showProgressDialog);
        }

        @Override
        public List<MyAddressEntity> parJson(JSONObject response) {
            // 解析出信息，填充给地址列表
            List<MyAddressEntity> list_address = null;// 集合
            MyAddressEntity addressInfo = null;// 地址
            try {
                // getJSONArray throws if the reply has no data array, and getString below throws
                // for any entry missing one of the keys. Either way the whole page is dropped,
                // lastError is set and null is returned.
                JSONArray data = response.getJSONArray("data");

                list_address = new ArrayList<MyAddressEntity>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jb = data.getJSONObject(i);
                    addressInfo = new MyAddressEntity();

                    addressInfo.setId(jb.getString("id"));
                    addressInfo.setName(jb.getString("shipping_name"));
                    // Both address and xxdz take the same xxdz value.
                    addressInfo.setAddress(jb.getString("xxdz"));
                    addressInfo.setType(jb.getString("type"));
                    addressInfo.setTel(jb.getString("shipping_tel"));
                    addressInfo.setXxdz(jb.getString("xxdz"));

                    list_address.add(addressInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                return null;
            }

            return list_address;
        }

        @Override
        public void onSuccess(List<MyAddressEntity> jsonObject) {// 请求成功则把数据填充到界面
            stopListLoading();
            // Page 1 starts over: the old rows are cleared so the reply replaces them instead of
            // being appended.
            if (refreshing || pageNumber == 1) {
                adapter.clear();
                addressList = null;
            }

            // 解析完毕后，根据错误不同来做不同处理
            if (lastError != null) {
                listView.setPullLoadEnable(false);
                if (addressList == null || addressList.size() < 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setPullRefreshEnable(false);
                }
                return;
            }
            if (jsonObject != null) {

                noDataLayout.setVisibility(View.GONE);

                // Fewer than 10 rows means the last page was reached. For example, 7 rows turns
                // load-more off, while exactly 10 leaves it on for another request.
                if (jsonObject.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // The first page becomes the list and later pages are appended after it, so row
                // order keeps following addressList.
                if (addressList == null) {
                    addressList = jsonObject;

                } else {
                    addressList.addAll(jsonObject);
                }

                showAddresses();
            } else { // 如果没有数据集合不存在
                // A null list without lastError leaves the shown rows in place and only stops
                // further load-more.
                listView.setPullLoadEnable(false);
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            stopListLoading();
            // Only a page-1 failure clears the list and shows the empty layout. A failed later
            // page leaves the shown rows as they are and puts the page number back, so the next
            // load-more asks for it again.
            if (pageNumber == 1) {
                addressList = null;
                adapter.clear();
                adapter.setList(addressList);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                pageNumber--;
            }
        }
    }

    ;

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onSuccess clear the old rows before showing the new ones.
        pageNumber = 1;
        loadData(false, true);
    }

    ;

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onFailed lowers it again if this page fails.
        // For example, a failed page 3 leaves pageNumber at 2.
        pageNumber += 1;
        loadData(false, false);
    }

    ;

    private void stopListLoading() {
        // Both indicators are stopped because the callback does not know whether a refresh or a
        // load-more started the request.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    ;

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            pageNumber = 1;
            loadData(true, true);
            refreshOnResume = false;
            // The empty layout is hidden right after the reload is requested. onSuccess or
            // onFailed show it again if the new page 1 turns out empty or fails.
            noDataLayout.setVisibility(View.GONE);
        }
    }

}
