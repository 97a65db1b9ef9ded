/*
 * Shows the goods list page in a WebView and lets that page's JavaScript open native screens
 * through this fragment, which is registered as "jstojava". The page URL is built from the global
 * token, the stored user id and the global city id. It is rebuilt in onActivityCreated, onStart
 * and onResume, and each of these then calls loadPageByNetwork. That method picks between the
 * online page and the bundled reload page. bindViews must run before any load because it assigns
 * webView.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint("ValidFragment") public class GoodsFragment extends BaseFragment {
	private WebView webView;
	private String url;
	private String title;
	private Intent intent;
	/**
	 * Set by the first onPageStarted of any client installed here and never cleared, so the
	 * loading dialog appears at most once per fragment instance, not on later reloads.
	 */
	boolean pageLoaded;
	ProgressBar progressBar;

	public GoodsFragment () {
	}
	/**
	 * Stores the host activity that the JavaScript callbacks, dialogs, intents and network check
	 * below all use.
	 */
	public GoodsFragment (Activity activity) {
		this.hostActivity = activity;
	}
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.webview_layout, null);
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title = "好货";
		// Rebuilt with the same pattern in onStart and onResume, so a token, user id or city id
		// that changes after login is picked up there.
		url = "https://shop.example/app/index.php?s=/Jmobile/CommodityInfo/underWayLists/token/" +
				GlobalConstants.token + "/user_id/" + loadUserEntity(hostActivity).getUserId() +
				"/city_id/" + GlobalConstants.cityId;
		LogUtils.d(logTag, url);
		// Must come before any loadPageByNetwork call, since it assigns webView and also starts
		// the first load.
		bindViews();
		setTitle(title);
		setLeftBtnVisible();
		setRightImgBtnBg(R.drawable.order_selector);
		setRightImgBtnVisible();
		getUserInfo(hostActivity);
	}

	@Override
	public void rightImgBtnOnclick () {
		super.rightImgBtnOnclick();
		// The order button sends a user with no stored id to login (request code 1) and anyone
		// else to the order list.
		if (isUserIdEmpty()) {
			startLogin();
		} else {
			intent = new Intent(hostActivity, OrderListActivity.class);
			startActivity(intent);
		}
	}

	@SuppressWarnings("deprecation") @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi"}) void bindViews () {
		// getView is only non-null once onCreateView has returned, which is why this runs from
		// onActivityCreated.
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
		webView = (WebView) getView().findViewById(R.id.web_view);
		//打开js支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBlockNetworkImage(false);
		// setMixedContentMode exists only from Lollipop on; compatibility mode lets the https page
		// load some insecure subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// setLayerType exists from API 11, so this check keeps older devices on the default layer.
		if (Build.VERSION.SDK_INT > 10) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
		}
		//此对象，jstojava为要与JS调用的对象名字
		webView.addJavascriptInterface(this, "jstojava");
		// The bar is hidden once progress reaches 100; any lower value shows it and sets it to
		// that value.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged (WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				//下面代码为自定义的进度条
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		// Downloads never run inside the WebView; the URL is handed to whatever app handles
		// ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart (String url, String userAgent,
										 String contentDisposition, String mimeType,
										 long contentLength){
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		loadPageByNetwork();
	}

	/**
	 * The page calls these bridge methods by name, and the overload is chosen by argument count;
	 * this three-argument form opens WebInfoActivity with request code 1.
	 */
	@JavascriptInterface public void toActivity (String url, String title, String flag) {
		LogUtils.d(logTag, "测试--------->" + url);
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	/**
	 * Bridge calls arrive on a background thread while WebView must be driven from its UI thread,
	 * so the reload is posted to the view.
	 */
	@JavascriptInterface public void javascriptCallFinished () {
		webView.post(new Runnable() {

			@Override
			public void run () {
				loadPageByNetwork();
			}
		});
	}

	@JavascriptInterface public void toActivity (String url, String title, String webTitle, String copyright, String flag) {
		LogUtils.d(logTag, "flag--------->" + flag);
		Intent intent = new Intent(hostActivity, WebViewActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试" + url);
		intent.putExtra("title", title);
		intent.putExtra("name", webTitle);
		intent.putExtra("summary", copyright);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	/**
	 * Two-argument form starts WebInfoActivity without asking for a result.
	 */
	@JavascriptInterface public void toActivity (String url, String title) {
		//互相调用  直接startActivity调用就完事啦
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * getForResult
	 */
	@JavascriptInterface public void toActivityForResult (String url, String title, String flag) {
		// Same effect as the three-argument toActivity; only the log line differs.
		LogUtils.d(logTag, "flag--------->" + flag);
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	/**
	 * getForResult
	 */
	@JavascriptInterface public void toActivityForResult (String url, String title) {
		//互相调用  直接startActivity调用就完事啦
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		// Same extras as the two-argument toActivity but started for result with request code 1.
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivityForResult(intent, 1);
	}

	/**
	 * 拨打电话
	 */
	@JavascriptInterface public void toCall (String phone) {
		// A null or empty number only shows a toast; otherwise the host must be a BaseActivity or
		// the cast throws ClassCastException.
		if (!StringUtils.isEmpty(phone)) {
			((BaseActivity) hostActivity).call(phone);
		} else {
			Toast.makeText(hostActivity, "亲！没有号码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出提示，确定后关闭当前页面
	 */
	@JavascriptInterface public void finishActivity (String message) {
		// The dialog cannot be cancelled, so only the OK button closes it. OK sets result code 1
		// on the host and finishes the whole host activity, not just the page.
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				// 点击“确定”按钮的操作
				Intent intent = new Intent(hostActivity, WebInfoActivity.class);
				hostActivity.setResult(1, intent);
				hostActivity.finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 登录
	 */
	@JavascriptInterface public void toLogin () {
		//互相调用  直接startActivity调用就完事啦
		Intent intent = new Intent(hostActivity, LoginActivity.class);
		// Uses request code 2014, while startLogin below uses 1.
		startActivityForResult(intent, 2014);
	}

	/**
	 * 抢红包领优惠卷
	 */
	@JavascriptInterface public void fetchcoupon (String coupon_id, String coupon_price, String red_price, String red_bag_num, String title) {
		//互相调用  直接startActivity调用就完事啦
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			// A logged-out user gets a plain login screen here, started without a result.
			Intent intent = new Intent(hostActivity, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(hostActivity, WebInfoActivity.class);
			intent.putExtra("coupon_id", coupon_id);
			// The price and count strings are parsed here, so a null or non-numeric value throws
			// before any activity starts.
			intent.putExtra("coupon_price", Double.parseDouble(coupon_price));
			intent.putExtra("red_price", Double.parseDouble(red_price));
			intent.putExtra("red_bag_num", Integer.parseInt(red_bag_num));
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * 显示位置信息至地图
	 */
	@JavascriptInterface public void showPosition (String position_name, String lat_, String lng_) {
		// Coordinates are parsed the same way; bad input throws before the map screen opens.
		double lat = Double.parseDouble(lat_);
		double lng = Double.parseDouble(lng_);
		Intent intent = new Intent(hostActivity, PositionMapviewActivity.class);
		intent.putExtra("position_name", position_name);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		startActivityForResult(intent, 2014);
	}

	/**
	 * 弹出提示信息
	 */
	@JavascriptInterface public void showToastToWeb (String message) {
		showToast(message, hostActivity);
	}

	/**
	 * 购买商品
	 */
	@JavascriptInterface public void buyGoods (String id, String name, String price, String surplus_num) {
		// Same login gate as the order button; the values are passed on as raw strings, unlike
		// fetchcoupon.
		if (isUserIdEmpty()) {
			startLogin();
		} else {
			//互相调用  直接startActivity调用就完事啦
			Intent intent = new Intent(hostActivity, BuyGoodsActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("price", price);
			intent.putExtra("surplus_num", surplus_num);
			startActivity(intent);
		}
	}

	// 未登录时跳转登录页
	private void startLogin () {
		Intent intent = new Intent(hostActivity, LoginActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 检测网络连接
	 */
	@Override
	public boolean isNetworkConnected (Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns that network's availability.
		if (context != null) {
			ConnectivityManager mConnectivityManager =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public void loadPageByNetwork () {
		// Offline, only the bundled reload page is loaded and no new client is installed.
		boolean netWork = this.isNetworkConnected(hostActivity);
		if (!netWork) {
			LogUtils.i("网络不可以");
			webView.loadUrl("file:///android_asset/reload.html");
		} else {
			webView.loadUrl(handleUrl(url));
			// Each online load installs a fresh client with its own LoadingDialog.
			webView.setWebViewClient(new WebViewClient() {
				LoadingDialog loadingDialog = new LoadingDialog(hostActivity,
						android.R.style.Theme_Translucent_NoTitleBar);

				@Override
				public boolean shouldOverrideUrlLoading (WebView view, String url) {
					// Returning true for every URL means the WebView never navigates on its own.
					// Same-site and asset pages are reloaded through handleUrl, and any other page
					// goes to an external app. If no app can take it, the URL is only logged.
					if (isAppPage(url)) {
						view.loadUrl(handleUrl(url));
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							LogUtils.d(logTag, url);
						}
					}
					return true;
				}

				@Override
				public void onReceivedError (WebView view, int errorCode,
											 String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Any load error swaps in the bundled reload page.
					view.loadUrl("file:///android_asset/reload.html");
				}

				@Override
				public void onPageStarted (WebView view, String url,
										   Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Guarded by the shared flag, so only the first page start ever shows the
					// dialog.
					if (!pageLoaded) {
						pageLoaded = true;
						loadingDialog.show();
					}
				}

				@Override public void onPageFinished (WebView view, String url) {
					super.onPageFinished(view, url);
					if (null != hostActivity) {
						// Dismisses only when the dialog is showing, since later loads never show
						// it.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}

				@Override
				public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
					// The load is aborted on any certificate error, with no prompt to the user.
					handler.cancel();
				}
			});
		}
	}

	/**
	 * Decides which links stay in the WebView: asset pages, and pages whose scheme and host match
	 * the current url, ignoring case.
	 */
	private boolean isAppPage (String target) {
		// Returns false when either URL is null, so that link opens externally.
		if (target == null || url == null) {
			return false;
		}
		if (target.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(target);
		Uri base = Uri.parse(url);
		// If url uses https and the target has the same host but uses http, the schemes differ and
		// this returns false.
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
	}

	@Override
	public void onResume () {
		super.onResume();
		// User info is refreshed only when a user id is stored.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()))
			getUserInfo(hostActivity);
		url = "https://shop.example/app/index.php?s=/Jmobile/CommodityInfo/underWayLists/token/" +
				GlobalConstants.token + "/user_id/" + loadUserEntity(hostActivity).getUserId() +
				"/city_id/" + GlobalConstants.cityId;
		// Reloads on every resume, so returning from login or another screen shows fresh data.
		loadPageByNetwork();
	}

	@Override
	public void onStart () {
		super.onStart();
		// On first display, bindViews, onStart and onResume each call loadPageByNetwork.
		url = "https://shop.example/app/index.php?s=/Jmobile/CommodityInfo/underWayLists/token/" +
				GlobalConstants.token + "/user_id/" + loadUserEntity(hostActivity).getUserId() +
				"/city_id/" + GlobalConstants.cityId;
		loadPageByNetwork();
	}

}
