/*
 * Gives the app's screens a shared base: the host activity sits in several fields, title bar views
 * are found in the fragment's view or the activity and wired to onClick, and each button or banner
 * tap runs through a chain of overridable hooks. The logged-in user lives in the "user_info"
 * preferences file, read by loadUserEntity and written by saveUser, getUserInfo and small setters,
 * with token, city and village copied into GlobalConstants. Server calls are ApiRequest subclasses
 * whose parJson picks the payload and whose onSuccess saves it or calls a hook; location,
 * geocoding, cropping and payments report back through hooks too.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.entity.PayTypeEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.core.entity.WeiXinEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;
import com.draroren.loulilouwai.ui.widget.CircleFlowIndicator;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.ui.widget.adapter.MainViewFlowAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.ViewFlowAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's fragments: title bar, saved user data, dialogs, payment, location and photo
 * helpers. Fragments are hosted by BaseActivity and act as the click listener of their views; the
 * title bar buttons are dispatched to the *Onclick hooks.
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements View.OnClickListener,
        ViewFlowAdapter.SubImageClickListener, MainViewFlowAdapter.ImageClickListener {
    /**
     * The root folder for the app's files on external storage; crop creates it before writing its
     * output there.
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/loulilouwai";
    /**
     * Each subclass gets its own log tag from its runtime class, not from BaseFragment.
     */
    public final String logTag = LogUtils.getTag(getClass());
    public final String TAG = logTag, tag = logTag;
    /**
     * These fields are names for one host activity, kept under the names that subclasses use.
     */
    public Activity hostActivity, activity;
    protected Activity mActivity, context, catehead_activity, x;
    protected Bundle args;
    protected File appDir = new File(APP_DIR);
    /** The status bar gets dark icons on a white bar when set before setStatusBar. */
    protected boolean whiteStatusBar = false;
    /** The image banner (R.id.viewflow / R.id.viewflowindic) and the title bar's right button, when present. */
    protected ViewFlow viewFlow;
    protected CircleFlowIndicator flowIndicator;
    protected TextView rightButton;
    /**
     * True on Android 4.4 (API 19) and later; the value is fixed when the fragment is built.
     */
    protected boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    boolean loginDialogShown = false;
    final Handler messageHandler = new PaymentResultHandler(this);
    final Handler aliasHandler = new AliasSetHandler(this);
    final TagAliasCallback aliasCallback = new AliasTagResultCallback(this);
    /**
     * Created lazily by startLocation and reverseGeocode, and released in onDestroy only if they
     * were created.
     */
    private LocationClient locationClient;
    private GeoCoder geoCoder;

    /**
     * This constructor leaves every activity field null until onAttach fills them.
     */
    public BaseFragment() {
    }

    /**
     * Fills the activity fields at once, so methods that use hostActivity already work before the
     * fragment is attached.
     */
    public BaseFragment(Activity activity) {
        setHost(activity);
    }

    /**
     * Each field is set only while it is still null, so the first activity given wins and a later
     * onAttach leaves it in place.
     */
    private void setHost(Activity a) {
        if (hostActivity == null) hostActivity = a;
        if (activity == null) activity = a;
        if (mActivity == null) mActivity = a;
        if (context == null) context = a;
        if (catehead_activity == null) catehead_activity = a;
        if (x == null) x = a;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        setHost(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After onCreate, args is never null: a fragment without arguments gets an empty Bundle,
        // so subclasses can read args without a null check.
        args = getArguments() != null ? getArguments() : new Bundle();
    }

    /**
     * The base Fragment returns no view; each screen with a layout overrides this to inflate its
     * own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a web page hosted in a screen takes the screen's title bar; the page's own bar is for screens that show none
        View pageBar = getView() == null ? null : getView().findViewById(R.id.webview_layout_bar);
        if (pageBar != null && getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).titleBar.getVisibility() == View.VISIBLE) {
            ((ViewGroup) pageBar.getParent()).removeView(pageBar);
        }
        // a pager's page leaves the title bar to the screen's fragment; the post editors (not BaseActivity) run their own bar
        if (getParentFragment() == null && getActivity() instanceof BaseActivity) {
            initTitleBar();
        }
        // Runs for every fragment, a pager's page included, so a child fragment still finds its
        // own banner.
        findViewFlow();
    }

    private void findViewFlow() {
        // bar searches this fragment's view before the activity's, so a banner inside the fragment
        // wins; views of another type leave the field unchanged.
        View v = bar(R.id.viewflow), i = bar(R.id.viewflowindic);
        if (v instanceof ViewFlow) viewFlow = (ViewFlow) v;
        if (i instanceof CircleFlowIndicator) flowIndicator = (CircleFlowIndicator) i;
    }

    @Override
    public void onDestroy() {
        // Stops location updates and frees the geocoder before the fragment goes, so no callback
        // reaches a destroyed screen.
        if (locationClient != null) locationClient.stop();
        if (geoCoder != null) geoCoder.destroy();
        super.onDestroy();
    }

    protected void initViews(View rootView) {
    }

    // ------------------------------------------------------------------ title bar

    /** Looks a title bar view up in this fragment's view first, then in the host activity. */
    private View bar(int id) {
        View v = getView() != null ? getView().findViewById(id) : null;
        // Returns null when neither the view nor the activity has the id; every caller checks for
        // null or for the expected type.
        if (v == null && hostActivity != null) v = hostActivity.findViewById(id);
        return v;
    }

    private void show(int id, int visibility) {
        View v = bar(id);
        if (v != null) v.setVisibility(visibility);
    }

    /** Makes the title bar buttons report to this fragment's onClick. */
    public void initTitleBar() {
        // title_txt and title_city also get listeners, but onClick acts only on the four button
        // ids, so a tap on them does nothing unless a subclass's onClick handles it.
        int[] ids = {R.id.left_btn, R.id.right_btn, R.id.right_btn_img, R.id.right_btn_img_left, R.id.title_txt, R.id.title_city};
        for (int id : ids) {
            View v = bar(id);
            if (v != null) v.setOnClickListener(this);
        }
        View r = bar(R.id.right_btn);
        // rightButton stays null when the view is missing or is not a TextView.
        if (r instanceof TextView) rightButton = (TextView) r;
    }

    public void setTitle(String title) {
        View v = bar(R.id.title_txt);
        if (v instanceof TextView) ((TextView) v).setText(title);
    }

    public void setTitle(int resId) { setTitle(getString(resId)); }

    /**
     * Wires the listeners before showing the button, so a shown button always reports its taps.
     */
    public void setLeftBtnVisible() { initTitleBar(); show(R.id.left_btn, View.VISIBLE); }

    public void setLeftBtnBg(int resId) {
        View v = bar(R.id.left_btn_img);
        if (v instanceof ImageView) ((ImageView) v).setImageResource(resId);
    }

    /** The left button shows a city name instead of the back arrow. */
    public void setcityLeftBtnTxt(String text) {
        View v = bar(R.id.left_city_txt);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void setcityLeftBtnVisi() {
        setLeftBtnVisible();
        show(R.id.left_btn_img, View.GONE);
        show(R.id.title_city, View.VISIBLE);
    }

    public void setRightBtnVisible() { initTitleBar(); show(R.id.right_btn, View.VISIBLE); }
    /**
     * The hide setters only change visibility and leave the listeners in place.
     */
    public void setRightBtnInVisible() { show(R.id.right_btn, View.GONE); }

    public void setRightBtnText(String text) {
        View v = bar(R.id.right_btn);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    public void setRightBtnText(int resId) { setRightBtnText(getString(resId)); }
    public void setRightButtonText(String text) { setRightBtnText(text); setRightBtnVisible(); }

    public void setRightBtnTextColor(int color) {
        View v = bar(R.id.right_btn);
        if (v instanceof TextView) ((TextView) v).setTextColor(color);
    }

    public void setRightImgBtnVisible() { initTitleBar(); show(R.id.right_btn_img, View.VISIBLE); }
    public void setRightImgBtnInVisible() { show(R.id.right_btn_img, View.GONE); }

    /**
     * Sets the background, not the image, of the right image button.
     */
    public void setRightImgBtnBg(int resId) {
        View v = bar(R.id.right_btn_img);
        if (v != null) v.setBackgroundResource(resId);
    }


    public void setRightImgBtnLeftVisible() { initTitleBar(); show(R.id.right_btn_img_left, View.VISIBLE); }
    public void setRightImgBtnLeftInVisible() { show(R.id.right_btn_img_left, View.GONE); }

    public void setRightImgBtnLeftBg(int resId) {
        View v = bar(R.id.right_btn_img_left);
        if (v != null) v.setBackgroundResource(resId);
    }

    /** Shows the small image next to the title (the title itself is then clickable). */
    public void setTitleImgToBtnVisible() { show(R.id.title_img, View.VISIBLE); }

    public void setTitleNoLine() { show(R.id.title_line, View.GONE); }

    public void setTitleBgColor(int bgColor, int textColor) {
        View bg = bar(R.id.title_bar_layout);
        if (bg != null) bg.setBackgroundColor(bgColor);
        View t = bar(R.id.title_txt);
        if (t instanceof TextView) ((TextView) t).setTextColor(textColor);
    }

    public void setStatusBarColor(int drawableId) {
        View v = bar(R.id.status_bar);
        // Only a BaseActivity host can tint the status bar, and only through a LinearLayout
        // status_bar view; otherwise nothing happens.
        if (hostActivity instanceof BaseActivity && v instanceof LinearLayout) {
            ((BaseActivity) hostActivity).setStatusBarColor((LinearLayout) v, drawableId);
        }
    }

    public void setStatusBar() {
        View v = bar(R.id.status_bar);
        // whiteStatusBar is copied to the activity before setStatusBar runs, so it has to be set
        // earlier; a missing status_bar view is passed as null.
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).lightStatusBar = whiteStatusBar;
            ((BaseActivity) hostActivity).setStatusBar(v instanceof LinearLayout ? (LinearLayout) v : null);
        }
    }

    /** List taps: screens that implement AdapterView.OnItemClickListener override this. */
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button runs onBack first, then leftBtnOnclick, whose default chain ends in
        // onBackClick finishing the host.
        if (id == R.id.left_btn) {
            onBack();
            leftBtnOnclick();
        } else if (id == R.id.right_btn) {
            rightBtnOnclick();
        } else if (id == R.id.right_btn_img) {
            rightImgBtnOnclick();
        } else if (id == R.id.right_btn_img_left) {
            rightImgBtnLeftOnclick();
        }
    }

    /** Runs first on a tap on the back button; leftBtnOnclick then closes the screen. */
    protected void onBack() {
    }

    /**
     * Each title action is a chain of one-line hooks: overriding one link replaces it and every
     * link after it, so a screen can take over at whichever level it needs.
     */
    public void leftBtnOnclick() { handleBack(); }
    public void handleBack() { onBackClick(); }

    /**
     * Without a host activity, back does nothing.
     */
    protected void onBackClick() {
        if (hostActivity != null) hostActivity.finish();
    }

    /** Called by a host that hands the system back key to its fragment. */
    public void onBackPressed() {
    }

    /**
     * By default the right text button ends in openComplaintHistory, which is empty here.
     */
    public void rightBtnOnclick() { onRightButtonClick(); }
    public void onRightButtonClick() { onRightClick(); }
    public void onRightClick() { openComplaintHistory(); }

    public void rightImgBtnOnclick() { onRightButtonImgClick(); }
    public void onRightButtonImgClick() {
    }

    public void rightImgBtnLeftOnclick() {
    }

    /** Refresh hooks a host or a result calls to redraw a fragment from its saved data. */
    /** Shows images in the fragment's banner; a tap on one reaches subImageOnclick. */
    public void showViewFlow(List<ViewFlowEntity> list, Activity a) {
        // Looks the banner up again, so this works even when the lookup in onActivityCreated found
        // nothing.
        findViewFlow();
        if (viewFlow == null || list == null || list.isEmpty()) return;
        ViewFlowAdapter adapter = new ViewFlowAdapter(a);
        adapter.setList(list);
        adapter.setImageOnclickListener(this);
        viewFlow.setAdapter(adapter);
        if (flowIndicator != null) viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setmSideBuffer(list.size());
        // The banner starts at list.size() * 1000, a multiple of the size: 3000 for three images,
        // with the side buffer equal to the list size.
        viewFlow.setSelection(list.size() * 1000);
        // A single image gets no auto-advance timer; two or more images move on every 4000 ms.
        if (list.size() > 1) {
            viewFlow.setTimeSpan(4000);
            viewFlow.startAutoFlowTimer();
        }
    }


    /**
     * A banner tap from either adapter listener reaches onViewFlowItemClick through the chain of
     * hooks below; override the link the screen needs.
     */
    @Override
    public void subImageOnclick(int position) { imageOnclick(position); }
    @Override
    public void imageOnclick(int position) { onImageClick(position); }
    public void onImageClick(int position) { onFlowItemClick(position); }
    public void onFlowItemClick(int position) { onViewFlowItemClick(position); }
    public void onViewFlowItemClick(int position) {
    }

    public void showValues() {
    }

    public void refreshSelectionText() {
    }

    public void requestApiData() {
    }

    /** Makes a fragment of the given class with these arguments (read back into args in onCreate). */
    public static Fragment newInstance(Class<? extends Fragment> cls, Bundle arguments) {
        // cls needs a public no-argument constructor; any failure to create it is rethrown as an
        // unchecked RuntimeException.
        try {
            Fragment f = cls.newInstance();
            f.setArguments(arguments);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The sns token ran out: gets a new one with the saved refresh_token, keeps it and calls requestApiData. */
    public void refreshAccessToken() {
        final SharedPreferences sp = prefs(hostActivity, "user_info");
        Map<String, String> params = new HashMap<String, String>();
        // A value that was never saved is sent as an empty string.
        params.put("client_id", sp.getString("client_id", ""));
        params.put("redirect_uri", sp.getString("redirect_uri", ""));
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", sp.getString("refresh_token", ""));
        new ApiRequest<JSONObject>(hostActivity, getString(R.string.please_wait_a_latter), true, true) {
            @Override
            public JSONObject parJson(JSONObject json) {
                return json.optJSONObject("data");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A parse error in lastError, or an answer without data, leaves the saved token as
                // it was and skips requestApiData.
                if (lastError != null || data == null) return;
                // All four values are written in one commit, replacing the refresh_token that this
                // request used.
                sp.edit().putString("access_token", data.optString("access_token")).putString("expires_in", data.optString("expires_in"))
                        .putString("scope", data.optString("scope")).putString("refresh_token", data.optString("refresh_token")).commit();
                requestApiData();
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        }.getJsonObjectRequestLQPost("https://sns.example/index.php/mobile/Oauth/access_token", params);
    }

    public void getMainInfo() {
    }

    /** The right title button's own action, where a screen gives one (e.g. the complaint history). */
    public void openComplaintHistory() {
    }

    // ------------------------------------------------------------------ saved user data

    private SharedPreferences prefs(Activity a, String name) {
        // A null activity falls back to hostActivity; every preference file in this class is
        // opened in private mode.
        return (a != null ? a : hostActivity).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The logged-in user as saved in "user_info" (the same keys as BaseActivity.getUserInfo). */
    public UserEntity loadUserEntity(Activity a) {
        // Every missing string key reads as "", is_bind as false and the three payment flags as
        // "0", so the entity and its string fields are never null.
        SharedPreferences sp = prefs(a, "user_info");
        UserEntity user = new UserEntity();
        user.setUserId(sp.getString("user_id", ""));
        user.setUid(sp.getString("user_id", ""));// the signed-in user's id, read as getUid() by the recharge and order screens
        user.setUserName(sp.getString("user_name", ""));
        user.setUserStatus(sp.getString("user_status", ""));
        user.setWaterMeterNum(sp.getString("water_meter_num", ""));
        user.setElectricMeterNum(sp.getString("electric_meter_num", ""));
        user.setGasMeterNum(sp.getString("gas_meter_num", ""));
        user.setBuildingName(sp.getString("building_name", ""));
        user.setUnitName(sp.getString("unit_name", ""));
        user.setRoomName(sp.getString("room_name", ""));
        user.setOwnerTel(sp.getString("owner_tel", ""));
        user.setOwnerName(sp.getString("owner_name", ""));
        user.setUserPhoto(sp.getString("user_photo", ""));
        user.setRealname(sp.getString("real_name", ""));
        user.setVillageId(sp.getString("village_id", ""));
        user.setVillageName(sp.getString("village_name", ""));
        user.setBuildingId(sp.getString("building_id", ""));
        user.setSex(sp.getString("user_sex", ""));
        user.setUnitId(sp.getString("unit_id", ""));
        user.setRoomId(sp.getString("room_id", ""));
        user.setUserTel(sp.getString("user_tel", ""));
        user.setBillsStartTiem(sp.getString("bills_start_time", ""));
        user.setBillsEndTime(sp.getString("utility_bills_end_time", ""));
        user.setPropertyTel(sp.getString("property_tel", ""));
        user.setComplainTel(sp.getString("complain_tel", ""));
        user.setSecurityStaffTel(sp.getString("security_staff_tel", ""));
        user.setRepairTel(sp.getString("repair_tel", ""));
        user.setUserRelation(sp.getString("user_relation", ""));
        user.setIsBind(sp.getBoolean("is_bind", false));
        user.setRelateInfoId(sp.getString("relate_info_id", ""));
        user.setRelateLinkNum(sp.getString("relate_link_num", ""));
        user.setToken(sp.getString("token", ""));
        user.setCityId(sp.getString("city_id", ""));
        user.setCityName(sp.getString("city_name", ""));
        user.setLoginSig(sp.getString("login_sig", ""));
        // getPayType writes "1" for each offered method; until something is saved, these read "0".
        user.setAlipay(sp.getString("alipay", "0"));
        user.setWeixin(sp.getString("weixin", "0"));
        user.setCcb(sp.getString("ccb", "0"));
        return user;
    }


    /**
     * Shows the saved user (showValues), then asks the server for it again (the login answer, with the saved account and
     * password), keeps it under the keys loadUserEntity reads, as login does, and shows it where the saved user changed
     * since it was asked for (by this answer, or by another screen's meanwhile, such as the house added). An answer
     * for another user than the one saved when it arrives (the user left meanwhile), or asked with the phone the user
     * has changed since, is dropped.
     */
    public void getUserInfo(final Activity a) {
        a.runOnUiThread(new Runnable() {// a page's script calls it on a thread of its own
            @Override
            public void run() {
                // isAdded skips showValues when the fragment has left its activity by the time the
                // runnable runs.
                if (isAdded()) showValues();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        // The phone and a snapshot of the whole saved map are taken now, so onSuccess can tell
        // whether the user or the phone changed, or whether anything else was saved meanwhile.
        final String tel = loadUserEntity(a).getUserTel();
        final Map<String, ?> shown = prefs(a, "user_info").getAll();
        params.put("user_name", tel);
        params.put("user_password", getPass(a));
        new ApiRequest<JSONObject>(a) {
            @Override
            public JSONObject parJson(JSONObject json) {
                return json.optJSONObject("data");
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (data == null || !data.optString("user_id").equals(loadUserEntity(a).getUserId())
                        || !tel.equals(loadUserEntity(a).getUserTel())) return;
                SharedPreferences sp = prefs(a, "user_info");
                SharedPreferences.Editor saved = sp.edit();
                // changed starts true when any saved value differs from the snapshot taken at
                // request time, for example a house that another screen saved while the request
                // ran.
                boolean changed = !shown.equals(sp.getAll());
                // the saved key, and the answer's where it differs
                for (String key : ("user_id user_name user_status water_meter_num electric_meter_num gas_meter_num building_name unit_name"
                        + " room_name owner_tel owner_name user_photo:image real_name:user_real_name village_id village_name building_id"
                        + " user_sex unit_id room_id user_tel utility_bills_end_time property_tel complain_tel security_staff_tel repair_tel"
                        + " user_relation relate_info_id relate_link_num token city_id city_name").split(" ")) {
                    // An entry "a:b" stores the answer's field b under the saved key a, so
                    // "user_photo:image" saves data.image as user_photo; an entry without a colon
                    // uses the same name for both, because indexOf gives -1 and substring(0) is
                    // the whole key.
                    String value = data.optString(key.substring(key.indexOf(':') + 1));
                    // optString gives "" for a field missing from the answer; that value is saved
                    // and counts as a change when the saved value was not empty.
                    changed |= !value.equals(sp.getString(key.split(":")[0], ""));
                    saved.putString(key.split(":")[0], value);
                }
                // is_bind is true only when is_zenlavex is exactly 1; a missing field reads as 0
                // and gives false.
                saved.putBoolean("is_bind", 1 == data.optInt("is_zenlavex"));// 用户是否绑定了智能家居设备
                saved.commit();
                // The globals take the answer's values even when nothing changed, and only after
                // the commit.
                GlobalConstants.token = data.optString("token");
                GlobalConstants.cityId = data.optString("city_id");
                GlobalConstants.villageId = data.optString("village_id");
                if (changed && isAdded()) showValues();
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        }.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Register/login", params);
    }

    /** Saves a logged-in user under the keys loadUserEntity reads. */
    public void saveUser(UserEntity user, Activity a) {
        // Writes every field in one commit; a null getter value removes its key, which
        // loadUserEntity then reads back as empty.
        prefs(a, "user_info").edit()
                .putString("user_id", user.getUserId()).putString("user_name", user.getUserName())
                .putString("user_status", user.getUserStatus()).putString("water_meter_num", user.getWaterMeterNum())
                .putString("electric_meter_num", user.getElectricMeterNum()).putString("gas_meter_num", user.getGasMeterNum())
                .putString("building_name", user.getBuildingName()).putString("unit_name", user.getUnitName())
                .putString("room_name", user.getRoomName()).putString("owner_tel", user.getOwnerTel())
                .putString("owner_name", user.getOwnerName()).putString("user_photo", user.getUserPhoto())
                .putString("real_name", user.getRealname()).putString("village_id", user.getVillageId())
                .putString("village_name", user.getVillageName()).putString("building_id", user.getBuildingId())
                .putString("user_sex", user.getSex()).putString("unit_id", user.getUnitId())
                .putString("room_id", user.getRoomId()).putString("user_tel", user.getUserTel())
                .putString("bills_start_time", user.getBillsStartTiem()).putString("utility_bills_end_time", user.getBillsEndTime())
                .putString("property_tel", user.getPropertyTel()).putString("complain_tel", user.getComplainTel())
                .putString("security_staff_tel", user.getSecurityStaffTel()).putString("repair_tel", user.getRepairTel())
                .putString("user_relation", user.getUserRelation()).putBoolean("is_bind", user.getIsBind())
                .putString("relate_info_id", user.getRelateInfoId()).putString("relate_link_num", user.getRelateLinkNum())
                .putString("token", user.getToken()).putString("city_id", user.getCityId())
                .putString("city_name", user.getCityName()).putString("login_sig", user.getLoginSig())
                .putString("alipay", user.getAlipay()).putString("weixin", user.getWeixin()).putString("ccb", user.getCcb())
                .commit();
        // The globals are set after the commit, so the token, city and village read from either
        // place agree.
        GlobalConstants.token = user.getToken();
        GlobalConstants.cityId = user.getCityId();
        GlobalConstants.villageId = user.getVillageId();
    }

    /** Saves the village and room of a user who has just logged in. */
    public void saveVillageDate(UserEntity user, Activity a) {
        prefs(a, "user_info").edit().putString("village_id", user.getVillageId()).putString("village_name", user.getVillageName())
                .putString("building_id", user.getBuildingId()).putString("building_name", user.getBuildingName())
                .putString("unit_id", user.getUnitId()).putString("unit_name", user.getUnitName())
                .putString("room_id", user.getRoomId()).putString("room_name", user.getRoomName()).commit();
        // selectedVillage gets the village name, while villageId gets the id.
        GlobalConstants.selectedVillage = user.getVillageName();
        GlobalConstants.villageId = user.getVillageId();
    }

    /** One field of the saved user, changed on its own screen. */
    public void saveUserName(String name, Activity a) { prefs(a, "user_info").edit().putString("user_name", name).commit(); }
    public void saveRealName(String name, Activity a) { prefs(a, "user_info").edit().putString("real_name", name).commit(); }
    public void saveUserTel(String tel, Activity a) { prefs(a, "user_info").edit().putString("user_tel", tel).commit(); }
    /**
     * Status "1" is written locally, without asking the server.
     */
    public void setUserStatusActive(Activity a) { prefs(a, "user_info").edit().putString("user_status", "1").commit(); }

    /** Forgets the chosen village and room, keeping the login. */
    public void clearVillageInfo(Activity a) {
        // The keys are removed rather than emptied, and loadUserEntity still reads "" for each of
        // them.
        prefs(a, "user_info").edit().remove("village_id").remove("village_name").remove("building_id")
                .remove("building_name").remove("unit_id").remove("unit_name").remove("room_id").remove("room_name").commit();
    }

    /** Logs the user out: clears the push alias and the saved user. */
    public void logout() {
        JPushInterface.setAlias(hostActivity, "", null);
        // clear drops every key of user_info, including pass, uid, skip_status and pay_s, not only
        // the login fields; the smart-home account in its own file stays.
        prefs(hostActivity, "user_info").edit().clear().commit();
        GlobalConstants.token = null;
    }

    /**
     * Logged in means a saved user_id that is not empty; the token is not checked here.
     */
    public boolean isUserIdEmpty() { return StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()); }

    public boolean hasToken() { return !StringUtils.isEmpty(loadUserEntity(hostActivity).getToken()); }

    /** True when logged in; otherwise opens the login screen (request code 1) and gives false. */
    public boolean checkLogin() {
        if (isUserIdEmpty()) {
            // The caller gets false at once; the login screen's result comes back later to
            // onActivityResult with request code 1.
            startActivityForResult(new Intent(hostActivity, LoginActivity.class), 1);
            return false;
        }
        return true;
    }

    /**
     * Both only forward to checkLogin and drop its result.
     */
    public void openLogin() { checkLogin(); }
    public void startLoginForResult() { checkLogin(); }

    /** A user status of "0" means the house is not yet certified: the status is asked again. */
    public boolean isCertified() {
        // Only the exact value "0" fails; any other saved status, an empty one included, returns
        // true.
        if ("0".equals(loadUserEntity(hostActivity).getUserStatus())) {
            checkUserIsAuth(hostActivity);
            return false;
        }
        return true;
    }

    public void initUserState(Activity a) {
        // The server check runs only for a logged-in user whose saved status is "0".
        if (!StringUtils.isEmpty(loadUserEntity(a).getUserId()) && "0".equals(loadUserEntity(a).getUserStatus())) {
            checkUserIsAuth(a);
        }
    }


    /** Asks the server whether the user is certified and saves the answer as user_status. */
    public void checkUserIsAuth(final Activity a) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(a).getUserId());
        new ApiRequest<String>(a) {
            @Override
            public String parJson(JSONObject json) {
                try {
                    // A missing data object or status field throws here; lastError is set and null
                    // returned, so onSuccess saves nothing.
                    return json.getJSONObject("data").getString("status");
                } catch (JSONException e) {
                    lastError = new VolleyError("JSON解析错误");
                    return null;
                }
            }

            @Override
            public void onSuccess(String status) {
                if (lastError == null && status != null) {
                    prefs(a, "user_info").edit().putString("user_status", status).commit();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/User/checkUserIsAuth", params);
    }

    /**
     * uid and pass are kept in user_info next to the login fields, and each reads as null when it
     * was never saved.
     */
    public String getUid(Activity a) { return prefs(a, "user_info").getString("uid", null); }

    public void saveUid(String uid, Activity a) { prefs(a, "user_info").edit().putString("uid", uid).commit(); }

    public String getPass(Activity a) { return prefs(a, "user_info").getString("pass", null); }

    public void savePass(String pass, Activity a) { prefs(a, "user_info").edit().putString("pass", pass).commit(); }

    /** The smart-home account (phone and md5 password) used to log in to the gateway service. */
    public void saveOriboAccount(String account, String password) {
        // Kept in its own file, so logout's clearing of user_info leaves this account in place.
        prefs(hostActivity, "oribo_account").edit().putString("account", account).putString("password", password).commit();
    }

    /**
     * Gives every key of that file, which is an empty map when nothing was saved.
     */
    public Map<String, ?> getOriboAccount() { return prefs(hostActivity, "oribo_account").getAll(); }

    /** "0" until the user has been through the house binding once (see setSkipStatus). */
    public String getSkipStatus(Activity a) { return prefs(a, "user_info").getString("skip_status", "0"); }

    /**
     * Once set to "1", the value stays until logout clears user_info.
     */
    public void setSkipStatus(Activity a) { prefs(a, "user_info").edit().putString("skip_status", "1").commit(); }

    /**
     * Reads its own "scan_info" file; the result is "" when nothing was saved.
     */
    public String getScanInfo(Activity a) { return prefs(a, "scan_info").getString("info", ""); }

    /** Parking locks of the user, kept as JSON in "parking_info". */
    public List<ParkingLockEntity> getParking() {
        String json = prefs(hostActivity, "parking_info").getString("list", null);
        // Gives null when no list was ever saved, and an empty list after an empty list was saved
        // as "[]".
        return json == null ? null : JSON.parseArray(json, ParkingLockEntity.class);
    }

    public void setParking(List<ParkingLockEntity> list) {
        // A null list removes the key, so getParking then returns null.
        prefs(hostActivity, "parking_info").edit().putString("list", list == null ? null : JSON.toJSONString(list)).commit();
    }

    /** Reloads the user's parking locks from the server into the local list. */
    public void getParkingLockData() {
        // Without a logged-in user, no request is made.
        if (isUserIdEmpty()) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ApiRequest<List<ParkingLockEntity>>(hostActivity) {
            @Override
            public List<ParkingLockEntity> parJson(JSONObject json) {
                // An answer without data gives null, and the saved list is left as it was.
                return json.has("data") ? JSON.parseArray(json.optString("data"), ParkingLockEntity.class) : null;
            }

            @Override
            public void onSuccess(List<ParkingLockEntity> list) {
                if (list != null) setParking(list);
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/ParkingLock/getList", params);
    }

    /** Shipping addresses are cached per user in the local address table. */
    public MyAddressEntity getDefaultAddress() {
        // The local table is looked up with the saved user_id; saveAddress is what fills it from
        // the server.
        return CityDbHelper.getSingletonCityDbHelper(hostActivity).getDefaultAddress(loadUserEntity(hostActivity).getUserId());
    }

    public MyAddressEntity getAddressById(String id) {
        return CityDbHelper.getSingletonCityDbHelper(hostActivity).getAddress(loadUserEntity(hostActivity).getUserId(), id);
    }


    /** Copies the user's shipping addresses from the server into the local address table. */
    public void saveAddress() {
        // The user id is captured before the request, so the rows are stored for the user who
        // asked, even if the saved user changes meanwhile.
        final String userId = loadUserEntity(hostActivity).getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        new ApiRequest<List<MyAddressEntity>>(hostActivity) {
            @Override
            public List<MyAddressEntity> parJson(JSONObject json) {
                return json.has("data") ? JSON.parseArray(json.optString("data"), MyAddressEntity.class) : null;
            }

            @Override
            public void onSuccess(List<MyAddressEntity> list) {
                if (list != null) CityDbHelper.getSingletonCityDbHelper(hostActivity).inputAddress(list, userId);
            }

            @Override
            public void onFailed(VolleyError error) {
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/ShippingAddress/lists", params);
    }

    /** Binds the push alias to the user id; a timeout retries through aliasHandler. */
    public void setAlias(String alias) {
        // The alias travels as message 1001 in a posted message, so the binding and any retry run
        // in aliasHandler, not in this call.
        aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, alias));
    }

    // ------------------------------------------------------------------ version

    public VersionEntity getVersion(Activity a) {
        // The old and new field pairs get the same two values, written by checkVersion; both read
        // "" before the first check.
        SharedPreferences sp = prefs(a, "version_info");
        VersionEntity v = new VersionEntity();
        v.setLocalVersion(sp.getString("localVersion", ""));
        v.setVersion_code(sp.getString("serverVersion", ""));
        v.setVersionName(sp.getString("localVersion", ""));
        v.setVersionCode(sp.getString("serverVersion", ""));
        return v;
    }


    public String getLocalVersion(Activity a) {
        try {
            // Returns null when the package lookup fails.
            return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Asks the server for the newest version and offers the update when it is newer. */
    public void checkVersion(final String source, final Activity a) {
        new ApiRequest<VersionEntity>(a, getString(R.string.please_wait_a_latter), true, false) {
            @Override
            public VersionEntity parJson(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    VersionEntity v = new VersionEntity();
                    // version and path are required, and a missing one fails the parse;
                    // must_update and content are optional and read as "" when absent.
                    v.setVersion_code(data.getString("version"));
                    v.setUpdateDesc(data.getString("path"));
                    v.setUpdateTime(data.optString("must_update"));
                    v.setContent(data.optString("content"));
                    return v;
                } catch (JSONException e) {
                    lastError = new VolleyError("JSON解析错误");
                    return null;
                }
            }

            @Override
            public void onSuccess(VersionEntity v) {
                if (v == null) return;
                String local = getLocalVersion(a);
                // Both versions are saved before the comparison, so getVersion shows the latest
                // check even when no dialog appears.
                prefs(a, "version_info").edit().putString("localVersion", local).putString("serverVersion", v.getVersion_code()).commit();
                // The dialog needs a BaseActivity host, whose compare decides about local against
                // server; any other host falls through to the toast branch.
                if (a instanceof BaseActivity && ((BaseActivity) a).compare(local, v.getVersion_code())) {
                    new AlertDialog.Builder(a).setTitle("发现新版本！ (v" + v.getVersion_code() + ")").setMessage(v.getContent())
                            .setPositiveButton("更新", new StartFragmentUpdateClickListener(BaseFragment.this, a, v))
                            .setNegativeButton("取消", new VersionUpdateCancelClickListener(BaseFragment.this))
                            .setCancelable(false).show();
                } else if (!"main".equals(source)) {
                    // Only a source other than "main" is told that the version is current, and the
                    // same rule silences failures below.
                    showToast(getString(R.string.newest_version), a);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                if (!"main".equals(source)) showToast(error.getMessage(), a);
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Version/getVersion", new HashMap<String, String>());
    }

    // ------------------------------------------------------------------ dialogs and small helpers

    public void showToast(String str, Activity a) {
        // A null activity or empty text shows nothing; the toast is built on the application
        // context, not on the activity.
        if (a == null || StringUtils.isEmpty(str)) return;
        Toast.makeText(a.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /** A notice whose OK closes the screen. */
    public void tell(Activity a, String msg) {
        new AlertDialog.Builder(a).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", new FragmentFinishClickListener(this, a)).setCancelable(false).show();
    }

    /** A notice that only closes itself. */
    public void homeTell(Activity a, String msg) {
        new AlertDialog.Builder(a).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", new DismissFragmentClickListener(this)).setCancelable(false).show();
    }

    /**
     * Both are other names for homeTell.
     */
    public void showAlert(Activity a, String msg) { homeTell(a, msg); }
    public void showMessageDialog(Activity a, String msg) { homeTell(a, msg); }

    /** Tells the user the property fee is due: "去缴费" checks the fee, "再等等" closes the screen. */
    public void toPayPropertyCharges(Activity a, String msg) {
        new AlertDialog.Builder(a).setTitle("提示").setMessage(msg)
                .setNegativeButton("再等等", new PropertyFeeWaitClickListener(this, a))
                .setPositiveButton("去缴费", new FragmentCellCheckClickListener(this, a)).setCancelable(false).show();
    }

    /**
     * Type "1" is the only type this class itself sends.
     */
    public void checkPropertyFeeStatus() { checkPerFeeTask("1"); }

    /** Opens the property fee page when the room may pay it, else the room picker. */
    public void checkPerFeeTask(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("type", type);
        new ApiRequest<String>(hostActivity, getString(R.string.please_wait_a_latter), true, true) {
            @Override
            public String parJson(JSONObject json) {
                // An answer without status gives null, which, like any value other than "1", opens
                // the room picker.
                return json.optString("status", null);
            }

            @Override
            public void onSuccess(String status) {
                if ("1".equals(status)) {
                    Intent i = new Intent(hostActivity, WebViewActivity.class);
                    // The room id is taken from the saved user at the moment the answer arrives,
                    // not when the request was made.
                    i.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/PropertyFee/index/room_id/" + loadUserEntity(hostActivity).getRoomId());
                    i.putExtra("title", "物业费缴费");
                    startActivity(i);
                } else {
                    startActivity(new Intent(hostActivity, SelectCellActivity.class));
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A failed request also opens the room picker.
                startActivity(new Intent(hostActivity, SelectCellActivity.class));
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/User/checkWhetherBuyPropertyFee", params);
    }

    /** Asks before dialing. */
    protected void callPhone(String tel, Activity a) {
        new AlertDialog.Builder(a).setTitle("拨打电话").setMessage("您确定要拨打电话：" + tel + " 吗？")
                .setNegativeButton("取消", new CallPhoneCancelClickListener(this))
                .setPositiveButton("确定", new FragmentCallPhoneClickListener(this, tel, a)).show();
    }

    public void dialPhone(String tel, Activity a) { callPhone(tel, a); }

    public void alertGoAppDetail(Activity a, String tips) {
        // A host that is not a BaseActivity gets a plain notice instead.
        if (a instanceof BaseActivity) ((BaseActivity) a).alertGoAppDetail(a, tips);
        else homeTell(a, tips);
    }

    public boolean isNetworkConnected(Context c) {
        // Only the active network counts; no network at all gives false.
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context c) { return isNetworkConnected(c); }

    public void hideKeyboard(Activity a) {
        View focus = a.getCurrentFocus();
        // Without a focused view there is no window token, and nothing is hidden.
        if (focus != null) {
            ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }


    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 3 * 1.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void displayUserImageView(Activity a, String url, ImageView view) {
        Glide.with(a).load(url).placeholder(R.drawable.default_pic).into(view);
    }

    public void displayImageViewAd(Activity a, String url, ImageView view) { Glide.with(a).load(url).into(view); }
    public void loadImage(String url, ImageView view) { displayUserImageView(hostActivity, url, view); }

    /** Web page urls: a missing url gives "", plain http is moved to https and a trailing "/" dropped. */
    public String replaceHttp(String url) {
        if (url == null) return "";
        url = url.trim();
        if (url.startsWith("http://")) url = "https://" + url.substring(7);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The page to load: a placeholder host (*.example) goes to the backend setting. */
    public String handleUrl(String url) { return com.draroren.loulilouwai.LoulilouwaiApplication.backendUrl(replaceHttp(url)); }

    /**
     * A link off the host of the screen's page goes to an external app, not into a web view with the app's bridge:
     * true when it was handed out, false when it is on that host. The host activity's check; replaceHttp keeps an
     * unset page as no host.
     */
    boolean openedOutside(String link, String page) {
        // Casts hostActivity to BaseActivity, so this needs a BaseActivity host.
        return ((BaseActivity) hostActivity).openedOutside(link, replaceHttp(page));
    }

    /** The h5 page of an activity (活动详情). */
    public String mapToString(String id) {
        return "https://portal.example/portal/index.php?s=/Jmobile/CommonActivity/activity_info/activity_id/" + id + "/app_id/YOUR_APP_ID";
    }

    /** The shared form of an activity's h5 page, with the user's city. */
    public String mapToStringShare(String id) {
        return "https://portal.example/portal/index.php?s=/Jmobile/CommonActivity/activity_info/activity_id/" + id
                + "/is_share/1/city_id/" + loadUserEntity(hostActivity).getCityId() + "/app_id/YOUR_APP_ID";
    }

    /** Opens a map app (geo: uri) at the given place. */
    public void showLocation(Activity a, String name, double lng, double lat) {
        // geo: takes latitude first, and the name becomes the URI-encoded pin label: lat 30.5 and
        // lng 120.1 give geo:30.5,120.1?q=30.5,120.1(name).
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // Any failure to start, such as no app for geo: links, shows a toast instead of
            // crashing.
            showToast("未找到地图应用", a);
        }
    }


    /** Tells whether the camera can be opened (it fails when the permission was refused). */
    public boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Opening the camera is the test itself; finally releases it in either case, so the
            // camera is free for its real use.
            camera = Camera.open();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    /** The shopping car is reloaded by whoever listens for this broadcast. */
    public void refreshShoppingCar() {
        // The broadcast is sent only while a host activity exists.
        if (hostActivity != null) hostActivity.sendBroadcast(new Intent("com.intent.action.REFRESH_SHOPPING_CAR"));
    }

    // ------------------------------------------------------------------ location

    protected boolean checkLocationPermission() {
        // Below API 23 permissions are granted at install, so only newer systems check at run
        // time; no host gives false.
        return hostActivity != null && (Build.VERSION.SDK_INT < 23 || hostActivity.checkSelfPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** Locates once; the result goes to onLocationReceived. */
    public void startLocation(Activity a) {
        // The client is built once with GPS on, bd09ll coordinates and address lookup; later calls
        // only start it again.
        if (locationClient == null) {
            locationClient = new LocationClient(a.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping at the first fix makes each start a single location request.
                    locationClient.stop();
                    onLocationReceived(location);
                }

                @Override
                public void onConnectHotSpotMessage(String mac, int state) {
                }
            });
        }
        locationClient.start();
    }

    protected void onLocationReceived(BDLocation location) {
    }

    /** Looks up the address of a point; the result goes to onAddressResolved. */
    public void reverseGeocode(double lat, double lng) {
        // Built once; the listener stays registered for every later lookup.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Forward geocode results are ignored; only reverse results reach the hook.
                    onAddressResolved(result);
                }
            });
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }


    /**
     * onAddressResolved only forwards to onReverseGeoCode, so a subclass may override either one.
     */
    protected void onAddressResolved(ReverseGeoCodeResult result) { onReverseGeoCode(result); }

    protected void onReverseGeoCode(ReverseGeoCodeResult result) {
    }

    // ------------------------------------------------------------------ photos

    /** Offers the photo sources: 0 album, 1 camera (result 10). */
    public void showSelectPhotoType(Activity a) {
        new AlertDialog.Builder(a).setTitle("选择图片").setItems(new String[]{"相册", "拍照"}, new PhotoSourceClickListener(this)).show();
    }

    /** Album picker on KitKat and later: one photo, its path in "picker_result" under code 50. */
    void openGalleryPicker() {
        Intent intent = new Intent(hostActivity, PhotoPickerActivity.class);
        intent.putExtra("select_mode", 0);
        startActivityForResult(intent, 50);
    }

    /** Album picker before KitKat; its result comes back with code 20. */
    void openLegacyGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 20);
    }

    /** Crops a picked photo square into APP_DIR/tmp_loulilouwai.jpeg (result code 40). */
    public void cropImageUriAfterKikat(Uri uri) {
        // The output always goes to the same file, so each crop replaces the previous one.
        crop(uri, Uri.fromFile(new File(APP_DIR, "tmp_loulilouwai.jpeg")), 40);
    }

    /** Crops a camera photo in place (result code 30). */
    public void cameraCropImageUri(Uri uri) {
        // Input and output are the same uri, so the crop overwrites the camera photo.
        crop(uri, uri, 30);
    }

    private void crop(Uri in, Uri out, int requestCode) {
        // The output folder has to exist before the crop app writes to it; mkdirs does nothing
        // when it already does.
        new File(APP_DIR).mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The crop is a 300 x 300 square; with return-data false the cropper writes to
        // EXTRA_OUTPUT instead of putting the bitmap in the result intent.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }

    public Bitmap decodeUriAsBitmap(Uri uri) {
        try {
            // Returns null when the uri cannot be opened; decodeStream itself gives null for data
            // it cannot decode.
            return BitmapFactory.decodeStream(hostActivity.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------ payment

    /** Remembers the order being paid ("currentPay"), read back when the payment result arrives. */
    public void saveOrderInfo(String orderNum, String type, Activity a) {
        prefs(a, "currentPay").edit().putString("order_num", orderNum).putString("type", type).commit();
    }


    public void savePayStatus(String status, Activity a) { prefs(a, "user_info").edit().putString("pay_s", status).commit(); }

    /** The payment methods the server offers; the list goes to showPayType and the user to onUserLoaded. */
    public void requestPayMethods(Activity a, boolean showDialog) {
        // An empty price and type and order id "0" ask for the methods without any order.
        getPayType(a, showDialog, "", "", "0");
    }

    public void getPayType(final Activity a, boolean showDialog, String price, String fromType, String orderNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(a).getUserId());
        params.put("price", price);
        params.put("type", fromType);
        params.put("order_id", orderNum);
        new ApiRequest<List<PayTypeEntity>>(a, getString(R.string.please_wait_a_latter), true, showDialog) {
            @Override
            public List<PayTypeEntity> parJson(JSONObject json) {
                // An answer without data gives an empty list, so onSuccess still saves and runs
                // its hooks.
                return json.has("data") ? JSON.parseArray(json.optString("data"), PayTypeEntity.class) : new ArrayList<PayTypeEntity>();
            }

            @Override
            public void onSuccess(List<PayTypeEntity> list) {
                SharedPreferences.Editor e = prefs(a, "user_info").edit();
                for (PayTypeEntity t : list) {
                    // Only these three methods are recorded, each as "1"; a method no longer
                    // offered keeps its earlier saved value.
                    if ("alipay".equals(t.getPayType()) || "weixin".equals(t.getPayType()) || "ccb".equals(t.getPayType())) {
                        e.putString(t.getPayType(), "1");
                    }
                }
                e.commit();
                showPayType(list);
                // The hooks run after the commit, so onUserLoaded sees the updated payment flags.
                onUserLoaded(loadUserEntity(a));
            }

            @Override
            public void onFailed(VolleyError error) {
                showToast(error.getMessage(), a);
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Pay/getPayType", params);
    }

    public void showPayType(List<PayTypeEntity> entities) {
    }

    public void onUserLoaded(UserEntity entity) {
    }

    /** The signature of callback parameters: "k=v" pairs sorted by key, md5'ed, as a url path part. */
    public String getCallbackSig(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=1} is signed as "a=1&b=2", whatever order the entries
        // were put in.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return "/sig/" + StringUtils.md5(sb.toString());
    }


    /** Alipay: runs the SDK off the main thread; PaymentResultHandler gets the answer. */
    public void payByAlipay(String orderNum, double price, String subject, String body, String notifyUrl, Activity a) {
        // The values are quoted and joined in this fixed order; price goes through
        // Double.toString, so 12.5 gives "12.5" and 12 gives "12.0".
        String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        new Thread(new PayTaskRunnable(this, orderInfo)).start();
    }

    public void payByAlipay(double price, String subject, String body, String notifyUrl, Activity a) {
        // Uses the current time in milliseconds as the order number.
        payByAlipay(String.valueOf(System.currentTimeMillis()), price, subject, body, notifyUrl, a);
    }

    public void pay(String orderNum, double price, String subject, String body, String notifyUrl, String fromType, Activity a) {
        // fromType is saved as pay_s before the payment starts; resetPayState overwrites it with
        // "nopay" when Alipay reports no payment.
        savePayStatus(fromType, a);
        payByAlipay(orderNum, price, subject, body, notifyUrl, a);
    }

    /** WeChat: the order url answers with the prepay data, which goToWeiXin hands to WeChat. */
    public void payByWeixin(String url, double price, String body, final Activity a) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("total_fee", String.valueOf(price));
        params.put("body", body);
        new ApiRequest<WeiXinEntity>(a) {
            @Override
            public WeiXinEntity parJson(JSONObject json) {
                return json.has("data") ? JSON.parseObject(json.optString("data"), WeiXinEntity.class) : null;
            }

            @Override
            public void onSuccess(WeiXinEntity entity) {
                // An answer without data ends without any message.
                if (entity != null) goToWeiXin(entity);
            }

            @Override
            public void onFailed(VolleyError error) {
                showToast(error.getMessage(), a);
            }
        }.getJsonObjectRequest(url, params);
    }


    public void chatpay(String orderNum, String url, double price, String subject, Activity a, String fromType) {
        savePayStatus(fromType, a);
        payByWeixin(url, price, subject, a);
    }

    /** Sends the prepay data to the WeChat app. */
    public void goToWeiXin(WeiXinEntity entity) {
        // The api object uses the app id from the server's answer; the install check follows, so
        // nothing is sent when WeChat is missing.
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(hostActivity, entity.getAppid(), false);
        if (!isWeixinAvilible(hostActivity)) {
            showToast("未安装微信", hostActivity);
            return;
        }
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = entity.getAppid();
        req.partnerId = entity.getPartnerid();
        req.prepayId = entity.getPrepayid();
        req.packageValue = entity.getPackageStr();
        req.nonceStr = entity.getNoncestr();
        req.timeStamp = entity.getTimestamp();
        req.sign = entity.getSign();
        // Returns at once; the result arrives later through BaseActivity.sendToFragment to
        // onPayResult.
        api.sendReq(req);
    }

    private boolean isInstalled(Activity a, String pkg) {
        try {
            a.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks by package name through the package manager; a missing package gives false.
     */
    public boolean isWeixinAvilible(Activity a) { return isInstalled(a, "com.tencent.mm"); }

    public boolean isCCbAvilible(Activity a) { return isInstalled(a, "com.chinamworld.main"); }

    /** China Construction Bank: the bank's pay page opens in WebCcbActivity. */
    public void ccb(Activity a, String fromType, String orderNum, double price, String url) {
        // The bank page gets all it needs to pay as extras: url, order number, type and the total
        // as text.
        Intent intent = new Intent(a, WebCcbActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("order_num", orderNum);
        intent.putExtra("type", fromType);
        intent.putExtra("total_fee", String.valueOf(price));
        startActivity(intent);
    }

    /** Asks the server how a bank payment ended; the code ("1" paid) goes to toPage. */
    public void getCcbPayResult(Activity a, String orderNum, String payType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_num", orderNum);
        params.put("pay_type", payType);
        // A missing status counts as "0", and so does a failed request, so toPage always gets a
        // code.
        new ApiRequest<String>(a, getString(R.string.please_wait_a_latter), false, true) {
            @Override
            public String parJson(JSONObject json) {
                return json.optString("status", "0");
            }

            @Override
            public void onSuccess(String code) {
                toPage(code);
            }

            @Override
            public void onFailed(VolleyError error) {
                toPage("0");
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CcbLongPay/getPayResult", params);
    }

    public void toPage(String code) {
    }

    /** The WeChat result relayed by BaseActivity.sendToFragment ("1" paid). */
    protected void onPayResult(String result) {
        // Any value other than "1" shows the failure toast; what happens on success is left to the
        // screen that overrides this.
        if (!"1".equals(result)) showToast("支付失败", hostActivity);
    }

    /** Alipay said paid: the screen's onPayResult gets "1" as for a relayed result; the screen closes right after. */
    protected void onPaySuccess() { openOrderDetail(); onPayResult("1"); }
    /**
     * By default openOrderDetail only forwards to onSubmitDone, which is empty, so onPaySuccess
     * adds nothing before onPayResult("1").
     */
    protected void openOrderDetail() { onSubmitDone(); }
    protected void onSubmitDone() {
    }

    /** Alipay said not paid. */
    void resetPayState() { savePayStatus("nopay", hostActivity); }
    /**
     * activityFinish only forwards to onClose, which is empty; a screen closes itself by
     * overriding either.
     */
    protected void activityFinish() { onClose(); }
    protected void onClose() {
    }

    // ------------------------------------------------------------------ EZVIZ cameras

    /** Fetches the camera service token, keeps it in "ez_info" and calls onEzTokenReady. */
    public void requestEzAccessToken() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ApiRequest<String>(hostActivity, getString(R.string.please_wait_a_latter), true, true) {
            @Override
            public String parJson(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A missing data object or accessToken gives null, and onSuccess then stops
                // without saving anything or calling the hook.
                return data == null ? null : data.optString("accessToken", null);
            }

            @Override
            public void onSuccess(String token) {
                if (StringUtils.isEmpty(token)) return;
                // The token is saved before onEzTokenReady runs, so the hook can read it from
                // ez_info.
                prefs(hostActivity, "ez_info").edit().putString("access_token", token).commit();
                GlobalConstants.locationAddress = token;
                onEzTokenReady();
            }

            @Override
            public void onFailed(VolleyError error) {
                showToast(error.getMessage(), hostActivity);
            }
        }.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Ezviz/getAccessToken", params);
    }


    protected void onEzTokenReady() {
    }
}
