/*
 * Shows the logged-in user's friends so one can be picked for an @ mention, and returns the pick
 * to the calling activity. On activity creation it binds the views, wires the listeners and posts
 * a friend-list request, whose success callback fills the shared friends list and its adapter. A
 * search panel filters that same friends list by name into a separate searchResults list with its
 * own adapter. Tapping a row in either list puts the chosen UserEntity under the key "at_user" in
 * a result intent, sets result code 2017 and finishes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友列表
 */
@SuppressLint("ValidFragment")
public class PublishAtListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LinearLayout allLayout;
    LinearLayout searchLayout;
    private TextView cancelView;
    private EditText searchEdit;
    private ListView searchList;
    private LinearLayout searchLayoutLeft;
    private UserListAdapter searchAdapter;
    /**
     * Rebuilt on every search; clicks in the search list index into it, so it must match what
     * searchAdapter currently shows.
     */
    private List<UserEntity> searchResults;
    private ListView friendList;
    private UserListAdapter friendAdapter;
    /**
     * Null until the friend request succeeds; set by UserListRequest.onSuccess and read by both
     * the friend-list click and search().
     */
    List<UserEntity> friends;
    private LinearLayout noDataLayout;
	
	/**
	 * 构造方法
	 * @param hostAtContext 父Activity.
	 */
	public PublishAtListFragment(Activity hostAtContext) {
		super();
        // Every adapter, request and result call in this fragment goes through hostActivity, which
        // is also the activity that receives the result.
        this.hostActivity=hostAtContext;
	}
	
	public PublishAtListFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root, so the layout's root layout_ attributes are not applied here.
		return inflater.inflate(R.layout.publish_at_list_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的好友");
		setLeftBtnVisible();
		// initView must run before setClickListeners and requestFriends, because both use the views and
		// adapters it creates.
		initView();
		setClickListeners();
		requestFriends();
	}
	
	public void initView(){
	   // getView() returns the view built in onCreateView, so this only works after that call, as
	   // it is in onActivityCreated.
	   View view = getView();
       allLayout=(LinearLayout) view.findViewById(R.id.publish_at_list_layout_all_layout);
       searchLayout=(LinearLayout) view.findViewById(R.id.publish_at_list_layout_search_layout);
       searchLayoutLeft=(LinearLayout) view.findViewById(R.id.publish_at_list_layout_search_l);
       cancelView=(TextView) view.findViewById(R.id.publish_at_list_layout_cancel);
       searchEdit=(EditText) view.findViewById(R.id.publish_at_list_layout_search_edit);
       searchList=(ListView) view.findViewById(R.id.publish_at_list_layout_search_list);
       // Search and friend lists get separate adapters, so filtering never changes the full friend
       // list.
       searchAdapter=new UserListAdapter(hostActivity);
       searchList.setAdapter(searchAdapter);
       noDataLayout=(LinearLayout) view.findViewById(R.id.publish_at_list_layout_no_data);
       friendList=(ListView) view.findViewById(R.id.publish_at_list_layout_list);
       friendAdapter=new UserListAdapter(hostActivity);
       friendList.setAdapter(friendAdapter);
    }

    private void setClickListeners() {
        // Tapping the search bar only reveals the search panel; the cancel button hides it again
        // in onClick.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayoutLeft.setVisibility(View.VISIBLE);
            }
        });
        friendList.setOnItemClickListener(this);
        // The cancel view is routed to this fragment's onClick override, which calls the base
        // handler first.
        cancelView.setOnClickListener(this);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(hostActivity,PublishPostActivity.class);
                Bundle bundle=new Bundle();
                // The row id, cast to int, indexes searchResults, the list last given to
                // searchAdapter; the chosen user is returned exactly as from the full friend list.
                bundle.putSerializable("at_user", searchResults.get((int)id));
                i.putExtras(bundle);
                hostActivity.setResult(2017, i);
                hostActivity.finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action key hides the keyboard and reruns the search; returning
                // true marks the action as handled.
                hideKeyboard(hostActivity);
                search();
                return true;
            }
        });
        // searchWatcher is a field initialised before the constructor body runs, so it already
        // exists here.
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.publish_at_list_layout_cancel:
                hideKeyboard(hostActivity);
                // Only hides the panel; the typed text and its results stay and reappear when the
                // bar is tapped again.
                searchLayoutLeft.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i=new Intent(hostActivity,PublishPostActivity.class);
        Bundle bundle=new Bundle();
        // friends is the list handed to friendAdapter, so rows exist only after onSuccess has set
        // it; the row id, cast to int, is the index.
        bundle.putSerializable("at_user", friends.get((int)id));
        i.putExtras(bundle);
        hostActivity.setResult(2017, i);
        hostActivity.finish();
    }

    private void requestFriends() {
        Map<String, String> map=new HashMap<String, String>();
        // The only request parameter is the logged-in user's id, taken from the stored UserEntity.
        map.put("user_uid", loadUserEntity(hostActivity).getUserId());

        // Both flags are passed as true for isShowDialog and isDriveCancel; the response is parsed
        // by parJson and the result handed to onSuccess.
        UserListRequest request=new UserListRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,true);
        request.getJsonObjectRequestLQPost("https://sns.example/sns/index.php/jmobile/index/send", map);
    }

    /**
     * Filters on every text change, so results follow each keystroke; the before and after hooks
     * do nothing.
     */
    private TextWatcher searchWatcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void search(){
        // Trimmed text is matched as a case-sensitive substring of each friend's name; with
        // friends Anna, Bob and Annie, typing " Ann" gives Anna and Annie.
        String str=searchEdit.getText().toString().trim();
        // Empty or whitespace-only input clears both the results and the search list.
        if("".equals(str)){
            searchResults=new ArrayList<UserEntity>();
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
        }else{
            // If the friend request has not succeeded yet, friends is null and the previous
            // results are left unchanged.
            if(friends!=null){
                searchResults=new ArrayList<UserEntity>();
                for(int i=0;i<friends.size();i++){
                    if(friends.get(i).getUserName().contains(str)){
                        searchResults.add(friends.get(i));
                    }
                }
                // The adapter is cleared before the new matches are set, then told to redraw.
                searchAdapter.clear();
                searchAdapter.setList(searchResults);
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 我的好友列表请求
     */
    private class UserListRequest extends ApiRequest<List<UserEntity>> {

        /**
         * 构造方法
         */
        public UserListRequest(Activity context, String message,
                                boolean isShowDialog, boolean isDriveCancel) {
            super(context, message, isShowDialog, isDriveCancel);
        }

        @Override
        public List<UserEntity> parJson(JSONObject json) {
            List<UserEntity> result = new ArrayList<UserEntity>();
            try {
                // A missing "data" array, a non-object element or a missing "avatar128" throws
                // JSONException, which discards the whole list by returning null.
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp=data.getJSONObject(i);

                    UserEntity act=new UserEntity();
                    // uid and nickname fall back to an empty string when null, so search() can
                    // call contains on the name; an empty name matches no non-empty query.
                    act.setUserId(temp.isNull("uid")?"":temp.getString("uid"));
                    act.setUserPhoto(temp.getString("avatar128"));
                    act.setUserName(temp.isNull("nickname")?"":temp.getString("nickname"));

                    result.add(act);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        public void onSuccess(List<UserEntity> result) {
            // A null result means parsing failed; friends and the shown list keep their previous
            // contents.
            if (result == null) {
                return;
            }
            // From here search() filters this list; text already typed is not re-filtered until it
            // next changes.
            friends=result;
            friendAdapter.setList(friends);
        }

        @Override
        public void onFailed(VolleyError error) {

        }
    }
}
