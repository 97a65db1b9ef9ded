/*
 * Shows a screen for reposting an existing post: on creation it asks the server for the source
 * post, fills a preview and the edit box from the reply, and the publish button posts the typed
 * text with the source post's group and location to the repost endpoint. Every network call goes
 * through an inner ApiRequest subclass whose onSuccess or onFailed callback starts the next step,
 * and the steps share state through the activity's fields, chiefly sourceWeibo, which submitRepost
 * needs before it sends anything. An OAuth chain (auth URI, authorization code, access token,
 * refresh) stores its results in the "user_info" preferences file and ends by calling submitRepost
 * again. An image upload sequence sends one file per request, collects the returned ids, and then
 * also calls submitRepost.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.OauthEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionMainFragment;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发微博界面
 */
public class ForwardPostActivity extends AppCompatActivity implements View.OnClickListener, EmotionMainFragment.AtListener{
    /**
     * The back and publish buttons in the title bar; both are wired to onClick by initListentener,
     * which must run after initViews has looked them up.
     */
    public LinearLayout leftBtn;
    public TextView rightBtn;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private EditText contentEdit;
    /**
     * Read from the intent extras "source_id" and "weibo_id" in onCreate; they are null when the
     * caller did not supply them, and they are sent unchanged to both the fetch and the repost
     * requests.
     */
    private String sourceId;
    private String weiboId;
    /**
     * Stays null until SourceWeiboRequest parses a reply. submitRepost returns without sending
     * while it is null, and displayValues dereferences it, so displayValues runs only from that
     * request's onSuccess.
     */
    private HotPostEntity sourceWeibo;
    /**
     * Filled by at() with every user picked from the emotion fragment's @ list, in pick order; the
     * same user picked twice is stored twice.
     */
    private List<UserEntity> atUsers;

    /**
     * Counter for the upload-then-post sequence: uploadPicture sets it to 1, and imageUploadOk
     * acts only while it is 1 and then moves it to 2, so a second call does not post again.
     * onClick also raises it on each publish press.
     */
    private int step;
    /**
     * Index into imagePaths of the upload in flight; uploadPicture resets it to 0 and
     * UploadFileRequest advances it after each success or failure.
     */
    private int imageIndex = 0;
    private String uploadUrl;
    private List<String> imagePaths;
    private String uploadedIds;
    /**
     * Created and shown by uploadPicture and dismissed by imageUploadOk, so imageUploadOk depends
     * on uploadPicture having run first.
     */
    private LoadingDialog loadingDialog;
    private TextView titleText;
    private EmotionMainFragment emotionFragment;

    /**
     * The extras must be read before sendRepost uses them, and initViews must run before
     * initEmotionMainFragment, which binds contentEdit, and before initListentener, which needs
     * the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceId = getIntent().getStringExtra("source_id");
        weiboId = getIntent().getStringExtra("weibo_id");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.forward_post_layout);
        initViews();
        initEmotionMainFragment();
        initListentener();
        // Starts the fetch of the source post; true is passed as the request's isShowSuccess flag.
        sendRepost(true);
    }

    /**
     * Finds the views, sets the title and button labels, and gives the edit box focus with the
     * soft keyboard shown so the user can type at once.
     */
    private void initViews() {
        // Created here, before the emotion fragment is attached, so at() has a list to append to.
        atUsers = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("转发");
        leftBtn = (LinearLayout) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        rightBtn.setText("发布");
        rightBtn.setVisibility(View.VISIBLE);
        avatarView = (ImageView) findViewById(R.id.forward_post_layout_yt_img);
        nameView = (TextView) findViewById(R.id.forward_post_layout_yt_name);
        contentView = (TextView) findViewById(R.id.forward_post_layout_yt_content);
        contentEdit = (EditText) findViewById(R.id.forward_post_layout_content);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flags 0 asks the input method to show with no extra behaviour flags.
        imm.showSoftInput(contentEdit, 0);
    }

