/*
 * Displays a web page in a WebView, taking its title and path from the launching Intent's extras
 * and turning the path into a full address through the application's backendUrl.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.draroren.loulilouwai.R;

public class WebActivity extends BaseActivity {

	private WebView webView;
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_url);
		initWebView();
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {

		title = getIntent().getStringExtra("title");
		url = com.draroren.loulilouwai.LoulilouwaiApplication.backendUrl(getIntent().getStringExtra("url"));
		Log.i("---", title+"---"+url);
		setTitle(title);
		webView = (WebView) findViewById(R.id.wv_h_u_page);
		// Page scripts need JavaScript enabled both to run and to call the object registered under
		// the name jstojava.
		webView.getSettings().setJavaScriptEnabled(true);
		// 添加js交互接口，别名 jstojava
		webView.addJavascriptInterface(this, "jstojava");
		webView.loadUrl(url);
	}

}
