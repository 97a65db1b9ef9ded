/*
 * Lists the cities of one province, taken from CityDbHelper by the "proID" extra. Tapping a city
 * opens AreaAcitivty with the province and city ids and names and the passed-through "type". When
 * that screen returns, its outcome is forwarded to this host's caller with result code 250.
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
public class CityFragment extends BaseFragment{
	private ListView cityList;
	ProvinceAdapter cityAdapter;
	String provinceId;
	/**
	 * The last tapped city, kept so onActivityResult can report it when the area screen returns no
	 * data.
	 */
	String selectedCityId;
	String provinceName;
	String selectedCityName;
	/**
	 * Not used here except to forward it to AreaAcitivty.
	 */
	String selectionType;
	
	public CityFragment() {
	}

	
	@SuppressLint("ValidFragment")
	public CityFragment(Activity mActivity) {
		this.hostActivity=mActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.province_layout,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setTitle("城市列表");
		setLeftBtnVisible();
		readIntentExtras();
		initListView();
		// Must run after initListView, which assigns cityList.
		setItemClickListener();
	}


	private void readIntentExtras() {
		Intent intent = hostActivity.getIntent();
		provinceId = intent.getStringExtra("proID");
		provinceName = intent.getStringExtra("proName");
		selectionType = intent.getStringExtra("type");
	}

	
	private void initListView() {
		cityList = (ListView) getView().findViewById(R.id.province_list);
		// Rows are AreaEntity items in a ProvinceAdapter; each item's getProvinceId and
		// getProvinceName are sent on as the city id and name.
		cityAdapter = new ProvinceAdapter(hostActivity,getCityList(provinceId));
		cityList.setAdapter(cityAdapter);
	}
	
	private void setItemClickListener() {
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(hostActivity, AreaAcitivty.class);
				intent.putExtra("cityID",cityAdapter.getItem(position).getProvinceId());
				intent.putExtra("proID",provinceId);
				intent.putExtra("proName", provinceName);
				intent.putExtra("cityName",cityAdapter.getItem(position).getProvinceName());
				intent.putExtra("type",selectionType);
				selectedCityId = cityAdapter.getItem(position).getProvinceId();
				selectedCityName = cityAdapter.getItem(position).getProvinceName();
				// Any request and result code from this call reaches onActivityResult, which does
				// not filter on either.
				startActivityForResult(intent, 250);
			}
		});

	}

	

	
	private List<AreaEntity> getCityList(String ProvinceId) {
		CityDbHelper cityDbHelper = new CityDbHelper(hostActivity);
		return cityDbHelper.selectCityList(ProvinceId);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data, the area screen's intent is forwarded as is and this screen closes. Without
		// data, for example after a back press, the province and last tapped city become the
		// result, but the list stays open for another choice.
		if (data != null) {
			hostActivity.setResult(250, data);
			hostActivity.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("proID", provinceId);
			intent.putExtra("proName", provinceName);
			intent.putExtra("cityID", selectedCityId);
			intent.putExtra("cityName", selectedCityName);
			hostActivity.setResult(250, intent);
		}
	}
}
