/*
 * Shows a backend page in a WebView, with JavaScript and plugins enabled and the activity exposed
 * to page scripts as "jstojava". onCreate resolves the "url" extra through backendUrl, loads it,
 * and calls loadPageByNetwork, which reloads the URL or shows the bundled reload.html when
 * offline. onCreate then installs its own WebViewClient. Both clients route failed loads to
 * reload.html, let openedOutside claim navigations, and share the loadingShown flag. The title
 * comes from the "title" extra, with a fixed default when it is empty.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class VideoWebView extends BaseActivity {
	// Set on the first onPageStarted and never reset here, so the loading dialog appears at most
	// once per activity.
	protected boolean loadingShown;
	private WebView webView;
	private String url ;
	private LinearLayout leftButton;
	private TextView titleView;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resolved value is also the base URL passed to openedOutside on every navigation.
		url = com.draroren.loulilouwai.LoulilouwaiApplication.backendUrl(getIntent().getStringExtra("url"));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.webview_layout);
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		
		// loadPageByNetwork below loads the URL again, or replaces it with reload.html when there
		// is no network.
		webView.loadUrl(url);
		LogUtils.e("SDK:" + Build.VERSION.SDK_INT);
		// Page JavaScript reaches this activity under the name jstojava.
		webView.addJavascriptInterface(this, "jstojava");

		loadPageByNetwork();

		// Installed after loadPageByNetwork, so it replaces any client that method set; the
		// WebChromeClient set there stays in place.
		webView.setWebViewClient(new WebViewClient() {
			LoadingDialog ld = new LoadingDialog(VideoWebView.this,android.R.style.Theme_Translucent_NoTitleBar);
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's own handling. The URL is loaded here only
				// when openedOutside, given it and the starting URL, returns false.
				if (!openedOutside(url, VideoWebView.this.url)) {
					view.loadUrl(url);
				}
				return true;
			}
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		    		String description, String failingUrl) {
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    	LogUtils.e("++++++++=>>>");
		    	// Any load error swaps the page for the bundled reload.html asset.
		    	view.loadUrl("file:///android_asset/reload.html");
		    }


            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!loadingShown) {
					loadingShown = true;
					ld.show();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(this != null){
					// Dismissal is guarded because the dialog is shown only once, while this runs
					// for every finished page.
					if (ld.isShowing()) {
						ld.dismiss();
					}
				}

			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// 证书错误时按默认方式取消加载
				super.onReceivedSslError(view, handler, error);
			}
		});

		leftButton = (LinearLayout) findViewById(R.id.left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.title_txt);
		String title = getIntent().getStringExtra("title");
		if(StringUtils.isEmpty(title)){
			titleView.setText("上门服务");
		}else{
			titleView.setText(title);
		}
	}

	@Override
	public void finish() {
		// Loading empty HTML unloads the current page, so its scripts and media stop before the
		// activity closes.
		webView.loadData("", "text/html; charset=UTF-8", null);
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwarding the lifecycle pauses and resumes the WebView's processing together with the
		// activity.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	/**
	 * 根据网络状态加载页面
	 */
    public void loadPageByNetwork() {
        if (!isNetworkConnected(VideoWebView.this)) { //判断有无网络
        	LogUtils.i("网络不可以");
            webView.loadUrl("file:///android_asset/reload.html");
        } else {// 联网
       	    webView.loadUrl(url); // 网络连接服务器地址
           	webView.setWebViewClient(new WebViewClient() {
    			LoadingDialog ld = new LoadingDialog(VideoWebView.this,android.R.style.Theme_Translucent_NoTitleBar);
    			@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				if (!openedOutside(url, VideoWebView.this.url)) {
    					view.loadUrl(url);
    				}
    				return true;
    			}
    		    @Override
    		    public void onReceivedError(WebView view, int errorCode,
    		    		String description, String failingUrl) {
    		    	super.onReceivedError(view, errorCode, description, failingUrl);
                    view.loadUrl("file:///android_asset/reload.html");
    		    }

                @Override
    			public void onPageStarted(WebView view, String url, Bitmap favicon) {
    				super.onPageStarted(view, url, favicon);
    				if (!loadingShown) {
    					loadingShown = true;
    					ld.show();
    				}
    			}
    			@Override
    			public void onPageFinished(WebView view, String url) {
    				super.onPageFinished(view, url);
    				if(this != null){
    					if (ld.isShowing()) {
    						ld.dismiss();
    					}
    				}

    			}
    			@Override
    			public void onReceivedSslError(WebView view, SslErrorHandler handler,
    										   SslError error) {
    				// 证书错误时按默认方式取消加载
    				super.onReceivedSslError(view, handler, error);
    			}
    		});
        	webView.setWebChromeClient(new WebChromeClient(){
        		@Override
        		public void onProgressChanged(WebView view, int newProgress) {
        			super.onProgressChanged(view, newProgress);
        			LogUtils.d("" + newProgress);
        		}
        	});
        }
    }
	/**
	 * 网络判断 
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// reports isAvailable().
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}
}
