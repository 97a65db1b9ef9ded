/*
 * Builds the settings screen: it inflates the settings layout, binds each row, shows or hides the
 * account rows based on the stored user entity, and sends every row click through one onClick
 * switch to another activity, a phone call, a version check or a logout dialog. Once the views are
 * bound, a request to the server fills remoteVersion, and its callback restyles the version label,
 * so the views must exist before that request is sent. onResume repeats the membership check so
 * the member row follows the stored relation and status. Confirming logout clears stored user,
 * village and session data and finishes the host activity with RESULT_OK.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint ValidFragment check, which flags fragments that have a non-default
 * constructor such as the Activity one below.
 */
@SuppressLint("ValidFragment")
public class MineSetFragment extends BaseFragment {

    /**
     * 会员中心
     */
    private RelativeLayout memberLayout;
    /**
     * 账号绑定
     */
    private RelativeLayout bindAccountLayout;
    /**
     * 账号绑定的容器
     */
    private LinearLayout bindAccountContainer;
    /**
     *  黑名单
     */
    private RelativeLayout blacklistLayout;
    /**
     * 意见反馈
     */
    private RelativeLayout feedbackLayout;
    /**
     * 关于
     */
    private RelativeLayout aboutLayout;
    /**
     * 修改密码
     */
    private RelativeLayout amendPswLayout;
    /**
     * 检查新版本
     */
    private RelativeLayout updateLayout;

    /**
     * 退出登录
     */
    private LinearLayout logoutLayout;

    /**
     * 推荐给好友
     */
    private RelativeLayout shareLayout;

    /**
     * 用户协议
     */
    private RelativeLayout xieyiLayout;

    /**
     * 收货地址
     */
    private RelativeLayout addressLayout;

    /**
     * 联系我们
     */
    private RelativeLayout contactUsLayout;

    /**
     * 退出登录图标
     */
    private ImageView logoutImage;
    /**
     * 退出登录图标
     */
    private ImageView logoutImage2;

    /**
     * 最新版本
     */
    private TextView updateText;

    /**
     *  远程的版本
     */
    private String remoteVersion;

    /**
     * No-argument constructor; it does not set hostActivity itself, although the methods below
     * read it.
     */
    public MineSetFragment() {
    }

