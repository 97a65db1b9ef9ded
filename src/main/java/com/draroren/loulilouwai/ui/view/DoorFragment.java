/*
 * Shows door-service categories in a grid loaded from the server and routes each tap by the
 * category's is_remote flag. If the flag is "1", the user must be logged in, and the category's
 * own URL opens in UltramanWebViewActivity with the user id appended. Any other value opens a
 * fixed service-list URL in WebInfoActivity. The right button opens the user's door orders, or the
 * login screen if no user id is stored. DoorTypeTask parses the response and passes the list to
 * the adapter through setTypes.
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
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.DoorTypeAdapter;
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
 * 上门服务
 */
@SuppressLint("ValidFragment")
public class DoorFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private GridView doorGrid;
	private LinearLayout noDataLayout;
	private DoorTypeAdapter adapter;
	/**
	 * Null until DoorTypeTask delivers a list; onItemClick indexes into it by row id.
	 */
	private List types;

	public DoorFragment() {

	}

	public DoorFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.door_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("上门");
		setLeftBtnVisible();
		setRightButtonText("我的订单");
		setRightBtnVisible();
		initViews();
		bindListeners();
		loadTypes();
        // The user state is loaded after the type request has been sent.
        initUserState(activity);
	}

	private void loadTypes() {
		Map params = new HashMap();
		String url = "https://service.example/app/index.php?s=/Jmobile/ShangmenType/lists";
		String loadText = getResources().getString(R.string.please_wait_a_latter);
		new DoorTypeTask(activity, loadText, true, true).request(url, params);
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		// Without a user id, login is started for a result with request code 1; otherwise the
		// order list opens with is_door set to "1".
		if (isUserIdEmpty()) {
			gotoLogin();
		} else {
			Intent listIntent = new Intent(activity, OrderListActivity.class);
			listIntent.putExtra("is_door", "1");
			startActivity(listIntent);
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, 1);
	}

	private void bindListeners() {
		doorGrid.setOnItemClickListener(this);
	}
	public void initViews() {
		View root = getView();
		noDataLayout = (LinearLayout) root.findViewById(R.id.door_layout_no_data);
		doorGrid = (GridView) root.findViewById(R.id.door_layout_grid);
		adapter = new DoorTypeAdapter(activity);
		doorGrid.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TypeEntity typeEntity = new TypeEntity();
		typeEntity = adapter.getTypeEntity(position);
		LogUtils.debug(typeEntity.getIsRemote() + "name" + typeEntity.getName());
		// A missing, empty or non-"1" is_remote takes the built-in list page; for example "0"
		// lands here, and only exactly "1" takes the remote branch.
		if (StringUtils.isEmpty(typeEntity.getIsRemote()) || !typeEntity.getIsRemote().equals("1")) {
			Intent intent = new Intent(activity, WebInfoActivity.class);
			// The type id comes from types at the row id, while pushTypeId comes from the adapter
			// at the position, so the two lists must line up.
			String url = "https://service.example/app/index.php?s=/Jmobile/VisitService/lists/city_id/" + GlobalConstants.cityId + "/token/" + GlobalConstants.token
					+  "/type_id/" + ((TypeEntity)types.get((int) id)).getId();
			LogUtils.debug("测试" + url);
			intent.putExtra("title", "上门服务");
			intent.putExtra("url", url);
			intent.putExtra("pushTypeId", adapter.getTypeEntity(position).getId());
			LogUtils.debug("pushTypeId" + adapter.getTypeEntity(position).getId());
			intent.putExtra("pushType", "");
			intent.putExtra("flag", "call");
			startActivity(intent);
		} else {
			// Remote services need a logged-in user, because the URL carries that user's id as
			// client_id.
			if (StringUtils.isEmpty(loadUserEntity(activity).getUserId())) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(activity, UltramanWebViewActivity.class);
				// Path segments are appended to the category's own URL, ending with client_id.
				String url = typeEntity.getUrl() + "/city_id/" + GlobalConstants.cityId + "/token/" + GlobalConstants.token
						+  "/type_id/" + ((TypeEntity)types.get((int) id)).getId() + "/client_id/" + loadUserEntity(activity).getUserId();
				LogUtils.debug("测试" + url);
				intent.putExtra("title", "上门服务");
				intent.putExtra("url", url);
				intent.putExtra("pushTypeId", adapter.getTypeEntity(position).getId());
				LogUtils.debug("pushTypeId" + adapter.getTypeEntity(position).getId());
				intent.putExtra("pushType", "");
				intent.putExtra("flag", "call");
				intent.putExtra("isRemote",typeEntity.getIsRemote() );
				startActivity(intent);
			}
		}


	}

	private void refreshList() {
		adapter.setList(types);
	}

	private class DoorTypeTask extends NetworkTask {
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
			// A failed request shows the no-data layout.
			noDataLayout.setVisibility(View.VISIBLE);
		}

		public DoorTypeTask(Activity activity, String loadText, boolean withLoadingView, boolean withErrorView) {
			super(activity, loadText, withLoadingView, withErrorView);
		}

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
					// "url" and "is_remote" are required as well; if any object lacks one of them,
					// the whole parse fails.
					type.setUrl(object.getString("url"));
					type.setIsRemote(object.getString("is_remote"));
					types.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
                // On a parse failure the task records an error and returns null, so no partial
                // list comes through.
                error = new VolleyError("JSON解析错误");
				types = null;
			}
			return types;
		}

		public void setTypes(List types) {
			// No null check here, so a failed parse hands null to the adapter.
			DoorFragment.this.types = types;
			refreshList();
		}

	}
}
