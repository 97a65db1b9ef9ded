/*
 * Shows the user's shopping cart: it fetches the cart list and a minimum order amount from the
 * server, renders one GoodItemView per item, and keeps a running total of the selected items that
 * decides whether the checkout label is clickable. The selection flags and buy counts on the
 * entities in cartItems are the shared state that totals, the select-all icon and checkout all
 * read. The public listener methods take a position that indexes cartItems, the same index each
 * item view receives through setPosition. The cart is reloaded on creation, on resume, on
 * pull-down refresh, on a refresh broadcast and after a successful delete.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.GoodItemView;
import com.draroren.loulilouwai.ui.widget.PullDownElastic;
import com.draroren.loulilouwai.ui.widget.PullDownScrollView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.MathUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 *
 */
@SuppressLint("ValidFragment")
public class ShoppingCarFragment extends BaseFragment implements PullDownScrollView.RefreshListener{

	private LinearLayout goodsList;
	private TextView totalView;
	private TextView checkView;
	private LinearLayout selectAllLayout;
	private ImageView selectAllImage;
	private RelativeLayout bottomLayout;
	private Button shoppingButton;

	private BroadcastReceiver refreshReceiver;
	/**
	 * Mirrors the select-all icon; flipped by clicks on select_all_layout and recomputed by
	 * updateSelectAllState after each single-item change.
	 */
	private boolean allSelected;
	/**
	 * Null until the first non-empty cart response, then replaced wholesale by each later
	 * non-empty one.
	 */
	private List<ShoppingCarEntity> cartItems;
	/**
	 * Sum of discount price times buy count over the selected items, rebuilt from zero on every
	 * updateTotal call.
	 */
	private double total;
	/**
	 * Minimum order amount; zero until StartAmountRequest succeeds with a value or fails.
	 * startAmountText keeps the raw server string used in labels.
	 */
	private double startAmount;
	private String startAmountText;
	private PullDownScrollView pullDownView;
	private String source;

	public ShoppingCarFragment(){
	}

	/**
	 * The host activity is used for the receiver, dialogs, inflation, resources and every request,
	 * so this constructor is the one that leaves the fragment usable.
	 */
	public ShoppingCarFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.shopping_car_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		source = hostActivity.getIntent().getStringExtra("from");
		registerRefreshReceiver();
		setTitle(R.string.shopping_car);
		setLeftBtnVisible();
		// Views must be bound before the two requests start, because their callbacks write to
		// checkView, goodsList, bottomLayout and pullDownView.
		bindViews();
		setClickListeners();
		fetchStartAmount();
		loadCart(true,false);

	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {
		View rootView = getView();
		goodsList = (LinearLayout) rootView.findViewById(R.id.goods_list);
		totalView = (TextView) rootView.findViewById(R.id.total);
		checkView = (TextView) rootView.findViewById(R.id.check);
		selectAllLayout = (LinearLayout) rootView.findViewById(R.id.select_all_layout);
		selectAllImage = (ImageView) rootView.findViewById(R.id.select_all);
		bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
		pullDownView = (PullDownScrollView) rootView.findViewById(R.id.pull_to_refresh);
	}

