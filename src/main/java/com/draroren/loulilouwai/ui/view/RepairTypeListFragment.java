/*
 * Loads repair categories for the current user from the API and lists them. A tapped row is
 * returned to the caller as a result. initView creates the adapter before requestTypes runs, so
 * the async onSuccess can fill it. onSuccess stores the parsed list in repairTypes, and
 * onItemClick later indexes into it. Picking a row sets result code 2016 with a "repair_type"
 * extra and finishes the host.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RepairTypeEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.RepairTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RepairTypeListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private RepairTypeAdapter adapter;
	private ListView listView;
	private LinearLayout noDataLayout;
	/**
	 * Stays null until a response parses without error. It is replaced as a whole on each success.
	 */
	private List<RepairTypeEntity> repairTypes;

	public RepairTypeListFragment() {

	}

	public RepairTypeListFragment(Activity host) {
		this.hostActivity = host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.repair_type_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择类别");
		setLeftBtnVisible();
		initView();
		setClickListeners();
		requestTypes();
	}

	private void setClickListeners() {
		listView.setOnItemClickListener(this);
	}

	public void initView() {
		View mView = getView();
		noDataLayout = (LinearLayout) mView
				.findViewById(R.id.repair_type_layout_no_data);
		listView = (ListView) mView.findViewById(R.id.repair_type_layout_list);
		adapter=new RepairTypeAdapter(hostActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * parJson turns the response into entities first. onSuccess then gets that list and checks
	 * lastError, which parJson sets when parsing fails.
	 */
	private class TypeListRequest extends ApiRequest<List<RepairTypeEntity>> {

		public TypeListRequest(Activity activity, String loadingMessage,
				boolean shouldCache, boolean clearCacheOnStop) {
			super(activity, loadingMessage, shouldCache, clearCacheOnStop);
		}

		@Override
		public List<RepairTypeEntity> parJson(JSONObject jsonObject) {
			List<RepairTypeEntity> entities = null;
			try {
				UserEntity userEntity = new UserEntity();
				// getJSONArray throws when "data" is missing or is not an array. An empty array
				// gives an empty list, which the adapter still receives.
				JSONArray Array = jsonObject.getJSONArray("data");
				entities = new ArrayList<>();
				for (int i = 0; i < Array.length(); i++) {
					JSONObject typeObj = Array.getJSONObject(i);
					RepairTypeEntity entity = new RepairTypeEntity();
					entity.setRepairTypeId((typeObj.getString("repair_type_id")));
					entity.setRepairTypeName(typeObj
							.getString("repair_type_name"));
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				// On any JSON error the partly built list is dropped and lastError is set, so
				// onSuccess ignores the result.
				entities = null;
			}
			return entities;
		}

		@Override
		public void onSuccess(List<RepairTypeEntity> entities) {
			if (lastError == null && entities != null) {
				repairTypes=entities;
				adapter.setList(repairTypes);
			}
		}

		/**
		 * A failed request leaves the adapter and repairTypes unchanged.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// This intent is never started. It only carries the selected entity back to the caller
		// through setResult.
		Intent intent=new Intent(hostActivity,CommitRepairFragment.class);
		Bundle bundle=new Bundle();
		// The row id l is cast to int and used as the index, so id 2 picks repairTypes[2], the
		// third category.
		bundle.putSerializable("repair_type", repairTypes.get((int) l));
		intent.putExtras(bundle);
		// The caller must match result code 2016 and read the Serializable "repair_type" extra.
		hostActivity.setResult(2016, intent);
		hostActivity.finish();
	}

	private void requestTypes() {
		Map<String, String> params = new HashMap();
		// The user id is the only request parameter.
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		// Passes false for shouldCache and true for clearCacheOnStop, with a loading message from
		// resources.
		new TypeListRequest(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), false, true)
				.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Repair/typeLists", params);
	}
}
