/*
 * Shows a payment web page built from the launch intent's extras, sends "mbspay:" links to an
 * external app, and asks for the payment result when the page reaches its return page, when the
 * screen resumes after that hand-off, or when the back button is tapped. The payPending flag links
 * shouldOverrideUrlLoading and onResume: while a hand-off is pending, the return page is not
 * intercepted and the result query waits for the resume. readIntentExtras must run before
 * bindViews, because bindViews ends by loading payUrl. toPage then routes the user according to
 * payType and the result code.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;

/**
 * Suppresses the lint check that flags the extra constructor taking the host activity.
 */
@SuppressLint("ValidFragment")
public class WebCcbFragment extends BaseFragment {

    private LinearLayout leftButton;
    /**
     * Set on the first page start and never reset, so the loading dialog appears at most once per
     * fragment instance.
     */
    private boolean loadingShown;
    private WebView webView;
    private ProgressBar progressBar;
    private Intent intent;
    private String orderNum;
    private String totalFee;
    private String payUrl;
    private String payType;
    /**
     * True from the moment a payment link is handed to the external app until onResume consumes
     * it.
     */
    private boolean payPending;

    public WebCcbFragment() {
    }


    /**
     * hostActivity is inherited from BaseFragment and is used for dialogs, package lookups, toasts
     * and navigation; the no-argument constructor leaves it unassigned.
     */
    public WebCcbFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.webview_ccb_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews loads payUrl immediately, so the extras must already be read.
        readIntentExtras();
        bindViews();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi", "JavascriptInterface" })
    private void bindViews() {

        leftButton=(LinearLayout)getView().findViewById(R.id.webview_ccb_layout_left_btn);
        progressBar = (ProgressBar)getView().findViewById(R.id.progressBar1);
        webView=(WebView)getView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Mixed-content settings exist only from API 21, hence the guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }

        // Page scripts reach this fragment's JavaScript-callable methods through the global name
        // jstojava.
        webView.addJavascriptInterface( this, "jstojava");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any other value, such as 40, shows the bar at that
                // value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled inside the WebView but passed to whatever activity
                // handles a VIEW intent for the URL.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // One dialog per client instance, shared by onPageStarted and onPageFinished.
            LoadingDialog loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("呵呵******"+url);
                // Returning true stops the WebView from loading the URL; false lets it load
                // normally.
                boolean flag = false;
                // The hand-off happens only if the named package has a launch intent, but the URL
                // is swallowed (flag true) even when that app is absent.
                if (url.startsWith("mbspay:")) {
                    Intent launchIntent = hostActivity.getPackageManager().getLaunchIntentForPackage(
                            "com.chinamworld.main");
                    if (launchIntent != null){
                        payPending = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    flag = true;
                } else if (!payPending && url.indexOf("CcbLong/return_page") != -1) {
                    getCcbPayResult(hostActivity, orderNum, payType);
                    flag = true;
                }

                return flag;
            }



            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the content with the bundled reload page.
                view.loadUrl("file:///android_asset/reload.html");
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects trigger further page starts; the flag keeps the dialog from being
                // shown again for each one.
                if(!loadingShown){
                    loadingShown = true;
                    loadingDialog.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Dismisses only a dialog that is still showing, so repeated page finishes are
                // harmless.
                if(hostActivity != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // SSL errors cancel the load instead of proceeding.
                handler.cancel();
            }

        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button asks for the payment result instead of simply closing the
                // screen.
                activityFinish();
            }
        });


        loadPageByNetwork();
    }

    @Override
    public void activityFinish() {
        // Closing the screen always queries the result, so the user is routed by the outcome even
        // when leaving early.
        getCcbPayResult(hostActivity,orderNum,payType);
    }

    private void readIntentExtras() {

        //initialParams
        intent = getActivity().getIntent();
        orderNum = intent.getStringExtra("order_num");
        payType = intent.getStringExtra("type");
        totalFee = intent.getStringExtra("total_fee");
        // For example, with url "x" after replaceHttp, order "A1" and fee "9.9", this gives
        // "x/out_trade_no/A1/total_fee/9.9/user_id/<id>/token/<token>"; the user entity is loaded
        // twice.
        payUrl = replaceHttp(intent.getStringExtra("url"))+"/out_trade_no/"+orderNum+
                "/total_fee/"+totalFee+"/user_id/"+loadUserEntity(hostActivity).getUserId()+
                "/token/"+loadUserEntity(hostActivity).getToken();

    }

    @Override
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public void loadPageByNetwork() {
        // When offline, the bundled reload page is shown instead of the remote payment page.
        if(!isNetworkConnected(hostActivity)){
            LogUtils.i("网络不可以");
            webView.loadUrl("file:///android_asset/reload.html");
        }else{
            webView.loadUrl(handleUrl(payUrl));
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the query, so a later resume does not query a second time.
        if(payPending){
            payPending = false;
            getCcbPayResult(hostActivity, orderNum,payType);
        }
    }

    @Override
    public void toPage(String code) {
        super.toPage(code);
        // payType must be a numeric string; codes other than 1 to 4 match no case and only reach
        // the finish call.
        switch (Integer.valueOf(payType)){
            case 1:
                // Only the code "1" counts as success; here a failure shows a toast and leaves
                // navigation to the final finish call.
                if("1".equals(code)){
                    showToast("支付成功", hostActivity);
                    Intent intent = new Intent(hostActivity,MineActivityDetailActivity.class);
                    intent.putExtra("id",orderNum);
                    startActivity(intent);
                    hostActivity.finish();
                }else{
                    showToast("支付失败", hostActivity);
                }
                break;
            // The cart is refreshed and the order detail opened whether the payment succeeded or
            // failed.
            case 2: {
                if("1".equals(code)){
                    showToast("支付成功", hostActivity);
                }else{
                    showToast("支付失败", hostActivity);
                }
                refreshShoppingCar();//刷新购物车
                Intent intent = new Intent(hostActivity,PropertySupermarketOrdersDetailActivity.class);
                intent.putExtra("id",orderNum);
                startActivity(intent);
                break;
            }
            // Same as case 2 but without the cart refresh.
            case 3: {
                if("1".equals(code)){
                    showToast("支付成功", hostActivity);
                }else{
                    showToast("支付失败", hostActivity);
                }
                Intent intent = new Intent(hostActivity,OrderGoodsDetailActivity.class);
                intent.putExtra("id",orderNum);
                startActivity(intent);
                break;
            }
            // Only a successful payment opens PayOkActivity, passing type "3" and the order
            // number.
            case 4:
                if("1".equals(code)){
                    showToast("支付成功", hostActivity);

                    Intent intent = new Intent(hostActivity,PayOkActivity.class);
                    intent.putExtra("type","3");
                    intent.putExtra("order_num",orderNum);
                    startActivity(intent);
                }else{
                    showToast("支付失败", hostActivity);
                }
                break;
        }
        // The host activity is finished on every path through the switch.
        hostActivity.finish();
    }

}