	/**
	 * 设置监听器
	 */
	private void setClickListeners() {
		selectAllLayout.setOnClickListener(this);
		checkView.setOnClickListener(this);
		pullDownView.setRefreshListener(this);
		pullDownView.setPullDownElastic(new PullDownElastic(hostActivity));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.shopping:
				LogUtils.d(logTag, "********2016*********");
				// Reached from the button on the empty-cart view, which closes the host activity.
				hostActivity.finish();
				break;
			case R.id.check:
				buySelectedGoods();
				break;
			case R.id.select_all_layout:
				// Sets every item to the new flag, then rebuilds all item views so each one shows
				// it.
				if (allSelected){
					allSelected = false;
					selectAllImage.setBackgroundResource(R.drawable.check_normal);
					for (int i=0;i<cartItems.size();i++){
						cartItems.get(i).setSelected(false);
					}

				}
				else{
					allSelected = true;
					selectAllImage.setBackgroundResource(R.drawable.check_press);
					for (int i=0;i<cartItems.size();i++){
						cartItems.get(i).setSelected(true);
					}
				}
				goodsList.removeAllViews();
				showGoods();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hostActivity != null){
			// Pairs with the registerReceiver call in registerRefreshReceiver on the same hostActivity.
			hostActivity.unregisterReceiver(refreshReceiver);
		}
	}

	/**
	 * Joins the ids and counts of selected items with dashes in cart order, e.g. selected items 12
	 * (buy 2) and 15 (buy 1) give good_ids "12-15" and good_num "2-1", so both strings stay
	 * aligned by position.
	 */
	private void buySelectedGoods() {
		String good_ids = null;
		String good_num = null;
		boolean isChecked = false;
		for (int i=0;i<cartItems.size();i++){
			ShoppingCarEntity shoppingCar = cartItems.get(i);
			if (shoppingCar.isSelected()){
				// While good_ids holds nothing yet, the first selected item starts both strings;
				// each later one is appended after a dash.
				if (StringUtils.isEmpty(good_ids)){
					good_ids = shoppingCar.getId();
					good_num = shoppingCar.getBuyNum();
					isChecked = true;
				}else{
					good_ids = good_ids+"-"+shoppingCar.getId();
					good_num = good_num+"-"+shoppingCar.getBuyNum();
					isChecked = true;
				}
			}
		}
		if (isChecked){
			Intent intent = new Intent(hostActivity,BuyPropertyCommodityActivity.class);
			intent.putExtra("good_ids", good_ids);
			intent.putExtra("good_num", good_num);
			startActivityForResult(intent, 2016);
		}else{
			showToast("请选择商品", hostActivity);
		}
	}

	private void registerRefreshReceiver(){
		// On the refresh action the cart is reloaded with both flags false, which CartListRequest
		// receives as hasNetworkAlert and isMemCache.
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if("com.intent.action.REFRESH_SHOPPING_CAR".equals(intent.getAction())){
					LogUtils.d(logTag, "refresh-----");
					loadCart(false,false);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.intent.action.REFRESH_SHOPPING_CAR");
		hostActivity.registerReceiver(refreshReceiver,intentFilter);
	}

	/**
	 * 显示购物车中的商品
	 */
	private void showGoods() {
		// Only appends views, so callers clear goodsList first or items would appear twice.
		if (cartItems == null || cartItems.size() == 0){
			showEmptyView();
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
			for (int i=0;i<cartItems.size();i++){
				ShoppingCarEntity cartItem = cartItems.get(i);
				GoodItemView goodItemView = new GoodItemView(hostActivity);
				goodItemView.setShoppingCar(cartItem);
				goodItemView.setLeftNum(cartItem.getLeftNum());
				// The position is the item's index in cartItems, which the listener methods use to
				// find the entity.
				goodItemView.setPosition(i);
				goodItemView.showVaules();
				goodsList.addView(goodItemView);
			}
		}
	}

	/**
	 * 计算合计
	 */
	private void updateTotal() {
		// Example: selected items priced "9.50" × 2 and "3" × 1 give 22.0; with startAmount 30 the
		// label turns grey and reads "差￥8.00", with no selection it reads "￥30起送", and at 30 or
		// more it becomes the clickable "结算".
		total = 0;
		if (cartItems != null){
			for (int i=0;i<cartItems.size();i++){
				ShoppingCarEntity cartItem = cartItems.get(i);
				if (cartItem.isSelected()){
					LogUtils.e(logTag, "dTotal----->"+total);
					LogUtils.e(logTag, "price------------>"+cartItem.getDicountPrice());
					LogUtils.e(logTag, "number----------->"+cartItem.getBuyNum());
					LogUtils.e(logTag, "dTotal----->"+MathUtils.mul(Double.parseDouble(cartItem.getDicountPrice()), Integer.parseInt(cartItem.getBuyNum())));
					// Price and count are stored as strings, so a non-numeric value throws
					// NumberFormatException here.
					total = MathUtils.add(total,MathUtils.mul(Double.parseDouble(cartItem.getDicountPrice()), Integer.parseInt(cartItem.getBuyNum())));
					LogUtils.e(logTag, "dTotal----->"+total);
				}
			}
			// The total is shown as the raw double, e.g. "￥22.0", while the shortfall below is
			// formatted to two decimals.
			totalView.setText("￥"+total);
			if (total >= startAmount) {
				checkView.setClickable(true);
				checkView.setBackgroundColor(hostActivity.getResources().getColor(R.color.tab_text_checked));
				checkView.setText("结算");
			}else{
				checkView.setClickable(false);
				checkView.setBackgroundColor(hostActivity.getResources().getColor(R.color.gray));
				if (total>0){
					checkView.setText("差￥"+new DecimalFormat("#.00").format(startAmount-total));
				}else{
					checkView.setText("￥"+startAmountText+"起送");
				}
			}
		}
	}

	/**
	 * 获取购物车信息
	 */
	void loadCart(boolean mentHasNetwork,boolean isClearCache) {
		// mentHasNetwork is passed as hasNetworkAlert and isClearCache as isMemCache; the wait
		// dialog is always requested and isRequestCache is always false.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		new CartListRequest(hostActivity, 
				getString(R.string.please_wait_a_latter), true, mentHasNetwork, isClearCache, false)
		.getJsonObjectRequest("https://api.example/shop/index.php?s=/Jmobile/PropertyGoodCart/lists", params);
	}

	/**
	 * 购物数量变化监听
	 * 
	 * @param position
	 * @param num
	 */
	public void numChangedListener(int position,int num){
		// Stores the new count as a string on the entity, then recomputes the total; the position
		// must be a valid index into cartItems.
		if (cartItems != null){
			ShoppingCarEntity cartItem = cartItems.get(position);
			cartItem.setBuyNum(num+"");
			updateTotal();
		}
	}
	/**
	 * 删除商品
	 * 
	 * @param position
	 */
	public void deleteGoodListener(int position,final String id){

		// Nothing is deleted unless the user confirms; only the positive button calls deleteGood
		// with the item id.
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle(R.string.tips);
		builder.setMessage("你确定要删除此商品吗？");
		builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteGood(id);
			}
		});
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();//建立对话框
		dialog.show(); 
	}

	/**
	 * 选择监听器
	 * 
	 * @param position
	 * @param isChecked 是否选择
	 */
	public void isSelectedListener(int position,boolean isChecked){
		// After changing one flag, both the total and the select-all icon are recomputed so they
		// match the list.
		ShoppingCarEntity cartItem = cartItems.get(position);
		cartItem.setSelected(isChecked);
		updateTotal();
		updateSelectAllState();
	}

	/**
	 * 更新全选的选中状态
	 */
	private void updateSelectAllState() {
		// Any unselected item clears the flag; an empty list leaves it true.
		boolean allTemp = true;
		for (int i=0;i<cartItems.size();i++){
			ShoppingCarEntity cartItem = cartItems.get(i);
			if (!cartItem.isSelected()) {
				allTemp = false;
			}
		}

		if (allTemp) {
			allSelected = true;
			selectAllImage.setBackgroundResource(R.drawable.check_press);
		}else{
			allSelected = false ;
			selectAllImage.setBackgroundResource(R.drawable.check_normal);
		}
	}

	/**
	 * 清空本地购物车
	 */
	private void clearCart() {
		// Empties both the views and the list in place before the reload that follows a delete.
		goodsList.removeAllViews();
		cartItems.clear();
	}

	/**
	 * 删除购物车中商品
	 *
	 * @param id
	 */
	void deleteGood(String id) {
		// Sends the item id with the user id; on a non-empty reply the cart is cleared and fetched
		// again.
		Map<String, String> params = new HashMap<String, String>();
		params.put("good_id", id);
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		new DeleteGoodRequest(hostActivity,
				getString(R.string.please_wait_a_latter), true, true)
		.getJsonObjectRequest("https://api.example/shop/index.php?s=/Jmobile/PropertyGoodCart/del", params);
	}

	/**
	 * 购物车已空时的视图
	 */
	private void showEmptyView() {
		// Hides the checkout bar and swaps the list for the empty layout, whose shopping button
		// routes to onClick.
		bottomLayout.setVisibility(View.GONE);
		if(goodsList != null){
			goodsList.removeAllViews();
		}
		if(goodsList != null){
			View noGoodView = LayoutInflater.from(hostActivity).inflate(R.layout.no_good_layout, null);
			goodsList.addView(noGoodView);
			shoppingButton = (Button) noGoodView.findViewById(R.id.shopping);
			shoppingButton.setOnClickListener(this);
		}
	}

	private class CartListRequest extends ApiRequest<List<ShoppingCarEntity>>{

		public CartListRequest(Activity activity, String dialogMessage,
				boolean hasDialog, boolean hasNetworkAlert,
				boolean isMemCache, boolean isRequestCache) {
			super(activity, dialogMessage, hasDialog, hasNetworkAlert, isMemCache,
					isRequestCache);
		}

		@Override
		public List<ShoppingCarEntity> parJson(JSONObject responseDecode) {
			// Each element of "data" becomes one entity with every field kept as a string; any
			// missing key raises JSONException, which reports through onFailed and yields null.
			JSONArray cart = null;
			try {
				cart = responseDecode.getJSONArray("data");

				List<ShoppingCarEntity> itemEntityList = new ArrayList<ShoppingCarEntity>();
				for (int i=0;i<cart.length();i++){
					JSONObject entityObj = cart.getJSONObject(i);
					ShoppingCarEntity cartItem = new ShoppingCarEntity();
					cartItem.setId(entityObj.getString("id"));
					cartItem.setImage(entityObj.getString("image"));
					cartItem.setName(entityObj.getString("name"));
					cartItem.setSummary(entityObj.getString("summary"));
					cartItem.setNormalPrice(entityObj.getString("normal_price"));
					cartItem.setDicountPrice(entityObj.getString("discount_price"));
					cartItem.setLeftNum(entityObj.getString("left_num"));
					cartItem.setBuyNum(entityObj.getString("buy_num"));
					cartItem.setLimitBuyNum(entityObj.getString("limit_buy_num"));
					itemEntityList.add(cartItem);
				}
				return itemEntityList;
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError(e);
				onFailed(lastError);
			}
			return null;
		}

		@Override
		public void onSuccess(List<ShoppingCarEntity> responseJson) {

			// Ends the pull-down indicator first, whatever the result. A null or empty list shows
			// the empty view and leaves cartItems as it was.
			pullDownView.finishRefresh();
			if (responseJson ==null || responseJson.size() == 0){
				goodsList.removeAllViews();
				showEmptyView();
			}else{
				cartItems = responseJson;
				goodsList.removeAllViews();
				showGoods();
				updateTotal();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failed load is shown the same way as an empty cart.
			pullDownView.finishRefresh();
			showEmptyView();
		}


	}

	private class DeleteGoodRequest extends ApiRequest<String>{

		public DeleteGoodRequest(Activity activity, String dialogMessage,
				boolean hasDialog, boolean hasNetworkAlert) {
			super(activity, dialogMessage, hasDialog, hasNetworkAlert);
		}

		@Override
		public String parJson(JSONObject responseDecode) {
			try {
				// The server's "info" string is both the success test and the toast text.
				String info = responseDecode.getString("info");
				return info;
			}   catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError(e);
			}
			return null;
		}

		@Override
		public void onSuccess(String responseJson) {
			// An empty or null reply is ignored, so the cart is neither cleared nor reloaded.
			if (!StringUtils.isEmpty(responseJson)){
				ShoppingCarFragment.this.showToast(responseJson, activity);
				clearCart();
				loadCart(true,false);
			}
		}

		@Override
		public void onFailed(VolleyError Error) {

		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Pull-down refresh and onResume both reload with isMemCache true and no network alert.
		loadCart(false,true);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCart(false,true);
	}
	/**
	 * 获取起送价格
	 */
	private void fetchStartAmount(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		new StartAmountRequest(hostActivity, getString(R.string.please_wait_a_latter), 
				true, false).getJsonObjectRequest("https://api.example/shop/index.php?s=/Jmobile/PropertyGoodCart/getStartAmount", params);
	}

	private class StartAmountRequest extends ApiRequest<String>{

		public StartAmountRequest(Activity activity, String dialogMessage,
				boolean hasDialog, boolean hasNetworkAlert) {
			super(activity, dialogMessage, hasDialog, hasNetworkAlert);
		}

		@Override
		public String parJson(JSONObject responseDecode) {
			try {
				// Reads start_amount from the "data" object as a string; a missing key reports
				// through onFailed and returns null.
				String start_amount = responseDecode.getJSONObject("data").getString("start_amount");
				return start_amount;
			}   catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError(e);
				onFailed(lastError);
			}
			return null;
		}

		@Override
		public void onSuccess(String responseJson) {
			// A null value sets the threshold to zero; otherwise "20" becomes 20.0 and the label
			// reads "￥20起送". Whichever of this response and the cart response arrives last sets
			// the checkout label.
			startAmountText = responseJson;
			if (startAmountText != null){
				startAmount = Double.valueOf(startAmountText);
			}else {
				startAmount = 0.0d;
			}
			checkView.setText("￥"+startAmountText+"起送");
			checkView.setBackgroundColor(activity.getResources().getColor(R.color.gray));
			checkView.setClickable(false);
		}

		@Override
		public void onFailed(VolleyError error) {
			// On failure the threshold drops to zero, so any total passes and the checkout label
			// becomes the clickable "结算".
			startAmountText = "0";
			startAmount = 0.0d;
			checkView.setClickable(true);
			checkView.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
			checkView.setText("结算");
		}
	}
}