    public void initListentener(){
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * The two bundle flags are read by EmotionMainFragment; instead of letting it bind its own
     * editor, the content box from initViews is bound explicitly below.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //是否绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        //创建表情键盘实例
        emotionFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Needs contentEdit to exist, which is why onCreate calls initViews first.
        emotionFragment.bindToContentView(contentEdit);
        // Registers this activity so the fragment's @ picker delivers chosen users to at().
        emotionFragment.setAtListener(this);
        emotionFragment.setAtVisible();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        // The transaction is added to the back stack, but onBackPressed below finishes the
        // activity directly, so Back closes the whole screen rather than popping the fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * Skips the default back handling, which would first pop the fragment transaction added in
     * initEmotionMainFragment.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * The left button closes the screen. The right button publishes only when validateInput
     * passes, and submitRepost itself returns silently if the source post has not loaded yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                if (validateInput()) {//校验数据有效性
                    // 发送到软件服务器
                    step++;
                    submitRepost();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blocks publishing with a toast when the edit box is empty; the text is otherwise sent
     * exactly as typed.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            showToast("请输入内容", this);
            return false;
        }
        return true;
    }

    private void submitRepost() {
        if (sourceWeibo == null) {
            return;
        }
        // step1
        Map<String, String> params = new HashMap<String, String>();
        // Form fields for the repost POST; user_uid comes from the stored user_id and is null if
        // none was saved.
        params.put("content", contentEdit.getText().toString());
        params.put("user_uid", loadUserEntity(this).getUserId());
        params.put("type", "repost");
        params.put("source_id", sourceId);
        params.put("weibo_id", weiboId);
        // From a parsed reply, sourceWeibo.getFrom() is non-null because
        // SourceWeiboRequest.parJson sets a GroupEntity every time it succeeds, but its id and
        // title stay unset when the server sent no "from" object.
        params.put("group_id", sourceWeibo.getFrom().getId());
        LogUtils.i("呵呵" + sourceWeibo.getFrom().getId());
        params.put("group_title", sourceWeibo.getFrom().getTitle());
        params.put("group_type", "group");
        // A sourceWeibo from SourceWeiboRequest always carries a PositionEntity, so this branch
        // runs for it. Coordinates are turned into text by concatenating with an empty string; a
        // latitude the parser stored as 0d is sent as its string form.
        if (sourceWeibo.getAddress()!=null){
            params.put("extra[address]", sourceWeibo.getAddress().getAddress());
            // 经度
            params.put("extra[longitude]", sourceWeibo.getAddress().getLongitude() + "");
            // 纬度
            params.put("extra[latitude]", sourceWeibo.getAddress().getLatitude() + "");
        } else {
            // Empty strings keep the three extra[...] keys present in the form even when there is
            // no address object.
            params.put("extra[address]", "");
            params.put("extra[longitude]", "");
            params.put("extra[latitude]", "");
        }
        // Shows the please-wait message, is cancelable, and passes isShowSuccess as true; the
        // server reply is handled by RepostRequest.onSuccess.
        RepostRequest repostRequest = new RepostRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://sns.example/index.php/mobile/Repost/do_send_repost";
        repostRequest.getJsonObjectRequestLQPost(url, params);
    }

