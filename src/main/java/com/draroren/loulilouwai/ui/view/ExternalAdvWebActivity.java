/*
 * Shows a web page named by intent extras, with a title bar, a back button and a share button that
 * appears only for the "share" and "shareActivity" flags. Before loading and before sharing,
 * handleUrl rewrites app-host URLs by rebuilding their key/value path pairs, adding app_version,
 * platform and app_id, and appending an MD5 "sig" from getSig. The navigation client sends tel and
 * port-808 links to other apps and records whether the last link contained "vedio". That flag
 * decides whether the page's next file request records video or offers gallery/camera. The pending
 * WebView callback is parked in a field until the dialog cancel or onActivityResult delivers and
 * clears it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.PhotoUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalAdvWebActivity extends BaseActivity {


    public LinearLayout leftBtn;
    public TextView rightBtn;
    private ProgressBar progressBar;
    private TextView titleTxt;

    private WebView webView;
    private String title;
    private String url;
    /**
     * Share title passed to shareContent for the "share" flag; the "shareActivity" path uses title
     * instead.
     */
    private String name;
    private String summary;
    /**
     * When non-empty, this is shared as-is and takes priority over any URL built by handleUrl.
     */
    private String webShareUrl;
    private String shareUrl;
    /**
     * Only "share" and "shareActivity" are acted on; any other value leaves the share button
     * untouched.
     */
    private String flag;

    /**
     * Both camera and gallery results arrive under this code, so onActivityResult cannot tell them
     * apart by code alone.
     */
    private final int REQUEST_CODE_IMAGE = 100;
    private final int REQUEST_CODE_VIDEO = 120;
    private Uri photoUri;
    /**
     * The name comes from the thread CPU time when the activity is built, so each camera shot in
     * one activity instance writes to the same file.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
    /**
     * Single-Uri callback stored by the legacy openFileChooser overloads; at most one of the two
     * callbacks is expected to be pending.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Multi-Uri callback from onShowFileChooser; it must be answered exactly once, even with null,
     * before the page can open another chooser.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Set by shouldOverrideUrlLoading from the last intercepted link, then read when the page asks
     * for a file.
     */
    private boolean isVideoCapture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // Extras must be read before initViews, because the title, flag and url they fill are used
        // there.
        readExtras();
        initViews();
    }

    private void readExtras() {
        title = getIntent().getStringExtra("title");
        flag = getIntent().getStringExtra("flag");
        name = getIntent().getStringExtra("name");
        // An empty or missing summary extra falls back to a fixed Chinese share caption.
        summary = StringUtils.isEmpty(getIntent().getStringExtra("summary")) ? "来自楼里楼外的分享~~" : getIntent().getStringExtra("summary");
        shareUrl = getIntent().getStringExtra("share_url");
        // The url extra must be present: replaceHttp calls replace on it, and a null value would
        // throw.
        url = replaceHttp(getIntent().getStringExtra("url"));
        webShareUrl = getIntent().getStringExtra("web_share_url");
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        rightBtn = (TextView) findViewById(R.id.right_btn_img);
        if ("share".equals(flag) || "shareActivity".equals(flag)) {
            rightBtn.setBackgroundResource(R.drawable.share_icon);
            rightBtn.setVisibility(View.VISIBLE);
        }

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("share".equals(flag)) {
                    // Example: ".../id/5/user_id/42" with user id 42 becomes
                    // ".../id/5/app_id/YOUR_APP_ID" before shareContent signs it.
                    shareContent(name, summary, removeUserIdAndAppendAppId(url));
                } else if ("shareActivity".equals(flag)) {
                    if (StringUtils.isEmpty(webShareUrl)) {
                        // handleUrl signs the share URL so it carries app_version, platform,
                        // app_id and sig, like the loaded page.
                        String shareUrlTmp = handleUrl(shareUrl);
                        ShareSdkTools.shareInfo(ExternalAdvWebActivity.this, title, summary, "https://app.example/app/Public/Jmobile/images/logo_72.png", shareUrlTmp, getString(R.string.app_name), shareUrlTmp);
                    } else {
                        ShareSdkTools.shareInfo(ExternalAdvWebActivity.this, title, summary, "https://app.example/app/Public/Jmobile/images/logo_72.png", webShareUrl, getString(R.string.app_name), webShareUrl);
                    }
                }


            }
        });

        titleTxt = (TextView) findViewById(R.id.title_txt);
        // 截取标题
        if (!StringUtils.isEmpty(title) && title.length() > 10) {
            // Titles longer than 10 characters show their first 9 plus "..."; a 12-character title
            // becomes 9 characters and an ellipsis, while one of exactly 10 is shown whole.
            titleTxt.setText(title.substring(0, 9) + "...");
        } else {
            titleTxt.setText(title);
        }

        leftBtn = (LinearLayout) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        // initWebView must run after webView is assigned, since it configures and loads that
        // instance.
        initWebView();

    }

    private String removeUserIdAndAppendAppId(String url) {
        // Both user_id forms are dropped, whether the id was "null" or the current user's id.
        // replaceAll treats its pattern as a regular expression.
        String temp = url.replaceAll("/user_id/null", "").replaceAll("/user_id/" + getUserInfo().getUserId(), "");
        LogUtils.e("replace" + temp);
        return temp + "/app_id/YOUR_APP_ID";
    }

    private void shareContent(String name, String summary, String url) {
        if (StringUtils.isEmpty(webShareUrl)) {
            // The "/is_share/1" pair is added before handleUrl, so it becomes part of the signed
            // pairs.
            String newUrl = url + "/is_share/1";
            String shareUrl = handleUrl(newUrl);
            ShareSdkTools.shareInfo(this, name, summary, "https://app.example/app/Public/Jmobile/images/logo_72.png", shareUrl, getString(R.string.app_name), shareUrl);
        } else {
            ShareSdkTools.shareInfo(this, name, summary, "https://app.example/app/Public/Jmobile/images/logo_72.png", webShareUrl, getString(R.string.app_name), webShareUrl);
        }

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // JavaScript must be on for the page to call toCall through the bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Both clients are attached before loadUrl, so the first page already gets interception,
        // error handling and progress updates.
        webView.setWebViewClient(new NavigationWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
//        js调用android方法
        webView.addJavascriptInterface(this, "jstojava");   //  关联 js 代码
        webView.loadUrl(com.draroren.loulilouwai.LoulilouwaiApplication.backendUrl(handleUrl(url)));

    }

    //    js调用android方法
    @JavascriptInterface
    public void toCall(String phoneNum) {
        if (!StringUtils.isEmpty(phoneNum)) {
            call(phoneNum);
        } else {
            showToast("亲！没有号码", this);
        }

    }

    /**
     * Offers gallery (index 0) or camera (index 1). Cancelling answers whichever callback is
     * pending with null and clears it, so the page is not left waiting.
     */
    private void showChooserDialog() {
        String items[] = {"从相册中选择", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        launchCamera();
                        break;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
        builder.create().show();
    }

    /**
     * On Android N and later a file: URI cannot be handed to another app, so a FileProvider
     * content URI is used there; photoUri is kept for handleFileChooserResult.
     */
    private void launchCamera() {
        photoUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        }

        PhotoUtils.takePicture(ExternalAdvWebActivity.this, photoUri, REQUEST_CODE_IMAGE);
    }

    /**
     * photoUri is set here as well, so a successful result with no returned intent still resolves
     * to the shared photo file.
     */
    private void openGallery() {
        photoUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        }
        PhotoUtils.openPic(ExternalAdvWebActivity.this, REQUEST_CODE_IMAGE);
    }

    private void launchVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  //"android.media.action.VIDEO_CAPTURE"
        // Quality 1 asks the recorder for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);  // 设置最长录制10秒钟
        ExternalAdvWebActivity.this.startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            // On cancel or missing data the legacy callback receives null.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (filePathCallbacks != null) {
                // The array callback goes through handleFileChooserResult, which also covers a
                // camera shot that returns no intent.
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (requestCode == REQUEST_CODE_VIDEO) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (null != filePathCallbacks) {
                if (resultCode == RESULT_OK) {
                    // A recorded video is delivered as a one-element array; on cancel an empty
                    // array is delivered.
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                    filePathCallbacks = null;
                } else {
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                    filePathCallbacks = null;
                }
            } else if (filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else {
                    // The legacy callback receives Uri.EMPTY on a cancelled recording, unlike the
                    // image path, which sends null.
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                    filePathCallback = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent returnIntent) {
        if (requestCode != REQUEST_CODE_IMAGE || filePathCallbacks == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (returnIntent == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{photoUri};
            } else {
                String dataString = returnIntent.getDataString();
                ClipData clipData = returnIntent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clients are detached and a blank page is loaded before destroy, so no callback or page
        // work reaches a finished activity; nulling the field makes a second pass skip this block.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * url处理
     */
    public String handleUrl(String oldUrl) {
        LogUtils.i("handleUrl--oldStr--" + oldUrl);
        String newUrl = oldUrl;
        if (!StringUtils.isEmpty(oldUrl)) {

            // The constant host contains no "://192.168.1.", so the marker looked for is
            // "://app.".
            String hostTmp = "https://app.example".indexOf("://192.168.1.") == -1 ? "://app." : "://192.168.1.";
            if (oldUrl.indexOf(hostTmp) != -1) {


                // The URL must contain "Jmobile/" followed by at least two path segments, which
                // the code reads as a fixed two-part route.
                String prefixTmp = "Jmobile/";
                int prefixIndex = oldUrl.indexOf(prefixTmp) + prefixTmp.length();
                String prefixStr = oldUrl.substring(0, prefixIndex);
                String oldStr = oldUrl.substring(prefixIndex, oldUrl.length());
                String connectArr[] = oldStr.split("/");

                String connectStr = connectArr[0].toString() + "/" + connectArr[1].toString();

                Map<String, String> connectMap = new HashMap<String, String>();
                // Pairs start at index 2 and step by two; a trailing unpaired segment is dropped,
                // and empty keys or values are skipped. A repeated key keeps its last value.
                for (int i = 2; i < connectArr.length - 1; i += 2) {
                    if (!"sig".equals(connectArr[i]) && !StringUtils.isEmpty(connectArr[i]) && !StringUtils.isEmpty(connectArr[i + 1])) {
                        connectMap.put(connectArr[i], connectArr[i + 1]);
                    }
                }
                // Put after the parsed pairs, so these three keys override any same-named pairs
                // from the URL.
                connectMap.put("app_version", getVersion().getLocalVersion());
                connectMap.put("platform", "android");
                String appId = "YOUR_APP_ID";
                if (StringUtils.isEmpty(appId)) {
                    connectMap.put("app_id", appId);
                } else {
                    connectMap.put("app_id", appId);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // HashMap order decides the path order, but the signature does not depend on
                    // it because getSig sorts the keys.
                    for (Map.Entry<String, String> entry : connectMap.entrySet()) {
                        connectStr += "/" + entry.getKey() + "/" + entry.getValue();
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connectStr += "/sig/" + getSig(jsonObject);
                newUrl = prefixStr + connectStr;
                LogUtils.i("handleUrl--newStr--" + newUrl);
            }
        }

        return newUrl;
    }


    /**
     * 链接参数排序拼接url的sig
     */
    public String getSig(JSONObject objTmp) {
        String sig = "";
        try {
            Iterator keys = objTmp.keys();
            List<String> keyList = new ArrayList<String>();
            while (keys.hasNext()) {
                keyList.add(keys.next().toString());
            }
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                if (i == 0) {
                    sig += keyList.get(i).toString() + "=" + objTmp.getString(keyList.get(i));
                } else {
                    sig += "&" + keyList.get(i).toString() + "=" + objTmp.getString(keyList.get(i));
                }
            }
            sig += "&sig=YOUR_SIG_KEY";
            sig = StringUtils.md5(sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sig;
    }


    /**
     * Returns a ready-to-append "/sig/<md5>" path segment for the given pairs, using the same rule
     * as handleUrl.
     */
    public String getCallbackSig(Map<String, String> connectMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : connectMap.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "/sig/" + getSig(jsonObject);
    }


    public String replaceHttp(String oldUrl) {
        // Because the constant host is not a 192.168.1.x address, this always upgrades "http:" to
        // "https:".
        String newUrl = "https://app.example".indexOf("://192.168.1.") == -1 ? oldUrl.replace("http:", "https:") : oldUrl.replace("https:", "http:");
        return newUrl;
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar stays visible and follows the progress until the page reports 100, then
            // hides.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }


        /**
         * The three openFileChooser overloads match the older single-Uri chooser signatures. Each
         * stores the callback, then records video or opens the chooser dialog according to the
         * last intercepted link.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.d(tag, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            filePathCallback = uploadFile;
            if (isVideoCapture) {
                launchVideoCapture();
            } else {
                showChooserDialog();
            }
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            Log.d(tag, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            filePathCallback = valueCallback;
            if (isVideoCapture) {
                launchVideoCapture();
            } else {
                showChooserDialog();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.d(tag, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            filePathCallback = uploadFile;
            if (isVideoCapture) {
                launchVideoCapture();
            } else {
                showChooserDialog();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(tag, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            filePathCallbacks = filePathCallback;
            if (isVideoCapture) {
                launchVideoCapture();
            } else {
                showChooserDialog();
            }
            return true;
        }
    }

    private class NavigationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Only non-empty URLs update the flag; for example a link containing "vedio" makes
                // the next file request start the video recorder.
                isVideoCapture = url.contains("vedio");
            }
            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                int portStart = url.lastIndexOf(":") + 1;
                int portEnd = url.lastIndexOf("/");
                // URLs without a slash after the last colon have no port part
                String port = portStart <= portEnd ? url.substring(portStart, portEnd) : "";
                if (port.equals("808")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (!openedOutside(url, ExternalAdvWebActivity.this.url)) {
                    view.loadUrl(url);
                }
            }
            // Every URL is handled here, so the WebView never loads a link by itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error replaces the page with the bundled reload page.
            view.loadUrl("file:///android_asset/reload.html");
        }
    }

}
