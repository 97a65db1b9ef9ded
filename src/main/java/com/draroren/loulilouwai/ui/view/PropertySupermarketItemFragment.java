/*
 * Hosts one property-supermarket web page in a WebView. The page address is the "text" argument
 * passed through replaceHttp, with an app-id segment appended. Setup is lazy: the WebView is
 * configured and loaded the first time the fragment is visible, from setUserVisibleHint or
 * onResume, guarded by needsLoad and pendingInitialLoad. The page calls back through methods
 * exposed to JavaScript as "jstojava". These open web, login, cart, owner-authentication and
 * house-binding screens under request codes that onActivityResult maps to appending user segments
 * to url and reloading, or to finishing the host. When no network is active, loadPageUrl shows a
 * bundled reload page instead.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;

/**
 * 物业超市item
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class PropertySupermarketItemFragment extends BaseFragment {

	/**
	 * Page address. It grows by "/user_id/…" or "/client_id/…" segments after logins and
	 * authentication. loadPageUrl adds user_id only when the text "user_id" is not already
	 * present.
	 */
	String url;
	private WebView webView;
	boolean needsReload;
	/**
	 * Holds the last intent started for owner authentication or house binding.
	 */
	private Intent pendingIntent;
	/**
	 * Static, so it is shared by every instance. Each onResume finishes the host activity while it
	 * is true, and nothing in this class resets it.
	 */
	public static boolean shouldFinish;

	/** 记录fragmene是否是第一次显示 */
	private boolean pendingInitialLoad = true;

	/**
	 * Set on each onCreateView and cleared by loadOnFirstShow, so the WebView is configured once
	 * per created view.
	 */
	private boolean needsLoad;

	public PropertySupermarketItemFragment(Activity context) {
		this.activity = context;
	}

	public PropertySupermarketItemFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		needsLoad = true;

		Bundle bundle = getArguments();
		// Without arguments url is the empty string, and loadPageUrl may still append a user id to
		// it.
		url = bundle != null ? replaceHttp(bundle.getString("text")) + "/app_id/YOUR_APP_ID" : "";

		return inflater.inflate(R.layout.property_supermarket_layout_item,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// The WebView is only looked up here. Configuration waits until the fragment is first
		// shown.
		webView = (WebView) view
				.findViewById(R.id.property_supermarket_layout_item_web);
	}

	/** 使用webview加载页面 */
	private void setUpWebView() {
		configureWebView();
	}

	/**
	 * 配置webview一些参数
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void configureWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		LogUtils.d(TAG, "SDK:" + Build.VERSION.SDK_INT);
		// setLayerType exists from API 11, one above GINGERBREAD_MR1, so older devices skip
		// software rendering.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
		}
		// Exposes this fragment's @JavascriptInterface methods to page script as window.jstojava.
		// It is registered before loadPageUrl so the page being loaded can see it.
		webView.addJavascriptInterface(this, "jstojava");
		loadPageUrl();
		// loadPageUrl sets a ReloadWebChromeClient when online. This later call replaces it with
		// ItemWebChromeClient.
		webView.setWebChromeClient(new ItemWebChromeClient(this));
		webView.setDownloadListener(new ItemDownloadListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// When needsLoad is still set, loadOnFirstShow already loads through configureWebView, so
		// this path calls loadPageUrl a second time.
		if (getUserVisibleHint() && pendingInitialLoad) {
			pendingInitialLoad = false;
			loadOnFirstShow();
			loadPageUrl();
		}
		if (shouldFinish) {
			getActivity().finish();
		}
	}

	/**
	 * 第一次加载页面
	 */
	private void loadOnFirstShow() {
		if (needsLoad) {
			needsLoad = false;
			setUpWebView();
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadOnFirstShow();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtils.log(TAG, "执行了");

		// Code 1 covers the web, login, authentication and house-binding screens started here.
		// Their result 1 is forwarded to the host as result 1, and the host closes.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			activity.setResult(1, intent);
			activity.finish();
		}

		// 跳转登陆页面
		if (requestCode == 2014 && resultCode == 1) {
			url = url + "/client_id/"
					+ loadUserEntity(activity).getUserId();
			loadPageUrl();
		}
		if (requestCode == 2014 && resultCode == Activity.RESULT_OK) {
			url = url + "/user_id/"
					+ loadUserEntity(activity).getUserId();
			loadPageUrl();
		}

		// 购物车返回
		if (requestCode == 2016) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.log(TAG, "********2016*********");
				getActivity().finish();
			}
		}

		// authUser uses 1001. A successful authentication or binding appends the user id and
		// reloads.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			url = url + "/user_id/"
					+ loadUserEntity(activity).getUserId();
			loadPageUrl();
		}
	}

	@Override
	public boolean isNetworkAvailable(final Context context) {
		// Returns true only when the context is non-null, an active network exists and it reports
		// available. It returns false in every other case.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/** js调用，toast */
	@JavascriptInterface
	public void showToastToWeb(String text) {
		// Called from page script with text for a toast shown on the host activity.
		showToast(text, activity);
	}

	@JavascriptInterface
	public void finishActivity(String text) {
		// Shows the page's text in a dialog that cannot be cancelled, so only the OK button,
		// handled by ItemDialogOkListener, dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setPositiveButton(getString(R.string.ok),
				new ItemDialogOkListener(this));
		builder.setCancelable(false);
		AlertDialog msgDialog = builder.create();
		msgDialog.show();
	}

	/** js调用拨打电话 */
	@JavascriptInterface
	public void toCall(String phoneNumber) {
		// Empty or null numbers show a toast instead of calling through the host BaseActivity.
		if (!StringUtils.isEmpty(phoneNumber)) {
			((BaseActivity) activity).call(phoneNumber);
		} else {
			Toast.makeText(activity, "亲！没有号码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * js调用，启动Activity
	 */
	@JavascriptInterface
	public void toActivity(String path, String title, String userName,
			String planTime, String planSatus) {

		// Opens a page in WebViewActivity, passing title, name, summary and flag extras. Request
		// code 1 lets a result of 1 close this screen through onActivityResult.
		LogUtils.log(TAG, "flag--------->" + planSatus);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		LogUtils.log("测试" + path);
		LogUtils.log("toActivity" + path + title + userName + planTime);
		intent.putExtra("title", title);
		intent.putExtra("name", userName);
		intent.putExtra("summary", planTime);
		intent.putExtra("flag", planSatus);
		startActivityForResult(intent, 1);
	}

	// 购买物业超市商品
	@JavascriptInterface
	public void buyPropertyGoods(String id, String name, String surplus,
			String totalPrice) {
		// Without a user id, the login screen opens under code 1. Otherwise a non-empty
		// linkRelateId is parsed as an int, and a non-numeric value throws. authStatus "1" with an
		// id above 0 opens the purchase screen. For example, id "12" with authStatus "0" opens
		// owner authentication, and an empty id or one of 0 or below opens house binding.
		if (isUserIdEmpty()) {
			openLogin();
		} else {
			// 检查是否绑定房子
			String checkHouse = loadUserEntity(activity).getLinkRelateId();
			// 绑定了房子 检查审核
			if (!StringUtils.isEmpty(checkHouse)) {
				// 检查审核
				int relateId = Integer.valueOf(checkHouse);
				if ("1".equals(loadUserEntity(activity).getAuthStatus()) && relateId > 0) {
					loadUserEntity(activity);
					Intent intent = new Intent(activity,
							BuyPropertyCommodityActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("price", surplus);
					intent.putExtra("surplus_num", totalPrice);
					startActivity(intent);
				} else {
					if (!("1".equals(loadUserEntity(activity).getAuthStatus())) && relateId > 0) {
						pendingIntent = new Intent(activity, OwnerAauthenticationActivity.class);
						pendingIntent.putExtra("room_id",
								loadUserEntity(activity).getRoomId());
						pendingIntent.putExtra("link_relate_id",
								loadUserEntity(activity).getLinkRelateId());
						startActivityForResult(pendingIntent, 1);
					} else {
						pendingIntent = new Intent(activity, SwitchCellAddHouseActivity.class);
						pendingIntent.putExtra("type", "AccessControl");
						startActivityForResult(pendingIntent, 1);
					}
				}
			} else {
				pendingIntent = new Intent(activity, SwitchCellAddHouseActivity.class);
				pendingIntent.putExtra("type", "AccessControl");
				startActivityForResult(pendingIntent, 1);
			}
		}
	}

	/**
	 * Uses code 1, so a login returning result 1 closes the host through onActivityResult.
	 */
	public void openLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Opens the page without waiting for a result.
	 */
	@JavascriptInterface
	public void toActivity(String path, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		LogUtils.log("测试" + path);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@JavascriptInterface
	public void toActivityForResult(String path, String title, String planSatus) {

		LogUtils.log(TAG, "flag--------->" + planSatus);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("title", title);
		intent.putExtra("flag", planSatus);
		startActivityForResult(intent, 1);
	}

	/**
	 * js调用，启动Activity
	 */
	@JavascriptInterface
	public void toActivity(String path, String title, String planSatus) {

		LogUtils.log(TAG, "flag--------->" + planSatus);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		LogUtils.log("测试" + path);
		intent.putExtra("title", title);
		intent.putExtra("flag", planSatus);
		startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void toActivityForResult(String path, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("title", title);
		startActivityForResult(intent, 1);
	}

	/** js调用完成 */
	@JavascriptInterface
	public void javascriptCallFinished() {
		// Bridge calls arrive off the UI thread, so the follow-up work is posted to the WebView's
		// thread.
		webView.post(new JsCallFinishedRunnable(this));
	}

	/** js调用，跳转登录页面 */
	@JavascriptInterface
	public void toLogin() {
		// Code 2014 routes the login result to the client_id or user_id append in
		// onActivityResult.
		Intent intent = new Intent(activity, LoginActivity.class);
		startActivityForResult(intent, 2014);
	}

	/**
	 * 加载页面
	 */
	public void loadPageUrl() {
		// Offline, a bundled asset page is loaded and the web clients are left as they are.
		// Online, the user id is appended once, the result of handleUrl is loaded, and then the
		// page and chrome clients are set.
		if (!isNetworkAvailable(activity)) {
			LogUtils.log("网络不可以");
			webView.loadUrl("file:///android_asset/reload.html");
		} else {
			LogUtils.log(TAG, url);

			if (!StringUtils.isEmpty(loadUserEntity(activity).getUserId())
					&& !url.contains("user_id")) {
				url = url + "/user_id/"
						+ loadUserEntity(activity).getUserId();
			}

			webView.loadUrl(handleUrl(url));
			webView.setWebViewClient(new ItemWebViewClient(this));

			webView.setWebChromeClient(new ReloadWebChromeClient(this));
		}

	}

	/**
	 * 删除早于指定时间的文件，返回删除的数量
	 */
	private int deleteStaleFiles(File file, long time) {
		int n = 0;
		if (file != null && file.isDirectory()) {
			try {
				for (File child : file.listFiles()) {
					if (child.isDirectory()) {
						n += deleteStaleFiles(child, time);
					}
					if (child.lastModified() < time) {
						if (child.delete()) {
							n++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also clears the on-disk cache files before the WebView is destroyed.
		webView.clearCache(true);
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();
	}

	@JavascriptInterface
	public void jumpShopCart() {
		// Code 2016 means a RESULT_OK from the cart closes the host.
		Intent intent = new Intent(getActivity(), ShoppingCarActivity.class);
		intent.putExtra("from", "info");
		startActivityForResult(intent, 2016);
	}

	@JavascriptInterface
	public void authUser() {
		// 检查是否绑定房子
		String checkHouse = loadUserEntity(activity).getLinkRelateId();
		// 绑定了房子 检查审核
		if (!StringUtils.isEmpty(checkHouse)) {
			// 检查审核
			int relateId = Integer.valueOf(checkHouse);
			if ("1".equals(loadUserEntity(activity).getAuthStatus()) && relateId > 0) {
				loadUserEntity(activity);

			} else {
				if (!("1".equals(loadUserEntity(activity).getAuthStatus())) && relateId > 0) {
					pendingIntent = new Intent(activity, OwnerAauthenticationActivity.class);
					pendingIntent.putExtra("room_id",
							loadUserEntity(activity).getRoomId());
					pendingIntent.putExtra("link_relate_id",
							loadUserEntity(activity).getLinkRelateId());
					startActivityForResult(pendingIntent, 1001);
				} else {
					pendingIntent = new Intent(activity, SwitchCellAddHouseActivity.class);
					pendingIntent.putExtra("type", "AccessControl");
					startActivityForResult(pendingIntent, 1001);
				}
			}
		} else {
			pendingIntent = new Intent(activity, SwitchCellAddHouseActivity.class);
			pendingIntent.putExtra("type", "AccessControl");
			startActivityForResult(pendingIntent, 1001);
		}
	}

	@JavascriptInterface
	public void authLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Opens login under code 1003. onActivityResult has no branch for this code beyond the
		// super call.
		startActivityForResult(intent, 1003);
	}

	/**
	 * js调用，启动Activity
	 */
	@JavascriptInterface
	public void toPropertyGoodActivity(String path, String title,
			String userName, String planTime, String planSatus) {

		LogUtils.log(TAG, "flag--------->" + planSatus);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", path);
		LogUtils.log("测试" + path);
		LogUtils.log("toActivity" + path + title + userName + planTime);
		intent.putExtra("title", title);
		intent.putExtra("name", userName);
		intent.putExtra("summary", planTime);
		intent.putExtra("flag", planSatus);
		startActivityForResult(intent, 1);
	}

}
