/*
 * Shows the signed-in user's profile page: name, avatar, property balance, post, follow and fan
 * counts, plus menu rows that each open another screen. Profile fields are re-read through
 * loadUserEntity(hostActivity) at each use rather than cached, so onActivityCreated, onResume,
 * showValues and onActivityResult all refresh the header from the stored entity. onActivityCreated
 * must run initView before initListener, because the listeners are set on the view fields that
 * initView assigns. Network results come back through two inner ApiRequest subclasses, which parse
 * the JSON into a value and then write it into the text views. Most menu clicks send a user with
 * no id to the login screen first.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the extra constructor below that takes the host activity; the system
 * re-creates fragments through the no-argument constructor, which does not assign hostActivity
 * here.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment {
    private ImageView backgroundImage;//背景图片
    private LinearLayout weiboLayout;//微博菜单
    private LinearLayout followLayout;//关注菜单
    private LinearLayout fansLayout;//粉丝菜单
    private TextView weiboCountText;//微博条数
    private TextView followCountText;//关注数
    private TextView fansCountText;//粉丝数
    private LinearLayout userBackgroundLayout;//用户背景
    private CircelImageView userIconView;//用户头像
    private TextView userNameText;//用户名
    private RelativeLayout supermarketOrdersLayout;//小区超市订单
    private RelativeLayout repairsLayout;//我的报修菜单
    private RelativeLayout orderLayout;//我的订单
    private RelativeLayout parkingLockLayout;//车位锁
    private TextView propertyCurrencyText;//物业币个数
    private LinearLayout propertyCurrencyLayout;//用户物业币
    private RelativeLayout activityLayout;//我的活动
    private RelativeLayout expensesLayout;//物业费支出
    private RelativeLayout collectLayout;//我的收藏
    private LinearLayout userInfoLayout;

    /**
     * Last property balance string, written both in PropertyFeeRequest.parJson and in its
     * onSuccess; nothing else in this class reads it.
     */
    private String propertyMoney;

    public MineFragment() {
    }

    public MineFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;//传入宿主activity

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the root's layout parameters from mine_layout are not resolved
        // against container; the returned view becomes getView(), which initView reads later.
        return inflater.inflate(R.layout.mine_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置状态栏颜色
        setStatusBarColor(R.color.mine_bg_col);
        setRightImgBtnVisible();
        setRightImgBtnBg(R.drawable.set_selector);
        setRightImgBtnLeftBg(R.drawable.add_member_selector);
        // initView needs getView() to be non-null, so it can only run once onCreateView has
        // returned, and it must come before initListener, which dereferences the fields it fills.
        initView();
        initListener();
        //已登录时获取用户信息
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId())) {
            getUserInfo(hostActivity);
        }
        //加载车位锁信息
        getParkingLockData();
        //背景图片（gif）
        GlideUtils.loadGif(hostActivity,
                R.drawable.mine_backgrount_gi, backgroundImage);
    }

    /**
     * 成员列表
     */
    @Override
    public void rightImgBtnLeftOnclick() {
        // The button this handles is shown only when the stored relation and status are both "1";
        // initView, onResume and showValues toggle it with the same test.
        super.rightImgBtnLeftOnclick();
        startActivity(new Intent(hostActivity,
                MemberListActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by openLogin and by the profile and name-completion screens, so
        // returning OK from any of them redraws the name and avatar from the freshly stored
        // entity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            userNameText.setText(loadUserEntity(hostActivity)
                    .getUserName());
            displayUserImageView(hostActivity,
                    loadUserEntity(hostActivity).getUserPhoto(),
                    userIconView);
            // If the stored name, once trimmed, is empty or the literal text "null", the phone
            // number replaces it; for example a name of " null " shows the phone number instead.
            if ("null".equals(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())
                    || StringUtils.isEmpty(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())) {
                userNameText.setText(loadUserEntity(hostActivity)
                        .getUserTel());
            }
        }
        // Request code 2 comes only from the settings screen; an OK result resets the header to
        // signed-out placeholders, although the avatar is still drawn from whatever photo the
        // stored entity holds.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            userNameText.setText("未登录");
            displayUserImageView(hostActivity,
                    loadUserEntity(hostActivity).getUserPhoto(),
                    userIconView);
            propertyCurrencyText.setText("0.00");
            weiboCountText.setText("0");
            followCountText.setText("0");
            fansCountText.setText("0");
        }
        //已登录时获取用户信息
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId())) {
            getUserInfo(hostActivity);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on both hiding and showing; the colour is set either way, so it is applied again
        // whenever another tab has changed it.
        setStatusBarColor(R.color.mine_bg_col);
    }

    @Override
    public void onResume() {
        super.onResume();
        //已登录时显示用户信息
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId())) {
            userNameText.setText(loadUserEntity(hostActivity)
                    .getUserName());
            displayUserImageView(hostActivity,
                    loadUserEntity(hostActivity).getUserPhoto(),
                    userIconView);
            if ("null".equals(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())
                    || StringUtils.isEmpty(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())) {
                userNameText.setText(loadUserEntity(hostActivity)
                        .getUserTel());
            }
            //设置物业费金额
            loadPropertyFee();
        }
        // Both the relation and the status must equal "1" for the member-list button to appear;
        // any other value, or a null, hides it.
        if ("1".equals(
                loadUserEntity(hostActivity).getUserRelation()) && "1".equals(
                loadUserEntity(hostActivity).getUserStatus())) {
            setRightImgBtnLeftVisible();
        } else {
            setRightImgBtnLeftInVisible();
        }
        //已登录时获取用户信息
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId())) {
            // The counts request is sent on every resume while signed in, so the numbers refresh
            // each time the page comes back.
            getUserInfo(hostActivity);
            //获取微博条数、关注数、粉丝数
            requestUserInfo();
        }
    }

    @Override
    public void showValues() {
        // Same header logic as onResume, but it leaves the avatar alone and sends no network
        // request.
        super.showValues();
        //已登录时显示用户名
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                .getUserId())) {
            userNameText.setText(loadUserEntity(hostActivity)
                    .getUserName());
            if ("null".equals(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())
                    || StringUtils.isEmpty(loadUserEntity(hostActivity)
                    .getUserName().toString().trim())) {
                userNameText.setText(loadUserEntity(hostActivity)
                        .getUserTel());
            }
        }
        if ("1".equals(
                loadUserEntity(hostActivity).getUserRelation()) && "1".equals(
                loadUserEntity(hostActivity).getUserStatus())) {
            setRightImgBtnLeftVisible();
        } else {
            setRightImgBtnLeftInVisible();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        View view = getView();
        if ("1".equals(
                loadUserEntity(hostActivity).getUserRelation()) && "1".equals(
                loadUserEntity(hostActivity).getUserStatus())) {
            setRightImgBtnLeftVisible();
        } else {
            setRightImgBtnLeftInVisible();
        }
        // Each cast must match the widget type declared in mine_layout, or it throws
        // ClassCastException at startup.
        backgroundImage = (ImageView) view.findViewById(R.id.img);
        weiboLayout = (LinearLayout) view
                .findViewById(R.id.mine_layout_weibo_layout);
        followLayout = (LinearLayout) view
                .findViewById(R.id.mine_layout_follow_layout);
        fansLayout = (LinearLayout) view
                .findViewById(R.id.mine_layout_fans_layout);
        weiboCountText = (TextView) view
                .findViewById(R.id.mine_layout_weibo_count);
        followCountText = (TextView) view
                .findViewById(R.id.mine_layout_follow_count);
        fansCountText = (TextView) view
                .findViewById(R.id.mine_layout_fans_count);
        parkingLockLayout = (RelativeLayout) view
                .findViewById(R.id.mine_layout_parking_lock);
        userBackgroundLayout = (LinearLayout) view
                .findViewById(R.id.mine_user_background);
        userIconView = (CircelImageView) view
                .findViewById(R.id.mine_user_icon);
        userNameText = (TextView) view.findViewById(R.id.mine_user_name);
        orderLayout = (RelativeLayout) view.findViewById(R.id.mine_ll_order);
        propertyCurrencyText = (TextView) view
                .findViewById(R.id.mine_property_currency_num);
        supermarketOrdersLayout = (RelativeLayout) view
                .findViewById(R.id.mine_ll_property_supermarket_orders);
        repairsLayout = (RelativeLayout) view.findViewById(R.id.mine_rl_repairs);
        userInfoLayout=(LinearLayout)view.findViewById(R.id.user_info_layout);
        expensesLayout =(RelativeLayout)view.findViewById(R.id.mine_rl_expenses);
        activityLayout=(RelativeLayout)view.findViewById(R.id.mine_rl_activity);
        propertyCurrencyLayout = (LinearLayout) view
                .findViewById(R.id.mine_property_currency_ll);
        collectLayout= (RelativeLayout) view
                .findViewById(R.id.mine_rl_collect);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The fragment itself is the listener, so every registered view routes into onClick and is
        // told apart by its id.
        weiboLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        parkingLockLayout.setOnClickListener(this);
        supermarketOrdersLayout.setOnClickListener(this);
        propertyCurrencyLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        repairsLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        expensesLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
    }

    public void openLogin() {
        Intent intent = new Intent(hostActivity, LoginActivity.class);
        // Request code 1 makes onActivityResult redraw the header after a successful login.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A status of "0" triggers checkUserIsAuth, but the switch below still runs afterwards
        // whatever that call does.
        if ("0".equals(loadUserEntity(hostActivity).getUserStatus())) {
            checkUserIsAuth(hostActivity);
        }
        switch (v.getId()) {
            case R.id.mine_property_currency_ll:
                //物业币
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //物业币
                    Intent intent = new Intent(hostActivity,
                            MinePropertyCurrencyActivity.class);
                    // The balance passed on is the text shown at that moment, for example "0.00"
                    // when the fee request failed or has not yet answered.
                    intent.putExtra("balance", propertyCurrencyText.getText().toString
                            ().trim());
                    startActivity(intent);
                }
                break;
            case R.id.mine_rl_collect:
                //我的收藏
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //我的收藏
                    startActivity(new Intent(hostActivity,
                            MineCollActivity.class));
                }
                break;
            // Unlike the other cases, settings opens without a login check; request code 2 lets
            // onActivityResult clear the header after a sign-out.
            case R.id.right_btn_img:
                //设置
                startActivityForResult(new Intent(hostActivity,
                        MineSetActivity.class), 2);
                break;
            // Three outcomes: no id goes to login, an id with an empty name goes to the
            // name-completion screen, otherwise the profile opens; all use code 1 so the header
            // refreshes on return.
            case R.id.user_info_layout:
                //判断用户是否是已经登录状态
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    startActivityForResult(new Intent(hostActivity,
                            LoginActivity.class), 1);
                } else if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
                        .getUserId()) && StringUtils.isEmpty(
                        loadUserEntity(hostActivity).getUserName())) {
                    //已经登录未完善个人资料
                    startActivityForResult(new Intent(hostActivity,
                            UpdataInfoNameActivity.class), 1);
                } else {
                    //显示个人资料
                    startActivityForResult(new Intent(hostActivity,
                            LQUserInfoActivity.class), 1);
                }
                break;
            case R.id.mine_ll_order:
                //我的订单
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //我的订单
                    startActivity(new Intent(hostActivity,
                            OrderListActivity.class));
                }
                break;
            case R.id.mine_layout_parking_lock:
                //车位锁
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //车位锁
                    startActivity(new Intent(hostActivity,
                            MineParkingLockActivity.class));
                }
                break;
            case R.id.mine_ll_property_supermarket_orders:
                //小区超市订单
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //小区超市订单
                    startActivity(new Intent(hostActivity,
                            PropertySupermarketOrdersActivity.class));
                }
                break;
            case R.id.mine_rl_repairs:
                //我的报修
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //我的报修
                    startActivity(new Intent(hostActivity,
                            MineRepairsActivity.class));
                }
                break;
            case R.id.mine_rl_expenses:
                //物业费支出
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //物业费支出
                    if (!hasToken()) {
                        // Without a token the user is first sent to choose a village under request
                        // code 2015; onActivityResult has no branch for that code, so only its
                        // trailing signed-in refresh runs.
                        startActivityForResult(new Intent(hostActivity, SetVillageActivity
                                .class), 2015);
                    } else {
                        // The fee-history page address and a localized title are passed to the web
                        // view as extras.
                        Intent intentWebView = new Intent(hostActivity, WebViewActivity.class);
                        intentWebView.putExtra("url",
                                "https://community-app.example/app/index.php?s=/Jmobile/PropertyFeeHistory/lists");
                        intentWebView.putExtra("title", getString(R.string.mine_expenses_txt));
                        startActivity(intentWebView);
                    }
                }
                break;
            case R.id.mine_rl_activity:
                //我的活动
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else {
                    //我的活动
                    startActivity(new Intent(hostActivity,
                            MineActivityOverviewActivity.class));
                }
                break;
            // Shares the login and name-completion checks of user_info_layout, but opens the
            // profile with startActivity, so coming back from it triggers no onActivityResult
            // refresh.
            case R.id.mine_layout_weibo_layout:
                //我的资料
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else if (!StringUtils.isEmpty(loadUserEntity
                        (hostActivity).getUserId()) && StringUtils.isEmpty
                        (loadUserEntity(hostActivity).getUserName())) {
                    startActivityForResult(new Intent(hostActivity, UpdataInfoNameActivity
                            .class), 1);
                } else {
                    //我的资料
                    startActivity(new Intent(hostActivity,
                            LQUserInfoActivity.class));
                }
                break;
            case R.id.mine_layout_follow_layout:
                //我的关注
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else if (!StringUtils.isEmpty(loadUserEntity
                        (hostActivity).getUserId()) && StringUtils.isEmpty
                        (loadUserEntity(hostActivity).getUserName())) {
                    startActivityForResult(new Intent(hostActivity, UpdataInfoNameActivity
                            .class), 1);
                } else {
                    //显示关注列表
                    Intent intent = new Intent(hostActivity, LQUserInfoActivity.class);
                    // The "check" extra carries the label 关注 here; the fans case below sends 粉丝
                    // under the same key to the same activity.
                    intent.putExtra("check", "关注");
                    startActivity(intent);
                }
                break;
            case R.id.mine_layout_fans_layout:
                //我的粉丝
                if (isUserIdEmpty()) {
                    //跳转登录页面
                    openLogin();
                } else if (!StringUtils.isEmpty(loadUserEntity
                        (hostActivity).getUserId()) && StringUtils.isEmpty
                        (loadUserEntity(hostActivity).getUserName())) {
                    startActivityForResult(new Intent(hostActivity, UpdataInfoNameActivity
                            .class), 1);
                } else {
                    //显示粉丝列表
                    Intent intent = new Intent(hostActivity, LQUserInfoActivity.class);
                    intent.putExtra("check", "粉丝");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取物业费
     */
    private void loadPropertyFee() {
        // Sends the stored user id; the reply is parsed by PropertyFeeRequest.parJson and then
        // shown by its onSuccess or onFailed.
        String url = "https://community-app.example/app/index.php?s=/Jmobile/User/getOwnerPropertyFee";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        PropertyFeeRequest propertyFeeRequest = new PropertyFeeRequest
                (hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false);
        propertyFeeRequest.getJsonObjectRequest(url,params);
    }

    /**
     * 获取微博条数、关注数、粉丝数
     */
    private void requestUserInfo() {
        // Posts both the user id and the current name, and uses getJsonObjectRequestLQPost, unlike
        // the fee request's getJsonObjectRequest.
        String url = "https://community-app.example/sns/index.php/Jmobile/Index/user_info";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", loadUserEntity(hostActivity).getUserId());
        params.put("nickname", loadUserEntity(hostActivity).getUserName());
        UserInfoRequest userInfoRequest = new UserInfoRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter), true, false);
        userInfoRequest.getJsonObjectRequestLQPost(url,params);
    }

    /**
     * Parses a reply of the form {"data":{"property_money":...}} into a plain string and writes it
     * into the balance text view.
     */
    private class PropertyFeeRequest extends ApiRequest<String> {

        public PropertyFeeRequest(Activity context,String mMessage,boolean cancel,boolean mIntercept) {
            super(context,mMessage,cancel,mIntercept);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String result;
            try {
                // A missing "data" object or "property_money" key throws JSONException; the catch
                // then sets the inherited lastError and returns null.
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                propertyMoney = jsonObjectData.getString("property_money");
                result = propertyMoney;
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                result = null;
            }
            return result;
        }

        @Override
        public void onSuccess(String response) {
            // Text changes only when no parse error was recorded and the value is non-null; for
            // example {"data":{"property_money":""}} parses to "" and shows "0.00", while a reply
            // without "data" leaves the balance view unchanged.
            if (lastError == null) {
                if (response != null) {
                    propertyMoney = response;
                    if (StringUtils.isEmpty(propertyMoney)) {
                        propertyCurrencyText.setText("0.00");
                    } else {
                        propertyCurrencyText.setText(propertyMoney);
                    }
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // A failed request resets the balance to "0.00", so a stale amount is not left on
            // screen.
            propertyCurrencyText.setText("0.00");
        }
    }

    /**
     * Fetches the post, follow and fan counts; the UserEntity it builds only carries those three
     * strings to onSuccess and is not stored.
     */
    private class UserInfoRequest extends ApiRequest<UserEntity> {

        public UserInfoRequest(Activity context,String mMessage,boolean cancel,boolean mIntercept) {
            super(context,mMessage,cancel,mIntercept);
        }

        @Override
        public UserEntity parJson(JSONObject jsonObject) {
            try {
                UserEntity userEntity=new UserEntity();
                JSONObject data = jsonObject.getJSONObject("data");
                // Every key is read with getString, so a reply missing any one of "fans",
                // "following" or "weibocount" fails the whole parse instead of just that count.
                userEntity.setFansCount(data.getString("fans"));
                userEntity.setFollowCount(data.getString("following"));
                userEntity.setWeiboCount(data.getString("weibocount"));
                return userEntity;
            } catch (JSONException e) {
                e.printStackTrace();
                lastError=new VolleyError("JSON解析错误");
                return null;
            }
        }

        @Override
        public void onSuccess(UserEntity userEntity) {
            // Each empty count falls back to "0" on its own; for example fans "3", following ""
            // and weibocount "12" display as 12, 0 and 3.
            if (lastError == null && userEntity != null) {
                if (StringUtils.isEmpty(userEntity.getWeiboCount())) {
                    weiboCountText.setText("0");
                } else {
                    weiboCountText.setText(userEntity.getWeiboCount());
                }
                if (StringUtils.isEmpty(userEntity.getFollowCount())) {
                    followCountText.setText("0");
                } else {
                    followCountText.setText(userEntity.getFollowCount());
                }
                if (StringUtils.isEmpty(userEntity.getFansCount())) {
                    fansCountText.setText("0");
                } else {
                    fansCountText.setText(userEntity.getFansCount());
                }
            }
        }

        /**
         * A failed request leaves the three counts showing their previous text.
         */
        @Override
        public void onFailed(VolleyError volleyError) {

        }
    }
}
