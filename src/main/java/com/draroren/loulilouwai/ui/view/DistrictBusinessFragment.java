/*
 * Shows merchant categories in a grid loaded from the server, and opens a web page listing the
 * stores of a tapped category. The location arrives asynchronously through onLocationReceived and
 * is stored in two fields. When a grid item is tapped, those fields go into the store-list URL
 * together with the city and token. DistrictTypeTask parses the response into TypeEntity objects
 * and passes them to the adapter through setTypes.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.MerchantTypeAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区商家列表
 */
@SuppressLint("ValidFragment")
public class DistrictBusinessFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView businessGrid;
    private LinearLayout noDataLayout;
    private MerchantTypeAdapter adapter;
    /**
     * Stays null until the first successful response; onItemClick indexes into it.
     */
    private List types;
    /**
     * Both coordinates stay 0.0 until a location fix arrives, so a tap before that sends 0.0 in
     * the URL.
     */
    private double longitude;//经度
    private double latitude;//维度

    public DistrictBusinessFragment() {
    }

    public DistrictBusinessFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.mine_distric_business_list_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("小区商家列表");
        setLeftBtnVisible();
        initViews();
        bindListeners();
        // Location is requested before the type list, but both answer asynchronously, and neither
        // waits for the other.
        startLocation(activity);
        loadTypeList();
    }

    private void loadTypeList() {
        Map params = new HashMap();
        // No parameters are sent; the request text is shown in a loading view, and the error view
        // is enabled.
        String url = "https://service.example/app/index.php?s=/Jmobile/MerchantInfo/typeLists";
        String loadText = getString(R.string.please_wait_a_latter);
        new DistrictTypeTask(activity, loadText, true, true).request(url, params);
        LogUtils.debug(url + "/json/" + params.toString());
    }

    private void bindListeners() {
        businessGrid.setOnItemClickListener(this);
    }

    //定位回调函数
    @Override
    protected void onLocationReceived(BDLocation location) {
        super.onLocationReceived(location);
        // Overwrites the stored coordinates on every fix, so the URL always uses the latest one.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        LogUtils.debug("就是任性" + longitude + "," + latitude);
    }

    public void initViews() {
        View root = getView();
        noDataLayout = (LinearLayout) root.findViewById(R.id.find_layout_no_data);
        businessGrid = (GridView) root.findViewById(R.id.find_layout_list);
        adapter = new MerchantTypeAdapter(activity);
        businessGrid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, WebInfoActivity.class);
        // The URL is made of path segments (city_id, token, longitude, latitude, type_id); the row
        // id is cast to int and used as the index into types, so it must match the item's position
        // in that list.
        String url = "https://service.example/app/index.php?s=/Jmobile/MerchantStore/lists/city_id/" + GlobalConstants.cityId
                + "/token/" + GlobalConstants.token + "/longitude/" + longitude + "/latitude/" + latitude + "/type_id/" + ((TypeEntity) types.get((int) id)).getId();
        intent.putExtra("title", "商户列表");
        intent.putExtra("url", url);
        intent.putExtra("id", "");
        intent.putExtra("pushType", "");
        LogUtils.debug("就是任性" + url);
        startActivity(intent);
    }

    private void refreshAdapter() {
        adapter.setList(types);
    }

    /**
     * The request runs through NetworkTask: parse builds the list from the JSON and onParsed hands
     * it to setTypes; onError leaves the screen as it was.
     */
    private class DistrictTypeTask extends NetworkTask {
        @Override
        public Object parse(JSONObject json) {
            return parseTypes(json);
        }

        @Override
        public void onParsed(Object data) {
            setTypes((List) data);
        }

        @Override
        public void onError(VolleyError e) {

        }

        public DistrictTypeTask(Activity activity, String loadText, boolean withLoadingView, boolean withErrorView) {
            super(activity, loadText, withLoadingView, withErrorView);
        }

        /**
         * A JSONException stops the loop but keeps the entries already parsed. For example, if the
         * third object lacks "image", the first two are still returned.
         */
        public List parseTypes(JSONObject data) {
            List types = new ArrayList();
            try {
                JSONArray myList = data.getJSONArray("data");
                for (int i = 0; i < myList.length(); i++) {
                    JSONObject object = myList.getJSONObject(i);
                    TypeEntity type = new TypeEntity();
                    type.setId(object.getString("id"));
                    type.setName(object.getString("name"));
                    type.setImage(object.getString("image"));
                    types.add(type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return types;
        }

        public void setTypes(List types) {
            // A null list leaves the previous types and adapter untouched.
            if (types == null) {
                return;
            }
            DistrictBusinessFragment.this.types = types;
            refreshAdapter();
        }

    }
}
