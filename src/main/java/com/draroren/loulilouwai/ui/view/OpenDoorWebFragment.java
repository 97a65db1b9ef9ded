/*
 * Shows, in a WebView, the URL and title passed in the host activity's intent. It exposes this
 * fragment to page scripts as "jstojava", so pages can open activities, dial, show toasts, log in
 * or close the host. loadPageByNetwork loads reload.html from assets when offline. Otherwise it
 * loads the handled URL and installs a client that also falls back to reload.html on load errors.
 * Links go through openedOutside and handleUrl. Results from launched activities either finish the
 * host or, after login, add the user id to the URL and reload.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint("ValidFragment")
public class OpenDoorWebFragment extends BaseFragment{

	private Intent intent;
	private String url;
	private String title;
	private WebView webView;
	/**
	 * Shared by both WebViewClients and never reset here, so the loading dialog appears only for
	 * the first page start.
	 */
	boolean pageLoaded;

	/**
	 * The framework needs a no-argument constructor to re-create the fragment. That path does not
	 * set hostActivity.
	 */
	public OpenDoorWebFragment() {
	}

	public OpenDoorWebFragment(Activity activity) {
		hostActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.opendoor_web_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatusBarColor(R.color.tab_text_checked);
		// The extras must be read first because bindViews loads url.
		readIntentExtras();
		bindViews();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	void bindViews() {
		webView = (WebView) getView().findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		LogUtils.e(logTag, "SDK:"+Build.VERSION.SDK_INT);
		// setLayerType exists only from API 11, hence the check.
		if(Build.VERSION.SDK_INT > 10) {
			// 关闭网页的硬件加速
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE,new Paint());
		}
		// Only the methods marked @JavascriptInterface are callable from page scripts, on API 17
		// and later.
		webView.addJavascriptInterface(this, "jstojava");
		// This call comes before the setWebViewClient below. So when online, the client it
		// installs is replaced by this one until onResume calls loadPageByNetwork again.
		loadPageByNetwork();

		webView.setWebViewClient(new WebViewClient() {

			private LoadingDialog loadingDialog = new LoadingDialog(
					hostActivity, android.R.style.Theme_Translucent_NoTitleBar);

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case means the WebView never navigates by itself. Links
				// not opened elsewhere are reloaded after handleUrl rewrites them.
				if (!openedOutside(url, OpenDoorWebFragment.this.url)) {
					view.loadUrl(handleUrl(url));
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!pageLoaded) {
					pageLoaded = true;
					loadingDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (hostActivity != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling aborts loading of a page with a certificate error.
				handler.cancel();
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				LogUtils.d(logTag, "" + newProgress);
			}
		});
		// Downloads are handed to any app that can view the URL.
		webView.setDownloadListener(new MyWebViewDownLoadListener());

	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs right after onActivityCreated, so the first display loads the page a
		// second time.
		loadPageByNetwork();
	}

	// 支持文件下载
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the toActivity and toActivityForResult calls. A result of 1
		// closes the host with result 1.
		if (requestCode == 1 && resultCode == 1) {
			Intent intent = new Intent(hostActivity, WebInfoActivity.class);
			hostActivity.setResult(1, intent);
			hostActivity.finish();
		}
		// Request code 2014 comes from toLogin. Each successful login appends another
		// "/client_id/<id>" segment before reloading.
		if (requestCode == 2014 && resultCode == 1) {	
			url = url+ "/client_id/"
					+ loadUserEntity(hostActivity).getUserId();		
			loadPageByNetwork();
			}
	}

	@JavascriptInterface
	public void toActivity(String url, String title, String flag) {
		LogUtils.d(logTag, "flag--------->"+flag);
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试"+url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		// Uses request code 1, so a result of 1 from WebInfoActivity closes the host.
		startActivityForResult(intent, 1);
	}
	
	@JavascriptInterface
	public void toActivity(String url, String title, String name,
			String photo, String flag) {
		LogUtils.d(logTag, "flag--------->" + flag);
		Intent intent = new Intent(hostActivity, WebViewActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试"+url);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		intent.putExtra("summary", photo);
		intent.putExtra("flag", flag);
		// Opens WebViewActivity, passing photo as the "summary" extra, with request code 1.
		startActivityForResult(intent, 1);
	}
	
	@JavascriptInterface
    public void toActivity(String url,String title) {
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		LogUtils.i("测试"+url);
		intent.putExtra("title", title);
		// Uses startActivity, so onActivityResult never sees this launch.
		startActivity(intent);
	}

	@JavascriptInterface
	public void toActivityForResult(String url, String title, String flag) {
		LogUtils.d(logTag, "flag--------->" + flag);
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		startActivityForResult(intent, 1);
	}

	@JavascriptInterface
	public void toActivityForResult(String url, String title) {
		Intent intent = new Intent(hostActivity, WebInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivityForResult(intent, 1);
	}
	
	private void readIntentExtras() {
		intent = getActivity().getIntent();
		title = intent.getStringExtra("title");
		url = replaceHttp(intent.getStringExtra("url"));
	}

	@JavascriptInterface
	public void toCall(String phone) {
		// An empty number shows a toast. Otherwise hostActivity must be a BaseActivity to dial.
		if (!StringUtils.isEmpty(phone)) {
			((BaseActivity) hostActivity).call(phone);
		} else {
			Toast.makeText(hostActivity, "亲！没有号码", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void toConfirm() {
		hostActivity.finish();
	}

	@JavascriptInterface
	public void toLogin() {
		Intent intent = new Intent(hostActivity, LoginActivity.class);
		startActivityForResult(intent, 2014);
	}

	@JavascriptInterface
	public void showToastToWeb(String s) {
		showToast(s, hostActivity);
	}

	public void loadPageByNetwork() {
		// Offline, only reload.html is loaded and the current client is kept.
		if (!isNetworkConnected(hostActivity)) {
			LogUtils.i("网络不可以");
			webView.loadUrl("file:///android_asset/reload.html");
		} else {
			webView.loadUrl(handleUrl(url));

			webView.setWebViewClient(new WebViewClient() {

				private LoadingDialog loadingDialog = new LoadingDialog(
						hostActivity,
						android.R.style.Theme_Translucent_NoTitleBar);
			
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (!openedOutside(url, OpenDoorWebFragment.this.url)) {
						view.loadUrl(handleUrl(url));
					}
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Any load error replaces the page with the asset reload.html.
					view.loadUrl("file:///android_asset/reload.html");
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (!pageLoaded) {
						pageLoaded = true;
						loadingDialog.show();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (hostActivity != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					super.onReceivedSslError(view, handler, error);
					handler.cancel();
				}

			});

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					LogUtils.d(logTag, "" + newProgress);
				}
			});
			
		}

	}
	
	@JavascriptInterface
	public void javascriptCallFinished(){
		// JavaScript interface calls arrive off the UI thread, so the reload is posted to the
		// WebView's thread.
		webView.post(new Runnable() {
			
			@Override
			public void run() {
				loadPageByNetwork();
			}
		});
	}
}
