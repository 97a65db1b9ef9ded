/*
 * Shows the goods for one type id in a grid, loading them from the server only once the fragment
 * is visible to the user. A tap on a good opens its detail page in WebViewActivity, and the
 * see-all view opens ProSuperNewListActivity for the same type. A load starts from
 * setUserVisibleHint(true), or from the first onResume if the fragment is already visible. The
 * needLoad flag, set again in onCreateView, allows only one request per created view.
 * GoodListCallback parses the response, stores it in items for click lookups, and hands it to the
 * grid adapter.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.PanicBuyGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ProSuperNewHomeGoodItemFragment extends BaseFragment
{
	private LinearLayout seeAllView;
	private GridForScroll gridView;
	private PanicBuyGridAdapter adapter;
	/**
	 * Read from the "type_id" argument, or empty when there are no arguments. It is sent with the
	 * request and passed on to the see-all screen.
	 */
	String typeId;
	/**
	 * Lets onResume start a load only on its first call for this instance.
	 */
	private boolean firstResume = true;
	/**
	 * Null until a response parses. The item click handler reads each good's id and title from
	 * here.
	 */
	List<ProSuperNewEntity> items;
	/**
	 * False until onCreateView runs, so a visibility hint that arrives before the view exists
	 * loads nothing; onResume then does the load.
	 */
	private boolean needLoad;
	
	public ProSuperNewHomeGoodItemFragment(){}
	
	public ProSuperNewHomeGoodItemFragment(Activity activity)
	{
		hostActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		needLoad = true;
		Bundle intent = getArguments();
		typeId = intent != null ? intent.getString("type_id") : "";
		return inflater.inflate(R.layout.pro_super_new_home_good_item_list_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		gridView = (GridForScroll)view.findViewById(R.id.pro_super_new_home_good_item_list_layout_grid);
		seeAllView = (LinearLayout)view.findViewById(R.id.pro_super_new_home_good_item_list_layout_see_all);
		adapter = new PanicBuyGridAdapter(hostActivity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Taps that come before any data has arrived are ignored.
				if(items != null && items.size() > 0)
				{
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + items.get((int)id).getId());
					intent.putExtra("title", "商品详情");
					intent.putExtra("name", items.get((int)id).getTitle());
					intent.putExtra("summary", "立即查看");
					intent.putExtra("flag", "share");
					startActivityForResult(intent, 1);
				}
			}
		});
		
		seeAllView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(hostActivity, ProSuperNewListActivity.class);
				// The list screen receives this fragment's typeId under the key "check_type_id".
				intent.putExtra("check_type_id", typeId);
				startActivity(intent);
			}
		});
	}
	
	// Loads the goods only once per created view
	@SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi"})
	private void loadGoodsOnce()
	{
		if(needLoad)
		{
			needLoad = false;
			requestGoodList();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Example: the fragment is already visible when first resumed, so it loads here; later
		// resumes skip this branch.
		if(getUserVisibleHint() && firstResume)
		{
			firstResume = false;
			loadGoodsOnce();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// A hint of false, when the fragment is hidden, starts no request.
		if(isVisibleToUser)
		{
			loadGoodsOnce();
		}
	}
	
	private void requestGoodList()
	{
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the stored user entity, and the type id from the arguments.
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("type_id", typeId);
		new GoodListCallback(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/PropertyGoodNew/index", params);
	}
	
	private class GoodListCallback extends ApiRequest<List<ProSuperNewEntity>>
	{
		public GoodListCallback(Activity hostActivity, String text, boolean cancelable, boolean outside)
		{
			super(hostActivity, text, cancelable, outside);
		}
		
		@Override
		public List<ProSuperNewEntity> parJson(JSONObject response)
		{
			try
			{
				JSONObject data = response.getJSONObject("data");
				List<ProSuperNewEntity> list = new ArrayList<ProSuperNewEntity>();
				JSONArray goodList = data.getJSONArray("good_lists");
				for(int i = 0; i < goodList.length(); i++)
				{
					JSONObject json = goodList.getJSONObject(i);
					ProSuperNewEntity entity = new ProSuperNewEntity();
					entity.setId(json.getString("id"));
					entity.setTitle(json.getString("name"));
					entity.setNormalPrice(json.getString("normal_price"));
					entity.setDiscountPrice(json.getString("discount_price"));
					entity.setImage(json.getString("image"));
					entity.setPropertyCount(json.getString("property_count"));
					list.add(entity);
				}
				return list;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return null;
		}
		
		@Override
		public void onSuccess(List<ProSuperNewEntity> response)
		{
			// An empty good_lists array still replaces the list, and the grid shows nothing.
			if(lastError == null && response != null)
			{
				items = response;
				adapter.setList(items);
			}
		}
		
		@Override
		public void onFailed(VolleyError error){}
	}
}
