/*
 * Drives a two-stage goods search over one shared search box. Each edit that leaves non-blank text
 * sends a keyword request that fills a quick suggestion list. The search button or the keyboard
 * action runs a paged full search whose results fill a pull-to-refresh list. Visibility is
 * switched so that normally only one of the two lists shows, and blank text empties both. The
 * paged results build up across pages, driven by a page counter that refresh resets and load-more
 * advances. Tapping a row opens the goods detail in WebViewActivity, and the cart badge is fetched
 * at start and whenever the cart adapter reports a change.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.entity.SearchGoodsEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ProSuperNewCartAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.SearchGoodsAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchGoodsFragment extends BaseFragment implements XListView.XListViewListener, ProSuperNewCartAdapter.CartRefreshListener {

	private TextView shoppingCarNumView;
	private RelativeLayout shoppingCarIconLayout;

	private TextView backButton;
	
	private LinearLayout noDataLayout;//暂无数据
	
	private TextView searchButton;//搜索按钮
	EditText searchEdit;//搜索输入框
	ListView temporaryDisplayList;//临时显示列表
	RelativeLayout determineDisplayLayout;//确定显示元素
	private XListView determineDisplayList;//确定显示ListView
	SearchGoodsAdapter temporaryAdapter;//list 适配适配器
	/**
	 * Latest suggestion results; rows in the temporary list use their id to index into this list
	 * when tapped.
	 */
	List<SearchGoodsEntity> searchGoodsEntities;//搜索商品 Entity
	
	ProSuperNewCartAdapter determineAdapter;//list确定显示 适配适配器
	/**
	 * Full-search results built up across pages; null until the first page arrives, and null again
	 * after a reset.
	 */
	List<ProSuperNewEntity> proSuperNewEntities;//物业超市Entity
	/**
	 * Page sent with the next full search; a new search or a pull refresh resets it to 1, and load
	 * more increments it.
	 */
	int page = 1;//下拉刷新页数
	
	public SearchGoodsFragment() {
	}
	
	/**
	 * The no-argument constructor leaves hostActivity unset, while this one supplies it for the
	 * adapters and requests.
	 */
	public SearchGoodsFragment(Activity mActivity) {
		this.hostActivity = mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.asset_manager_search_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run before setListener, which attaches listeners to the views that
		// initView looks up; both rely on getView(), which is available here once onCreateView has
		// returned.
		initView();
		setListener();
		getShoppingCarNum();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi", "JavascriptInterface" })
	public void initView() {

		View view = this.getView();

		shoppingCarIconLayout = (RelativeLayout) view.findViewById(R.id.shopping_car_icon_layout);
		shoppingCarNumView = (TextView)view.findViewById(R.id.shopping_car_num);

		backButton = (TextView)view.findViewById(R.id.left_btns);
		searchButton = (TextView)view.findViewById(R.id.search);
		
		//输入框
		searchEdit = (EditText)view.findViewById(R.id.search_edit);
        // Toggles the soft keyboard after a 300 ms delay on a Timer thread; since it is a toggle,
        // the keyboard appears only if it is hidden at that moment.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
    			//打开 输入法
    			InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        timer.schedule(task, 300);

		//搜索 临时显示list
		temporaryDisplayList = (ListView)view.findViewById(R.id.asset_manager_search_layout_temporary_display_list);
		temporaryAdapter = new SearchGoodsAdapter(hostActivity);
		temporaryDisplayList.setAdapter(temporaryAdapter);
		
		noDataLayout = (LinearLayout)view.findViewById(R.id.search_listview_layout_no_data);

		//确定搜索 显示list
		determineDisplayLayout = (RelativeLayout)view.findViewById(R.id.asset_manager_search_layout_determine_display_list_layout);
		determineDisplayList = (XListView)view.findViewById(R.id.asset_manager_search_layout_determine_display_list);
		determineAdapter = new ProSuperNewCartAdapter(hostActivity);
		determineAdapter.setRefreshListener(this);
		determineDisplayList.setAdapter(determineAdapter);
		// Load more starts disabled; a full-search page with 10 or more items enables it.
		determineDisplayList.setPullLoadEnable(false);
		determineDisplayList.setPullRefreshEnable(true);

	}

	public void setListener() {

		shoppingCarIconLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		determineDisplayList.setXListViewListener(this);
		determineDisplayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewobj, int position, long id) {
				Intent intent = new Intent(hostActivity, WebViewActivity.class);
				intent.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + proSuperNewEntities.get((int)id).getId());
				intent.putExtra("title","商品详情");
				intent.putExtra("name",proSuperNewEntities.get((int)id).getName());
				intent.putExtra("summary","立即查看");
				intent.putExtra("flag","share");
				startActivityForResult(intent, 1);
			}
		});
		
		temporaryDisplayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(hostActivity, WebViewActivity.class);
				// Same lookup as above, but it indexes searchGoodsEntities, and the page title
				// differs.
				intent.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + searchGoodsEntities.get((int)id).getId());
				intent.putExtra("title","物业超市");
				intent.putExtra("name",searchGoodsEntities.get((int)id).getName());
				intent.putExtra("summary","立即查看");
				intent.putExtra("flag","share");
				startActivityForResult(intent, 1);
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //关闭输入法
                hideKeyboard(hostActivity);
                determineDisplayLayout.setVisibility(View.VISIBLE);
                temporaryDisplayList.setVisibility(View.GONE);
                page = 1;
                requestGoods(true,true);
				return true;
			}
		});
		
		searchEdit.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimmed blank text empties both adapters and shows the empty suggestion list.
			// Otherwise every change fires a new keyword request, so typing sends one request per
			// keystroke.
			if(StringUtils.isEmpty(searchEdit.getText().toString().trim())){
				determineDisplayLayout.setVisibility(View.GONE);
				temporaryDisplayList.setVisibility(View.VISIBLE);
				temporaryAdapter.clear();
				temporaryAdapter.notifyDataSetChanged();
				determineAdapter.clear();
				determineAdapter.notifyDataSetChanged();
			}else{
				searchKeyword();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		// The base class handles the click first, for every view.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.left_btns:
				//关闭输入法
				hideKeyboard(hostActivity);
				hostActivity.finish();
				break;
			case R.id.search:
	            hideKeyboard(hostActivity);
			    temporaryDisplayList.setVisibility(View.GONE);
	            determineDisplayLayout.setVisibility(View.VISIBLE);
	            page = 1;
				// The dialog flag passed here is true, and clearing is on, so earlier pages are
				// dropped.
				requestGoods(true,true);
				break;
			case R.id.shopping_car_icon_layout:
				Intent carListIntent = new Intent(getActivity(), ShoppingCarActivity.class);
				startActivity(carListIntent);
				break;
			default:
				break;
		}
	}

	//输入关键字调用事件
	void searchKeyword() {
		// Sends only the trimmed title. The wait dialog is shown and cannot be cancelled.
		Map<String, String> param = new HashMap<>();
		param.put("title", searchEdit.getText().toString().trim());
		SearchGoodsRequest searchGoodsRequest =  new SearchGoodsRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,false);
		searchGoodsRequest.getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodType/searchGood",param);
	}

	//刷新临时显示列表
	private void refreshTemporaryList() {
		temporaryAdapter.setList(searchGoodsEntities);
		temporaryAdapter.notifyDataSetChanged();
	}
	
	private class SearchGoodsRequest extends ApiRequest<List<SearchGoodsEntity>> {
		public SearchGoodsRequest(Activity context, String pleaseMsg,boolean showPleaseDialog, boolean cancleAble) {
			super(context, pleaseMsg,showPleaseDialog, cancleAble);
		}

		@Override
		public List<SearchGoodsEntity> parJson(JSONObject json) {
			// Maps each element of the data array to a SearchGoodsEntity. A missing field or a
			// missing data array sets lastError and returns null, so one bad element throws away
			// the whole list; an empty array gives an empty list.
			JSONArray datas = null;
			List<SearchGoodsEntity> searchGoodsEntities = null;
			try {
				datas = json.getJSONArray("data");
				searchGoodsEntities = new ArrayList<SearchGoodsEntity>();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					SearchGoodsEntity searchGoodsEntity = new SearchGoodsEntity();
					searchGoodsEntity.setId(obj.getString("id"));
					searchGoodsEntity.setName(obj.getString("name"));
					searchGoodsEntity.setDiscountPrice(obj.getString("discount_price"));
					searchGoodsEntity.setImage(obj.getString("image"));
					searchGoodsEntities.add(searchGoodsEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.lastError = new VolleyError("JSON解析错误");
				searchGoodsEntities = null;
			}
			return searchGoodsEntities;
        }

        @Override
        public void onSuccess(List<SearchGoodsEntity> data) {
            // The adapter is cleared on every success. If lastError is set, both lists are hidden;
            // if data came back, it replaces searchGoodsEntities and the suggestions are shown; a
            // null result with no error leaves the visibility unchanged.
            temporaryAdapter.clear();
            if (this.lastError != null) {
				temporaryDisplayList.setVisibility(View.GONE);
				determineDisplayLayout.setVisibility(View.GONE);
            } else if (data != null) {
                searchGoodsEntities = data;
			    temporaryDisplayList.setVisibility(View.VISIBLE);
			    determineDisplayLayout.setVisibility(View.GONE);
				refreshTemporaryList();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
			// A failed keyword request hides both lists.
			temporaryDisplayList.setVisibility(View.GONE);
			determineDisplayLayout.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onRefresh() {
		// A pull refresh restarts from page 1; no dialog is shown and the clear flag is false, but
		// page 1 alone is enough to reset the list in the response.
		page = 1;
		requestGoods(false,false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and since page is above 1 and clearExisting is
		// false, the response is appended to the existing results.
		page++;
		requestGoods(false,false);
	}

    private void stopListLoading() {
        determineDisplayList.stopLoadMore();
        determineDisplayList.stopRefresh();
    }

    /**
     * Sends fixed sort_type 0 and type_id 0 with the page and the trimmed title. The dialog flag
     * is always true, isShowDialog is passed as the cancelable argument, and isUpData becomes
     * clearExisting.
     */
    void requestGoods(boolean isShowDialog,boolean isUpData) {
		Map<String, String> param = new HashMap<>();
		param.put("page", ""+page);
		param.put("sort_type", "0");
		param.put("type_id","0");
		param.put("title", searchEdit.getText().toString().trim());
		ProSuperNewListRequest proSuperNewListRequest = new ProSuperNewListRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter),true,isShowDialog);
        proSuperNewListRequest.clearExisting = isUpData;
		proSuperNewListRequest.getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodNew/goodLists", param);
    }

	private class ProSuperNewListRequest extends ApiRequest<List<ProSuperNewEntity>> {

        /**
         * Checked together with page == 1; either one discards earlier pages when the response
         * arrives.
         */
        boolean clearExisting; // true -- 刷新删除之前数据

        public ProSuperNewListRequest(Activity hostActivity,String pleaseMsg,boolean showPleaseDialog,boolean cancleAble) {
            super(hostActivity,pleaseMsg,showPleaseDialog,cancleAble);
        }

        @Override
        public List<ProSuperNewEntity> parJson(JSONObject json) {
            // Unlike the keyword parser, a JSON error keeps the entities parsed before the failing
            // element and sets no lastError. For example, if the third element lacks a field, two
            // entities are returned; if data itself is missing, the list is empty.
            List<ProSuperNewEntity> proSuperNewEntities = new ArrayList<>();
            try {
                JSONArray datas = json.getJSONArray("data");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject job = datas.getJSONObject(i);
                    ProSuperNewEntity proSuperNewEntity = new ProSuperNewEntity();
                    proSuperNewEntity.setId(job.getString("id"));
                    proSuperNewEntity.setName(job.getString("name"));
                    proSuperNewEntity.setNormalPrice(job.getString("normal_price"));
                    proSuperNewEntity.setDiscountPrice(job.getString("discount_price"));
                    proSuperNewEntity.setImage(job.getString("image"));
                    proSuperNewEntity.setSellTotalNum(job.getString("sell_total_num"));
                    proSuperNewEntity.setCommentSatisfiedPercent(job.getString("comment_satisfied_percent"));
                    proSuperNewEntity.setBuyTotalPerson(job.getString("buy_total_person"));
					proSuperNewEntity.setPropertyCount(job.getString("property_count"));
					proSuperNewEntity.setGoodsStatus(job.getString("goods_status"));
                    proSuperNewEntities.add(proSuperNewEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return proSuperNewEntities;
        }

        @Override
        public void onSuccess(List<ProSuperNewEntity> data) {
            // Turns pull refresh back on, in case onFailed disabled it, and stops both loading
            // indicators.
            determineDisplayList.setPullRefreshEnable(true);
            stopListLoading();

            if (clearExisting || page == 1) {
                determineAdapter.clear();
                proSuperNewEntities = null;
            }

            if (this.lastError != null) {
            } else if (data != null) {
                noDataLayout.setVisibility(View.GONE);
                // Fewer than 10 items is treated as the last page: a page of 7 items disables load
                // more, and a page of 10 enables it.
                if (data.size() < 10) {
                    determineDisplayList.setPullLoadEnable(false);
                } else {
                    determineDisplayList.setPullLoadEnable(true);
                }

                // After a reset, the response list itself becomes proSuperNewEntities, so later
                // addAll calls append into that same list object.
                if (proSuperNewEntities == null) {
                    proSuperNewEntities = data;
                } else {
                    proSuperNewEntities.addAll(data);
                }

                determineAdapter.setList(proSuperNewEntities);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            stopListLoading();
            // Follows the same reset rule as onSuccess, so a failed first page empties the list.
            if (clearExisting || page == 1) {
                determineAdapter.clear();
                proSuperNewEntities = null;
            }
            determineDisplayList.setPullLoadEnable(false);
            // The no-data view appears, and pull refresh is disabled, only when nothing is left to
            // show; the view is hidden again only by a successful response with data.
            if (proSuperNewEntities == null || proSuperNewEntities.size() < 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                determineDisplayList.setPullRefreshEnable(false);
            }
        }
    }

	//刷新购物车数量
	@Override
	public void refreshShoppingCar() {
		// Called by the cart adapter after a cart change, and refetches the badge count.
		getShoppingCarNum();
	}

	public void getShoppingCarNum(){
		Map<String, String> param = new HashMap<>();
		// Sends the user id from the stored user entity, without a wait dialog.
		param.put("user_id",loadUserEntity(hostActivity).getUserId());
		ShoppingCarNumRequest request = new ShoppingCarNumRequest(hostActivity,getString(R.string.please_wait_a_latter),false,true);
		request.getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodCart/getUserCartNum",param);
	}

	private class ShoppingCarNumRequest extends ApiRequest<String>{

		public ShoppingCarNumRequest(Activity hostActivity, String pleaseMsg, boolean showPleaseDialog,boolean cancleAble) {
			super(hostActivity, pleaseMsg, showPleaseDialog,cancleAble);
		}

		@Override
		public String parJson(JSONObject json) {
			// Reads data.num as a string. On a JSON error it sets lastError and returns null.
			String shoppingCarNum = null;
			try{
				JSONObject data = json.getJSONObject("data");
				shoppingCarNum = data.getString("num");
			}catch (JSONException e){
				e.printStackTrace();
				this.lastError = new VolleyError("JSON解析错误");
			}
			return shoppingCarNum;
		}

		@Override
		public void onFailed(VolleyError error) {
		}

		@Override
		public void onSuccess(String data) {
			// The badge is updated only when parsing succeeded and produced a value.
			if(this.lastError == null && data != null){
				shoppingCarNumView.setText(data);
			}
		}
	}

}
