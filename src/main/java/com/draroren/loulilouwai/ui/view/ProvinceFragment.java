/*
 * Lists provinces read from the local city database. When a province is tapped, it opens
 * CityAcitivty with that province's id and name and with the list type taken from the host
 * activity's intent. Whatever that screen returns with data is passed straight back as result 250
 * of the host activity, which then finishes, so the pick flows back to whoever opened the province
 * list.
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
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.AreaEntity;
import com.draroren.loulilouwai.ui.widget.adapter.ProvinceAdapter;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProvinceFragment extends BaseFragment {
    String listType; // 列表类型
    String selectedProvinceId; // 选中的省id
    String selectedProvinceName; // 选中的省name
    // View
    private ListView provinceList; // 省份列表
    // Param
    ProvinceAdapter provinceAdapter; // 省份适配器

    /**
     * 无参构造函数
     */
    public ProvinceFragment() {
    }

    /**
     * 有参构造函数
     */
    public ProvinceFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.province_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("省份列表");
        setLeftBtnVisible();

        readIntentExtras();

        initProvinceList();

        // Must run after initProvinceList, which assigns provinceList.
        setItemClickListener();
    }

    /**
     * 获取列表类型
     */
    private void readIntentExtras() {
        // Read once from the host activity's intent and forwarded unchanged to the city screen on
        // every tap.
        listType = hostActivity.getIntent().getStringExtra("type");
    }

    /**
     * 绑定省份列表与适配器
     */
    private void initProvinceList() {
        provinceList = (ListView) getView().findViewById(R.id.province_list);
        // The provinces are queried from CityDbHelper on the calling thread when the list is
        // built.
        provinceAdapter = new ProvinceAdapter(hostActivity, loadProvinces());
        provinceList.setAdapter(provinceAdapter);
    }

    /**
     * 省份列表item点击事件
     */
    private void setItemClickListener() {
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(hostActivity, CityAcitivty.class);
                // The item is looked up by position through the adapter, and 250 is also the
                // result code that onActivityResult hands back to the host.
                intent.putExtra("proID", provinceAdapter.getItem(position).getProvinceId());
                intent.putExtra("proName", provinceAdapter.getItem(position).getProvinceName());
                intent.putExtra("type", listType);
                // The chosen province is also kept on the fragment in these fields, alongside the
                // copy sent in the intent.
                selectedProvinceId = provinceAdapter.getItem(position).getProvinceId();
                selectedProvinceName = provinceAdapter.getItem(position).getProvinceName();
                startActivityForResult(intent, 250);
            }
        });
    }

    /**
     * 加载省份列表数据
     */
    private List<AreaEntity> loadProvinces() {
        List<AreaEntity> areaEntities = new CityDbHelper(hostActivity).selectProList();
        return areaEntities;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return that carries data is forwarded, whatever its request or result code; a return
        // without data leaves this list open.
        if (data != null) {
            hostActivity.setResult(250, data);
            hostActivity.finish();
        }
    }
}
