/*
 * Shows the users who liked one post, chosen by the "weibo_id" argument, in a pull-to-refresh
 * list. onCreateView builds the list and adapter and starts the first load. onRefresh resets page
 * to 1 and asks the parent detail fragment to refresh its counts, while onLoadMore moves to the
 * next page. Each load posts the page, post id and user id through a ZanListCallback, which parses
 * the reply and then replaces or extends zanList, the list that item clicks read from.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PostZanEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.ScrollAbleFragment;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.PostZanAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HotPostDetailZanListFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer,XListView.XListViewListener {
	private XListView listView;
	private int page=1;
	List<PostZanEntity> zanList;
	private PostZanAdapter adapter;
	private String weiboId;
	private HotPostDetailFragment detailFragment;
	public HotPostDetailZanListFragment(){
		
	}
	public HotPostDetailZanListFragment(Activity activity){
		this.hostActivity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.hot_post_detail_zan_list_layout,container,false);
		// Without an arguments bundle the post id is an empty string, and it is still sent as
		// weibo_id.
		weiboId=args!=null?args.getString("weibo_id"):"";
		listView=(XListView) contentView.findViewById(R.id.hot_post_detail_zan_list_layout_listview);
		adapter=new PostZanAdapter(hostActivity);
		listView.setAdapter(adapter);
		// Load-more stays off until a successful reply shows a full page of at least 10 entries.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		initListView();
		// The first load is silent and clears first, so it replaces whatever the adapter held.
		loadZanList(true,true);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	            @Override  
	            public void onItemClick(AdapterView<?> parent, View view,  
	                    int position, long id) { 
	            	Intent intent=new Intent(hostActivity,LQUserInfoActivity.class);
	            	// The row id, cast to int, indexes zanList, and the user's name at that index
	            	// is passed as the "nickname" extra.
	            	intent.putExtra("nickname", zanList.get((int) id).getUserName());
	            	startActivity(intent);
	            } 
	        });
		return contentView;
	}
	private void initListView() {
		listView.setXListViewListener(this);
	}
	public void setFragment(HotPostDetailFragment detailFragment){
		this.detailFragment=detailFragment;
	}
	@Override
	public View getScrollableView() {
		return listView;
	}
	@Override
	public void onRefresh() {
		// detailFragment is only set through setFragment, so a refresh works without a parent and
		// then just reloads the list.
		if(detailFragment!=null){
			detailFragment.refreshPlZanCount();
		}
		page=1;
		loadZanList(false,true);
	}
	@Override
	public void onLoadMore() {
		page++;
		loadZanList(false,false);
	}
	private void loadZanList(boolean silient,boolean clearFirst){
		Map<String,String> params=new HashMap<String,String>();
		params.put("page", page+"");
		params.put("weibo_id", weiboId);
		// A user with no id is sent as user_uid "0".
		if(StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())){
			params.put("user_uid", "0");
		}else{
			params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		}
		// Unlike the first load, refresh and load-more requests are not silent. The request can be
		// cancelled.
		ZanListCallback callback=new ZanListCallback(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,silient);
		callback.clearFirst=clearFirst;
		callback.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/Jmobile/index/supportlist", params);
	}
	private class ZanListCallback extends ApiRequest<List<PostZanEntity>>{
        public ZanListCallback(Activity activity, String loadingTip,boolean canCancel, boolean silent) {
			super(activity, loadingTip,canCancel, silent);
		}
		boolean clearFirst;
		@Override
		public List<PostZanEntity> parJson(JSONObject json) {
			List<PostZanEntity> result=new ArrayList<PostZanEntity>();
			try{
				JSONArray array=json.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject jsonObject=array.getJSONObject(i);
					PostZanEntity entity=new PostZanEntity();
					entity.setUid(jsonObject.getString("uid"));
					entity.setCreateTime(jsonObject.getString("create_time"));
					JSONObject jsonUserInfo=jsonObject.getJSONObject("user");
					entity.setUserPhoto(jsonUserInfo.getString("avatar128"));
					entity.setUserName(jsonUserInfo.getString("real_nickname"));
					result.add(entity);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onSuccess(List<PostZanEntity> response) {
			stopLoading();
			// A refresh, or any reply while page is 1, drops the old rows so they are replaced
			// instead of repeated.
			if(clearFirst||page==1){
				adapter.clear();
				zanList = null;
			}
			if(response!=null){
				// A page with fewer than 10 likes counts as the last one. For example, 7 entries
				// turn load-more off, and exactly 10 keep it on.
				if(response.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				// The first page adopts the response list itself, and later pages are appended to
				// it.
				if(zanList==null){
					zanList=response;
				}else{
					zanList.addAll(response);
				}
				refreshAdapter();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			stopLoading();
			listView.setPullLoadEnable(false);
			// On failure the list is emptied only on page 1. On later pages the rows already shown
			// stay.
			if(page==1){
				zanList = null;
				adapter.setList(zanList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void refreshAdapter(){
		adapter.setList(zanList);
	}
	private void stopLoading(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}