    /**
     * Does nothing for a null activity or an empty message. Using the application context lets the
     * toast stay on screen after the activity finishes.
     */
    public void showToast(String message, Activity activity) {
        if(activity != null && !StringUtils.isEmpty(message))
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void at(UserEntity user) {
        atUsers.add(user);
        String at = "@" + user.getUserName() + " ";
        int index = contentEdit.getSelectionStart();//获取光标所在位置
        StringBuilder builder = new StringBuilder(contentEdit.getText().toString());
        builder.insert(index, at);
        contentEdit.setText(LouCiecleUtils.getWeiBoContent(this, builder.toString(), contentEdit));
        // Setting new text resets the selection, so the cursor is restored from the index captured
        // before the edit.
        contentEdit.setSelection(index + at.length());//将光标移至插入文字之后
    }

    /**
     * Resets the upload state and sends the first file. imagePaths must hold at least one path,
     * since index 0 is read at once. The remaining files are sent one by one from
     * UploadFileRequest's callbacks.
     */
    public void uploadPicture(Activity activity, List<String> imagePaths, String uploadUrl) {
        step = 1;
        imageIndex = 0;
        this.imagePaths = imagePaths;
        this.uploadUrl = uploadUrl;
        uploadedIds = "";
        loadingDialog = new LoadingDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog cannot be cancelled, so it stays up until imageUploadOk dismisses it after
        // the last file.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        uploadImage(activity, this.imagePaths.get(imageIndex));
    }

    /**
     * Each request carries a one-element path list and empty headers; isShowSuccess is false for
     * uploads, unlike the other requests here.
     */
    private void uploadImage(Activity activity, String filePath) {
        List<String> paths = new ArrayList<>();
        paths.add(filePath);
        HashMap<String, String> headers = new HashMap<>();
        UploadFileRequest uploadFileRequest = new UploadFileRequest(activity, activity.getResources().getString(R.string.please_wait_a_latter), true, false);
        uploadFileRequest.postFileLQ(uploadUrl, paths, headers);
    }

    /**
     * Reached from UploadFileRequest after the last file, whether it succeeded or failed; the step
     * guard lets only the first such call dismiss the dialog and submit the repost.
     */
    public void imageUploadOk() {
        if (step == 1) {
            // step2
            step++;
            loadingDialog.dismiss();
            submitRepost();
        }
    }

    /**
     * 加载本地存储用户信息
     */
    protected UserEntity loadUserEntity(Activity activity) {
        // The same "user_info" file also holds the OAuth values. Missing
        // keys give null strings, and is_bind defaults to false.
        SharedPreferences sp = activity.getSharedPreferences("user_info", MODE_PRIVATE);
        // A fresh entity is built on each call, so values written to preferences later appear on
        // the next call; submitRepost and sendRepost call this only for the user id.
        UserEntity userEntity = new UserEntity();
        userEntity.setUserId(sp.getString("user_id", null));
        userEntity.setUserName(sp.getString("user_name", null));
        userEntity.setUserStatus(sp.getString("user_status", null));
        userEntity.setWaterMeterNum(sp.getString("water_meter_num", null));
        userEntity.setElectricMeterNum(sp.getString("electric_meter_num", null));
        userEntity.setGasMeterNum(sp.getString("gas_meter_num", null));
        userEntity.setBuildingName(sp.getString("building_name", null));
        userEntity.setUnitName(sp.getString("unit_name", null));
        userEntity.setRoomName(sp.getString("room_name", null));
        userEntity.setOwnerTel(sp.getString("owner_tel", null));
        userEntity.setOwnerName(sp.getString("owner_name", null));
        userEntity.setUserPhoto(sp.getString("user_photo", null));
        userEntity.setRealname(sp.getString("real_name", null));
        userEntity.setVillageId(sp.getString("village_id", null));
        userEntity.setVillageName(sp.getString("village_name", null));
        userEntity.setBuildingId(sp.getString("building_id", null));
        userEntity.setSex(sp.getString("user_sex", null));
        userEntity.setUnitId(sp.getString("unit_id", null));
        userEntity.setRoomId(sp.getString("room_id", null));
        userEntity.setUserTel(sp.getString("user_tel", null));
        userEntity.setBillsStartTiem(sp.getString("bills_start_time", null));
        userEntity.setBillsEndTime(sp.getString("utility_bills_end_time", null));
        userEntity.setPropertyTel(sp.getString("property_tel", null));
        userEntity.setComplainTel(sp.getString("complain_tel", null));
        userEntity.setSecurityStaffTel(sp.getString("security_staff_tel", null));
        userEntity.setRepairTel(sp.getString("repair_tel", null));
        userEntity.setUserRelation(sp.getString("user_relation", null));
        userEntity.setIsBind(sp.getBoolean("is_bind", false));
        userEntity.setRelateInfoId(sp.getString("relate_info_id", null));
        userEntity.setRelateLinkNum(sp.getString("relate_link_num", null));
        userEntity.setToken(sp.getString("token", null));
        userEntity.setCityId(sp.getString("city_id", null));
        return userEntity;
    }

    /**
     * Reads the values written by saveOauthUri, saveOauthCode and saveOauthAccessToken from the
     * same file; keys never saved come back as null.
     */
    protected OauthEntity loadOauthEntity(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("user_info", MODE_PRIVATE);
        OauthEntity oauthEntity = new OauthEntity();
        oauthEntity.setClientId(sp.getString("client_id", null));
        oauthEntity.setResponseType(sp.getString("response_type", null));
        oauthEntity.setRedirectUri(sp.getString("redirect_uri", null));
        oauthEntity.setState(sp.getString("state", null));
        oauthEntity.setCode(sp.getString("code", null));

        oauthEntity.setAccessToken(sp.getString("access_token", null));
        oauthEntity.setExpiresIn(sp.getString("expires_in", null));
        oauthEntity.setScope(sp.getString("scope", null));
        oauthEntity.setRefreshToken(sp.getString("refresh_token", null));
        return oauthEntity;
    }

    /**
     * 授权码code请求
     */
    public void getAuthUri() {
        // First step of the OAuth chain: AuthUriRequest passes its result to getCode,
        // AuthorizeRequest passes the code to getAccessToken, and AccessTokenRequest ends by
        // calling requestApiData. RefreshTokenRequest.onFailed calls this method to restart the
        // chain.
        String stringUrl = "https://sns.example/index.php/mobile/Oauth/get_auth_uri?client_id=YOUR_CLIENT_ID&response_type=code";
        // The query values are already in the URL, so the request is sent with an empty parameter
        // map.
        HashMap<String, String> params = new HashMap<String, String>();
        AuthUriRequest authUriRequest = new AuthUriRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, true);
        authUriRequest.getJsonObjectRequestLQ(stringUrl, params);
    }

