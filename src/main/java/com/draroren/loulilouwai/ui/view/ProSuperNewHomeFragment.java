/*
 * Builds the property-supermarket home screen: a banner and a bottom advert list, horizontal rows
 * of panic-buy and hot-sale goods, and a category pager driven by a horizontal menu.
 * onActivityCreated finds the views, wires the clicks, then fires three independent network
 * requests whose inner ApiRequest subclasses parse the JSON, store the lists in fragment fields
 * and call the matching display method. Taps on goods or adverts open a web view with a
 * goods-detail or panic-detail URL built from the item's id. The pager and the menu keep each
 * other in step through refreshList and PageChangeListener, and onDestroy empties the cache
 * directory.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.entity.ProSuperNewHomeEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.HorizontalScrollMenu;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.ObservableScrollView;
import com.draroren.loulilouwai.ui.widget.adapter.FragmentListPagerAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.HomeBottomAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.MainViewFlowAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.PanicBuyGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.StringMenuAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised because the class has a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class ProSuperNewHomeFragment extends BaseFragment implements OnKeyListener, HorizontalScrollMenu.RefreshListener {

	/**
	 * Posted to scroll back to the top after layout, both at start and once the category pager is
	 * filled.
	 */
	ObservableScrollView scrollView;
	private HorizontalScrollMenu menu;
	/**
	 * One goods-list fragment per category, rebuilt only when the category count changes.
	 */
	public ArrayList<Fragment> fragments;
	
	private DisplayMetrics displayMetrics;				// 显示设备
	/**
	 * Page index last asked for by the menu; selectCurrentPage moves the pager to it.
	 */
	private int currentIndex=0;
	/**
	 * Category names, in the same order as typeList and fragments, shared by the pager adapter and
	 * the menu.
	 */
	private String[] titles;							// pager栏目
	private List<TypeEntity> typeList;					// pager类目
	
	/* pager */
    private ViewPager pager;
    
	private LinearLayout headImageLayout;				// 幻灯片
	private List<ViewFlowEntity> topAdvList;
	private MainViewFlowAdapter bannerAdapter;
	
	private MyListView bottomList;						// 底部广告
	private HomeBottomAdapter bottomAdapter;
	List<ViewFlowEntity> bottomAdvList;
	
	private RelativeLayout panicBuyMoreButton;			// 抢购区
	private LinearLayout panicBuyLayout;
	private GridView panicBuyGrid;
	private PanicBuyGridAdapter panicBuyAdapter;
	List<ProSuperNewEntity> panicBuyList;
	
	private RelativeLayout hotMoreButton;				// 热卖
	private LinearLayout hotLayout;
	private GridView hotGrid;
	private PanicBuyGridAdapter hotAdapter;
	List<ProSuperNewEntity> hotList;
	
	private TextView moreText;
	
	/**
	 * Android uses the no-argument constructor when it re-creates the fragment; the Activity form
	 * also stores the host used for intents, requests and screen metrics.
	 */
	public ProSuperNewHomeFragment(){}
	
	public ProSuperNewHomeFragment(Activity activity) {
		this.hostActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	// Inflated without a parent, so the root's layout parameters come from the container the
    	// fragment is placed in.
    	View view = inflater.inflate(R.layout.pro_super_new_home_layout, null);
    	
    	displayMetrics = new DisplayMetrics();
    	hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
    	// Screen size is written to static fields for other screens, on each view creation.
    	GlobalConstants.screenWidth = displayMetrics.widthPixels;
        GlobalConstants.screenHeight = displayMetrics.heightPixels;
    	
    	return view;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitle("物业超市");
		setLeftBtnVisible();
		
		setRightBtnText("我的订单");
		setRightBtnVisible();
		
		// Order matters: initView needs getView(), which exists only after onCreateView, and
		// setClickListeners uses the views initView found.
		initView();
		
		setClickListeners();
		
		// The three requests run independently, so the sections fill in whatever order the
		// responses arrive.
		requestAdvs();
		loadHomeData();
		
		loadTypes();
		
	}
	
	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// Without a user id, the login screen opens under request code 1 instead of the orders
		// list.
		if (isUserIdEmpty()) {
			Intent i = new Intent(hostActivity, LoginActivity.class);
			startActivityForResult(i, 1);
		} else {
			Intent i = new Intent(hostActivity, PropertySupermarketOrdersActivity.class);
			startActivity(i);
		}
	}
	
	private void setClickListeners() {
		panicBuyMoreButton.setOnClickListener(this);
		hotMoreButton.setOnClickListener(this);
		moreText.setOnClickListener(this);
		
		// Each grid tap opens the item's detail page in a web view that is flagged for sharing;
		// the empty-list check stops a tap before data has arrived.
		panicBuyGrid.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (panicBuyList == null || panicBuyList.size() <= 0) return;
				Intent i = new Intent(hostActivity, WebViewActivity.class);
				// Panic-buy items use their panic id in a panic-detail URL, while hot items below
				// use their goods id in a goods-detail URL.
				i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGoodPanicDetail/detail/panic_id/"+panicBuyList.get((int)id).getPanicId());
				i.putExtra("title", "商品详情");
				i.putExtra("name", panicBuyList.get((int)id).getTitle());
				i.putExtra("summary", "立即查看");
				i.putExtra("flag", "share");
				startActivityForResult(i, 1);
			}
		});
		
		hotGrid.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (hotList == null || hotList.size() <= 0) return;
				Intent i = new Intent(hostActivity, WebViewActivity.class);
				i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/"+hotList.get((int)id).getId());
				i.putExtra("title", "商品详情");
				i.putExtra("name", hotList.get((int)id).getTitle());
				i.putExtra("summary", "立即查看");
				i.putExtra("flag", "share");
				startActivityForResult(i, 1);
			}
		});
		
		// Bottom adverts choose the page by type: "1" opens goods detail, "2" opens panic detail,
		// and any other type does nothing.
		bottomList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (bottomAdvList == null || bottomAdvList.size() <= 0) return;
				
				// 点击type类型，1：物业类型，2：抢购类型
				if ("1".equals(bottomAdvList.get((int)id).getType())) {
					Intent i = new Intent(hostActivity, WebViewActivity.class);
					i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/"+bottomAdvList.get((int)id).getId());
					i.putExtra("title", "商品详情");
					i.putExtra("name", "商品详情");
					i.putExtra("summary", "立即查看");
					i.putExtra("flag", "share");
					startActivityForResult(i, 1);
				} else if ("2".equals(bottomAdvList.get((int)id).getType())) {
					Intent i = new Intent(hostActivity, WebViewActivity.class);
					i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGoodPanicDetail/detail/panic_id/"+bottomAdvList.get((int)id).getId());
					i.putExtra("title", "商品详情");
					i.putExtra("name", "商品详情");
					i.putExtra("summary", "立即查看");
					i.putExtra("flag", "share");
					startActivityForResult(i, 1);
				}
			}
			
		});
	}
	
    public void initView() {
    	View view = getView();
    	headImageLayout = (LinearLayout) view.findViewById(R.id.head_image_layout_layout);
    	
    	panicBuyMoreButton = (RelativeLayout) view.findViewById(R.id.pro_super_new_home_layout_panic_buy_more);
    	moreText = (TextView) view.findViewById(R.id.pro_super_new_home_layout_hsm_right);
    	hotMoreButton = (RelativeLayout) view.findViewById(R.id.pro_super_new_home_layout_hot_more);
    	
    	scrollView = (ObservableScrollView) view.findViewById(R.id.pro_super_new_home_layout_scroll);
    	 // Posted rather than called directly so the scroll happens after the first layout pass,
    	 // when the content height is known.
    	 scrollView.post(new Runnable() {
             @Override
             public void run() {
            	 scrollView.scrollTo(0, 0);
             }
         });
    	
    	panicBuyLayout = (LinearLayout) view.findViewById(R.id.pro_super_new_home_layout_panic_buy_layout);
    	panicBuyGrid = (GridView) view.findViewById(R.id.pro_super_new_home_layout_panic_buy_grid);
        panicBuyAdapter = new PanicBuyGridAdapter(hostActivity);
        panicBuyGrid.setAdapter(panicBuyAdapter);
        
        hotLayout = (LinearLayout) view.findViewById(R.id.pro_super_new_home_layout_hot_layout);
    	hotGrid = (GridView) view.findViewById(R.id.pro_super_new_home_layout_hot_grid);
        hotAdapter = new PanicBuyGridAdapter(hostActivity);
        hotGrid.setAdapter(hotAdapter);
        
        bottomList = (MyListView) view.findViewById(R.id.pro_super_new_home_layout_bottom_list);
        bottomAdapter = new HomeBottomAdapter(hostActivity);
        bottomList.setAdapter(bottomAdapter);
		
        /* 加载pager */
        pager = (ViewPager) view.findViewById(R.id.pro_super_new_home_layout_pager);
        // Page changes are forwarded to the menu so its highlight follows swipes.
        pager.setOnPageChangeListener(new PageChangeListener());
        
    	menu = (HorizontalScrollMenu) view.findViewById(R.id.pro_super_new_home_layout_hsm_container);
        // The menu calls refreshList when a title is tapped, which moves the pager.
        menu.setRefreshListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returns false, so key events pass on to other handlers.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the switch only handles the buttons
		// registered in setClickListeners.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pro_super_new_home_layout_panic_buy_more:
			Intent panicBuyListIntent = new Intent(hostActivity, ProSuperNewPanicBuyListActivity.class);
			startActivity(panicBuyListIntent);
		break;
		// The menu's right-hand text and the hot-sale "more" button share one case and open the
		// full goods list with an empty type_id.
		case R.id.pro_super_new_home_layout_hsm_right:
		case R.id.pro_super_new_home_layout_hot_more:
			Intent goodsListIntent = new Intent(hostActivity, ProSuperNewListActivity.class);
			goodsListIntent.putExtra("type_id", "");
			startActivity(goodsListIntent);
		break;
		}
	}
	
	/** 获取广告数据 */
	private void requestAdvs() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the stored user id; the response is handled by AdvRequest.
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		new AdvRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodNew/adv", map);
	}
	
	private void showAdvs() {
		// Called on both success and failure; on failure the adapter receives null and the header
		// is hidden.
		bottomAdapter.setList(bottomAdvList);
		
		if (topAdvList == null || topAdvList.size() < 1) {
			headImageLayout.setVisibility(View.GONE);
		} else {
			headImageLayout.setVisibility(View.VISIBLE);
		}
		
		showBanner();
	}
	
	/**
	 * Rebuilds the banner adapter on each call, and returns early when there are no adverts,
	 * because showAdvs has already hidden the header.
	 */
	protected void showBanner() {
		if (topAdvList == null || topAdvList.size() < 1) return;
		bannerAdapter = new MainViewFlowAdapter(hostActivity);
		bannerAdapter.setImageOnclickListener(this);
		bannerAdapter.setList(topAdvList);
		viewFlow.setAdapter(bannerAdapter);
		viewFlow.setFlowIndicator(flowIndicator);
		// The side buffer equals the image count, e.g. 3 for three images.
		viewFlow.setmSideBuffer(topAdvList.size()); // 实际图片张数
		// The start position is the image count times 1000, e.g. 3000 for three images.
		viewFlow.setSelection(topAdvList.size() * 1000); // 设置初始位置
		// 启动自动播放
		if (topAdvList.size() != 1) {
			viewFlow.clearAnimation();
			viewFlow.setTimeSpan(4000);
			viewFlow.startAutoFlowTimer();
		}
		// The indicator is hidden and then shown again straight away.
		flowIndicator.setVisibility(View.GONE);
		flowIndicator.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void imageOnclick(int pos) {
		// Adverts whose image URL is "no_data" are ignored, as are taps made before any list has
		// loaded.
		if (topAdvList == null || topAdvList.size() <= 0 || "no_data".equals(topAdvList.get(pos).getImgUrl())) return;
		// 点击type类型，1：物业类型，2：抢购类型
		if ("1".equals(topAdvList.get(pos).getType())) {
			Intent i = new Intent(hostActivity, WebViewActivity.class);
			i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/"+topAdvList.get(pos).getId());
			i.putExtra("title", "商品详情");
			i.putExtra("name", "商品详情");
			i.putExtra("summary", "立即查看");
			i.putExtra("flag", "share");
			startActivityForResult(i, 1);
		} else if ("2".equals(topAdvList.get(pos).getType())) {
			Intent i = new Intent(hostActivity, WebViewActivity.class);
			i.putExtra("url", "https://shop.example/app/index.php?s=/Jmobile/PropertyGoodPanicDetail/detail/panic_id/"+topAdvList.get(pos).getId());
			i.putExtra("title", "商品详情");
			i.putExtra("name", "商品详情");
			i.putExtra("summary", "立即查看");
			i.putExtra("flag", "share");
			startActivityForResult(i, 1);
		}
	}
	
	/** 广告数据 解析 */
	private class AdvRequest extends ApiRequest<ProSuperNewHomeEntity> {

		/**
		 * The message is shown in a progress dialog when isShowDialog is true; isCancelable lets
		 * the user dismiss it.
		 */
		public AdvRequest(Activity activity, String msg, boolean isShowDialog, boolean isCancelable) {
			super(activity, msg, isShowDialog, isCancelable);
		}

		@Override
		public ProSuperNewHomeEntity parJson(JSONObject content) {
			ProSuperNewHomeEntity data = null;
			try {
				data = new ProSuperNewHomeEntity();
				JSONObject json = content.getJSONObject("data");
				
				/* 头部广告 */
				List<ViewFlowEntity> topLists = new ArrayList<ViewFlowEntity>();
				JSONArray tops = json.getJSONArray("top_lists");
				for(int i = 0; i < tops.length(); i++) {
					JSONObject object = tops.getJSONObject(i);
					ViewFlowEntity entity = new ViewFlowEntity();
					// The link id later goes into the detail URL, and the type chooses between the
					// goods and panic pages.
					entity.setId(object.getString("link_id"));
					entity.setImgUrl(object.getString("image"));
					entity.setType(object.getString("type"));
					topLists.add(entity);
				}
				data.setProTopAdvList(topLists);
				
				/* 底部广告 */
				List<ViewFlowEntity> bottomLists = new ArrayList<ViewFlowEntity>();
				JSONArray bottoms = json.getJSONArray("bottom_lists");
				for(int i = 0; i < bottoms.length(); i++) {
					JSONObject object = bottoms.getJSONObject(i);
					ViewFlowEntity entity = new ViewFlowEntity();
					entity.setId(object.getString("link_id"));
					entity.setImgUrl(object.getString("image"));
					entity.setType(object.getString("type"));
					bottomLists.add(entity);
				}
				data.setProBottomAdvList(bottomLists);

			} catch (JSONException e) {
				e.printStackTrace();
				// Setting lastError makes onSuccess skip the response.
				lastError = new VolleyError("JSON解析错误");
				data = null;
			}
			return data;
		}

		@Override
		public void onSuccess(ProSuperNewHomeEntity data) {
			// Both lists are replaced together, so the banner and the bottom list always come from
			// the same response.
			if (lastError == null && data != null) {
				topAdvList = data.getProTopAdvList();
				bottomAdvList = data.getProBottomAdvList();
				showAdvs();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Clearing both lists makes showAdvs hide the banner header and empty the bottom list.
			topAdvList = null; bottomAdvList = null;
			showAdvs();
		}		
		
	}
	
	/** 热卖、抢购数据 */
	private void loadHomeData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		// Same user id parameter as the advert request; the response is handled by
		// HomeDataRequest.
		new HomeDataRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodNew/index", map);
	}
	
	private class HomeDataRequest extends ApiRequest<ProSuperNewHomeEntity> {

		public HomeDataRequest(Activity activity, String msg, boolean isShowDialog, boolean isCancelable) {
			super(activity, msg, isShowDialog, isCancelable);
		}

		@Override
		public ProSuperNewHomeEntity parJson(JSONObject content) {
			ProSuperNewHomeEntity response = null;
			try {
				response = new ProSuperNewHomeEntity();
				JSONObject json = content.getJSONObject("data");
				
				/* 抢购 */
				List<ProSuperNewEntity> panicBuys = new ArrayList<ProSuperNewEntity>();
				JSONArray buys = json.getJSONArray("panic_lists");
				for(int i = 0; i < buys.length(); i++) {
					JSONObject object = buys.getJSONObject(i);
					ProSuperNewEntity entity = new ProSuperNewEntity();
					entity.setId(object.getString("id"));
					entity.setPanicId(object.getString("panic_id"));
					entity.setTitle(object.getString("title"));
					entity.setNormalPrice(object.getString("normal_price"));
					entity.setDiscountPrice(object.getString("discount_price"));
					entity.setImage(object.getString("image"));
					entity.setPropertyCount(object.getString("property_count"));
					panicBuys.add(entity);
				}
				response.setPanicBuyList(panicBuys);

				/* 热卖 */
				List<ProSuperNewEntity> hots = new ArrayList<ProSuperNewEntity>();
				JSONArray hotArray = json.getJSONArray("hot_lists");
				for(int i = 0; i < hotArray.length(); i++) {
					JSONObject object = hotArray.getJSONObject(i);
					ProSuperNewEntity entity = new ProSuperNewEntity();
					entity.setId(object.getString("id"));
					entity.setTitle(object.getString("name"));
					entity.setNormalPrice(object.getString("normal_price"));
					entity.setDiscountPrice(object.getString("discount_price"));
					entity.setImage(object.getString("image"));
					entity.setPropertyCount(object.getString("property_count"));
					hots.add(entity);
				}
				response.setHotList(hots);
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Marks the parse as failed so onSuccess leaves the grids unchanged.
				lastError = new VolleyError("JSON解析错误");
				response = null;
			}
			return response;
		}

		@Override
		public void onSuccess(ProSuperNewHomeEntity response) {
			if (lastError == null && response != null) {
				panicBuyList = response.getPanicBuyList();
				hotList = response.getHotList();
				displayHomeData();
			}
		}

		@Override
		public void onFailed(VolleyError e) {
			// With both lists null, displayHomeData changes nothing, so grids already on screen
			// stay visible with their old items.
			panicBuyList = null;
			hotList = null;
			displayHomeData();
		}
		
	}
	
	/**
	 * Shows a section only when its list has items; it never hides a section, so one that is
	 * visible stays visible after an empty result.
	 */
	public void displayHomeData() {
		if (panicBuyList != null && panicBuyList.size() > 0) {
			panicBuyLayout.setVisibility(View.VISIBLE);
			panicBuyAdapter.setList(panicBuyList);
			setupGrid(panicBuyList.size(), panicBuyGrid);
		}
		
		if (hotList != null && hotList.size() > 0) {
			hotLayout.setVisibility(View.VISIBLE);
			hotAdapter.setList(hotList);
			setupGrid(hotList.size(), hotGrid);
		}
		
	}
	
	/**
	 * Lays a grid out as a single row, one column per item, with a width in pixels. Example with
	 * density 2.0 and 4 items: total width 116·4·2 = 928 px, column width 110·2 = 220 px, spacing
	 * 20 raw pixels.
	 */
	private void setupGrid(int numsSize, GridView view) {
		// Zero items would produce a zero-width grid with no columns, so the layout is left
		// unchanged.
		if (numsSize == 0) return;
		
        float density = displayMetrics.density;

        int allWidth = (int) (116 * numsSize * density);
        int columnWidth = (int) (110 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setColumnWidth(columnWidth);
        view.setHorizontalSpacing(20);
        // NO_STRETCH keeps every column at exactly columnWidth rather than spreading them over the
        // total width.
        view.setStretchMode(GridView.NO_STRETCH);
        view.setNumColumns(numsSize);
	}
	
	/** 加载pager数据 类目 */
	private void loadTypes() {
		Map<String, String> map = new HashMap<String, String>();
		// This request sends no parameters and uses its own wait text rather than the string
		// resource.
		new TypeListRequest(hostActivity, "请稍候...", true, true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodType/lists", map);
	}
	
	class TypeListRequest extends ApiRequest<List<TypeEntity>> {
		/**
		 * Explicit reference to the enclosing fragment.
		 */
		final ProSuperNewHomeFragment fragment = ProSuperNewHomeFragment.this;

		public TypeListRequest(Activity activity, String msg, boolean isShowDialog, boolean isCancelable){
			super(activity, msg, isShowDialog, isCancelable);
		}

		@Override
		public List<TypeEntity> parJson(JSONObject content) {
			List<TypeEntity> response = new ArrayList<TypeEntity>();
			try {
				JSONArray jsonArray = content.getJSONArray("data");
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					TypeEntity type = new TypeEntity();
					type.setId(object.getString("id"));
					type.setName(object.getString("name"));
					response.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		public void onSuccess(List<TypeEntity> respond) {
			// setupPager must run before the menu adapter is set, because it builds the titles
			// array the menu shows.
			if (respond != null) {
				typeList = respond;
				setupPager();
				menu.setAdapter(new StringMenuAdapter(titles));
				
				// Filling the pager can change the content height, so the scroll is reset to the
				// top again.
				scrollView.post(new Runnable() {
		             @Override
		             public void run() {
		            	 scrollView.scrollTo(0, 0);
		             }
		         });
			}

		}

		@Override
		public void onFailed(VolleyError e) {
		}
	}
	
	/** 加载pager */
	private void setupPager() {
		// The fragment list is reused only when its size equals the new category count; otherwise
		// every page fragment is created anew. Example: with 5 cached pages and 6 categories, all
		// 6 are rebuilt.
		int len = typeList.size();

		if(fragments == null || fragments.size() < 1 || fragments.size() != len){
			fragments = new ArrayList<Fragment>();
			for(int i = 0; i< len; i++){
				Bundle bundle = new Bundle();
				// Each page fragment receives its category id under "type_id".
				bundle.putString("type_id", typeList.get(i).getId());
				ProSuperNewHomeGoodItemFragment itemFragment = new ProSuperNewHomeGoodItemFragment(hostActivity);
				itemFragment.setArguments(bundle);
				fragments.add(itemFragment);
			}
		}
		
		// Titles are rebuilt on every call, even when the fragments are reused.
		titles = new String[len];
		for(int i = 0; i < len; i++) {
			titles[i] = typeList.get(i).getName();
		}

        // Child fragment manager, because the pages live inside this fragment.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, titles);

        pager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every category page alive once loaded,
        // so no page is re-created while swiping.
        pager.setOffscreenPageLimit(len);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only logs before normal handling; results from login or detail screens (request code 1)
    	// trigger no reload here.
    	LogUtils.d(logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Only page selection is used: it moves the menu highlight to the new index.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int pos) {
        	menu.curr(pos);
		}
    }
    
    /**
     * Uses currentIndex, which refreshList sets beforehand.
     */
    public void selectCurrentPage() {
    	pager.setCurrentItem(currentIndex);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The threshold is now, so every cache file last modified before this moment is removed.
        clearOldFiles(hostActivity.getCacheDir(), System.currentTimeMillis());
	}
	
    /** 删除目录下早于给定时间的文件，返回删除数量 */
    private int clearOldFiles(File path, long timeThreshold) {
        int deletedNum = 0;
        try {
            if (path == null || !path.isDirectory()) return 0;
            // listFiles returns null when the directory cannot be read; the resulting exception is
            // caught and the count so far is returned.
            for (File file : path.listFiles()) {
                if (file.isDirectory()) {
                    deletedNum += clearOldFiles(file, timeThreshold);
                }
                // A directory is counted only if its own delete also succeeds, after its contents
                // have been counted.
                if (file.lastModified() < timeThreshold && file.delete()) {
                    deletedNum++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return deletedNum;
    }

	@Override
	public void refreshList(int position) {
		// Called by the menu with the tapped title's index; the pager then reports the change back
		// through PageChangeListener.
		currentIndex = position;
		selectCurrentPage();
	}

    /**
     * Callback with the view's new scroll offsets (x, y) and the previous ones (oldX, oldY).
     */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
    

	/** Told when an ObservableScrollView scrolls. */
	public interface ScrollChangeListener {
		/**
		 * Same argument order as ScrollViewListener: new offsets first, then the old ones.
		 */
		void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy);
	}
}
