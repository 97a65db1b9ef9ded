/*
 * Lists the areas of one city, read from the local city database, and returns the chosen one to
 * the address screen that launched it. onActivityCreated reads the extras from the launching
 * intent, then fills the list, then installs the click handler, in that order because the list
 * query needs cityId. A tap returns all the location extras received, plus the area's id and name,
 * as the activity result with code 250, and then finishes.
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

/**
 * 所有的区域列表
 */
@SuppressLint("ValidFragment")
public class AreaFragment extends BaseFragment {
	private ListView listView;
	ProvinceAdapter adapter;
	String cityId;
	String proId;
	String proName;
	String cityName;
	/**
	 * Compared with "add" and "edit" to choose which address activity class the result intent
	 * names.
	 */
	String type;

	public AreaFragment() {
	}

	public AreaFragment(Activity hostActivity) {
		this.hostActivity = hostActivity;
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
		setTitle("区域列表");
		setLeftBtnVisible();
		readIntentExtras();
		initListView();
		setItemClickListener();
	}

	private void readIntentExtras() {
		Intent intent = hostActivity.getIntent();
		cityId = intent.getStringExtra("cityID");
		proId = intent.getStringExtra("proID");
		proName = intent.getStringExtra("proName");
		cityName = intent.getStringExtra("cityName");
		type = intent.getStringExtra("type");
	}

	private void initListView() {
		View v = getView();
		listView = (ListView) v.findViewById(R.id.province_list);
		adapter = new ProvinceAdapter(hostActivity, getAreaList(cityId));
		listView.setAdapter(adapter);
	}

	/**
	 * 选中区域后返回地址页面
	 */
	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intnet = null;
				if (type.equals("add")) {
					intnet = new Intent(hostActivity, AddShippingAddressActivity.class);
				} else if (type.equals("edit")) {
					intnet = new Intent(hostActivity, EditShippingAddressActivity.class);
				}
				intnet.putExtra("cityID", cityId);
				intnet.putExtra("proID", proId);
				intnet.putExtra("cityName", cityName);
				intnet.putExtra("proName", proName);
				// Area rows use the province adapter, so an area's id and name are read through
				// getProvinceId and getProvinceName.
				intnet.putExtra("areaID", adapter.getItem(position)
						.getProvinceId());
				intnet.putExtra("areaName", adapter.getItem(position)
						.getProvinceName());
				// The caller receives this in onActivityResult with code 250; the class named in
				// the intent is not started, only carried along.
				hostActivity.setResult(250, intnet);
				hostActivity.finish();
			}
		});
	}

	/**
	 * 获取城市下的各个区域
	 */
	private List<AreaEntity> getAreaList(String cityId) {
		List<AreaEntity> areaList;
		{
			// Opens a new CityDbHelper on the host activity for each call and returns whatever
			// selectAreaList gives for the city id.
			areaList = new CityDbHelper(hostActivity)
					.selectAreaList(cityId);
		}
		return areaList;
	}
}
