/*
 * Hosts a web page in a fragment and exposes the fragment to page scripts under the name
 * "jstojava", so pages can open native screens and start payments, sign-ups and order actions.
 * readIntentExtras takes the page address and display extras from the host activity's intent. For
 * addresses on the app's own server, it appends user, city and token path segments. bindViews then
 * configures the WebView and starts the first load. Fresh loads go through loadPageByNetwork and
 * loadPage, which choose a bundled reload page when offline and attach or detach the script bridge
 * for each address. Shared state includes url, which later steps keep extending; popupWindow,
 * which three popups reuse; and chargeTypeMode, which decides which popup a charge-type response
 * opens.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

@SuppressLint("ValidFragment")
public class WebInfoFragment extends BaseFragment {
    /**
     * Current page address. It starts from the "url" extra, gains credential path segments in
     * readIntentExtras, onActivityResult and showValues, and is what every loadPageByNetwork call
     * loads.
     */
    private String url;
    private WebView webView;
    /**
     * Extra that selects the toolbar action: "share" and "shareActivity" show the share button and
     * pick the branch rightImgBtnOnclick takes.
     */
    private String flag;
    private String title;
    private String summary;
    private String pushTypeId;
    private String name;
    /**
     * Holds the host activity's intent after readIntentExtras. buyPropertyGoods, jumpPanicInfo,
     * sanitationFee and activity_sign_up_user later overwrite it with the intents they build.
     */
    private Intent intent;
    private String isRemote;
    ProgressBar progressBar;
    private String shareUrl;
    /**
     * Set by the first onPageStarted and never cleared. Only the first page start in the
     * fragment's life shows a loading dialog, even though each loadPageByNetwork call installs a
     * new client with its own dialog.
     */
    boolean loadingShown;
    /**
     * Lets onResume skip its reload on the first resume, since bindViews has already started the
     * initial load by then.
     */
    private boolean firstResume=true;

    public WebInfoFragment() {
    }
    /**
     * Stores the host activity in the inherited hostActivity field, which almost every bridge
     * method uses to build intents. The no-arg constructor above leaves that field to the base
     * class.
     */
    public WebInfoFragment(Activity ac) {
        this.hostActivity = ac;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a null parent means the layout's root params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.webview_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readIntentExtras must run before bindViews, because bindViews ends with the first
        // loadPageByNetwork call, which reads url.
        readIntentExtras();
        bindViews();
        setLeftBtnVisible();
        // "Jump" pages get a fixed detail title. Titles longer than 10 characters keep their first
        // 9 plus "...", so a 12-character title shows 9 characters and the ellipsis, while a
        // 10-character title is shown whole.
        if ("Jump".equals(title)) {
            setTitle("详情");
        } else {
            if (!StringUtils.isEmpty(title) && title.length() > 10) {
                setTitle(title.substring(0, 9) + "...");
            } else {
                setTitle(title);
            }
        }
        // Only these two flag values show the share button, matching the two branches in
        // rightImgBtnOnclick.
        if ("share".equals(flag) || "shareActivity".equals(flag)) {
            setRightImgBtnBg(R.drawable.share_icon);
            setRightImgBtnVisible();
        }
    }

    @Override
    public void rightImgBtnOnclick() {
        super.rightImgBtnOnclick();
        // "share" strips credentials from the current url through buildShareUrl and shares it with
        // name and summary. "shareActivity" shares the separate share_url extra after handleUrl,
        // using the page title. Other flags do nothing here.
        if ("share".equals(flag)) {
            shareLink(name, summary, buildShareUrl(url));
        } else if ("shareActivity".equals(flag)) {
            String shareUrlLink = handleUrl(shareUrl);
            ShareSdkTools.shareInfo(hostActivity, title, summary, "https://community.example/community/Public/Jmobile/images/logo_72.png", shareUrlLink, getString(R.string.app_name), shareUrlLink);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi", "NewApi"})
    void bindViews() {
        // getView is only non-null once onCreateView has returned, which is why this runs from
        // onActivityCreated.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
        rootLayout = (LinearLayout) getView().findViewById(R.id.webview_layout_l);
        glassMask = (TextView) getView().findViewById(R.id.webview_layout_glass);
        webView = (WebView) getView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(1);
        }
        // setLayerType exists from API 11, hence the strictly-greater check against
        // GINGERBREAD_MR1 (API 10). From that level the page is drawn in software.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        }
        // Registers the bridge up front. loadPage re-adds or removes it before each load, so
        // exposure follows the address being loaded.
        webView.addJavascriptInterface(this, "jstojava");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100. Any other value shows it at that progress, e.g. 40 draws
                // the bar at 40.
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
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the address.
                // startActivity throws ActivityNotFoundException if none does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        });
        loadPageByNetwork();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Later resumes reload through loadPageByNetwork,
        // which re-checks the network.
        if(firstResume){
            firstResume=false;
        }else{
            loadPageByNetwork();
        }
        // Product detail pages (address containing PropertyGood/detail) reload on every resume,
        // the first included. url is never null here because readIntentExtras turns an empty extra
        // into "".
        if (url.contains("PropertyGood/detail")) {
            loadPageByNetwork();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages opened from here with startActivityForResult use code 1. When such a child returns
        // result 1, as finishActivity sets, this host also returns 1 and finishes, so a stack of
        // pages closes in turn.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            hostActivity.setResult(1, intent);
            hostActivity.finish();
        }
        // Code 2014 comes back from toLogin and showPosition. Result 1 and RESULT_OK (-1) differ,
        // so at most one branch runs. With RESULT_OK, user 42 and token abc, ".../id/5" becomes
        // ".../id/5/user_id/42/token/abc"; result 1 writes client_id instead. Either way the page
        // then reloads.
        if (requestCode == 2014 && resultCode == 1) {
            if (isOwnServerUrl(url)) {
                url = url + "/client_id/" + loadUserEntity(hostActivity).getUserId()+ "/token/" + loadUserEntity(hostActivity).getToken();
            }
            loadPageByNetwork();
        }
        if (requestCode == 2014 && resultCode == Activity.RESULT_OK) {
            if (isOwnServerUrl(url)) {
                url = url + "/user_id/" + loadUserEntity(hostActivity).getUserId()+ "/token/" + loadUserEntity(hostActivity).getToken();
            }
            loadPageByNetwork();
        }
        // Code 20166 comes from toMyVillage. Any result refreshes user data through getUserInfo
        // without reloading the page.
        if (requestCode == 20166) {
           getUserInfo(hostActivity);

        }
    }


    @Override
    public void showValues() {
        super.showValues();
        // Appends the stored token and room id to whatever url already holds, then reloads, so
        // each call adds another pair of segments.
        url = url + "/token/" + loadUserEntity(hostActivity).getToken()+"/room_id/" + loadUserEntity(hostActivity).getRoomId();
        loadPageByNetwork();
    }

    @JavascriptInterface
    public void toActivityToMe(String url1, String title, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebInfoActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }
    @JavascriptInterface
    public void payPropertySuccess() {
        LogUtils.i("hehehehheheh------payPropertySuccess");
        Intent intent=new Intent(hostActivity, PayOkActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("order_num","");
        startActivity(intent);
        hostActivity.finish();
    }
    @JavascriptInterface
    public void toActivity(String url1, String title, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toJumpActivity(String url1) {
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        intent.putExtra("title", "Jump");
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void closeReport() {
        LogUtils.i("呵呵-------");
        showToast("举报成功", hostActivity);
        hostActivity.finish();
    }

    @JavascriptInterface
    public void toActivity(String url1, String title, String name, String summary, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        LogUtils.i("toActivity" + url1 + title + name + summary);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("summary", summary);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toActivity(String url1, String title) {
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toActivityForResult(String url, String title, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void toActivityForResult(String url, String title) {
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivityForResult(intent, 1);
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

    private void readIntentExtras() {
        // Reads extras from the host activity's intent, not from fragment arguments, so it needs
        // getActivity to be attached.
        intent = getActivity().getIntent();
        title = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("share_url");
        flag = intent.getStringExtra("flag");
        pushTypeId = intent.getStringExtra("pushTypeId");
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        // An empty or missing summary falls back to a fixed share text, so later share calls
        // always get a non-empty summary.
        summary = StringUtils.isEmpty(intent.getStringExtra("summary")) ? "来自楼里楼外的分享~~" : intent.getStringExtra("summary");
        isRemote = intent.getStringExtra("isRemote");
        // Normalising to "" keeps the contains and concatenation calls elsewhere from meeting
        // null.
        if (StringUtils.isEmpty(url)) {
            url = "";
        }
        // Only URLs on the app's own server get the user's credentials appended
        if (isOwnServerUrl(url)) {
            // Example: title "News", extra ".../detail/id/5", user 42, city 3, token abc gives
            // replaceHttp(".../detail/id/5") + "/user_id/42/city_id/3/token/abc". The one named
            // title uses client_id in place of user_id, and "Jump" adds nothing.
            if ("Jump".equals(title)) {
                url = replaceHttp(intent.getStringExtra("url"));
            } else if("澳特曼汽车人".equals(title)){
                url = replaceHttp(intent.getStringExtra("url")) + "/client_id/"+loadUserEntity(hostActivity).getUserId()+"/city_id/" + loadUserEntity(hostActivity).getCityId()+"/token/"+loadUserEntity(hostActivity).getToken();
            }else {
                url = replaceHttp(intent.getStringExtra("url")) + "/user_id/"+loadUserEntity(hostActivity).getUserId()+"/city_id/" + loadUserEntity(hostActivity).getCityId()+"/token/"+loadUserEntity(hostActivity).getToken();
            }
        }
    }

    private static boolean isOwnServerUrl(String link) {
        String serverHost = Uri.parse("https://community.example").getHost();
        String host = Uri.parse(link).getHost();
        if (serverHost == null || host == null) {
            return false;
        }
        if (serverHost.startsWith("192.168.1.")) {
            return host.startsWith("192.168.1.");
        }
        return host.equalsIgnoreCase(serverHost);
    }

    /** Loads a page; only the app's own server's pages (as written, before handleUrl) and the bundled ones get the bridge. */
    private void loadPage(WebView view, String link) {
        // WebView applies added or removed interfaces from the next page load on, so this change
        // must come before loadUrl for it to govern the page now being loaded.
        if (link != null && (isOwnServerUrl(link) || link.startsWith("file:///android_asset/"))) {
            view.addJavascriptInterface(this, "jstojava");
        } else {
            view.removeJavascriptInterface("jstojava");
        }
        view.loadUrl(handleUrl(link));
    }

    @JavascriptInterface
    public void toCall(String tel) {
        // The host must be a BaseActivity because of this cast. An empty or null number shows a
        // toast instead.
        if (!StringUtils.isEmpty(tel)) {
            ((BaseActivity) hostActivity).call(tel);
        } else {
            Toast.makeText(hostActivity, "亲！没有号码", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void finishActivity(String msg) {
        // The dialog cannot be cancelled, so OK is the only way out. OK sets result 1 and
        // finishes, which a parent of this class answers by finishing too.
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                hostActivity.setResult(1, intent);
                hostActivity.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    @JavascriptInterface
    public void toLogin() {
        // Code 2014 makes a successful login append credentials to url and reload, as handled in
        // onActivityResult.
        Intent intent = new Intent(hostActivity, LoginActivity.class);
        startActivityForResult(intent, 2014);
    }

    @JavascriptInterface
    public void fetchcoupon(String coupon_id, String coupon_price, String red_price,String red_bag_num,String title) {
        // A missing user id opens login without awaiting a result, so returning does not reload.
        // Otherwise the amounts are parsed: "12.5" becomes 12.5, and red_bag_num "3" becomes 3.
        // Non-numeric input, or "3.0" for the count, throws NumberFormatException before any
        // screen opens.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            Intent intent = new Intent(hostActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(hostActivity, WebViewActivity.class);
            intent.putExtra("coupon_id", coupon_id);
            intent.putExtra("coupon_price", Double.parseDouble(coupon_price));
            intent.putExtra("red_price", Double.parseDouble(red_price));
            intent.putExtra("red_bag_num", Integer.parseInt(red_bag_num));
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void showPosition(String position_name, String lat, String lng) {
        // Malformed coordinates throw NumberFormatException here. Request code 2014 is shared with
        // toLogin, so results from the map screen follow the same path in onActivityResult.
        double dLat = Double.parseDouble(lat), dLng = Double.parseDouble(lng);
        Intent intent = new Intent(hostActivity, PositionMapviewActivity.class);
        intent.putExtra("position_name", position_name);
        intent.putExtra("lat", dLat);
        intent.putExtra("lng", dLng);
        startActivityForResult(intent, 2014);
    }

    private void shareLink(String title, String content, String url) {
        // Appends "/is_share/1" to the link for both the share-link argument and the site-link
        // argument. Combined with buildShareUrl, ".../id/5/city_id/3" is shared as
        // ".../id/5/city_id/3/app_id/YOUR_APP_ID/is_share/1".
        LogUtils.i(url);
        ShareSdkTools.shareInfo(hostActivity, title, content, "https://community.example/community/Public/Jmobile/images/logo_72.png", url + "/is_share/1", getString(R.string.app_name), url + "/is_share/1");
    }

    @JavascriptInterface
    public void showToastToWeb(String remarks) {
        showToast(remarks, hostActivity);
    }

    @JavascriptInterface
    public void buyGoods(String id, String name, String price, String store, String limit, String restriction) {
        // Logged-out users go to login with code 1. A limit of "0" with restriction "1" only shows
        // the limit toast. Otherwise store, limit and restriction are passed on as surplus_num,
        // purchase_num and is_pur.
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            if ("0".equals(limit) && "1".equals(restriction)) {
                showToast("亲，您购买的数量已达到限购数量了", hostActivity);
            } else {
                Intent intent = new Intent(hostActivity, BuyGoodsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                intent.putExtra("price", price);
                intent.putExtra("surplus_num", store);
                intent.putExtra("purchase_num", limit);
                intent.putExtra("is_pur", restriction);
                startActivity(intent);
            }
        }
    }
    @JavascriptInterface
    public void toActivity(String url1, String title, String flag, String summary) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        intent.putExtra("title", title);
        startActivityForResult(intent, 1);
    }

    private void startLogin() {
        // Uses code 1, so a login screen that returns result 1 also closes this page through
        // onActivityResult.
        Intent intent = new Intent(hostActivity, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void buyPropertyGoods(String id, String name, String price, String store) {
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            String relate_info_id = loadUserEntity(hostActivity).getRelateInfoId();
            if (!StringUtils.isEmpty(relate_info_id)) {
                // Integer.valueOf throws NumberFormatException on a non-numeric relate id, so the
                // caller must supply digits.
                int relate_info = Integer.valueOf(relate_info_id);
                if ("1".equals(loadUserEntity(hostActivity).getUserStatus()) && relate_info > 0) {
                    getUserInfo(hostActivity);
                    intent = new Intent(hostActivity, BuyPropertyCommodityActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("price", price);
                    intent.putExtra("surplus_num", store);
                    startActivity(intent);
                } else if (!"1".equals(loadUserEntity(hostActivity).getUserStatus()) && relate_info > 0) {
                    intent=new Intent(hostActivity, OwnerAauthenticationActivity.class);
                    intent.putExtra("room_id", loadUserEntity(hostActivity).getRoomId());
                    intent.putExtra("link_relate_id", loadUserEntity(hostActivity).getRelateInfoId());
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                    intent.putExtra("type", "AccessControl");
                    startActivityForResult(intent, 1);
                }
            } else {
                intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
                intent.putExtra("type", "AccessControl");
                startActivityForResult(intent, 1);
            }
        }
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
    public void loadPageByNetwork() {
        // Offline, the bundled reload page loads and no new client is installed, so any client set
        // by an earlier online call stays in place.
        if (!isNetworkConnected(hostActivity)) {
            LogUtils.i("网络不可以");
            loadPage(webView, "file:///android_asset/reload.html");
        }else{

                LogUtils.i("handleUrl(url)---" + handleUrl(url));

        loadPage(webView, url);
        // Each online call installs a fresh client that replaces the previous one, with its own
        // LoadingDialog, while loadingShown stays shared across all of them.
        webView.setWebViewClient(new WebViewClient() {
            LoadingDialog loadingDialog = new LoadingDialog(hostActivity,android.R.style.Theme_Translucent_NoTitleBar);
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing every link through loadPage re-decides bridge exposure per address.
                // Returning true tells WebView the app handled the load itself.
                loadPage(view, url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadPage(view, "file:///android_asset/reload.html");

            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Guarded by the fragment-wide flag, so later page starts, including those under
                // newer clients, show no dialog.
                if(!loadingShown){
                    loadingShown=true;
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses only when this client's dialog is showing. Clients created after the
                // first page start never show theirs, so they skip this.
                if (hostActivity != null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();

            }
        });
        }
    }

    @Override
    public void onPause() {
        // reload repeats the WebView's current page directly, without the network check or the
        // bridge decision in loadPage.
        webView.reload();
        super.onPause();
    }

    private String buildShareUrl(String url2) {
        // Strips "/user_id/null", the stored user id and token segments, then adds an app id. For
        // example, ".../id/5/user_id/42/city_id/3/token/abc" becomes
        // ".../id/5/city_id/3/app_id/YOUR_APP_ID". The user-id pattern goes through replaceAll, so
        // it is read as a regular expression.
        url2 = url2.replaceAll("/user_id/null", "");
        url2 = url2.replaceAll("/user_id/"+loadUserEntity(hostActivity).getUserId(), "");
        url2 = url2.replace("/token/"+loadUserEntity(hostActivity).getToken(), "");
        LogUtils.e("replace"+ url2);
        url2 = url2 + "/app_id/YOUR_APP_ID";
        return url2;
    }
    @JavascriptInterface
    public void buyPropertyFee(String orderNumber,String fee_price,String propertyFeeName) {
        // Fills the shared token and city id in GlobalConstants from the stored user when they are
        // empty, before the payment screen opens.
        if(StringUtils.isEmpty(GlobalConstants.token)){
            GlobalConstants.token=loadUserEntity(hostActivity).getToken();
        }
        if(StringUtils.isEmpty(GlobalConstants.cityId)){
            GlobalConstants.cityId=loadUserEntity(hostActivity).getCityId();
        }
        // The three callbacks carry the order number. The first also carries app version, user,
        // token and city; the second carries version, user and token. from_type and
        // save_order_type are passed through as given.
        String zfb_callback = "https://community.example/community/Jmobile/PropertyFeeAlipay/buy/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/" + loadUserEntity(hostActivity).getUserId() + "/order_id/" + orderNumber
                + "/token/" + loadUserEntity(hostActivity).getToken()
                + "/city_id/" + loadUserEntity(hostActivity).getCityId()+ "/pay_type/4";
        String wx_callback = "https://community.example/community/Jmobile/PropertyFeeWeixin/buy/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/" + loadUserEntity(hostActivity).getUserId()
                + "/token/" + loadUserEntity(hostActivity).getToken()
                + "/order_id/" + orderNumber + "/pay_type/4";

        String zfb_lzf = "https://community.example/community/index.php?s=/Jmobile/CcbLongPay/index/order_id/" + orderNumber + "/pay_type/4";
        Intent intent = new Intent(hostActivity, PayTypeActivity.class);
        intent.putExtra("price", "" + fee_price);
        intent.putExtra("from_type", "4");
        intent.putExtra("order_num", orderNumber);
        intent.putExtra("zfb_callback", zfb_callback);
        intent.putExtra("wx_callback", wx_callback);
        intent.putExtra("lzf_url", zfb_lzf);
        intent.putExtra("save_order_type", "4");
        startActivity(intent);
        // Finishing the host drops this page, so backing out of the payment screen does not return
        // here.
        hostActivity.finish();
    }

    @JavascriptInterface
    public void showConfirmProperty(String content) {
        // The positive button opens the payment history list. The negative button also finishes
        // the host. Back dismisses the dialog and leaves the page open, since cancelling is not
        // disabled.
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
        dialog.setTitle("提示");
        dialog.setMessage(content);
        dialog.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("url", "https://community.example/community/index.php?s=/Jmobile/PropertyFeeHistory/lists");
                intent.putExtra("title", getString(R.string.mine_expenses_txt));
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hostActivity.finish();
            }
        });
        dialog.show();
    }

    @JavascriptInterface
    public void jumpShopCart() {
        // Opens the shopping cart screen without awaiting a result.
        startActivity(new Intent(hostActivity, ShoppingCarActivity.class));
    }
    @JavascriptInterface
    public void toPropertyGoodActivity(String url1, String title, String name, String summary, String flag) {
        LogUtils.d(logTag, "flag--------->" + flag);
        Intent intent = new Intent(hostActivity, WebViewActivity.class);
        intent.putExtra("url", url1);
        LogUtils.i("测试" + url1);
        LogUtils.i("toActivity" + url1 + title + name + summary);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("summary", summary);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 1);
    }
    @JavascriptInterface
    public void AcitivityCommentList(String id) {
        Intent intent = new Intent(hostActivity, ActivityReviewListActivity.class);
        intent.putExtra("activity_id", id);
        startActivity(intent);
    }

    @JavascriptInterface
    public void ActivityComment(String id) {
        LogUtils.i("呵呵" + StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()));
        if (isUserIdEmpty()) {
            startLogin();
        }else{
            Intent intent = new Intent(hostActivity, ActivityReviewCommitActivity.class);
            intent.putExtra("activity_id", id);
            startActivity(intent);
        }
    }
    @JavascriptInterface
    public void activity_sign_up_user(String id) {
        // Builds the sign-up list address from the activity id and reuses the shared intent field.
        intent=new Intent(hostActivity, WebViewActivity.class);
        String address ="https://community.example/community/index.php?s=/Jmobile/CommonActivity/bmrenyuan/activity_id/"+id;
        intent.putExtra("title", "报名人员");
        intent.putExtra("url",address);
        startActivity(intent);
    }
    @JavascriptInterface
    public void activity_sign_up(String activity_id) {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            Intent intent = new Intent(hostActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(hostActivity, SignUpActivity.class);
            intent.putExtra("id", activity_id);
            startActivity(intent);
        }
    }


    @JavascriptInterface
    public void activity_sign_up(String activity_id,String isCharged) {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            Intent intent = new Intent(hostActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            if("0".equals(isCharged)){
                Intent intent = new Intent(hostActivity, SignUpActivity.class);
                intent.putExtra("id", activity_id);
                intent.putExtra("charge_type","0");
                intent.putExtra("charge_count","0");
                startActivity(intent);
            }else if("1".equals(isCharged)){
                chargeTypeMode="1";
                requstChargeTypes(activity_id);
            }
        }
    }
    /**
     * Read when the charge-type response arrives, not when it is sent: "1" opens the choice popup
     * and "2" opens the read-only popup, so a later call changes which popup an earlier response
     * opens.
     */
    private String chargeTypeMode;
    private void requstChargeTypes(String id){
        // Sends the activity id as a parameter and keeps it on the request, so onSuccess can pass
        // it to the choice popup.
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_id", id);
        ChargeTypeRequest chargeTypeRequest = new ChargeTypeRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        chargeTypeRequest.activityId = id;
        chargeTypeRequest.getJsonObjectRequest("https://community.example/community/index.php?s=/Jmobile/CommonActivity/charge_type",
                params);
    }
    private ChargeTypeChoiceAdapter chargeTypeChoiseAdapter;
    private ChargeTypeSeeAdapter chargeTypeSeeAdapter;
    /**
     * One field shared by the charge-type and activity popups. Each show replaces it, and every
     * close handler dismisses whatever it currently holds.
     */
    PopupWindow popupWindow;
    /**
     * Anchor for showing popups. glassMask is hidden whenever a popup is dismissed.
     */
    private LinearLayout rootLayout;
    TextView glassMask;
    private class ChargeTypeRequest extends ApiRequest<List<ChargeTypeEntity>> {
        /**
         * Activity id carried from requstChargeTypes to popuChoiseChargeTypeWindow.
         */
        private String activityId;
        public ChargeTypeRequest(Activity activity, String prompt, boolean toast, boolean respond) {
            super(activity, prompt, toast, respond);
        }

        @Override
        public List<ChargeTypeEntity> parJson(JSONObject json) {
            List<ChargeTypeEntity> temp = new ArrayList<>();
            try {
                JSONArray typeEntity = json.getJSONArray("data");
                for (int i = 0; i < typeEntity.length(); i++) {
                    JSONObject juser = typeEntity.getJSONObject(i);
                    ChargeTypeEntity ctEntity = new ChargeTypeEntity();
                    ctEntity.setId(juser.getString("id"));
                    ctEntity.setActivityId(juser.getString("activity_id"));
                    ctEntity.setChargeType(juser.getString("charge_type"));
                    ctEntity.setChargeCount(juser.getString("charge_count"));
                    ctEntity.setPartakeCount(juser.getString("partake_count"));
                    ctEntity.setPropertyCount(juser.getString("property_count"));
                    temp.add(ctEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                temp = null;
            }
            return temp;
        }

        @Override
        public void onSuccess(List<ChargeTypeEntity> data) {
            if (data != null) {
                chargeTypes = data;
                if (chargeTypes == null || chargeTypes.size() < 1) {
                    showToast("暂无收费类型", activity);
                } else {
                    if("1".equals(chargeTypeMode)){
                        // Starts from an entity with no charge type, so pressing confirm before
                        // picking a row shows the prompt toast.
                        selectedChargeType= new ChargeTypeEntity();
                        popuChoiseChargeTypeWindow(activityId);
                    }else if ("2".equals(chargeTypeMode)){
                        popuChargeTypeWindow();
                    }

                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            if (chargeTypes == null || chargeTypes.size() < 1) {
                showToast("暂无收费类型", activity);
            } else {
                popuChargeTypeWindow();
            }
        }
    }
    /**
     * Last charge-type list received; the adapters and click handlers read and mark this same
     * list.
     */
    private List<ChargeTypeEntity> chargeTypes;
    private ChargeTypeEntity selectedChargeType;
    public void popuChoiseChargeTypeWindow(final String activityId) {
        // Bottom-anchored, full-screen choice list. Confirm opens sign-up with the chosen type.
        // The close icon or a tap on the backdrop dismisses it.
        View view = hostActivity.getLayoutInflater().inflate(R.layout.charge_type_choise_pop_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.charge_type_choise_pop_layout_l);
        TextView closeIcon = (TextView) view.findViewById(R.id.charge_type_choise_pop_layout_x);
        ListView typeList = (ListView) view.findViewById(R.id.charge_type_choise_pop_layout_list);
        TextView confrimButton = (TextView) view.findViewById(R.id.charge_type_choise_pop_layout_btn);
        chargeTypeChoiseAdapter = new ChargeTypeChoiceAdapter(hostActivity);
        chargeTypeChoiseAdapter.setList(chargeTypes);
        typeList.setAdapter(chargeTypeChoiseAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chargeTypes != null) {
                    // A row whose partake count is not the unlimited marker and parses to 0 or
                    // less is ignored. "5" or the marker can be chosen, "0" cannot, and
                    // non-numeric text throws NumberFormatException.
                    if(!"不限制人数".equals(chargeTypes.get((int)id).getPartakeCount())
                            &&Integer.valueOf(chargeTypes.get((int)id).getPartakeCount())<=0){
                        return;
                    }
                    // Clears every row, then marks the chosen one, so at most one row is checked.
                    // The size check guards the index taken from the item id.
                    for(int i=0;i<chargeTypes.size();i++){
                        chargeTypes.get(i).setCheck("0");
                    }
                    if (chargeTypes.size() > (int) id) {
                        selectedChargeType=chargeTypes.get((int) id);
                        chargeTypes.get((int) id).setCheck("1");
                    }
                }
                chargeTypeChoiseAdapter.setList(chargeTypes);
                chargeTypeChoiseAdapter.notifyDataSetChanged();
            }
        });
        confrimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a picked row with a non-empty charge type. The chosen type's id, charge
                // type and count go to sign-up along with the activity id.
                if(selectedChargeType==null|| StringUtils.isEmpty(selectedChargeType.getChargeType())){
                    showToast("请选择收费类型",hostActivity);
                }else{
                    Intent intent = new Intent(hostActivity, SignUpActivity.class);
                    intent.putExtra("charge_type_id", selectedChargeType.getId());
                    intent.putExtra("id", activityId);
                    intent.putExtra("charge_type", selectedChargeType.getChargeType());
                    intent.putExtra("charge_count", selectedChargeType.getChargeCount());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The fourth argument makes the popup focusable. It fills the screen and slides in with
        // the bottom animation style.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                glassMask.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void chargeType(String activity_id) {
        // Mode "2" makes the response open the read-only list instead of the choice popup.
        chargeTypeMode="2";
        requstChargeTypes(activity_id);
    }
    public void popuChargeTypeWindow() {
        // Read-only list of charge types shown centred. Tapping the close icon or the backdrop
        // dismisses it.
        View view = hostActivity.getLayoutInflater().inflate(R.layout.charge_type_see_pop_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.charge_type_see_pop_layout_l);
        TextView closeIcon = (TextView) view.findViewById(R.id.charge_type_see_pop_layout_x);
        ListView typeList = (ListView) view.findViewById(R.id.charge_type_see_pop_layout_list);
        chargeTypeSeeAdapter = new ChargeTypeSeeAdapter(hostActivity);
        chargeTypeSeeAdapter.setList(chargeTypes);
        typeList.setAdapter(chargeTypeSeeAdapter);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                glassMask.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void toVideo(String url) {
        LogUtils.i("toVideo呵呵-"+url);
        // Passes this page's title field, not one from the script, as the video screen title.
        Intent intent = new Intent(hostActivity, VideoWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toQrcode(String id) {
        LogUtils.i("弹出toQrcode");
        // Opens the activity detail screen for the given id, the same screen popuWindow uses for
        // viewing a voucher.
        Intent intent = new Intent(hostActivity, MineActivityDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toNavugation(String latitude,String longitude) {
        // Parses both strings and passes longitude before latitude to showLocation. Non-numeric
        // input throws NumberFormatException.
        showLocation(hostActivity,"",Double.parseDouble(longitude),Double.parseDouble(latitude));

    }

    @JavascriptInterface
    public void confirmCanclePropertyOrder(String content, final String orderId) {
        // Non-cancellable confirm. Only the confirm button sends the delete request; cancel just
        // closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
        dialog.setCancelable(false);
        dialog.setTitle("请确认");
        dialog.setMessage(content);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(orderId);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
    void deleteOrder(String orderId) {
        // The order id goes into the path, and the parameter map is sent empty.
        Map<String, String> params = new HashMap<String, String>();
        DeleteOrderRequest getVersionRequest = new DeleteOrderRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        getVersionRequest.getJsonObjectRequest("https://community.example/community/index.php?s=/Jmobile/PropertyFeeHistory/delOrder/order_id/"+orderId,
                params);

    }
    /**
     * Response handling for the delete request: a status of "1" reloads the page, and failures
     * show the error message.
     */
    private class DeleteOrderRequest extends ApiRequest<String> {

        public DeleteOrderRequest(Activity activity, String prompt, boolean toast, boolean respond) {
            super(activity, prompt, toast, respond);
        }

        @Override
        public String parJson(JSONObject json) {
            String status = null;
            try {
                status = json.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }

            return status;
        }

        @Override
        public void onSuccess(String status) {
            if (lastError == null && status != null) {
                if ("1".equals(status)) {
                    loadPageByNetwork();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    @JavascriptInterface
    public void confirmHiddenPropertyOrder(String content, final String orderId) {
        // Same confirm flow as the cancel dialog above, but sends the hide request.
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
        dialog.setCancelable(false);
        dialog.setTitle("请确认");
        dialog.setMessage(content);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideOrder(orderId);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
    private void hideOrder(String orderId) {
        // Order id in the path, empty parameters; HideOrderRequest reloads the page on status "1".
        Map<String, String> params = new HashMap<String, String>();
        HideOrderRequest getVersionRequest = new HideOrderRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        getVersionRequest.getJsonObjectRequest("https://community.example/community/index.php?s=/Jmobile/PropertyFeeHistory/hidden_order/order_id/"+orderId,
                params);

    }
    /**
     * Handles the hide response the same way DeleteOrderRequest handles the delete response.
     */
    private class HideOrderRequest extends ApiRequest<String> {

        public HideOrderRequest(Activity activity, String prompt, boolean toast, boolean respond) {
            super(activity, prompt, toast, respond);
        }

        @Override
        public String parJson(JSONObject json) {
            String status = null;
            try {
                status = json.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }

            return status;
        }

        @Override
        public void onSuccess(String status) {
            if (lastError == null && status != null) {
                if ("1".equals(status)) {
                    loadPageByNetwork();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }


    @JavascriptInterface
    public void  toOperate(String id, String type,String isOnTime,String userlimit, String charge_type,String partakeCount,String original_price,String price) {
        LogUtils.i("弹出");
        popuWindow(id,type,isOnTime,userlimit,charge_type,partakeCount,original_price,price);
    }
    public void popuWindow(final String id,final String type,final String isOnTime,final String userlimit,final String charge_type,final String partakeCount,final String original_price,final String price) {
        // Bottom popup with two actions. Type "0" means continue payment; any other type shows the
        // sign-up voucher. The cancel action asks for confirmation before cancelling the sign-up.
        View view = hostActivity.getLayoutInflater().inflate(R.layout.activity_pop_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.activity_pop_layout_l);
        TextView checkActivity = (TextView) view.findViewById(R.id.activity_pop_layout_check_sign_up);
        TextView cancelActivity = (TextView) view.findViewById(R.id.activity_pop_layout_cancel_sign_up);
        TextView closeIcon = (TextView) view.findViewById(R.id.activity_pop_layout_close);
        if("0".equals(type)) {
            checkActivity.setText("继续支付");
        }else{
            checkActivity.setText("查看报名凭证");
        }
        checkActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(type)) {
                    if(StringUtils.isEmpty(GlobalConstants.token)){
                        GlobalConstants.token=loadUserEntity(hostActivity).getToken();
                    }
                    if(StringUtils.isEmpty(GlobalConstants.cityId)){
                        GlobalConstants.cityId=loadUserEntity(hostActivity).getCityId();
                    }
                    // Builds the callbacks from app version, user, token and the partake id. The
                    // partake id also travels as order_num.
                    String zfb_callback = "https://community.example/community/Jmobile/CommonActivityAlipay/buy/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/" + loadUserEntity(hostActivity).getUserId() + "/partake_id/" + id
                                    + "/token/" + loadUserEntity(hostActivity).getToken()
                                    + "/pay_type/1";
                    String wx_callback = "https://community.example/community/Jmobile/CommonActivityWeiXin/buy/app_version/" + getVersion(hostActivity).getLocalVersion() + "/user_id/" + loadUserEntity(hostActivity).getUserId()
                                    + "/partake_id/" + id + "/token/" + loadUserEntity(hostActivity).getToken()
                                    + "/pay_type/1";
                    String zfb_lzf = "https://community.example/community/index.php?s=/Jmobile/CcbLongPay/index/pay_type/1";
                    Intent intent = new Intent(hostActivity, PayTypeActivity.class);
                    intent.putExtra("price", price);
                    intent.putExtra("from_type", "1");
                    intent.putExtra("order_num", id);
                    intent.putExtra("zfb_callback", zfb_callback);
                    intent.putExtra("wx_callback", wx_callback);
                    intent.putExtra("lzf_url", zfb_lzf);
                    intent.putExtra("save_order_type", "14");
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(hostActivity, MineActivityDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });
        cancelActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The popup is dismissed first, then a non-cancellable dialog asks to confirm.
                // Charge type "免费" gets the plain message; any other type adds a styled refund
                // note through Html.fromHtml.
                AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
                dialog.setCancelable(false);
                dialog.setTitle("提示");
                LogUtils.i("啦啦啦"+charge_type);
                if ("免费".equals(charge_type)) {
                    dialog.setMessage("亲, 同一个活动12小时内只可以取消两次哦~");
                } else {
                    dialog.setMessage(Html.fromHtml("亲, 同一个活动12小时内只可以取消两次哦~<font color='#0e80fe'>退款将原路返回,请注意查收</font>"));
                }
                dialog.setPositiveButton("取消报名", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelPartake(id);
                                dialog.dismiss();
                            }
                        });
                dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                glassMask.setVisibility(View.GONE);
            }
        });
    }
    void cancelPartake(String partakeId){
        // Posts the stored user id and the partake id; CancelPartakeRequest reloads the page and
        // toasts on status "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",loadUserEntity(hostActivity).getUserId());
        params.put("partake_id",partakeId);
        CancelPartakeRequest cancelPartakeRequest=new CancelPartakeRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        cancelPartakeRequest.getJsonObjectRequest("https://community.example/community/index.php?s=/Jmobile/CommonActivity/cancel_partake",params);

    }
    private class CancelPartakeRequest extends ApiRequest<String> {

        public CancelPartakeRequest(Activity activity, String prompt, boolean toast, boolean respond) {
            super(activity, prompt, toast, respond);
        }


        @Override
        public String parJson(JSONObject json) {
            String status = null;
            try {
                status = json.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }

            return status;
        }

        @Override
        public void onSuccess(String status) {
            if (lastError == null && status != null) {
                if ("1".equals(status)) {
                    loadPageByNetwork();
                    showToast("取消成功", activity);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);

        }
    }
    @JavascriptInterface
    public void jumpPanicInfo(String id){
        // Refreshes user data before opening the purchase confirmation with the given goods id.
        if (isUserIdEmpty()) {
            startLogin();
        }else{
            getUserInfo(hostActivity);
            intent = new Intent(hostActivity, ProSuperNewPanicBuyConfirmActivity.class);
            intent.putExtra("good_ids", id);
            startActivity(intent);
        }
    }
    @JavascriptInterface
    public void sanitationFee(){
        if (isUserIdEmpty()) {
            startLogin();
        }else{
            if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateInfoId()) > 0) {
                checkPerFeeTask("2");
            } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {
                intent = new Intent(hostActivity, SwitchCellActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(hostActivity, SelectCellActivity.class);
                startActivity(intent);
            }
        }
    }
    @JavascriptInterface
    public void toMyVillage() {
        if (isUserIdEmpty()) {
            startLogin();
        }else{
            Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
            startActivityForResult(intent, 20166);
        }
    }
    @JavascriptInterface
    public void openFeeAdv(String id,String type,String title,String flag,String url,String isRemote){
        if (isUserIdEmpty()) {
            startLogin();
        } else {
            if("1".equals(type)){
                Intent intent;
                if("1".equals(flag)){
                    intent=new Intent(hostActivity, ExternalAdvWebActivity.class);
                }else {
                    intent=new Intent(hostActivity, WebViewActivity.class);
                }
                intent.putExtra("title", title);
                intent.putExtra("flag", "share");
                intent.putExtra("name", title);
                // Uses this page's summary field, not a parameter, so readIntentExtras' default
                // text is passed on.
                intent.putExtra("summary", StringUtils.isEmpty(summary)?"":summary);
                if("1".equals(isRemote)) {
                    intent.putExtra("url", url);
                }else{
                    intent.putExtra("url", "https://community.example/community/index.php?s=/Jmobile/AdvDetail/detail/advert_id/" + id +"/user_id/"+loadUserEntity(hostActivity).getUserId());
                }
                startActivity(intent);
            }else {
                Intent intent;
                if("1".equals(flag)){
                    intent=new Intent(hostActivity, ExternalAdvWebActivity.class);
                }else {
                    intent=new Intent(hostActivity, WebViewActivity.class);
                }
                intent.putExtra("title", title);
                intent.putExtra("flag", "share");
                intent.putExtra("name", title);
                intent.putExtra("summary", StringUtils.isEmpty(summary)?"":summary);
                if("1".equals(isRemote)) {
                    intent.putExtra("url", url);
                }else{
                    intent.putExtra("url", "https://community.example/community/index.php?s=/Jmobile/NewHomepageInfo/advert_detail_list/id/" + id +"/user_id/"+loadUserEntity(hostActivity).getUserId());
                }
                startActivity(intent);
            }
        }
    }
}