    /**
     * Posts the values returned by the auth-URI step to the authorize endpoint. The same entity is
     * attached to the request so its onSuccess can add the code and reuse client_id and
     * redirect_uri.
     */
    public void getCode(OauthEntity oauthEntity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", oauthEntity.getClientId());
        params.put("response_type", oauthEntity.getResponseType());
        params.put("redirect_uri", oauthEntity.getRedirectUri());
        params.put("state", oauthEntity.getState());
        params.put("scope", oauthEntity.getScope());
        AuthorizeRequest authorizeRequest = new AuthorizeRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, true);
        // Must be set before the request is sent, because AuthorizeRequest.onSuccess writes the
        // code into this object.
        authorizeRequest.oauthEntity = oauthEntity;
        String url = "https://sns.example/index.php/mobile/Oauth/authorize";
        authorizeRequest.getJsonObjectRequestLQPost(url, params);
    }

    /**
     * 获取Oauth授权
     */
    public void getAccessToken(OauthEntity oauthEntity) {
        // Exchanges the authorization code for tokens with the authorization_code grant; the
        // result is handled by AccessTokenRequest.
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", oauthEntity.getClientId());
        params.put("code", oauthEntity.getCode());
        params.put("redirect_uri", oauthEntity.getRedirectUri());
        params.put("grant_type", "authorization_code");
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://sns.example/index.php/mobile/Oauth/access_token";
        accessTokenRequest.getJsonObjectRequestLQPost(url, params);
    }

    /**
     * 刷新token
     */
    public void refreshAccessToken() {
        // Uses the refresh_token grant on the same endpoint as getAccessToken. Each
        // loadOauthEntity call re-reads preferences, and fields never saved are sent as null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", loadOauthEntity(this).getClientId());
        params.put("redirect_uri", loadOauthEntity(this).getRedirectUri());
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", loadOauthEntity(this).getRefreshToken());
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, true);
        String url = "https://sns.example/index.php/mobile/Oauth/access_token";
        refreshTokenRequest.getJsonObjectRequestLQPost(url, params);
    }

    /**
     * Parses client_id, response_type, redirect_uri, state and scope from the "data" object; a
     * missing key turns the whole result into null.
     */
    public class AuthUriRequest extends ApiRequest<OauthEntity> {

        public AuthUriRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        /**
         * Any JSONException discards the partly filled entity, so onSuccess sees null rather than
         * an entity with some fields unset.
         */
        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject json = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setClientId(json.getString("client_id"));
                oauthEntity.setResponseType(json.getString("response_type"));
                oauthEntity.setRedirectUri(json.getString("redirect_uri"));
                oauthEntity.setState(json.getString("state"));
                oauthEntity.setScope(json.getString("scope"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        /**
         * lastError is inherited from ApiRequest; the chain goes on only when no error was
         * recorded and parsing produced an entity. getCode uses the in-memory entity, so it does
         * not depend on the save that follows.
         */
        @Override
        public void onSuccess(OauthEntity oauthEntity) {
            if (lastError == null && oauthEntity != null) {
                getCode(oauthEntity);
                saveOauthUri(oauthEntity, activity);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // showToast skips the toast when the error has no message.
            showToast(volleyError.getMessage(), activity);
        }
    }

    public class AuthorizeRequest extends ApiRequest<OauthEntity> {

        /**
         * Set by getCode; the parsed reply holds only the code, so onSuccess copies it into this
         * object, which carries the other OAuth values into getAccessToken.
         */
        OauthEntity oauthEntity;

        public AuthorizeRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject json = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setCode(json.getString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        /**
         * The code is also stored in preferences, but getAccessToken reads it from the in-memory
         * entity rather than from storage.
         */
        @Override
        public void onSuccess(OauthEntity model) {
            if(lastError == null && model != null) {
                oauthEntity.setCode(model.getCode());
                getAccessToken(oauthEntity);
                saveOauthCode(model.getCode(), activity);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);
        }

    }

    /**
     * Parses access_token, expires_in, scope and refresh_token from "data", stores them, and then
     * retries the repost.
     */
    public class AccessTokenRequest extends ApiRequest<OauthEntity> {

        public AccessTokenRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject json = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setAccessToken(json.getString("access_token"));
                oauthEntity.setExpiresIn(json.getString("expires_in"));
                oauthEntity.setScope(json.getString("scope"));
                oauthEntity.setRefreshToken(json.getString("refresh_token"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        /**
         * The tokens are saved before requestApiData, so they are already in preferences when the
         * repost is sent again.
         */
        @Override
        public void onSuccess(OauthEntity model) {
            if(lastError == null && model != null) {
                saveOauthAccessToken(model, activity);
                requestApiData();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);
        }

    }

    /**
     * Retries the repost once a token has been obtained; as in any submitRepost call, nothing is
     * sent while sourceWeibo is null.
     */
    public void requestApiData() {
        submitRepost();
    }

    /**
     * Parses the same fields as AccessTokenRequest and, on success, also saves them and retries
     * the repost.
     */
    public class RefreshTokenRequest extends ApiRequest<OauthEntity> {

        public RefreshTokenRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject json = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setAccessToken(json.getString("access_token"));
                oauthEntity.setExpiresIn(json.getString("expires_in"));
                oauthEntity.setScope(json.getString("scope"));
                oauthEntity.setRefreshToken(json.getString("refresh_token"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        @Override
        public void onSuccess(OauthEntity model) {
            if(lastError == null && model != null) {
                saveOauthAccessToken(model, activity);
                requestApiData();
            }
        }

        /**
         * A failed refresh shows no toast; it restarts the whole authorization chain from
         * getAuthUri instead.
         */
        @Override
        public void onFailed(VolleyError volleyError) {
            getAuthUri();
        }
    }

    /**
     * Each key is written with its own edit and synchronous commit, so one call performs five
     * separate writes to the file.
     */
    public void saveOauthUri(OauthEntity oauthEntity, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("user_info", MODE_PRIVATE);
        sp.edit().putString("client_id", oauthEntity.getClientId()).commit();
        sp.edit().putString("response_type", oauthEntity.getResponseType()).commit();
        sp.edit().putString("redirect_uri", oauthEntity.getRedirectUri()).commit();
        sp.edit().putString("state", oauthEntity.getState()).commit();
        sp.edit().putString("scope", oauthEntity.getScope()).commit();
    }

    public void saveOauthCode(String code, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("user_info", MODE_PRIVATE);
        sp.edit().putString("code", code).commit();
    }

    /**
     * scope here overwrites the value saved by saveOauthUri with the one returned by the token
     * endpoint.
     */
    public void saveOauthAccessToken(OauthEntity oauthEntity, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("user_info", MODE_PRIVATE);
        sp.edit().putString("access_token", oauthEntity.getAccessToken()).commit();
        sp.edit().putString("expires_in", oauthEntity.getExpiresIn()).commit();
        sp.edit().putString("scope", oauthEntity.getScope()).commit();
        sp.edit().putString("refresh_token", oauthEntity.getRefreshToken()).commit();
    }

    /**
     * Fetches the source post for the ids from the intent; isAlert is passed to the request as
     * isShowSuccess.
     */
    private void sendRepost(boolean isAlert) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("source_id", sourceId);
        params.put("weibo_id", weiboId);
        params.put("user_uid", loadUserEntity(this).getUserId());
        SourceWeiboRequest sourceWeiboRequest = new SourceWeiboRequest(this, this.getResources().getString(R.string.please_wait_a_latter), true, isAlert);
        String url = "https://sns.example/index.php/mobile/Repost/send_repost";
        sourceWeiboRequest.getJsonObjectRequestLQPost(url, params);
    }

    /**
     * Image posts with at least one image show their first small image; other posts, and image
     * posts with none, show the author's avatar. Example: type "image" with three images uses
     * image 0, type "image" with none uses the avatar. Non-empty weiboContent also pre-fills the
     * edit box.
     */
    public void displayValues() {
        if("image".equals(sourceWeibo.getType())) {
            if(sourceWeibo.getImage() != null
                    && sourceWeibo.getImage().size() > 0){
                loadImage(sourceWeibo.getImage().get(0), avatarView);
            } else {
                loadImage(sourceWeibo.getUser().getUserPhoto(), avatarView);
            }
        } else {
            loadImage(sourceWeibo.getUser().getUserPhoto(), avatarView);
        }
        nameView.setText("@" + sourceWeibo.getUser().getUserName());
        contentView.setText(LouCiecleUtils.getWeiBoContent(this, sourceWeibo.getContent(), contentView));
        //转发微博不为空显示转发的内容
        if (!StringUtils.isEmpty(sourceWeibo.getWeiboContent())) {
            // This replaces the edit box text set up in initViews, so text typed before the reply
            // arrives is overwritten.
            contentEdit.setText(LouCiecleUtils.getWeiBoContent(this, sourceWeibo.getWeiboContent(), contentEdit));
        }
    }

    /**
     * Delegates to GlideUtils with this activity as the context.
     */
    protected void loadImage(String picUrl, ImageView basePostImg) {
        GlideUtils.loadImage(this, picUrl, basePostImg);
    }

    private class SourceWeiboRequest extends ApiRequest<HotPostEntity> {

        public SourceWeiboRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        /**
         * On a JSONException this parser returns null, so onSuccess neither stores nor displays a
         * partly filled entity.
         */
        @Override
        public HotPostEntity parJson(JSONObject jsonObject) {
            // A missing, null or empty weibo_data leaves the PositionEntity with its default
            // values. Otherwise an empty latitude or longitude string becomes 0d, and a value such
            // as "31.2" is parsed as a double.
            HotPostEntity hotPostEntity = new HotPostEntity();
            JSONObject jsonHotPost;
            try {
                JSONObject json = jsonObject.getJSONObject("data");
                jsonHotPost = json.getJSONObject("sourceWeibo");
                hotPostEntity.setWeiboContent(json.getString("weiboContent"));
                PositionEntity positionEntity = new PositionEntity();
                // isNull is true both for a missing key and for a JSON null; a nested object's
                // getString is its JSON text, which is not empty, so objects take the else branch.
                if (jsonHotPost.isNull("weibo_data") || StringUtils.isEmpty(jsonHotPost.getString("weibo_data"))) {
                } else {
                    JSONObject weiboData = jsonHotPost.getJSONObject("weibo_data");
                    positionEntity.setLatitude(StringUtils.isEmpty(weiboData.getString("latitude")) ? 0d : weiboData.getDouble("latitude"));
                    positionEntity.setLongitude(StringUtils.isEmpty(weiboData.getString("longitude")) ? 0d : weiboData.getDouble("longitude"));
                    positionEntity.setAddress(weiboData.getString("address"));
                }
                hotPostEntity.setAddress(positionEntity);
                JSONObject userJson = jsonHotPost.getJSONObject("user");
                UserEntity user = new UserEntity();
                user.setUserPhoto(userJson.getString("avatar128"));
                user.setUserName(userJson.getString("nickname"));
                hotPostEntity.setUser(user);
                hotPostEntity.setContent(jsonHotPost.getString("content"));
                hotPostEntity.setType(jsonHotPost.getString("type"));
                ArrayList<String> imageUrlSmall = new ArrayList<String>();
                ArrayList<String> imageUrlBig = new ArrayList<String>();
                // The "image" array is read only for image posts. Entry j of the small list and
                // entry j of the big list come from the same array element, so the two lists stay
                // parallel.
                if("image".equals(jsonHotPost.getString("type"))) {
                    JSONArray imageArray = jsonHotPost.getJSONArray("image");
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject imageObj = imageArray.getJSONObject(j);
                        String smallUrl = imageObj.getString("small");
                        String bigUrl = imageObj.getString("big");
                        imageUrlSmall.add(smallUrl);
                        imageUrlBig.add(bigUrl);
                    }
                }
                hotPostEntity.setBigImage(imageUrlBig);
                hotPostEntity.setImage(imageUrlSmall);
                GroupEntity fromGroup = new GroupEntity();
                // The same missing-or-empty test as weibo_data; without "from", the GroupEntity
                // keeps its default id and title.
                if (jsonHotPost.isNull("from") || StringUtils.isEmpty(jsonHotPost.getString("from"))) {
                } else {
                    JSONObject fromJson = jsonHotPost.getJSONObject("from");
                    fromGroup.setId(fromJson.getString("id"));
                    fromGroup.setTitle(fromJson.getString("title"));
                    LogUtils.i("呵呵" + fromGroup.getId() + "   " + fromJson.getString("id"));
                }
                hotPostEntity.setFrom(fromGroup);
            } catch (JSONException e) {
                e.printStackTrace();
                hotPostEntity = null;
            }
            return hotPostEntity;
        }

        /**
         * Only a non-null model is stored and displayed; the inherited lastError is not checked
         * here.
         */
        @Override
        public void onSuccess(HotPostEntity model) {
            if(model != null) {
                sourceWeibo = model;
                displayValues();
            }
        }

        /**
         * No message is shown here. sourceWeibo stays null, so later publish presses do not send
         * anything.
         */
        @Override
        public void onFailed(VolleyError volleyError) {
        }
    }

    /**
     * Parses the id of "file0" inside "data". On a parse failure it records lastError, which makes
     * onSuccess hand over to onFailed.
     */
    private class UploadFileRequest extends ApiRequest<String> {

        public UploadFileRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String fid = null;
            try {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject fileObj = dataObject.getJSONObject("file0");
                fid = fileObj.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError =new VolleyError("JSON解析错误");
            }
            return fid;
        }

        /**
         * Example with three paths: replies for index 0 and 1 advance the index and upload the
         * next file, and the reply for index 2 calls imageUploadOk.
         */
        @Override
        public void onSuccess(String fid) {
            // Images upload one at a time, and each response starts the next upload until the last
            // index is reached. Ids are appended with a trailing comma, so ids 12 then 15 give
            // "12,15,". When parJson has set lastError, the image is skipped as a failed upload.
            if(lastError == null && fid != null) {
                if(imageIndex == imagePaths.size() - 1) {
                    // 發表微博
                    uploadedIds += fid + ",";
                    imageUploadOk();
                } else {
                    imageIndex++;
                    uploadedIds += fid + ",";
                    uploadImage(activity, imagePaths.get(imageIndex));
                }
            } else {
                onFailed(lastError);
            }
        }

        /**
         * The toast numbers files from 1, so a failure at index 0 is reported as the first photo.
         * After it, the sequence goes on with the next file or finishes, so one failure does not
         * stop the rest.
         */
        @Override
        public void onFailed(VolleyError volleyError) {
            showToast("第" + (imageIndex + 1) + "张照片上传失败", activity);
            if(imageIndex == imagePaths.size() - 1) {
                // 發表微博
                imageUploadOk();
            } else {
                imageIndex++;
                uploadImage(activity, imagePaths.get(imageIndex));
            }
        }

    }

    /**
     * Reads the top-level "info" string. A parse failure records lastError, which stops onSuccess
     * from closing the screen.
     */
    private class RepostRequest extends ApiRequest<String> {

        public RepostRequest(Activity activity, String message, boolean cancelable, boolean isShowSuccess) {
            super(activity, message, cancelable, isShowSuccess);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError =new VolleyError("JSON解析错误");
            }
            return info;
        }

        /**
         * Success needs no recorded error and a non-empty info. The Intent only carries the
         * result: the caller receives result code 20174 in onActivityResult, and the activity
         * closes.
         */
        @Override
        public void onSuccess(String info) {
            // 如果没有错误
            if(lastError == null && !StringUtils.isEmpty(info)) {
                // 发帖成功
                Intent intent = new Intent(activity, HotPostFragment.class);
                activity.setResult(20174, intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            showToast(volleyError.getMessage(), activity);
        }

        /**
         * When ApiRequest calls this hook, the refresh chain runs and, if it succeeds,
         * submitRepost sends the repost again through requestApiData.
         */
        @Override
        public void refreshToken(VolleyError volleyError) {
            refreshAccessToken();
        }

    }

}
