/*
 * Shows a portal page in a WebView and lets the page's script drive native screens through a
 * bridge named "jstojava". readIntentExtras first turns the launching intent's "url" extra into
 * the address to load, adding user, city and token path segments; bindViews then sets up the
 * WebView and makes the first load. loadPageByNetwork shows a bundled reload page when there is no
 * network. The bridge methods open other screens, show dialogs and popups, start payment screens,
 * or post order and activity requests whose replies reload the page. Results come back through
 * onActivityResult, which can append credentials to url and reload, or finish the host. The url,
 * flag, popupWindow, chargeTypes and chargeTypeMode fields are shared by all these paths.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ChargeTypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.adapter.ChargeTypeChoiceAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.ChargeTypeSeeAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页视图
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment {

    /**
     * Holds the launching intent read in readIntentExtras. buyPropertyGoods, jumpPanicInfo,
     * activity_sign_up_user and sanitationFee later overwrite this same field with the intents
     * they start, so it reflects the launch intent only until one of them runs.
     */
    private Intent intent;

    /**
     * The chrome client shows and advances this bar while a page loads, and hides it at 100
     * percent.
     */
    ProgressBar progressBar;
    private WebView webView;
    /**
     * Address this screen loads. readIntentExtras builds it from the "url" extra. onActivityResult
     * and showValues append more path segments to it and reload. The navigation filter passes it
     * to openedOutside as the page to compare against, and buildShareUrl strips the credentials
     * from it for sharing.
     */
    private String url;
    boolean pageLoading;            // 标识是否已开始加载网页
    /**
     * Mode taken from the "flag" extra. "share" and "shareActivity" turn on the share button and
     * choose the branch in rightImgBtnOnclick. "shareActivity" also makes every resume after the
     * first one reload the page.
     */
    private String flag;
    /**
     * Each popup's dismiss listener hides this view; nothing in this class makes it visible.
     */
    TextView glassView;
    // 弹出框
    PopupWindow popupWindow;
    // 弹出框所覆盖的父容器布局，弹出框依赖于此，不能为空！
    private LinearLayout popupParentLayout;
    /**
     * Comes from the "share_url" extra. Only the shareActivity branch of rightImgBtnOnclick uses
     * it, and only when no web share address was given.
     */
    private String shareUrl;
    /**
     * The "name" extra, used as the share title in the "share" mode.
     */
    private String shareName;
    /**
     * The "summary" extra, or a fixed greeting when that extra is empty. Both share paths send it,
     * and openFeeAdv passes it on to the screens it opens.
     */
    private String shareSummary;
    /**
     * When this is non-empty, both share branches send it unchanged instead of building a share
     * address from url or shareUrl.
     */
    private String webShareUrl;
    /**
     * The last list returned by ChargeTypeRequest. Both charge-type popups display it, and
     * ChargeTypeRequest.onFailed reuses it when it is non-empty.
     */
    List<ChargeTypeEntity> chargeTypes;
    /**
     * The row picked in the choice popup. ChargeTypeRequest.onSuccess resets it to a blank entity
     * before each choice popup, so the OK button needs a fresh pick whose charge type is
     * non-empty.
     */
    ChargeTypeEntity selectedChargeType;
    ChargeTypeChoiceAdapter chargeTypeSelectAdapter;
    /**
     * "1" means choose a charge type for sign-up and "2" means view only. ChargeTypeRequest reads
     * it when the reply arrives, so the value set by the latest call decides which popup opens.
     */
    private String chargeTypeMode;
    private ChargeTypeSeeAdapter chargeTypeSeeAdapter;
    private String statusFlag = "0";
    private String title;
    public WebViewFragment() {
    }

    /**
     * Of the two constructors, only this one assigns hostActivity in this class; the no-argument
     * one leaves it as the base class sets it.
     */
    public WebViewFragment(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public void showSelectPhotoType(Activity activity) {
        super.showSelectPhotoType(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.webview_layout, null);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // readIntentExtras must run before bindViews, because bindViews ends with the first
        // loadPageByNetwork, and that call reads url.
        super.onActivityCreated(savedInstanceState);
        readIntentExtras();
        bindViews();
        setLeftBtnVisible();
        // The title "Jump" is shown as a fixed label. An empty title, or one of at most 10
        // characters, is shown as it is. A 15-character title becomes its first 9 characters plus
        // "...", which is 12 characters.
        if ("Jump".equals(title)) {
            setTitle("详情");
        } else if (StringUtils.isEmpty(title) || title.length() <= 10) {
            setTitle(title);
        } else {
            setTitle(title.substring(0, 9) + "...");
        }
        // Only these two modes show the share icon, so in any other mode rightImgBtnOnclick is
        // never reached from the button.
        if ("share".equals(flag) || "shareActivity".equals(flag)) {
            setRightImgBtnBg(R.drawable.share_icon);
            setRightImgBtnVisible();
        }
    }



    @Override
    public void rightImgBtnOnclick() {
        super.rightImgBtnOnclick();
        if ("share".equals(flag)) {
            shareInfo(shareName, shareSummary, buildShareUrl(url));
        } else if ("shareActivity".equals(flag)) {
            if (StringUtils.isEmpty(webShareUrl)) {
                // The same link is passed as both link arguments of the sharing helper.
                String shareUrlLink = handleUrl(shareUrl);
                ShareSdkTools.shareInfo(hostActivity, title, shareSummary,
                        "https://portal.example/portal/Public/Jmobile/images/logo_72.png", shareUrlLink,
                        getString(R.string.app_name), shareUrlLink);
            } else {
                ShareSdkTools.shareInfo(hostActivity, title, shareSummary,
                        "https://portal.example/portal/Public/Jmobile/images/logo_72.png", webShareUrl,
                        getString(R.string.app_name), webShareUrl);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi", "JavascriptInterface"})
    void bindViews() {
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
        popupParentLayout = (LinearLayout) getView().findViewById(R.id.webview_layout_l);
        glassView = (TextView) getView().findViewById(R.id.webview_layout_glass);
        webView = (WebView) getView().findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.getSettings().setBlockNetworkImage(false);
        // From API 21 on, a secure page may not load plain-http subresources in this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // On API 11 and up the WebView draws in a software layer rather than with hardware
        // acceleration.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }

        // Page script reaches this fragment as the global object jstojava, for example
        // jstojava.toLogin(). On API 17 and up only public methods marked @JavascriptInterface can
        // be called. Those calls run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(this, "jstojava");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, at 40 the bar is shown and set to 40, and at 100 it is hidden. No
                // value in between hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });
        // Any download link is handed to whatever app handles ACTION_VIEW for that URI. If no app
        // can take it, startActivity throws ActivityNotFoundException.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // This is the first load. onResume skips its first pass so that this load is not repeated
        // in the "shareActivity" mode.
        loadPageByNetwork();

    }

    /**
     * Cleared on the first onResume, so only later resumes, such as a return from another screen,
     * can trigger the "shareActivity" reload.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows straight after onActivityCreated, which has already loaded the
        // page.
        if (firstResume) {
            firstResume = false;
        } else {
            if ("shareActivity".equals(flag)) {
                loadPageByNetwork();
            }
        }

        // Product detail pages reload on every resume, the first one included, so such a page is
        // loaded twice when the screen opens. url is non-null here because readIntentExtras
        // replaces a missing extra with an empty string.
        if (url.contains("PropertyGood/detail")) {
            loadPageByNetwork();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns result 1 makes this host return result 1 as well and finish.
        // If the parent of this host opened it from this fragment with request code 1, that parent
        // finishes too, so a chain of such pages closes one after another.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent(hostActivity, WebInfoActivity.class);
            hostActivity.setResult(1, intent);
            hostActivity.finish();
        }
        if (requestCode == 2014 && resultCode == 1) {
            // Result code 1 appends "/client_id/<id>/token/<token>". Result code RESULT_OK, which
            // is -1, takes the next branch instead and appends "/user_id/...". Each success
            // appends onto the current url again.
            url = url + "/client_id/" + loadUserEntity(hostActivity).getUserId() + "/token/" + loadUserEntity(hostActivity).getToken();
            loadPageByNetwork();
        }

        if (requestCode == 2014 && resultCode == Activity.RESULT_OK) {
            url = url + "/user_id/"
                    + loadUserEntity(hostActivity).getUserId() + "/token/"
                    + loadUserEntity(hostActivity).getToken();
            loadPageByNetwork();
        }
        // Closes this screen after the shopping cart opened by jumpShopCart returns RESULT_OK.
        if (requestCode == 2016 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
        // After authLogin's login screen returns RESULT_OK, url gets "/user_id/<id>/token/<token>"
        // appended and the page reloads.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            url = url + "/user_id/"
                    + loadUserEntity(hostActivity).getUserId() + "/token/"
                    + loadUserEntity(hostActivity).getToken();
            loadPageByNetwork();
        }
        // Any return from toMyVillage's screen calls getUserInfo, whatever the result code.
        if (requestCode == 20166) {
            getUserInfo(hostActivity);
        }
    }

    @Override
    public void showValues() {
        super.showValues();
        url = url + "/token" + "/"
                + loadUserEntity(hostActivity).getToken() + "/room_id"
                + "/" + loadUserEntity(hostActivity).getRoomId();
        loadPageByNetwork();
    }

    @JavascriptInterface
    public void javascriptCallFinished() {
        LogUtils.d(logTag, "flag--------->" + flag);
        webView.post(new Runnable() {
            @Override
            public void run() {
                loadPageByNetwork();
            }
        });
    }

    @JavascriptInterface
    public void toActivityToMe(String url, String title, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        LogUtils.i("测试" + url);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void payPropertySuccess() {
        LogUtils.i("hehehehheheh------payPropertySuccess");
        Intent intent = new Intent(hostActivity, PayOkActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("order_num", "");
        startActivity(intent);
        hostActivity.finish();
    }

    @JavascriptInterface
    public void toActivity(String url, String title, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url);
        LogUtils.i("测试" + url);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toActivity(String url, String title, String flag, String summary) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url);
        LogUtils.i("测试" + url);
        intent.putExtra("title", title);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toJumpActivity(String url) {
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "Jump");
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toActivity(String url, String title, String name, String summary, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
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
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url);
        LogUtils.i("测试" + url);
        intent.putExtra("title", title);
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

    /**
     * Fills the title, mode and share fields, then builds url. Only an address containing
     * "://portal." gets rewritten; any other address is loaded as given. Each branch below starts
     * again from the raw extra, which is non-null whenever this branch is reached.
     */
    private void readIntentExtras() {
        intent = getActivity().getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getStringExtra("flag");
        shareName = intent.getStringExtra("name");
        shareSummary = StringUtils.isEmpty(intent
                .getStringExtra("summary")) ? "来自门户的分享~~" : intent
                .getStringExtra("summary");
        shareUrl = intent.getStringExtra("share_url");
        url = intent.getStringExtra("url");
        webShareUrl = intent.getStringExtra("web_share_url");
        // url为null的时候置为空串
        if (StringUtils.isEmpty(url)) {
            url = "";
        }
        if ("https://portal.example"
                .indexOf("://192.168.1.") == -1) {
            if (url.indexOf("://portal.") != -1) {
                // Addresses titled "Jump" only go through replaceHttp and get no user or city
                // segments.
                if ("Jump".equals(title)) {
                    url = replaceHttp(intent.getStringExtra("url"));
                } else if ("曼扣".equals(title) || "惊喜不断".equals(title) || "pay".equals(flag)) {
                    url = intent.getStringExtra("url");
                } else if ("澳特曼汽车人".equals(title)) {
                    url = replaceHttp(intent.getStringExtra("url")) + "/client_id"
                            + "/" + loadUserEntity(hostActivity).getUserId() + "/city_id/"
                            + loadUserEntity(hostActivity).getCityId() + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                } else if (StringUtils.isEmpty(loadUserEntity(hostActivity)
                        .getUserId())) {
                    // When no user id is stored, only the city and token segments are added.
                    url = replaceHttp(intent.getStringExtra("url")) + "/city_id" + "/"
                            + loadUserEntity(hostActivity).getCityId() + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                } else {
                    // With user id 42, city 3 and token T, ".../detail/id/7" becomes
                    // replaceHttp(".../detail/id/7") followed by "/user_id/42/city_id/3/token/T".
                    url = replaceHttp(intent.getStringExtra("url"))
                            + "/user_id" + "/"
                            + loadUserEntity(hostActivity).getUserId()
                            + "/city_id/" + loadUserEntity(hostActivity).getCityId()
                            + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                }
            }
        } else {
            if (url.indexOf("://192.168.1.") != -1) {
                if ("Jump".equals(title)) {
                    url = replaceHttp(intent.getStringExtra("url"));
                } else if ("曼扣".equals(title) || "惊喜不断".equals(title) || "pay".equals(flag)) {
                    url = intent.getStringExtra("url");
                } else if ("澳特曼汽车人".equals(title)) {
                    url = replaceHttp(intent.getStringExtra("url")) + "/client_id"
                            + "/" + loadUserEntity(hostActivity).getUserId() + "/city_id/"
                            + loadUserEntity(hostActivity).getCityId() + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                } else if (StringUtils.isEmpty(loadUserEntity(hostActivity)
                        .getUserId())) {
                    url = replaceHttp(intent.getStringExtra("url")) + "/city_id" + "/"
                            + loadUserEntity(hostActivity).getCityId() + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                } else {
                    url = replaceHttp(intent.getStringExtra("url"))
                            + "/user_id" + "/"
                            + loadUserEntity(hostActivity).getUserId()
                            + "/city_id/" + loadUserEntity(hostActivity).getCityId()
                            + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken();
                }
            }
        }
    }

    @JavascriptInterface
    public void toCall(String phoneNumber) {
        // An empty or null number shows a toast instead of dialing. Dialing casts hostActivity to
        // BaseActivity, so a host of any other type throws ClassCastException.
        if (!StringUtils.isEmpty(phoneNumber)) {
            ((BaseActivity) hostActivity).call(phoneNumber);
        } else {
            Toast.makeText(hostActivity, "亲！没有号码", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void finishActivity(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(hostActivity, WebInfoActivity.class);
                hostActivity.setResult(1, intent);
                hostActivity.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @JavascriptInterface
    public void toLogin() {
        LogUtils.i("toLogin呵呵" + StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()));
        startActivityForResult(new Intent(hostActivity, LoginActivity.class), 2014);
    }

    @JavascriptInterface
    public void fetchcoupon(String id, String couponPrice, String redBagPrice,
                            String redBagNum, String redTitle) {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        } else {
            Intent intent = new Intent(hostActivity, WebInfoActivity.class);
            intent.putExtra("coupon_id", id);
            intent.putExtra("coupon_price", Double.parseDouble(couponPrice));
            intent.putExtra("red_price", Double.parseDouble(redBagPrice));
            intent.putExtra("red_bag_num", Integer.parseInt(redBagNum));
            intent.putExtra("title", redTitle);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void showPosition(String name, String lat, String lng) {
        double dlat = Double.parseDouble(lat);
        double dLng = Double.parseDouble(lng);
        Intent intent = new Intent(hostActivity, PositionMapviewActivity.class);
        intent.putExtra("position_name", name);
        intent.putExtra("lat", dlat);
        intent.putExtra("lng", dLng);
        startActivityForResult(intent, 2014);
    }

    /**
     * When no web share address is set, the link is the stripped address with "/is_share/1"
     * appended, passed through handleUrl, and sent as both link arguments.
     */
    private void shareInfo(String name, String summary, String url) {
        if (StringUtils.isEmpty(webShareUrl)) {
            String sUrl = handleUrl(url + "/is_share/1");
            ShareSdkTools.shareInfo(hostActivity, name, summary,
                    "https://portal.example/portal/Public/Jmobile/images/logo_72.png", sUrl,
                    getString(R.string.app_name), sUrl);
        } else {
            ShareSdkTools.shareInfo(hostActivity, name, summary,
                    "https://portal.example/portal/Public/Jmobile/images/logo_72.png", webShareUrl,
                    getString(R.string.app_name), webShareUrl);
        }
    }

    @JavascriptInterface
    public void showToastToWeb(String msg) {
        showToast(msg, hostActivity);
    }

    @JavascriptInterface
    public void buyGoods(String id, String name, String price,
                         String surplusNum, String purchNum, String isPur) {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            if ("0".equals(purchNum) && "1".equals(isPur)) {
                showToast("亲，您购买的数量已达到限购数量了", hostActivity);
            } else {
                Intent intent = new Intent(hostActivity, BuyGoodsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.putExtra("price", price);
                intent.putExtra("surplus_num", surplusNum);
                intent.putExtra("purchase_num", purchNum);
                intent.putExtra("is_pur", isPur);
                startActivity(intent);
            }

        }
    }

    // 跳转登录页面
    private void startLogin() {
        // Request code 1 is shared with the page-opening calls, so a login screen that returns
        // result 1 would make onActivityResult finish this host.
        startActivityForResult(new Intent(hostActivity, LoginActivity.class), 1);
    }

    @Override
    public boolean isNetworkConnected(Context context) {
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

    /**
     * 显示webView 内容
     */

    public void loadPageByNetwork() {
        // With no network, the bundled reload page is shown and the WebViewClient is left
        // unchanged. Otherwise url goes through handleUrl, is loaded, and a new client replaces
        // the previous one.
        if (!isNetworkConnected(hostActivity)) {
            LogUtils.i("网络不可以");
            webView.loadUrl("file:///android_asset/reload.html");
        } else {
            String urlStr = handleUrl(url);
            webView.loadUrl(urlStr);

            webView.setWebViewClient(new WebViewClient() {
                // Each installed client has its own dialog. pageLoading is shared across clients
                // and is never reset in this class, so at most one dialog is ever shown.
                private LoadingDialog loadingDialog = new LoadingDialog(
                        hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link off the host of this screen's page goes to an external app, not into
                    // this web view with its bridge.
                    if (!url.startsWith("file:///android_asset/") && openedOutside(url, WebViewFragment.this.url)) {
                        return true;
                    }
                    // Returning true in both branches means the WebView never follows a link by
                    // itself. Links kept in this view are reloaded through handleUrl, while assets
                    // and links that openedOutside reports are left alone.
                    view.loadUrl(handleUrl(url));
                    return true;
                }

                // Replaces the failed page with the bundled reload page.
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                    view.loadUrl("file:///android_asset/reload.html");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Only the first page start shows the dialog; later navigations rely on the
                    // progress bar.
                    if (!pageLoading) {
                        pageLoading = true;
                        loadingDialog.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The check on isShowing makes the call do nothing after the dialog has
                    // already been dismissed once.
                    if (hostActivity != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    // 证书无效时拒绝加载
                    handler.cancel();
                }
            });
        }

    }

    @Override
    public void onPause() {
        webView.reload();
        super.onPause();
    }

    @JavascriptInterface
    public void buyPropertyGoods(String id, String name, String price,
                                 String surplusNum) {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            String info = loadUserEntity(hostActivity).getRelateInfoId();
            if (!StringUtils.isEmpty(info)) {
                // For example, "3" with status "0" goes to authentication, and "0" goes to house
                // binding whatever the status is.
                int infonum = Integer.valueOf(info);
                if ("1".equals(loadUserEntity(hostActivity).getUserStatus()) && infonum > 0) {
                    getUserInfo(hostActivity);
                    intent = new Intent(hostActivity,
                            BuyPropertyCommodityActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("price", price);
                    intent.putExtra("surplus_num", surplusNum);
                    startActivity(intent);
                } else if (!("1".equals(loadUserEntity(hostActivity).getUserStatus())) && infonum > 0) {
                    intent = new Intent(hostActivity, OwnerAauthenticationActivity.class);

                    intent.putExtra("room_id", loadUserEntity(hostActivity).getRoomId());

                    intent.putExtra("link_relate_id",
                            loadUserEntity(hostActivity).getRelateInfoId());
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                    intent.putExtra("type", "AccessControl");
                    startActivityForResult(intent, 1);
                }

            } else {
                // 跳转匹配小区
                intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                intent.putExtra("type", "AccessControl");
                startActivityForResult(intent, 1);
            }
        }
    }

    private String buildShareUrl(String url) {
        // With user 42 and token T, ".../detail/id/5/user_id/42/token/T" becomes
        // ".../detail/id/5/app_id/portal". A literal "/user_id/null" is removed too. replaceAll
        // treats the user id as a regular expression, while replace treats the token as plain
        // text.
        String string = url.replaceAll("/user_id/null", "").replaceAll("/user_id/" + loadUserEntity(hostActivity).getUserId(), "")
                .replace("/token/" + loadUserEntity(hostActivity).getToken(), "");
        return string + "/app_id/portal";
    }

    @JavascriptInterface
    public void buyPropertyFee(String order_id, String price, String fromType) {
        // The globals are filled from the stored user only when they are empty, so values already
        // set are kept.
        if (StringUtils.isEmpty(GlobalConstants.token)) {
            GlobalConstants.token = loadUserEntity(
                    hostActivity).getToken();
        }
        if (StringUtils.isEmpty(GlobalConstants.cityId)) {
            GlobalConstants.cityId = loadUserEntity(
                    hostActivity).getCityId();
        }
        // Both callback addresses carry the app version, user id, token and order id with pay_type
        // 4. The first also carries the city, and the third carries only the order id and pay
        // type.
        String zfb_callback_url = "https://portal.example/portal/"
                + "Jmobile/PropertyFeeAlipay/buy/app_version/"
                + getVersion(hostActivity).getLocalVersion() + "/user_id"
                + "/" + loadUserEntity(hostActivity).getUserId()
                + "/order_id/" + order_id + "/token" + "/"
                + loadUserEntity(hostActivity).getToken() + "/city_id/"
                + loadUserEntity(hostActivity).getCityId() + "/pay_type/4";
        String wx_callback_url = "https://portal.example/portal/"
                + "Jmobile/PropertyFeeWeixin/buy/app_version/"
                + getVersion(hostActivity).getLocalVersion() + "/user_id"
                + "/" + loadUserEntity(hostActivity).getUserId() + "/token"
                + "/" + loadUserEntity(hostActivity).getToken()
                + "/order_id/" + order_id + "/pay_type/4";
        String lzfurl = "https://portal.example/portal/" + "index.php?s=/Jmobile/CcbLongPay/index"
                + "/order_id/" + order_id + "/pay_type/4";
        Intent intent = new Intent(hostActivity, PayTypeActivity.class);
        // Concatenating with "" turns a null price into the text "null". from_type and
        // save_order_type are both "4" for property fees.
        intent.putExtra("price", price + "");
        intent.putExtra("from_type", "4");
        intent.putExtra("order_num", order_id);
        intent.putExtra("zfb_callback", zfb_callback_url);
        intent.putExtra("wx_callback", wx_callback_url);
        intent.putExtra("lzf_url", lzfurl);
        intent.putExtra("save_order_type", "4");
        startActivity(intent);
        hostActivity.finish();
    }

    @JavascriptInterface
    public void showConfirmProperty(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("立即查看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
                        intent.putExtra("url",
                                "https://portal.example/portal/"
                                        + "index.php?s=/Jmobile/PropertyFeeHistory/lists");
                        intent.putExtra("title", getString(R.string.mine_expenses_txt));
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("稍后再说",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hostActivity.finish();
                    }
                });
        builder.show();
    }

    @JavascriptInterface
    public void jumpShopCart() {
        startActivityForResult(new Intent(hostActivity,
                ShoppingCarActivity.class), 2016);

    }

    @JavascriptInterface
    public void authUser() {
        String info = loadUserEntity(hostActivity).getRelateInfoId();
        if (!StringUtils.isEmpty(info)) {
            int infonum = Integer.valueOf(info);
            if ("1".equals(loadUserEntity(hostActivity).getUserStatus())
                    && infonum > 0) {
                getUserInfo(hostActivity);
                //直接全局刷新
            } else if (!("1".equals(loadUserEntity(hostActivity).getUserStatus()))
                    && infonum > 0) {
                Intent intent = new Intent(hostActivity, OwnerAauthenticationActivity.class);
                intent.putExtra("room_id", loadUserEntity(hostActivity).getRoomId());
                intent.putExtra("link_relate_id", loadUserEntity(hostActivity).getRelateInfoId());
                startActivityForResult(intent, 1001);
            } else {
                Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                intent.putExtra("type", "AccessControl");
                startActivityForResult(intent, 1001);
            }
        } else {
            Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
            intent.putExtra("type", "AccessControl");
            startActivityForResult(intent, 1001);
        }
    }

    @JavascriptInterface
    public void authLogin() {
        LogUtils.i("authLogin呵呵" + StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()));
        Intent intent = new Intent(hostActivity, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1003);
    }


    @JavascriptInterface
    public void toPropertyGoodActivity(String url, String title, String name, String summary, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url);
        LogUtils.i("测试" + url);
        LogUtils.i("toActivity" + url + title + name + summary);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("summary", summary);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void activity_sign_up_user(String activity_id) {

        intent = new Intent(hostActivity, WebInfoActivity.class);
        String url_signup = "https://portal.example/portal/"
                + "index.php?s=/Jmobile/CommonActivity/bmrenyuan/activity_id/"
                + activity_id;
        intent.putExtra("title", "报名人员");
        intent.putExtra("url", url_signup);
        startActivity(intent);
    }

    @JavascriptInterface
    public void activity_sign_up(String activity_id) {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        } else {
            Intent intent = new Intent(hostActivity, SignUpActivity.class);
            intent.putExtra("id", activity_id);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void activity_sign_up(String activity_id, String charge_type) {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            startActivity(new Intent(hostActivity, LoginActivity.class));
        } else {
            if ("0".equals(charge_type)) {// 为免费
                Intent intent = new Intent(hostActivity, SignUpActivity.class);
                intent.putExtra("id", activity_id);
                intent.putExtra("charge_type", charge_type);
                intent.putExtra("charge_count", "0");
                startActivity(intent);
            } else if ("1".equals(charge_type)) {
                this.chargeTypeMode = "1";
                requestChargeTypes(activity_id);
            }
        }
    }

    @JavascriptInterface
    public void toVideo(String url) {
        LogUtils.i("toVideo呵呵-" + url);
        Intent intent = new Intent(hostActivity, VideoWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toQrcode(String activity_id) {
        LogUtils.i("弹出toQrcode");
        Intent intent = new Intent(hostActivity, MineActivityDetailActivity.class);
        intent.putExtra("id", activity_id);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toNavugation(String lat, String lng) {
        showLocation(hostActivity, "", Double.parseDouble(lng), Double.parseDouble(lat));
    }

    @JavascriptInterface
    public void confirmCanclePropertyOrder(String message, final String order_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setTitle("请确认");
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            // "确认"按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(order_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // "取消"按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The order id is put in the request path, and the parameter map is sent empty.
     */
    void deleteOrder(String orderId) {
        Map<String, String> post_params = new HashMap<String, String>();
        DeleteOrderTask task = new DeleteOrderTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://portal.example/portal/"
                + "index.php?s=/Jmobile/PropertyFeeHistory/delOrder/order_id/"
                + orderId;
        task.getJsonObjectRequest(url, post_params);
    }

    /**
     * Reads "status" from the reply. On a parse error it records lastError and returns null, so
     * onSuccess skips the reload.
     */
    private class DeleteOrderTask extends ApiRequest<String> {

        public DeleteOrderTask(Activity activity, String message, boolean isCancel, boolean isTip) {
            super(activity, message, isCancel, isTip);
        }

        @Override
        public String parJson(JSONObject response) {
            String status = null;
            try {
                status = response.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;

        }

        @Override
        public void onSuccess(String result) {
            if (lastError == null) {
                if (result != null && "1".equals(result)) {
                    loadPageByNetwork();
                }
            }
        }


        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);

        }

    }

    @JavascriptInterface
    public void confirmHiddenPropertyOrder(String message,
                                           final String order_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setTitle("请确认");
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            // "确认"按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideOrder(order_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // "取消"按钮的点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the hide request with the order id in the path and an empty parameter map.
     */
    private void hideOrder(String orderId) {
        Map<String, String> post_params = new HashMap<String, String>();
        HideOrderTask task = new HideOrderTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://portal.example/portal/" + "index.php?s=/Jmobile/PropertyFeeHistory/hidden_order/order_id/"
                + orderId;
        task.getJsonObjectRequest(url, post_params);
    }

    /**
     * Parses the reply the same way as DeleteOrderTask: a "status" of "1" with no parse error
     * reloads the page.
     */
    private class HideOrderTask extends ApiRequest<String> {

        public HideOrderTask(Activity activity, String message, boolean isCancel, boolean isTip) {
            super(activity, message, isCancel, isTip);
        }

        @Override
        public String parJson(JSONObject response) {
            String status = null;
            try {
                status = response.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;

        }

        @Override
        public void onSuccess(String result) {
            if (lastError == null) {
                if (result != null && "1".equals(result)) {
                    loadPageByNetwork();

                }
            }
        }


        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);

        }


    }


    @JavascriptInterface
    public void toOperate(String partakeId, String payMode, String orderNum, String zfbCallback, String status, String lzfurl, String saveOrderType, String price) {
        LogUtils.i("弹出");
        popuWindow(partakeId, payMode, orderNum, zfbCallback, status, lzfurl, saveOrderType, price);
    }

    /**
     * Fills popupWindow with a full-screen popup for one sign-up. The first action either
     * continues payment or opens the sign-up voucher, the second cancels the sign-up after
     * confirmation, and tapping the close text or the outer layout dismisses it.
     */
    public void popuWindow(final String partakeId, final String payMode, String orderNum, String zfbCallback, final String status, String lzfurl, String saveOrderType, final String price) {
        View popuView = hostActivity.getLayoutInflater().inflate(
                R.layout.activity_pop_layout, null);
        LinearLayout popuLayout = (LinearLayout) popuView.findViewById(R.id.activity_pop_layout_l);
        TextView checkSignUp = (TextView) popuView.findViewById(R.id.activity_pop_layout_check_sign_up);
        TextView cancleSignUp = (TextView) popuView.findViewById(R.id.activity_pop_layout_cancel_sign_up);
        TextView popuClose = (TextView) popuView.findViewById(R.id.activity_pop_layout_close);


        // Pay mode "0" marks an unpaid sign-up. Any other value is treated as paid.
        if ("0".equals(payMode)) {
            checkSignUp.setText("继续支付");
        } else {
            checkSignUp.setText("查看报名凭证");
        }


        checkSignUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds two callback addresses from the app version, user id, partake id and
                // token with pay_type 1, and opens the payment chooser with from_type "1" and
                // save_order_type "14".
                if ("0".equals(payMode)) {
                    if (StringUtils.isEmpty(GlobalConstants.token)) {
                        GlobalConstants.token = loadUserEntity(hostActivity).getToken();
                    }
                    if (StringUtils.isEmpty(GlobalConstants.cityId)) {
                        GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
                    }

                    String zfb_callback_url = "https://portal.example/portal/" + "Jmobile/CommonActivityAlipay/buy/app_version"
                            + "/" + getVersion(hostActivity).getLocalVersion()
                            + "/user_id" + "/"
                            + loadUserEntity(hostActivity).getUserId() + "/partake_id/" + partakeId
                            + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken() + "/pay_type/1";

                    String wx_callback_url = "https://portal.example/portal/" + "Jmobile/CommonActivityWeiXin/buy/app_version"
                            + "/" + getVersion(hostActivity).getLocalVersion()
                            + "/user_id" + "/"
                            + loadUserEntity(hostActivity).getUserId()
                            + "/partake_id/" + partakeId + "/token" + "/"
                            + loadUserEntity(hostActivity).getToken() + "/pay_type/1";
                    Intent intent = new Intent(hostActivity, PayTypeActivity.class);
                    intent.putExtra("price", price);
                    intent.putExtra("from_type", "1");
                    intent.putExtra("order_num", partakeId);
                    intent.putExtra("zfb_callback", zfb_callback_url);
                    intent.putExtra("wx_callback", wx_callback_url);
                    intent.putExtra("lzf_url", "https://portal.example/portal/" + "index.php?s=/Jmobile/CcbLongPay/index" + "/pay_type/1");
                    intent.putExtra("save_order_type", "14");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(hostActivity, MineActivityDetailActivity.class);
                    intent.putExtra("id", partakeId);
                    startActivity(intent);
                }
                // The popup closes after either branch has started its screen.
                popupWindow.dismiss();
            }
        });

        cancleSignUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is closed before the confirmation dialog is built. The dialog cannot
                // be dismissed with Back.
                popupWindow.dismiss();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
                builder.setCancelable(false);
                builder.setTitle("提示");
                LogUtils.i("啦啦啦" + status);
                // The status text meaning "free" gets only the limit notice. Any other status also
                // gets a colored line, rendered from HTML, saying the refund goes back the way it
                // was paid.
                if ("免费".equals(status)) {
                    builder.setMessage("亲, 同一个活动12小时内只可以取消两次哦~");
                } else {
                    builder.setMessage(Html.fromHtml("亲, 同一个活动12小时内只可以取消两次哦~"
                            + "<font color='#0e80fe'>退款将原路返回,请注意查收</font>"));
                }

                builder.setPositiveButton(
                        "取消报名",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                cancelPartake(partakeId);
                                dialog.dismiss();

                            }
                        }
                ).setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        popuClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The outer layout fills the popup, so a tap anywhere outside the inner controls dismisses
        // it.
        popuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 创建弹出框，设置弹出框占领全屏和获得焦点
        popupWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // The popup is focusable and fills the parent. Assigning it to popupWindow makes every
        // handler above dismiss this popup, replacing any earlier one.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 注意要加这行代码，否则无法点击

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE 这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        // 从而方便我们计算弹出框的高度
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // It is anchored to popupParentLayout, so that layout must already be found by bindViews.
        popupWindow.showAtLocation(popupParentLayout, Gravity.BOTTOM, 0, 0);
        // 监听弹出框消失的事件
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                glassView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the user id and partake id. A status "1" reply reloads the page and shows a success
     * toast.
     */
    void cancelPartake(String partakeId) {
        Map<String, String> post_params = new HashMap<String, String>();
        post_params.put("user_id", loadUserEntity(hostActivity).getUserId());
        post_params.put("partake_id", partakeId);

        CancelPartakeTask task = new CancelPartakeTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);

        String url = "https://portal.example/portal/" + "index.php?s=/Jmobile/CommonActivity/cancel_partake";
        task.getJsonObjectRequest(url, post_params);
    }

    /**
     * Parses the reply like DeleteOrderTask, but also shows a success toast before the reload.
     */
    private class CancelPartakeTask extends ApiRequest<String> {

        public CancelPartakeTask(Activity activity, String message, boolean isCancel, boolean isTip) {
            super(activity, message, isCancel, isTip);
        }

        @Override
        public String parJson(JSONObject response) {
            String status = null;
            try {
                status = response.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;

        }

        @Override
        public void onSuccess(String result) {
            if (lastError == null) {
                if (result != null && "1".equals(result)) {
                    loadPageByNetwork();
                    showToast("取消成功", activity);
                }
            }
        }


        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);

        }

    }


    /**
     * Shows chargeTypes as a list the user picks one row from. OK opens the sign-up form with the
     * chosen charge type's id, type and count; a close tap or an outside tap dismisses the popup.
     */
    public void popuChoiseChargeTypeWindow(final String activityId) {

        View popuView = hostActivity.getLayoutInflater().inflate(
                R.layout.charge_type_choise_pop_layout, null);
        LinearLayout popuLayout = (LinearLayout) popuView.findViewById(R.id.charge_type_choise_pop_layout_l);
        TextView popuClose = (TextView) popuView.findViewById(R.id.charge_type_choise_pop_layout_x);
        ListView popuList = (ListView) popuView.findViewById(R.id.charge_type_choise_pop_layout_list);
        TextView okBtn = (TextView) popuView.findViewById(R.id.charge_type_choise_pop_layout_btn);


        chargeTypeSelectAdapter = new ChargeTypeChoiceAdapter(hostActivity);
        chargeTypeSelectAdapter.setList(chargeTypes);
        popuList.setAdapter(chargeTypeSelectAdapter);

        popuList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as an index into chargeTypes, which matches the tapped
                // position only if the adapter returns positions as ids.
                if (chargeTypes != null) {
                    // A row whose partake count is the "no limit" text can always be picked. A
                    // numeric count of 0 or less blocks the pick, and any other non-numeric text
                    // makes Integer.valueOf throw. With counts "5", "0" and the "no limit" text,
                    // tapping row 1 changes nothing.
                    if (!"不限制人数".equals(chargeTypes.get((int) id).getPartakeCount())
                            && 0 >= Integer.valueOf(chargeTypes.get((int) id).getPartakeCount())) {
                        return;
                    }
                    // Clears every check mark before setting the new one, so only one row is ever
                    // checked.
                    for (int i = 0; i < chargeTypes.size(); i++) {
                        chargeTypes.get(i).setCheck("0");
                    }
                    if (chargeTypes.size() > (int) id) {
                        selectedChargeType = chargeTypes.get((int) id);
                        chargeTypes.get((int) id).setCheck("1");
                    }
                }
                chargeTypeSelectAdapter.setList(chargeTypes);
                chargeTypeSelectAdapter.notifyDataSetChanged();
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The blank placeholder set before the popup opened has an empty charge type, so
                // OK only proceeds after a row has been picked.
                if (selectedChargeType != null && !StringUtils.isEmpty(selectedChargeType.getChargeType())) {
                    Intent intent = new Intent(hostActivity, SignUpActivity.class);
                    intent.putExtra("charge_type_id", selectedChargeType.getId());
                    intent.putExtra("id", activityId);
                    intent.putExtra("charge_type", selectedChargeType.getChargeType());
                    intent.putExtra("charge_count", selectedChargeType.getChargeCount());
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    showToast("请选择收费类型", hostActivity);
                }


            }
        });
        popuClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 创建弹出框，设置弹出框占领全屏和获得焦点
        popupWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 注意要加这行代码，否则无法点击

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE 这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        // 从而方便我们计算弹出框的高度
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupParentLayout, Gravity.BOTTOM, 0, 0);
        // 监听弹出框消失的事件
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                glassView.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void chargeType(String activity_id) {
        chargeTypeMode = "2";
        requestChargeTypes(activity_id);
    }


    /**
     * Shows chargeTypes read-only in a centered popup, unlike the two popups above, which are
     * anchored at the bottom; close and outside taps dismiss it.
     */
    public void popuChargeTypeWindow() {
        View popuView = hostActivity.getLayoutInflater().inflate(
                R.layout.charge_type_see_pop_layout, null);
        LinearLayout popuLayout = (LinearLayout) popuView.findViewById(R.id.charge_type_see_pop_layout_l);
        TextView popuClose = (TextView) popuView.findViewById(R.id.charge_type_see_pop_layout_x);
        ListView popuList = (ListView) popuView.findViewById(R.id.charge_type_see_pop_layout_list);

        chargeTypeSeeAdapter = new ChargeTypeSeeAdapter(hostActivity);
        chargeTypeSeeAdapter.setList(chargeTypes);
        popuList.setAdapter(chargeTypeSeeAdapter);

        popuClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 创建弹出框，设置弹出框占领全屏和获得焦点
        popupWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 注意要加这行代码，否则无法点击

        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE 这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        // 从而方便我们计算弹出框的高度
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(popupParentLayout, Gravity.CENTER, 0, 0);
        // 监听弹出框消失的事件
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                glassView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the activity id and stores it on the request, so the choice popup opened on reply
     * knows which activity to sign up for.
     */
    private void requestChargeTypes(String id) {
        Map<String, String> post_params = new HashMap<String, String>();
        post_params.put("activity_id", id);

        ChargeTypeRequest task = new ChargeTypeRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.activityId = id;
        String url = "https://portal.example/portal/" + "index.php?s=/Jmobile/CommonActivity/charge_type";
        task.getJsonObjectRequest(url, post_params);
    }

    /**
     * Turns the "data" array into ChargeTypeEntity objects and opens the popup chosen by
     * chargeTypeMode.
     */
    private class ChargeTypeRequest extends ApiRequest<List<ChargeTypeEntity>> {
        private String activityId;

        public ChargeTypeRequest(Activity activity, String message, boolean isCancel, boolean isTip) {
            super(activity, message, isCancel, isTip);
        }

        @Override
        public List<ChargeTypeEntity> parJson(JSONObject response) {
            List<ChargeTypeEntity> list = new ArrayList<ChargeTypeEntity>();

            try {
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ChargeTypeEntity entity = new ChargeTypeEntity();
                    entity.setId(object.getString("id"));
                    entity.setActivityId(object.getString("activity_id"));
                    entity.setChargeType(object.getString("charge_type"));
                    entity.setChargeCount(object.getString("charge_count"));
                    entity.setPartakeCount(object.getString("partake_count"));
                    entity.setPropertyCount(object.getString("property_count"));
                    list.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return list;
        }

        @Override
        public void onSuccess(List<ChargeTypeEntity> result) {
            if (result != null) {
                chargeTypes = result;
                if (chargeTypes == null || chargeTypes.size() < 1) {
                    showToast("暂无收费类型", activity);
                } else {
                    if ("1".equals(chargeTypeMode)) {
                        selectedChargeType = new ChargeTypeEntity();
                        popuChoiseChargeTypeWindow(activityId);
                    } else if ("2".equals(chargeTypeMode)) {
                        popuChargeTypeWindow();
                    }
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            if (null != chargeTypes && chargeTypes.size() >= 1) {
                popuChargeTypeWindow();
            } else {
                showToast("暂无收费类型", activity);
            }
        }
    }

    @JavascriptInterface
    public void jumpPanicInfo(String ids) {
        LogUtils.i("呵呵" + StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId()));
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            getUserInfo(hostActivity);
            intent = new Intent(hostActivity, ProSuperNewPanicBuyConfirmActivity.class);
            intent.putExtra("good_ids", ids);
            startActivity(intent);
        }

    }

    @JavascriptInterface
    public void AcitivityCommentList(String id) {
        Intent intent = new Intent(
                hostActivity, ActivityReviewListActivity.class);
        intent.putExtra("activity_id", id);
        startActivity(intent);
    }

    @JavascriptInterface
    public void ActivityComment(String id) {
        LogUtils.i("呵呵" + StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId()));
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            Intent intent = new Intent(
                    hostActivity, ActivityReviewCommitActivity.class);
            intent.putExtra("activity_id", id);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void closeReport() {
        LogUtils.i("呵呵" + "-------");
        showToast("举报成功", hostActivity);
        hostActivity.finish();
    }

    @JavascriptInterface
    public void sanitationFee() {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId())
                    || Integer.valueOf(loadUserEntity(hostActivity).getRelateInfoId()) <= 0) {
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum())
                        || Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) <= 0) {
                    intent = new Intent(hostActivity, SelectCellActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(hostActivity, SwitchCellActivity.class);
                    startActivity(intent);
                }
            } else {
                checkPerFeeTask("2");
            }
        }
    }

    @JavascriptInterface
    public void toMyVillage() {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 20166);
        }

    }

    @JavascriptInterface
    public void openFeeAdv(String advId, String type, String title, String share, String url, String upate) {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            // type "1" builds the address from the advert detail path, and any other type uses the
            // homepage advert list path. Both append the advert id and the user id.
            if ("1".equals(type)) {
                Intent intent;
                if ("1".equals(share)) {
                    intent = new Intent(hostActivity, ExternalAdvWebActivity.class);
                } else {
                    intent = new Intent(hostActivity, WebViewActivity.class);
                }
                intent.putExtra("title", title);
                intent.putExtra("flag", "share");
                intent.putExtra("name",
                        title);
                intent.putExtra(
                        "summary",
                        StringUtils.isEmpty(shareSummary) ? ""
                                : shareSummary);
                // upate "1" uses the address given by the page as it is, instead of building one
                // from advId.
                if ("1".equals(upate)) {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url",
                            "https://portal.example/portal/"
                                    + "index.php?s=/Jmobile/AdvDetail/detail/advert_id/"
                                    + advId + "/user_id"
                                    + "/"
                                    + loadUserEntity(hostActivity)
                                    .getUserId());
                }
                startActivity(intent);
            } else {
                Intent intent;
                if ("1".equals(share)) {
                    intent = new Intent(hostActivity, ExternalAdvWebActivity.class);
                } else {
                    intent = new Intent(hostActivity, WebViewActivity.class);
                }
                intent.putExtra("title", title);
                intent.putExtra("flag", "share");
                intent.putExtra("name",
                        title);
                intent.putExtra(
                        "summary",
                        StringUtils.isEmpty(shareSummary) ? ""
                                : shareSummary);
                if ("1".equals(upate)) {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url",
                            "https://portal.example/portal/"
                                    + "index.php?s=/Jmobile/NewHomepageInfo/advert_detail_list/id/"
                                    + advId + "/user_id"
                                    + "/"
                                    + loadUserEntity(hostActivity)
                                    .getUserId());
                }
                startActivity(intent);
            }

        }
    }


}
