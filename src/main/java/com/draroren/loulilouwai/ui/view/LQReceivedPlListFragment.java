/*
 * Lists comments that other users left on the signed-in user's posts, paged from a comment
 * endpoint with type 0, and opens the commented post when a row is tapped. onActivityCreated,
 * pull-to-refresh and load-more all go through loadData. Its request parses each comment with its
 * author, its text and, unless the comment is deleted, the original post. onSuccess replaces or
 * extends the public replies list and gives it to the adapter, and onItemClick reads the same list
 * by position.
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
import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ReceivedPlAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LQReceivedPlListFragment extends BaseFragment  implements AdapterView.OnItemClickListener,
        XListView.XListViewListener{
    private XListView listView;
    private LinearLayout noDataLayout;
    private ReceivedPlAdapter adapter;
    /**
     * Shared with onItemClick. It is null until the first successful load and again after a
     * refresh clears it.
     */
    public List<LQPlEntity> replies;
    private int page = 1;
     
    public LQReceivedPlListFragment(Activity activity) {
	    this.hostActivity = activity;
    }
	
	public LQReceivedPlListFragment() {
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.lq_received_pl_list_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        bindViews();
        setClickListeners();
        // The first load shows a progress dialog and clears any old rows.
        loadData(true,true);
	}
	
	private void bindViews() {
		View view = getView();
		noDataLayout = (LinearLayout) view.findViewById(R.id.lq_received_pl_list_layout_no_data);
		listView = (XListView) view.findViewById(R.id.lq_received_pl_list_layout_view);
		adapter = new ReceivedPlAdapter(hostActivity);
		listView.setAdapter(adapter);
	}
	
	private void setClickListeners() {
		// Load-more stays off until a page of 10 or more items arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The weibo_id extra comes from the entity at the tapped position. parJson fills it only
		// for comments whose is_delete is not "1".
		Intent detailIntent = new Intent(hostActivity, HotPostDetailActivity.class);
		detailIntent.putExtra("weibo_id", replies.get(position).getWeiboId());
		startActivity(detailIntent);
	}
	
	@Override
    public void onRefresh() {
		// Going back to page 1 makes onSuccess clear the list before adding.
		page = 1;
        loadData(false,true);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the request asks for the next page.
        page++;
        loadData(false,false);
    }
    
    private void showReplies() {
	    adapter.setList(replies);
    }
   
  // 获取接受的评论
    private void loadData(boolean isShowProgress, boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put ("user_uid", loadUserEntity(hostActivity).getUserId());
        map.put("page", page + "");
        map.put("type", "0");
        ReceivedPlRequest request = new ReceivedPlRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true,isShowProgress);
    	// Carried to onSuccess, where it decides whether to clear.
    	request.refresh = isRefresh;
        request.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/Jmobile/Index/comment", map);
    }
       
    private void stopLoading() {
	    // Stops both indicators, since either gesture could have started the request.
	    listView.stopLoadMore();
	    listView.stopRefresh();
    }
    
	private class ReceivedPlRequest extends ApiRequest<List<LQPlEntity>> {
	    boolean refresh;
		public ReceivedPlRequest(Activity activity, String promptMsg, boolean isCanCancel, boolean isDialog) {
            super(activity, promptMsg, isCanCancel, isDialog);
        }

        @Override
        public List<LQPlEntity> parJson(JSONObject responseJSON) {
            // The fields comment_id, is_delete, from_user with uid and avatar128, and
            // content.keyword1 are required. A missing one throws, the catch ends the loop, and
            // the comments parsed before it are still returned.
            List<LQPlEntity> list = new ArrayList<LQPlEntity>();
            try {
                JSONArray array = responseJSON.getJSONArray("data");
                JSONObject obj;
                for (int i = 0; i < array.length (); i++) {
                    obj = array.getJSONObject(i);
                    LQPlEntity entity = new LQPlEntity();
                    entity.setCommentId(obj.getString("comment_id"));
                    entity.setIsDelete(obj.getString("is_delete"));
                    entity.setCreateTime(obj.isNull("create_time") ? "" : obj.getString("create_time"));
                    
                    JSONObject objFromUser = obj.getJSONObject("from_user");
                    entity.setPlUid(objFromUser.getString("uid"));
                    entity.setPlUserPhoto(objFromUser.getString("avatar128"));
                    entity.setPlNickName(objFromUser.isNull("nickname") ? "" : objFromUser.getString("nickname"));
                    
                    JSONObject objHfContent = obj.getJSONObject("content");
                    entity.setHfContent(objHfContent.getString("keyword1"));

                    // A comment whose is_delete is "1" skips the message block, leaving the weibo
                    // id, original text, image and author unset.
                    if (!"1".equals(obj.getString("is_delete"))) {
                    	JSONObject objYtMessage = obj.getJSONObject("message");
                    	entity.setWeiboId(objYtMessage.getString("id"));
                    	entity.setYtContent(objYtMessage.getString("content"));
                    	
                    	// The image field must be present, non-null and non-empty as a string
                    	// before it is read as an array. Only the first image's small URL is kept,
                    	// so an empty array sets nothing.
                    	if (!objYtMessage.isNull("image") && !StringUtils.isEmpty(objYtMessage.getString("image"))) {
                        	JSONArray ytArray = objYtMessage.getJSONArray("image");
                        	if (ytArray.length() > 0) entity.setYtImage(ytArray.getJSONObject(0).getString("small"));
                        }
                        
                    	// The same non-null and non-empty check guards the original author's
                    	// object before its nickname is read.
                    	if (!objYtMessage.isNull("user") && !StringUtils.isEmpty(objYtMessage.getString("user"))) {
                    		JSONObject objYtUser = objYtMessage.getJSONObject("user");
                    		entity.setYtUserName(objYtUser.isNull("nickname") ? "" : objYtUser.getString("nickname"));
                    	}
                    }
                    list.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public void onSuccess(List<LQPlEntity> response) {
            stopLoading();
            noDataLayout.setVisibility(View.GONE);
            // A refresh or page 1 drops the old list, so the response replaces it.
            if (refresh || page == 1) {
    			adapter.clear();
    			replies = null;
            }
            if (response != null) {
            	//判断是否只有一页数据,如果只有一页数据则取消滚动加载更多.
    			if (response.size() < 10) listView.setPullLoadEnable(false);
    			else listView.setPullLoadEnable(true);
    			// Using the response list itself means later pages are appended to that same
    			// object.
    			if (replies == null) replies = response;
    			else replies.addAll(response);
    			showReplies();
            } else {
        		// A null response also turns load-more off, leaving the rows already shown in
        		// place.
        		listView.setPullLoadEnable(false);
        	} 
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            stopLoading();
            listView.setPullLoadEnable(false);
            // The empty view shows only when nothing has loaded. Pull-to-refresh stays on, so
            // pulling down can retry.
            if (replies == null || replies.size() < 1) {
            	noDataLayout.setVisibility(View.VISIBLE);
            	listView.setPullRefreshEnable(true);
            }
        }
    }
}
