/*
 * Shows a web page in a WebView and exposes this fragment to the page's JavaScript as "jstojava".
 * Through that bridge the page can open native screens (address lists, purchases, login, maps,
 * video, complaint and comment forms), dial numbers, and show toasts and dialogs. readIntentExtras
 * builds the target URL from the host intent before initViews configures the WebView and loads it.
 * onResume loads the page again and onPause reloads it. Results from started screens come back
 * through onActivityResult, which can close the host or extend the URL.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint("ValidFragment")
public class UltramanWebViewFragment extends BaseFragment {

	public WebView webView;
	/**
	 * Filled by readIntentExtras; name, flag and summary are later pushed back into the page by
	 * javascriptCallFinished.
	 */
	String url, title, flag, name, summary;
	boolean loaded;
	private Intent intent;
	private String defaultFlag = "0";
	LinearLayout noDataLayout;
	private TextView reloadView;

	public UltramanWebViewFragment() {
	}

	public UltramanWebViewFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.webview_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readIntentExtras();
		initViews();
		initTitleBar();
		setTitle(title);
	}

	@Override
	public void handleBack() {
		// Closes the host on the page matching "Information/index" or when there is no history
		// left; otherwise steps back one page.
		if (webView.getUrl().indexOf("Information/index") > 0 || !webView.canGoBack()) {
			activity.finish();
		} else {
			webView.goBack();
		}
	}

	@Override
	public void openComplaintHistory() {
		// Replaces the shown content with an empty HTML document before finishing the host.
		webView.loadData("", "text/html; charset=UTF-8", null);
		activity.finish();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi",
			"JavascriptInterface" })
	private void initViews() {
		webView = (WebView) getView().findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		noDataLayout = (LinearLayout) getView().findViewById(R.id.webView_layout_no_data);
		reloadView = (TextView) getView().findViewById(R.id.reload);

		LogUtils.d(TAG, "SDK:" + Build.VERSION.SDK_INT);
		// Uses a software layer on API levels above GINGERBREAD_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
		}

		// Registered before the first load so that page can already call the bridge methods.
		webView.addJavascriptInterface(this, "jstojava");
		loadPage();
		// addJavascriptInterface
		// 参数name将被当作UltramanWebViewFragment的变量名直接映射给JS，所以不能带有非法字符

		webView.setWebViewClient(new PageLoadWebViewClient(this));
		// When online, loadPage has just installed DefaultWebViewClient and
		// DefaultWebChromeClient; these lines replace them and also the chrome client set earlier.
		// The next loadPage, for example from onResume, puts the defaults back.
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));

		reloadView.setOnClickListener(new ReloadClickListener(this));
	}

	// 刷新WebView
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onActivityCreated, so the page is requested again on each resume,
		// including right after creation.
		loadPage();

	}

	/**
	 * 处理 按下返回时 webView页面递归返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with result 1 passes result 1 up to whatever started the host and closes
		// it, so a chain of nested web screens unwinds together.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent(activity, WebInfoActivity.class);
			activity.setResult(1, intent);
			activity.finish();
		}
		if (2014 == requestCode && 1 == resultCode) {
			// After login with result 1, the user id is appended; for example, ".../page" with
			// user id 42 becomes ".../page/client_id/42". The longer URL is used from the next
			// loadPage on.
			url = url + "/client_id/" + loadUserEntity(activity).getUserId();
		}
	}

	@JavascriptInterface
	public void writeShippingInfo(String name, String price, String id) {
		LogUtils.i(TAG, "flag--------->" + flag);
		// Marks this as an address choice with is_change "1"; writeShippingInfoAgain sends "2"
		// together with an address id.
		Intent intent = new Intent(activity, WelfareAddressListActivty.class);
		intent.putExtra("name", name);
		intent.putExtra("price", price);
		intent.putExtra("id", id);
		intent.putExtra("is_change", "1");
		startActivity(intent);
	}

	@JavascriptInterface
	public void javascriptCallFinished() {//脚本执行完毕
		LogUtils.i(TAG, "flag--------->" + flag);
		// Bridge methods are called off the UI thread, so the WebView call is posted back to it.
		webView.post(new Runnable() {

			@Override
			public void run() {
				// Calls the page's getAddressInfo function with name, flag and summary from the
				// host intent, each wrapped in single quotes.
				webView.loadUrl("javascript:getAddressInfo(\'" + name + "\',\'" + flag + "\',\'" + summary + "\')");
			}
		});
	}

	// 一键购买
	@JavascriptInterface
	public void writeShippingInfoAgain(String name, String price, String id, String addrId) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WelfareAddressListActivty.class);
		LogUtils.v("id=======1===", id);
		LogUtils.v("id=====2=====", addrId);
		LogUtils.v("id=3====2=====", addrId);
		intent.putExtra("name", name);
		intent.putExtra("price", price);
		intent.putExtra("id", id);
		intent.putExtra("addr_id", addrId);
		intent.putExtra("is_change", "2");
		startActivity(intent);
	}

	// 投诉页
	@JavascriptInterface
	public void writeActivityComplain(String id) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WelfareTousuActivity.class);
		intent.putExtra("id", id);
		// Uses request code 2, which onActivityResult does not act on.
		startActivityForResult(intent, 2);
	}

	// 晒单页
	@JavascriptInterface
	public void writeActivityComment(String id) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WelfareCommentActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 2);
	}

	@JavascriptInterface
	public void toActivity(String url, String title, String flag) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WebInfoActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试" + url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		// The three-argument form opens WebInfoActivity and waits on request code 1. The
		// five-argument form opens WebViewActivity with name and summary, and the two-argument
		// form starts without a result.
		startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void toActivity(String url, String title, String name, String summary, String flag) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试" + url);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		intent.putExtra("summary", summary);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void toActivity(String url, String title) {
		Intent intent = new Intent(activity, WebInfoActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试" + url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@JavascriptInterface
	public void toActivityForResult(String url, String title, String flag) {
		LogUtils.i(TAG, "flag--------->" + flag);
		Intent intent = new Intent(activity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void toActivityForResult(String url, String title) {
		Intent intent = new Intent(activity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivityForResult(intent, 1);
	}

	private void readIntentExtras() {
		// Title chooses the URL form: the first two titles use the URL unchanged. The third gets
		// client_id, city_id and token appended to the replaceHttp result, and every other title
		// gets user_id, city_id and token. For example, user 42, city 3 and token t give
		// ".../user_id/42/city_id/3/token/t".
		intent = this.getActivity().getIntent();
		title = intent.getStringExtra("title");
		if ("曼扣".equals(title) || "智能手表".equals(title)) {
			url = intent.getStringExtra("url");
		} else if ("澳特曼汽车人".equals(title)) {
			url = replaceHttp(intent.getStringExtra("url")) + "/client_id/" + loadUserEntity(activity).getUserId()
					+ "/city_id/" + GlobalConstants.cityId + "/token/"
					+ GlobalConstants.token;
		} else {
			url = replaceHttp(intent.getStringExtra("url")) + "/user_id/" + loadUserEntity(activity).getUserId() + "/city_id/"
					+ GlobalConstants.cityId + "/token/" + GlobalConstants.token;
		}
		Log.i(TAG, "url------->" + url);
		flag = intent.getStringExtra("flag");
		Log.i(TAG, "flag------2->" + flag);
		flag = intent.getStringExtra("flag");
		name = intent.getStringExtra("name");
		summary = intent.getStringExtra("summary");
	}
	
	@JavascriptInterface
	public void toCall(String phone) {
		if (!StringUtils.isEmpty(phone)) {
			((BaseActivity)activity).call(phone);
		} else {
			Toast.makeText(activity, "亲！没有号码", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface  
    public void finishActivity(String message)  
    {  
		// Shows a modal dialog that cannot be dismissed without pressing OK, which is handled by
		// DialogOkClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示") ;
        builder.setMessage(message) ;
		builder.setPositiveButton(getString(R.string.ok), new DialogOkClickListener(this));
        builder.setCancelable(false) ;
        Dialog mgDialog = builder.create() ;
        mgDialog.show() ;
    }
	
	@JavascriptInterface
    public void toLogin()  
    {  
		Intent intent = new Intent(activity, LoginActivity.class);
		// Uses request code 2014, so a login result of 1 triggers the client_id append in
		// onActivityResult.
		startActivityForResult(intent, 2014);
    }
	
	@JavascriptInterface
	public void fetchcoupon(String couponId, String couponPrice, String redPrice, String redBagNum, String title) {
		// An empty user id sends the user to login; otherwise the price, red-envelope price and
		// count strings are parsed, and a non-numeric value throws NumberFormatException.
		if (StringUtils.isEmpty(loadUserEntity(activity).getUserId())) {
			Intent intent = new Intent(activity, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, WebInfoActivity.class);
			intent.putExtra("coupon_id", couponId);
			intent.putExtra("coupon_price", Double.parseDouble(couponPrice));
			intent.putExtra("red_price", Double.parseDouble(redPrice));
			intent.putExtra("red_bag_num", Integer.parseInt(redBagNum));
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void showPosition(String positionName, String latText, String lngText) {
		// Coordinates arrive as text and are parsed to doubles; non-numeric input throws
		// NumberFormatException before any screen opens.
		double lat = Double.parseDouble(latText);
		double lng = Double.parseDouble(lngText);
        Intent intent = new Intent(activity, PositionMapviewActivity.class);  
        intent.putExtra("position_name", positionName);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        // Shares request code 2014 with toLogin, so a result of 1 from the map screen also takes
        // the client_id branch.
        startActivityForResult(intent, 2014);
	}
	
	@JavascriptInterface
	public void showToastToWeb(String message) {
		showToast(message, activity);
	}
	
	/**
	 * 手机商城购买商品
	 * @param id 商品ID
	 * @param name  商品标题
	 * @param price 商品价格
	 * @param surplus_num 商品剩余数量
	 */
	@JavascriptInterface
	public void buyGoods(String id, String name, String price, String surplus_num) {
	    if (isUserIdEmpty()) {//非登录状态，跳转登录页面
	        // Login goes through startLoginForResult with request code 1, so a login that returns
	        // result 1 also closes this host through onActivityResult.
	        startLoginForResult();
		} else {//否则去购买
	        Intent intent = new Intent(activity, BuyGoodsActivity.class);  
	        intent.putExtra("id", id);
	        intent.putExtra("name", name);
	        intent.putExtra("price", price);
	        intent.putExtra("surplus_num", surplus_num);
	        
	        startActivity(intent);
		}
	}
	
	/**
	 * 领取奖品
	 */
	@JavascriptInterface
	public void receiveAward(String price, String name, String id) {
		Intent intent = new Intent(activity, GetWelfareActivity.class);
		intent.putExtra("goodsPrice", price);
		intent.putExtra("goodsName", name);
		intent.putExtra("goodsID", id);
		startActivity(intent);
	}
	
	/**
	 * 购买上门服务抵扣券
	 * @param id 商品ID
	 * @param name  商品标题
	 * @param price 商品价格
	 */
	@JavascriptInterface
	public void buyVisitGoods(String id, String name, String price) {
		if (isUserIdEmpty()) {
			startLoginForResult();
		} else {//否则去购买
	        Intent intent = new Intent(activity, BuyDoorActivity.class);  
	        intent.putExtra("id", id);
	        intent.putExtra("name", name);
	        intent.putExtra("price", price);
	        
	        startActivity(intent);
		}
	}

	/**
	 * 视频
	 */
	@JavascriptInterface
	public void toVideo(String videoUrl) {
		Intent intent = new Intent(activity, VideoWebView.class);
		intent.putExtra("url", videoUrl);
		startActivity(intent);
	}

	public void startLoginForResult() {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Request code 1 ties this login to the close-and-propagate branch of onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	@JavascriptInterface
	public void jouhupay(String name, String phone, String price, String payType, String order_num, String show) {
	    if (isUserIdEmpty()) {//非登录状态，跳转登录页面
	        startLoginForResult();
		} else {//否则去购买
	        Intent intent = new Intent(activity, BuyUltramanActivity.class);  
	        intent.putExtra("phone", phone);
	        intent.putExtra("name", name);
	        intent.putExtra("price", price);
	        intent.putExtra("order_num", order_num);
	        intent.putExtra("pay_type", payType);
	        intent.putExtra("show", show);
	        
	        startActivity(intent);
		}
	}
	
	@Override
	public boolean isNetworkAvailable(Context context) {
		// Returns true only for a non-null context with an active network that reports itself
		// available.
		if (context == null) {
			return false;
		}
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
    
		if(info != null)
		{
			// 去进行判断网络是否连接
			if (info.isAvailable())
			{
				return true;
			} 
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
    }
	
	public void loadPage() {
	
		// Offline, shows the bundled asset reload.html instead of the target URL. Online, loads
		// the handleUrl form of url and installs the default clients.
		if (!isNetworkAvailable(activity)) {// 没有网络连接
			LogUtils.i("网络不可以");
			webView.loadUrl("file:///android_asset/reload.html");
		}
		else {
			webView.loadUrl(handleUrl(url));
			webView.setWebViewClient(new DefaultWebViewClient(this));
			webView.setWebChromeClient(new DefaultWebChromeClient(this));
		}

		
	}

	// WebView 重新刷新一下
	@Override
	public void onPause() {
		// Reloads the current page as the fragment pauses, before the base pause runs.
		webView.reload();
		super.onPause();
	}
}