    /**
     * Stores the host activity used for intents, dialogs, user lookup and the version request;
     * later code casts it to BaseActivity for logout and version comparison.
     */
    public MineSetFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with a null parent, so layout parameters are not taken from container; initView
        // later finds the rows through getView.
        View view = inflater.inflate(R.layout.mine_set_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.set));
        setLeftBtnVisible();
        // initView must run before setClickListeners and initVersion, because the listeners attach
        // to the fields it fills and the version callback writes to updateText.
        initView();
        setClickListeners();
        initVersion();

    }

    public void initView(){
        // getView returns the view built in onCreateView, so this only works after onCreateView
        // has returned.
        final View view = getView();

        // 黑名单
        blacklistLayout = (RelativeLayout)view.findViewById(R.id.mine_blacklist_layout);

        //账号绑定层
        bindAccountContainer = (LinearLayout)view.findViewById(R.id.mine_set_rl_bind_account_l);
        //账号绑定
        bindAccountLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_bind_account);
        // 联系我们
        contactUsLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_contact_us);
        // 收货地址
        addressLayout = (RelativeLayout)view.findViewById(R.id.mine_ll_address);
        // 会员中心
        memberLayout = (RelativeLayout) view.findViewById(R.id.add_member);

        //最新版本文本
        updateText = (TextView)view.findViewById(R.id.mine_set_tv_update);
        // Starts with the local version, e.g. "v" plus "1.0" gives "v1.0"; the version callback
        // may replace it with the remote version.
        updateText.setText("v"+getLocalVersion(hostActivity));

        //意见反馈布局
        feedbackLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_feedback);
        //关于布局
        aboutLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_about);
        //修改密码
        amendPswLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_amend_psw);
        //用户使用协议
        xieyiLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_xieyi);
        //检查新版本
        updateLayout = (RelativeLayout)view.findViewById(R.id.mine_set_rl_update);
        //退出登录布局
        logoutLayout = (LinearLayout)view.findViewById(R.id.mine_logout);
        logoutImage = (ImageView)view.findViewById(R.id.mine_image_logout);
        logoutImage2 = (ImageView)view.findViewById(R.id.mine_image_logout2);
        //推荐给好友
        shareLayout = (RelativeLayout)view.findViewById(R.id.share_layout);

        // An empty user id means nobody is logged in, so the account rows and the logout row are
        // hidden; otherwise they are shown, except memberLayout, whose visibility the check below
        // decides in both cases.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            logoutLayout.setVisibility(View.GONE);
            amendPswLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.GONE);
            logoutImage.setVisibility(View.GONE);
            logoutImage2.setVisibility(View.GONE);
            bindAccountContainer.setVisibility(View.GONE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
            logoutImage.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            amendPswLayout.setVisibility(View.VISIBLE);
            logoutImage2.setVisibility(View.VISIBLE);
            bindAccountContainer.setVisibility(View.VISIBLE);
        }

        // Runs after the login branch and sets memberLayout's final visibility: visible only when
        // both relation and status are the string "1", and gone for any other value, including
        // null.
        if ("1".equals(loadUserEntity(hostActivity).getUserRelation()) && "1".equals(loadUserEntity(hostActivity).getUserStatus())) {
            memberLayout.setVisibility(View.VISIBLE);
        } else {
            memberLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("user_relation" + loadUserEntity(hostActivity).getUserRelation());
        // Repeats the check from initView on every resume, so the member row follows changes made
        // to the stored user entity while another screen was shown.
        if ("1".equals(loadUserEntity(hostActivity).getUserRelation()) && "1".equals(loadUserEntity(hostActivity).getUserStatus())) {
            memberLayout.setVisibility(View.VISIBLE);
        } else {
            memberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this fragment as the click listener of each row, and onClick tells the rows apart
     * by view id; updateText, the logout icons and bindAccountContainer get no listener.
     */
    private void setClickListeners(){
        blacklistLayout.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        amendPswLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        xieyiLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
    }

    /**
     * 初始化版本号
     */
    public void initVersion(){
        // Only sends the request; the label is updated later, asynchronously, in
        // VersionRequest.onSuccess.
        requestVersion();
    }

    @Override
    public void onClick(View v) {
        // Lets BaseFragment handle the click first, then dispatches on the clicked view's id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.mine_blacklist_layout://黑名单
                startActivity(new Intent(hostActivity, BlackListActivity.class));
                break;
            case R.id.add_member: //会员
                startActivity(new Intent(hostActivity, MemberListActivity.class));
                break;
            case R.id.mine_set_rl_contact_us: //联系我们
                callPhone(GlobalConstants.contactPhone, hostActivity);
                break;
            case R.id.mine_ll_address: //地址
                // initView hides the address row for logged-out users, but the id is checked again
                // at click time and such users are sent to the login screen.
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) { // 跳到登录界面
                    startActivity(new Intent(hostActivity, LoginActivity.class));
                } else {
                    startActivity(new Intent(hostActivity, MyShippingAddressActivity.class));
                }
                break;
            case R.id.mine_set_rl_feedback: //意见反馈
                startActivity(new Intent(hostActivity, MineFeedbackActivity.class));
                break;
            case R.id.mine_set_rl_xieyi: //用户的协议
                Intent intents = new Intent(hostActivity, WebViewActivity.class);
                intents.putExtra("title", "用户协议");
                // WebViewActivity receives the page title and address as string extras.
                intents.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/Userprotocol/index");
                startActivity(intents);
                break;
            case R.id.mine_set_rl_about://关于
                Intent intent1 = new Intent(hostActivity, WebViewActivity.class);
                intent1.putExtra("title", "关于");
                // Appends the local version from getVersion to the path, so the page receives the
                // installed version.
                intent1.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/AboutUs/index/current_version/"+getVersion(hostActivity).getLocalVersion());
                startActivity(intent1);
                break;
            case R.id.mine_set_rl_amend_psw: //修改密码
                // With no user id, the click hides the row instead of opening the password screen.
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
                    amendPswLayout.setVisibility(View.GONE);
                } else {
                    startActivity(new Intent(hostActivity,UpdatePassActivity.class));
                }
                break;
            case R.id.mine_set_rl_update:// 检查最新版本
                // Passes the check to checkVersion with an empty first argument; this is separate
                // from the label update that requestVersion drives.
                checkVersion("",hostActivity);// 检查新版本
                break;
            case R.id.mine_logout: //退出登录
                // Logout happens only after the user confirms in the dialog.
                showLogoutDialog();
                break;
            case R.id.share_layout: //推荐给好友
                startActivity(new Intent(hostActivity, ShareActivity.class));
                break;
            case R.id.mine_set_rl_bind_account: //账号绑定
                startActivity(new Intent(hostActivity,AccountBindActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录Dialog
     */
    private void showLogoutDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(hostActivity);
        builder.setTitle("注销登录");
        builder.setMessage("您确定要注销登录吗？");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            // On confirm, stored user info, village info and the global sessionInfo are cleared,
            // then the host activity returns RESULT_OK with an empty intent and finishes; the cast
            // requires hostActivity to be a BaseActivity.
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((BaseActivity)hostActivity).clearUserInfo();//清除用户信息
                clearVillageInfo(hostActivity);// 清除小区信息
                GlobalConstants.sessionInfo = null;// 将sessionInfo的值设置为空
                Intent intent = new Intent();// 创建返回结果的Intent
                hostActivity.setResult(Activity.RESULT_OK, intent);
                hostActivity.finish();// 设置返回码，并结束当前的activity

            }
        });

        builder.create().show();
    }

    /**
     * 请求软件版本
     */
    private void requestVersion(){
        // The version endpoint is called with no parameters.
        Map<String,String> paramMap = new HashMap<>();
        // Passes true for isShowDialog, with the please-wait text as its message, and false for
        // needCancel.
        VersionRequest versionRequest = new VersionRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter),true,false);
        versionRequest.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Version/getVersion",paramMap);
    }

    /**
     * Parses the version response into a VersionEntity and, on success, compares it with the
     * installed version to restyle updateText.
     */
    private class VersionRequest extends ApiRequest<VersionEntity> {

        public VersionRequest(Activity activity, String strMsg, boolean isShowDialog, boolean needCancel) {
            super(activity, strMsg, isShowDialog, needCancel);
        }

        @Override
        public VersionEntity parJson(JSONObject jsonObject) {

            VersionEntity versionEntity = null;
            try {

                // Reads content, must_update, path and version from the data object; if data or
                // any of those keys is missing, getJSONObject or getString throws, and the catch
                // records lastError and returns null.
                JSONObject versionJson = jsonObject.getJSONObject("data");
                versionEntity = new VersionEntity();
                versionEntity.setContent(versionJson.getString("content"));
                versionEntity.setMust_update(versionJson.getString("must_update"));
                versionEntity.setPath(versionJson.getString("path"));
                versionEntity.setVersion_code(versionJson.getString("version"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Setting lastError lets onSuccess tell a parse failure apart from a good
                // response.
                lastError = new VolleyError("JSON解析错误");
                versionEntity = null;
            }
            return versionEntity;
        }

        @Override
        public void onSuccess(VersionEntity versionEntity) {
           // Makes no changes when parsing failed, leaving the local version text from initView in
           // place.
           if (lastError==null && versionEntity != null) {
               remoteVersion = versionEntity.getVersion_code();
               // When BaseActivity.compare returns true for the local and remote versions, the
               // label shows the remote one, e.g. "2.0" becomes "v2.0", in white on the
               // unread-count background; otherwise it shows the local version in black.
               if (((BaseActivity) activity).compare(getLocalVersion(activity),remoteVersion)) {
                   updateText.setText("v"+remoteVersion);
                   updateText.setBackgroundResource(R.drawable.unread_count_bgmessage);
                   updateText.setTextColor(Color.WHITE);
               }else {
                   updateText.setText("v"+getLocalVersion(activity));
                   updateText.setTextColor(Color.BLACK);
               }
           }
        }

        /**
         * A failed request leaves the label as initView set it.
         */
        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }
}
