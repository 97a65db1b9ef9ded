/*
 * Shows every city from CityDbHelper as one sectioned list, with a header row before each
 * first-letter group and a first slot for the located city. Touching a letter in MyLetterListView
 * jumps to that section and shows the section title in a separate window overlay for 1.5 seconds.
 * A location fix is reverse-geocoded, and onAddressResolved puts the resulting city into slot 0,
 * copying its id from a same-named city. Tapping any row with a city id returns city_id and
 * city_name with result code 2015 and finishes the host.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.ui.widget.MyLetterListView;
import com.draroren.loulilouwai.ui.widget.PinnedSectionListView;
import com.draroren.loulilouwai.ui.widget.adapter.CityListAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CityListFragment extends BaseFragment implements MyLetterListView.LetterTouchListener{
	private CityListAdapter cityAdapter;
	private MyLetterListView letterListView;
	private WindowManager windowManager;
	private TextView overlayText;
	private PinnedSectionListView cityListView;
	/**
	 * Cities without header rows; index 0 is always the located-city slot.
	 */
	private List<CityEntity> cityList;
	/**
	 * Rows exactly as the adapter shows them, headers included, so click positions index straight
	 * into it.
	 */
	List<CityEntity> sortedCities;
	private HashMap<String, Integer> letterPositions;
	/**
	 * Read with the list position from letterPositions, not with the letter itself.
	 */
	private String[] sectionTitles;
	private Handler handler;
	private HideOverlayTask hideOverlayTask;
	
	
	public CityListFragment() {
		
	}
	
	@SuppressLint("ValidFragment")
	public CityListFragment(Activity mActivity) {
		this.hostActivity=mActivity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.city_list_layout,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setLeftBtnVisible();
		setTitle("城市列表");
		// Order matters. The overlay must exist before letter touches. bindViews creates the
		// adapter that the listeners and loadCities use. Location starts last, so
		// onAddressResolved finds cityList already filled.
		initOverlay();
		bindViews();
		setClickListeners();
		loadCities();
		startLocation(hostActivity);
	}

	private void bindViews() {

		View v=getView();
		cityListView = (PinnedSectionListView) v.findViewById(R.id.city_list);
		cityAdapter = new CityListAdapter(hostActivity);
		cityListView.setAdapter(cityAdapter);
		letterListView = (MyLetterListView) v.findViewById(R.id.letter_list);
	}
	
	private void setClickListeners() {
		letterListView.setOnTouchingLetterChangedListener(this);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows built in updateCityList get no id, and neither does an unmatched
				// located city, so tapping them does nothing.
				if(!StringUtils.isEmpty(sortedCities.get(position).getCityId())){
					Intent intent = new Intent(hostActivity, SetVillageActivity.class);
					intent.putExtra("city_id", sortedCities.get(position).getCityId());
					intent.putExtra("city_name", sortedCities.get(position).getCityName());
					// The intent is never started; only its extras and code 2015 reach the caller.
					hostActivity.setResult(2015,intent);
					hostActivity.finish();
				}
				
			}
		});
		
	}
	
	@Override
	protected void onLocationReceived(BDLocation location) {
		super.onLocationReceived(location);
		// The geocoded address comes back through onAddressResolved.
		reverseGeocode(location.getLatitude(), location.getLongitude());
	}

	@Override
	protected void onAddressResolved(ReverseGeoCodeResult result) {
		super.onAddressResolved(result);
		if(result!=null){
			CityEntity address= new CityEntity();
			address.setCityName(result.getAddressDetail().city);
			address.setCityFirstLetter("当前定位城市");
			
			// Exact name match on the first hit; with no match the located row keeps no id and
			// stays untappable.
			for (int i = 0; i < cityList.size(); i++) {
				if(address.getCityName().equals(cityList.get(i).getCityName())){
					address.setCityId(cityList.get(i).getCityId());
					break;
				}
			}
			
			// Replaces whatever sits at index 0, which is always the located-city slot added in
			// loadCities.
			cityList.remove(0);
			cityList.add(0, address);
			updateCityList(cityList);
		}
	}

	private void loadCities() {
		// The handler and hide task are created here, so letter touches before loadCities runs
		// would find them null.
		handler = new Handler();
		hideOverlayTask = new HideOverlayTask();
		CityDbHelper cityDbHelper = new CityDbHelper(hostActivity);
		List<CityEntity> cityDBList =cityDbHelper.selectCityList();
		CityEntity city= new CityEntity();
		city.setCityFirstLetter("当前定位城市");
		// Index 0 holds a placeholder with only the located-city label; onAddressResolved later
		// replaces it.
		cityDBList.add(0, city);
		updateCityList(cityDBList);
		cityDbHelper.dbClose();
	}

	/**
	 * Copies the cities into cityList, then builds the displayed rows. A type-0 header goes before
	 * the first city and before each city whose letter differs from the previous one, and every
	 * city is marked type 1. Example: letters [A, A, B] become [header A, A, A, header B, B]. The
	 * input must be grouped by letter, or a letter gets more than one header. Null input changes
	 * nothing.
	 */
	private void updateCityList(List<CityEntity> cities) {
		if (cities != null) {
			cityList = new ArrayList<CityEntity>();
			for (int i = 0; i < cities.size(); i++) {
				cityList.add(cities.get(i));
			}
			List<CityEntity> temp = new ArrayList<CityEntity>();
			for (int i = 0; i < cities.size(); i++) {
				if (i == 0){
					CityEntity title = new CityEntity();
					title.setType(0);
					title.setCityFirstLetter(cities.get(i).getCityFirstLetter());
					Log.i("132165465", "1111111"+cities.get(i).getCityFirstLetter());
					temp.add(title);
					CityEntity content = cities.get(i);
					content.setType(1);
					temp.add(content);
				}else {
					if(!cities.get(i).getCityFirstLetter()
							.equals(cities.get(i - 1).getCityFirstLetter())){
						CityEntity title = new CityEntity();
						title.setType(0);
						title.setCityFirstLetter(cities.get(i).getCityFirstLetter());
						temp.add(title);
						CityEntity content = cities.get(i);
						content.setType(1);
						temp.add(content);
					}else {
						CityEntity content = cities.get(i);
						content.setType(1);
						temp.add(content);
					}
				}
			}
			sortedCities = temp;
			cityAdapter.setContentList(temp);
			// The letter index and titles come from the adapter after setContentList, so they
			// always match the rows just set.
			letterPositions = cityAdapter.letterIndex;
			sectionTitles = cityAdapter.letters;
		}

	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// Letters with no section are ignored.
		if (letterPositions.get(s) != null) {
			int position = letterPositions.get(s);
			cityListView.setSelection(position);
			overlayText.setText(sectionTitles[position]);
			overlayText.setVisibility(View.VISIBLE);
			// Reposting on each touch keeps the overlay up until 1500 ms after the last letter
			// change.
			handler.removeCallbacks(hideOverlayTask);
			handler.postDelayed(hideOverlayTask, 1500);
		}
	}
	
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	private void initOverlay() {
		overlayText = (TextView) LayoutInflater.from(hostActivity).inflate(R.layout.overlay,
				null);
		overlayText.setVisibility(View.INVISIBLE);
		int width = LayoutParams.WRAP_CONTENT;
		int height = LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so touches pass through the overlay to the list below;
		// it starts invisible.
		LayoutParams lp = new LayoutParams(width, height,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		if(windowManager!=null){
			windowManager.addView(overlayText, lp);
		}
	}
	
	public void onDestroy(Bundle savedInstanceState) {
		windowManager.removeView(overlayText);
	}

	@Override
	public void onDestroy() {
		if(windowManager!=null){
			// The overlay is its own window, so it stays attached after the fragment is gone
			// unless it is removed here.
			windowManager.removeView(overlayText);
		}
		super.onDestroy();
	}
}
