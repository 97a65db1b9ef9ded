/*
 * Lets the user pick a residential village from a server list near their location and stores the
 * choice in the user_info preferences. On start it reads entry flags from the host intent and,
 * when online, requests a location; the fix is reverse-geocoded to a city, the city id is looked
 * up in the local city database, and the coordinates are then posted to fetch villages. Picking a
 * city by hand through the city list reloads the list the same way. The search box filters the
 * loaded list, and filterMode records which list the adapter shows so that a tap reads the right
 * entry. A tap saves the village and token, clears the building, unit and room keys, then routes
 * by the entry flags.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.core.entity.VillageEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.VillageAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:选择小区页面
 */
@SuppressLint("ValidFragment")
public class SetVillageFragemnt extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView villageListView;// 列表

	EditText searchEditText;// 搜索

	/**
	 * Replaced in onActivityCreated by the host intent's "type" extra, so the "1" default does not
	 * survive and the value may be null; only "addHouse" changes what a list tap does.
	 */
	private String entryType = "1"; // 标记类型，addHouse表示从添加房屋进入

	/**
	 * Set by onItemClick from the tapped entry and sent by submitVillage together with
	 * villageName.
	 */
	private String villageId;// 小区ID
	private String villageName;// 小区名
	private TextView cityTxt;// 城市名
	private TextView villageEmptyTxt;// 空数据提示

	/**
	 * Must match the list last given to villageAdapter: onItemClick reads from filteredVillageList
	 * when "1" and from villageList otherwise.
	 */
	String filterMode = "0";// 过滤模式(0=>不过滤；1=>过滤)

	private String cityId;
	private String cityName;
	/**
	 * Kept as strings for the request parameters; onLocationReceived fills them, and
	 * useDefaultLocation supplies a fallback pair when either is empty.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Set to "2" when a global city id already exists at start or the user picks a city;
	 * onAddressResolved then keeps the stored city instead of replacing it with the geocoded one.
	 */
	private String cityState = "1";// 标记是否已选定城市（"2"表示已选定，不再按定位结果设置城市）

	/**
	 * Replaced wholesale by each successful list request and set to null on failure; the search
	 * handlers skip filtering while it is null.
	 */
	List<VillageEntity> villageList;// 小区列表
	/**
	 * Cleared and refilled in place on each search rather than replaced.
	 */
	List<VillageEntity> filteredVillageList;// 过滤后的小区列表

	VillageAdapter villageAdapter;

	private boolean isFromSplash;// 是否从启动页跳转过来

	/**
	 * Comes from the "fromtype" extra; when it is "1", VillageDetailRequest does not open the
	 * house-update screen.
	 */
	private String fromType;// 从什么地方过来的

	/**
	 * Keeps the host activity used for preferences, requests and finishing; the no-argument
	 * constructor below does not set it here.
	 */
	@SuppressLint("ValidFragment")
	public SetVillageFragemnt(Activity context) {
		this.hostActivity = context;
	}

	public SetVillageFragemnt() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.village_list_layout, null);
	}

	/**
	 * Runs after onCreateView, so getView() in bindViews is available; setClickListeners comes
	 * last because it uses the views that bindViews found.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		filteredVillageList = new ArrayList<>();
		Intent intent = getActivity().getIntent();
		entryType = intent.getStringExtra("type");
		isFromSplash = intent.getBooleanExtra("fromsplash", false);
		fromType = intent.getStringExtra("fromtype");
		villageList = new ArrayList<>();
		setTitle("小区");
		setcityLeftBtnVisi();
		setcityLeftBtnTxt("选择城市");
		bindViews();
		setLeftBtnVisible();

		LogUtils.i("city==2", "city==2" + loadUserEntity(hostActivity).getCityName());
		// When offline, no location is requested, so the list stays empty until a city is picked
		// and onActivityResult loads it.
		if (!isNetworkConnected(hostActivity)) {
			LogUtils.i("网络不可以");
			setcityLeftBtnTxt("选择城市");
		} else {
			if (StringUtils.isEmpty(GlobalConstants.cityId)) {// 没有全局城市ID
				setcityLeftBtnTxt("正在定位");
			} else {// 有全局城市ID
				// A city id is already known, so a later geocode result must not overwrite the
				// stored city.
				cityState = "2";
				if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getCityName())) {
					setcityLeftBtnTxt(loadUserEntity(hostActivity).getCityName());
				} else {
					setcityLeftBtnTxt("选择城市");
				}
			}
			// Both online branches request a location; onLocationReceived then asks for reverse
			// geocoding, and the handling of that result in onAddressResolved loads the villages.
			startLocation(hostActivity);
			Log.i("---00000000000--", "getvillageTask");
		}
		// 设置点击事件
		setClickListeners();
	}

	/**
	 * Closes the picker with result code -2000 and an intent naming MainActivity, a code that
	 * differs from the 2015 returned after a selection.
	 */
	@Override
	public void leftBtnOnclick() {
		Intent intent = new Intent(hostActivity, MainActivity.class);
		hostActivity.setResult(-2000, intent);
		hostActivity.finish();
	};

	@Override
	protected void onLocationReceived(BDLocation location) {
		super.onLocationReceived(location);
		// Geocoding is requested first; the coordinates are kept as strings, and loadVillages
		// sends them as latitude and longitude.
		reverseGeocode(location.getLatitude(), location.getLongitude());
		latitude = "" + location.getLatitude();
		longitude = "" + location.getLongitude();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city list started with request code 2015 in onClick answers here, and only with
		// result code 2015; data is then expected to be non-null.
		if (requestCode == 2015 && resultCode == 2015) {
			cityId = data.getStringExtra("city_id");
			cityName = data.getStringExtra("city_name");
			if (!StringUtils.isEmpty(cityId)) {
				GlobalConstants.cityId = cityId;
				// Marks the city as chosen so that a later geocode result does not replace it.
				cityState = "2";
			}
			if (!StringUtils.isEmpty(cityName)) {
				setcityLeftBtnTxt(cityName);
				cityState = "2";
			} else {
				setcityLeftBtnTxt("选择城市");
			}
			// Reloads the villages; loadVillages also writes cityId and cityName to user_info.
			loadVillages(true, true);
		}
	}

	/**
	 * 控件绑定
	 */
	private void bindViews() {
		// Needs the inflated view, so it must run after onCreateView. The stored city id and name
		// loaded into the fields here are written back by loadVillages and onItemClick.
		View view = getView();
		villageListView = (ListView) view.findViewById(R.id.village_list_view);
		villageAdapter = new VillageAdapter(hostActivity);
		villageListView.setAdapter(villageAdapter);
		cityTxt = (TextView) view.findViewById(R.id.city);
		villageEmptyTxt = (TextView) view.findViewById(R.id.village_list_view_txt);
		searchEditText = (EditText) view.findViewById(R.id.find_village_ev);
		filteredVillageList = new ArrayList<>();
		cityName = loadUserEntity(hostActivity).getCityName();
		cityId = loadUserEntity(hostActivity).getCityId();
	}

	/**
	 * 设置点击事件
	 */
	private void setClickListeners() {
		// The fragment itself handles row taps; see onItemClick.
		villageListView.setOnItemClickListener(this);
		// onTextChanged and afterTextChanged run the same filtering, so each edit filters twice
		// with the same result. Empty trimmed text restores the full list with filterMode "0";
		// otherwise names are matched with a case-sensitive String.contains. Example: with names
		// "Sun Court", "Sun Park" and "Sea View", the text " Sun " trims to "Sun" and gives two
		// matches, and filterMode "1" makes a tap on row 1 read "Sun Park".
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if ("".equals(searchEditText.getText().toString().trim())) {
					LogUtils.i("呵呵--onTextChanged1");
					villageAdapter.notifyDataSetChanged();
					filterMode = "0";
					villageAdapter.setList(villageList);

					if (villageList != null) {
						filterMode = "0";
						villageAdapter.notifyDataSetChanged();
						villageAdapter.setList(villageList);
					}

				} else {

					if (villageList != null) {
						LogUtils.i("呵呵--onTextChanged2");
						// Empties the list in place before refilling it from villageList.
						filteredVillageList.removeAll(filteredVillageList);
						String filterStr = searchEditText.getText().toString().trim();
						for (int i = 0; i < villageList.size(); i++) {
							if (villageList.get(i).getVillageName().contains(filterStr)) {
								filteredVillageList.add(villageList.get(i));
							}
						}
						villageAdapter.notifyDataSetChanged();
						Log.i("---3--", "----" + filteredVillageList.size());
						filterMode = "1";
						villageAdapter.setList(filteredVillageList);

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if ("".equals(searchEditText.getText().toString().trim())) {
					LogUtils.i("呵呵--afterTextChanged1");
					villageAdapter.notifyDataSetChanged();
					filterMode = "0";
					villageAdapter.setList(villageList);

					if (villageList != null) {
						filterMode = "0";
						villageAdapter.notifyDataSetChanged();
						villageAdapter.setList(villageList);
					}

				} else {

					if (villageList != null) {
						LogUtils.i("呵呵--afterTextChanged2");
						filteredVillageList.removeAll(filteredVillageList);
						String filterStr = searchEditText.getText().toString().trim();
						for (int i = 0; i < villageList.size(); i++) {
							if (villageList.get(i).getVillageName().contains(filterStr)) {
								filteredVillageList.add(villageList.get(i));
							}
						}
						villageAdapter.notifyDataSetChanged();
						Log.i("---3--", "----" + filteredVillageList.size());
						filterMode = "1";
						villageAdapter.setList(filteredVillageList);

					}
				}
			}
		});
		// The keyboard action filters even on empty text; since every name contains "", all
		// villages are copied and filterMode becomes "1". Returning true consumes the action.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (villageList != null) {
					LogUtils.i("呵呵--setOnEditorActionListener");
					filteredVillageList.removeAll(filteredVillageList);
					String filterStr = searchEditText.getText().toString().trim();
					for (int i = 0; i < villageList.size(); i++) {
						if (villageList.get(i).getVillageName().contains(filterStr)) {
							filteredVillageList.add(villageList.get(i));
						}
					}
					villageAdapter.notifyDataSetChanged();
					Log.i("---3--", "----" + filteredVillageList.size());
					filterMode = "1";
					villageAdapter.setList(filteredVillageList);

				}
				return true;
			}
		});
	}

	/**
	 * 没有定位坐标时使用默认坐标
	 */
	private void useDefaultLocation() {
		// Called by loadVillages before it builds the parameters, so the request always carries
		// both coordinates; if either one is missing, both are replaced by the fixed fallback
		// pair.
		Log.i("---3--", "latitude" + latitude);
		Log.i("---4--", "longitude" + longitude);
		if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
			latitude = "43.8273";
			longitude = "125.290332";
		}
	}

	/**
	 * title_city opens the city list with request code 2015, which onActivityResult matches;
	 * left_btn just finishes, without the -2000 result that leftBtnOnclick sets.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_city:
			Intent intent = new Intent(hostActivity, CityListActivity.class);
			startActivityForResult(intent, 2015);
			break;
		case R.id.left_btn:
			hostActivity.finish();
			break;

		}
	}

	/**
	 * When an address detail exists, both branches end in loadVillages; with no result or no
	 * detail it only shows a failure toast, so no list is requested.
	 */
	@Override
	protected void onAddressResolved(ReverseGeoCodeResult result) {
		super.onAddressResolved(result);
		if (result != null && result.getAddressDetail() != null) {
			String city = result.getAddressDetail().city;
			Log.i("-city--", "--" + result.getAddressDetail().city);
			if (StringUtils.isEmpty(city)) {
				// With no city name in the address, a fixed fallback city id and name are stored.
				saveCityInfo("64", "长春");
				if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getCityName())) {
					setcityLeftBtnTxt(loadUserEntity(hostActivity).getCityName());
				} else {
					setcityLeftBtnTxt("选择城市");
				}
				Log.i("---11111111--", "getvillageTask");
				loadVillages(true, true);
				return;
			} else {
				// Skipped once a city is chosen; otherwise the geocoded name is looked up by exact
				// match in the local city table.
				if (!"2".equals(cityState)) {
					// 按定位到的城市名在本地城市库中查找城市ID
					CityDbHelper cityDbHelper = CityDbHelper.getSingletonCityDbHelper(hostActivity);
					List<CityEntity> citys = cityDbHelper.selectCityList();
					// The database is closed before the loop, which only walks the list already
					// returned.
					cityDbHelper.dbClose();
					// This local variable shadows the field. It stays null when no name matches,
					// and saveCityInfo then stores only the name.
					String cityId = null;
					for (CityEntity cityEntity : citys) {
						if (city.equals(cityEntity.getCityName())) {
							cityId = cityEntity.getCityId();
							break;
						}
					}
					saveCityInfo(cityId, city);
					if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getCityName())) {
						setcityLeftBtnTxt(loadUserEntity(hostActivity).getCityName());
					} else {
						setcityLeftBtnTxt("选择城市");
					}

				}
				// The field is reloaded from the stored user entity, which holds the earlier city
				// when cityState is "2".
				cityId = loadUserEntity(hostActivity).getCityId();
				if (!StringUtils.isEmpty(cityId)) {
					GlobalConstants.cityId = cityId;
				}
				Log.i("---2222222222--", "getvillageTask");
				loadVillages(true, true);
			}
		} else {
			showToast("定位失败", getActivity());
		}
	}

	/**
	 * Writes into user_info and skips empty values, so existing entries are kept; each key uses
	 * its own editor and a synchronous commit.
	 */
	private void saveCityInfo(String cityId, String cityName) {
		SharedPreferences userSp = hostActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if (!StringUtils.isEmpty(cityId)) {
			userSp.edit().putString("city_id", cityId).commit();
		}
		if (!StringUtils.isEmpty(cityName)) {
			userSp.edit().putString("city_name", cityName).commit();
		}
	}

	/**
	 * 提交所选小区
	 */
	private void submitVillage() {
		// The logged-in user id goes under both user_uid and user_id. villageId and villageName
		// must already be set by onItemClick, and VillageDetailRequest handles the response.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("village_id", villageId);
		params.put("village_name", villageName);
		VillageDetailRequest villageDetailRequest = new VillageDetailRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true,
				false);
		villageDetailRequest.getJsonObjectRequest("https://community.example/index.php?s=/Jmobile/User/village", params);
	}

	/**
	 * describe:获取小区列表
	 * 
	 * @param cancelable
	 *            加载Dialog是否可被取消
	 * @param autoLogin
	 *            未使用
	 */
	private void loadVillages(boolean cancelable, boolean autoLogin) {
		// Does nothing without a host activity. Otherwise it writes the current city fields,
		// refreshes the city button from storage, fills in any missing coordinates and requests
		// the list, whose response goes to VillageListRequest.
		if (hostActivity != null) {
			saveCityInfo(cityId, cityName);
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getCityName())) {
				setcityLeftBtnTxt(loadUserEntity(hostActivity).getCityName());
			} else {
				setcityLeftBtnTxt("选择城市");
			}
			useDefaultLocation();
			Map<String, String> params = new HashMap<>();
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			new VillageListRequest(hostActivity == null ? getActivity() : hostActivity, getResources().getString(R.string.please_wait_a_latter), true, cancelable)
					.getJsonObjectRequest("https://community.example/index.php?s=/Jmobile/Register/getxq", params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		String token = null;
		// The row id is used as the index into the list that filterMode says the adapter shows, so
		// the two must stay in step.
		if ("1".equals(filterMode)) {
			this.villageId = filteredVillageList.get((int) id).getVillageId();
			this.villageName = filteredVillageList.get((int) id).getVillageName();
			token = filteredVillageList.get((int) id).getToken();
		} else {
			this.villageId = villageList.get((int) id).getVillageId();
			this.villageName = villageList.get((int) id).getVillageName();
			token = villageList.get((int) id).getToken();
		}
		// The current city is saved to user_info and also written to city_info.
		saveCityInfo(cityId, cityName);
		SharedPreferences citySp = hostActivity.getSharedPreferences("city_info", Context.MODE_PRIVATE);
		citySp.edit().putString("city_id", cityId).commit();
		citySp.edit().putString("", cityName).commit();

		SharedPreferences userSp = hostActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		LogUtils.i("city==1", "city==1" + cityName);
		LogUtils.i("cityid==1", "cityid==1" + cityId);
		userSp.edit().putString("village_id", this.villageId).commit();
		userSp.edit().putString("village_name", this.villageName).commit();

		// The village token is kept both in preferences and in GlobalConstants.token.
		userSp.edit().putString("token", token).commit();
		GlobalConstants.token = token;

		SharedPreferences preferences = hostActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);

		// 设置小区
		preferences.edit().putString("village_id", villageId).commit();
		preferences.edit().putString("village_name", villageName).commit();

		// 清空楼座信息
		preferences.edit().putString("building_name", null).commit();
		preferences.edit().putString("unit_name", null).commit();
		preferences.edit().putString("room_name", null).commit();

		preferences.edit().putString("building_id", null).commit();
		preferences.edit().putString("unit_id", null).commit();
		preferences.edit().putString("room_id", null).commit();

		LogUtils.i("posiyion------------------" + position);

		// From the launch screen it opens MainActivity; from adding a house it returns result
		// 2015; otherwise it submits the choice to the server.
		if (isFromSplash) {
			// 启动应用主页面
			startActivity(new Intent(getActivity(), MainActivity.class));
			// 结束当前页面
			hostActivity.finish();
		} else {
			// 判断是否从添加房屋进入，如果是则结束当前页面返回添加房屋
			if ("addHouse".equals(entryType)) {
				// 设置返回值
				Intent it = new Intent();
				hostActivity.setResult(2015, it);
				hostActivity.finish();
			} else {
				submitVillage();
			}
		}
	}

	/**
	 * describe:小区列表请求
	 * 
	 */
	private class VillageListRequest extends ApiRequest<List<VillageEntity>> {

		public VillageListRequest(Activity activity, String message, boolean canceled, boolean autoLogin) {
			super(activity, message, canceled, autoLogin);
		}

		/**
		 * Each element of the "data" array must carry all eight string fields; a missing key
		 * throws, which sets lastError and returns null, so onSuccess ignores the response.
		 */
		@Override
		public List<VillageEntity> parJson(JSONObject json) {
			try {
				// 获取数组对象
				JSONArray array = json.getJSONArray("data");
				int count = array.length();
				List<VillageEntity> villages = new ArrayList<VillageEntity>();
				for (int i = 0; i < count; i++) {
					JSONObject object = array.getJSONObject(i);
					VillageEntity entity = new VillageEntity();
					entity.setVillageId(object.getString("village_id"));
					entity.setVillageName(object.getString("village_name"));
					entity.setToken(object.getString("token"));
					entity.setImage(object.getString("image"));
					entity.setLongitude(object.getString("longitude"));
					entity.setLatitude(object.getString("latitude"));
					entity.setAddress(object.getString("address"));
					entity.setDistance(object.getString("distance"));
					villages.add(entity);
				}
				return villages;
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				return null;
			}
		}

		/**
		 * Applies only a parsed list: it replaces villageList, hides the empty hint and resets
		 * filterMode to "0", so any text still in the search box is not applied again.
		 */
		@Override
		public void onSuccess(List<VillageEntity> object) {
			if (lastError == null && object != null) {
				villageEmptyTxt.setVisibility(View.GONE);

				villageList = object;
				villageAdapter.notifyDataSetChanged();
				Log.i("---1--", "----" + villageList.size());
				filterMode = "0";
				villageAdapter.setList(villageList);
			}
		}

		/**
		 * Clears the list and shows the empty hint; a null villageList also stops the search
		 * handlers from filtering.
		 */
		@Override
		public void onFailed(VolleyError exception) {
			villageList = null;
			villageAdapter.clear();
			villageEmptyTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * describe:提交小区请求
	 * 
	 */
	private class VillageDetailRequest extends ApiRequest<VillageEntity> {

		public VillageDetailRequest(Activity activity, String message, boolean cancelable, boolean autoLogin) {
			super(activity, message, cancelable, autoLogin);
		}

		/**
		 * Reads the "data" object; village_have_room and user_have_room decide the next screen in
		 * onSuccess.
		 */
		@Override
		public VillageEntity parJson(JSONObject json) {
			try {
				VillageEntity village = new VillageEntity();
				JSONObject object = json.getJSONObject("data");
				village.setVillageId(object.getString("village_id"));
				village.setVillageName(object.getString("village_name"));
				village.setToken(object.getString("token"));
				village.setVillageHaveRoom(object.getString("village_have_room"));
				village.setUserHaveRoom(object.getString("user_have_room"));
				return village;
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				return null;
			}

		}

		/**
		 * A parse error still closes the screen with result 2015. If the village has rooms ("1"),
		 * the user has none ("0") and fromType is not "1", the house-update screen opens with the
		 * village id, name, token and from_type 3 before finishing; otherwise result 2015 is
		 * returned. A null object without an error leaves the screen open.
		 */
		@Override
		public void onSuccess(VillageEntity object) {
			if (lastError != null) {
				Intent it = new Intent();
				activity.setResult(2015, it);
				activity.finish();
			} else {
				if (object != null) {
					if ("1".equals(object.getVillageHaveRoom()) && "0".equals(object.getUserHaveRoom()) && !"1".equals(fromType)) {
						Intent intent = new Intent(activity, UpdataUserHouseActivity.class);
						intent.putExtra("villageId", object.getVillageId());
						intent.putExtra("villageName", object.getVillageName());
						intent.putExtra("villageToken", object.getToken());
						intent.putExtra("from_type", 3);
						SetVillageFragemnt.this.startActivityForResult(intent, 2015);
						activity.finish();
					} else {
						Intent it = new Intent();
						activity.setResult(2015, it);
						activity.finish();
					}
				}
			}
		}

		/**
		 * A request failure also closes the screen with result 2015, the same code used on
		 * success.
		 */
		@Override
		public void onFailed(VolleyError exception) {
			Intent it = new Intent();
			activity.setResult(2015, it);
			activity.finish();
		}
	}

}
