/*
 * Main page fragment for a residential-community app. It shows an ad carousel, community and
 * property shortcuts, an unread badge, and three content sections: hot products, activities and
 * popular posts. Taps are sent to other activities based on the stored user's login, token and
 * linked-village state. Each network call is handled by a private ApiRequest subclass: parJson
 * turns the JSON into entities, then onSuccess or onFailed stores them in a field and redraws one
 * section. Several fields are shared between those callbacks and the click handlers, so every tap
 * acts on the data that arrived last. Door data goes to the "doorinfo" shared preferences and the
 * city list to a local database. Neither is shown here.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.core.entity.CommunityEntity;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.entity.YiGongYiEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.ObservableScrollView;
import com.draroren.loulilouwai.ui.widget.adapter.CharityItemAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.HotPostFeedAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.MainViewFlowAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.ProListAdapter;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because a constructor takes an Activity.
 * OnItemClickListener serves the product and activity grids, ImageClickListener serves the
 * carousel, and HotRefreshListener receives like toggles from the post feed. onClick is an
 * override of BaseFragment's handler, which every tappable layout is wired to.
 */
@SuppressLint("ValidFragment")
public class HomeRevisionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        MainViewFlowAdapter.ImageClickListener, HotPostFeedAdapter.HotRefreshListener {
    private TextView villageNameTxt;
    private ObservableScrollView scrollView;
    private RelativeLayout propertyTelLayout;
    private RelativeLayout payLayout;
    private RelativeLayout speakersLayout;
    private RelativeLayout propertySupermarketLayout;
    private RelativeLayout yigongyiLayout;
    /**
     * Filled in onCreateView. Its density scales the two horizontal grids, so initView and the
     * grid-style methods depend on onCreateView having run first.
     */
    private DisplayMetrics screenMetrics;
    /**
     * Latest ad list, or null after a failed load. showAds compares its first item's cache time,
     * and imageOnclick maps carousel positions back into it.
     */
    private List<ViewFlowEntity> viewFlowList;
    /**
     * Posts shown in the feed. refresh edits its entries in place when a like is toggled, so the
     * list and the adapter's rows must stay index-aligned.
     */
    private List<HotPostEntity> hotPostList;
    private List<ProSuperNewEntity> proList;
    private List<YiGongYiEntity> activityList;
    private RelativeLayout freshNewLayout;
    private RelativeLayout adLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout repairLayout;
    private HorizontalScrollView proHScroll;
    private GridView proGridView;
    private LinearLayout proGridLayout;
    private HorizontalScrollView activityHScroll;
    private GridView activityGridView;
    private LinearLayout activityGridLayout;
    private LinearLayout hotPostLayout;
    private ListView hotPostListView;
    private ImageView adImage;
    private HotPostFeedAdapter hotPostAdapter;
    private ProListAdapter proAdapter;
    private CharityItemAdapter activityAdapter;
    /**
     * Raw unread_total string from the last successful main-info response. The badge logic parses
     * it with Integer.valueOf.
     */
    private String unreadTotal;
    /**
     * is_exists_type from the main-info response. When it equals "0", the repair icon is drawn
     * grey and the repair tap only shows a toast. While it is still null, before any response
     * arrives, repair is allowed.
     */
    private String existsType;
    private TextView unreadTxt;
    private TextView unreadOverflowTxt;
    private LinearLayout unreadLayout;
    private LinearLayout switchVillageLayout;
    private ImageView propertyImg;
    private ImageView repairIcon;
    private LinearLayout guideLoginLayout;
    private ImageView guideLoginImg;
    private TextView guideLoginTxt;
    /**
     * Set by the three show*Bottom methods. A value of "1" sends the guide banner tap to login,
     * and "2" sends it to cell switching. While it is null, the tap does nothing.
     */
    private String guideType;
    /**
     * Both start as the marker "first", so the first non-empty ad list always redraws the
     * carousel. After that, showAds redraws only when the first ad's cache time changes between
     * loads.
     */
    private String prevCacheTime = "first", cacheTime = "first";
    private TextView streetTxt, communityTxt;
    private LinearLayout serviceLayout;
    private LinearLayout serviceGuideLayout, expressLayout, partyHouseLayout, networkServiceLayout;
    /**
     * Null until CommunityLoader succeeds. The street, community and four service taps do nothing
     * while it is null. A later failed load leaves the previous value in place.
     */
    private CommunityEntity community;

    /**
     * Used when the host Activity is known up front. The no-argument constructor below does not
     * set hostActivity, and nearly every method here dereferences it.
     */
    public HomeRevisionFragment(Activity hostActivity) {
        super();
        this.hostActivity = hostActivity;
    }

    public HomeRevisionFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.home_revision_layout, null);
        screenMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(screenMetrics);
        // The screen size is published to GlobalConstants for other code to read, and it is
        // refreshed each time the view is created.
        GlobalConstants.screenWidth = screenMetrics.widthPixels;
        GlobalConstants.screenHeight = screenMetrics.heightPixels;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initView must find the views before setListener attaches listeners to
        // them, and the loaders' callbacks write into those views and adapters. showVillageName
        // runs last, reading only the stored user, so it does not wait for any response.
        initView();
        setListener();
        saveAddressIfLogged();
        loadCityList();
        getParkingLockData();
        getAllData();
        showVillageName();
    }

    public void initView() {
        // getView returns the view from onCreateView. It is non-null here only because
        // onActivityCreated runs after onCreateView.
        View rootView = this.getView();
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.home_revision_layout_scroll);
        freshNewLayout = (RelativeLayout) rootView.findViewById(R.id.home_revision_layout_fresh_new);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);
        adImage = (ImageView) rootView.findViewById(R.id.ad_image);
        propertyTelLayout = (RelativeLayout) rootView.findViewById(R.id.home_revision_layout_prpertytel);
        // 社区页面 顶部社区名称切换和修改服务
        streetTxt = (TextView) rootView.findViewById(R.id.home_new_layout_street_txt);
        communityTxt = (TextView) rootView.findViewById(R.id.home_new_layout_community_txt);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.community_service_layout);
        serviceGuideLayout = (LinearLayout) rootView.findViewById(R.id.service_guide_layout);
        expressLayout = (LinearLayout) rootView.findViewById(R.id.community_express_layout);
        partyHouseLayout = (LinearLayout) rootView.findViewById(R.id.party_house_layout);
        networkServiceLayout = (LinearLayout) rootView.findViewById(R.id.network_service_layout);
        unreadTxt = (TextView) rootView.findViewById(R.id.home_layout_unread_txt);
        unreadOverflowTxt = (TextView) rootView.findViewById(R.id.home_layout_unread_txt_jia);
        unreadLayout = (LinearLayout) rootView.findViewById(R.id.home_layout_unread_txt_layout);
        switchVillageLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_switch_village);
        villageNameTxt = (TextView) rootView.findViewById(R.id.home_revision_layout_village_name);
        propertyImg = (ImageView) rootView.findViewById(R.id.home_revision_layout_left_img);
        repairLayout = (RelativeLayout) rootView.findViewById(R.id.repair_layout);
        repairIcon = (ImageView) rootView.findViewById(R.id.repair_layout_icon);
        guideLoginLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_guide_login_layout);
        guideLoginImg = (ImageView) rootView.findViewById(R.id.home_revision_layout_guide_login_layout_img);
        guideLoginTxt = (TextView) rootView.findViewById(R.id.home_revision_layout_guide_login_layout_txt);
        speakersLayout = (RelativeLayout) rootView.findViewById(R.id.owners_small_speakers_layout);
        payLayout = (RelativeLayout) rootView.findViewById(R.id.pay_layout);
        propertySupermarketLayout = (RelativeLayout) rootView.findViewById(R.id.property_supermarket_layout);
        yigongyiLayout = (RelativeLayout) rootView.findViewById(R.id.yigongyi);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_bottom_layout);
        //正品超值
        proHScroll = (HorizontalScrollView) rootView.findViewById(R.id.home_revision_layout_pro_gridview_hsv);
        proGridLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_pro_gridview_layout);
        proGridView = (GridView) rootView.findViewById(R.id.home_revision_layout_pro_gridview);
        // The grids and the post list are made non-focusable so they do not take focus from the
        // surrounding scroll views. setFocusable(false) is set again each time new data is bound.
        proGridView.setFocusable(false);
        // The adapters are created empty here. The loaders fill them later through setList, once
        // data arrives.
        proAdapter = new ProListAdapter(hostActivity);
        proGridView.setAdapter(proAdapter);
        // 公益众筹
        activityHScroll = (HorizontalScrollView) rootView.findViewById(R.id.home_revision_layout_activity_gridview_hsv);
        activityGridLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_activity_gridview_layout);
        activityGridView = (GridView) rootView.findViewById(R.id.home_revision_layout_activity_gridview);
        activityGridView.setFocusable(false);
        activityAdapter = new CharityItemAdapter(hostActivity);
        activityGridView.setAdapter(activityAdapter);
        // 楼里人气
        hotPostLayout = (LinearLayout) rootView.findViewById(R.id.home_revision_layout_hot_post_gridview_layout);
        hotPostListView = (ListView) rootView.findViewById(R.id.home_revision_layout_hot_post_gridview);
        hotPostListView.setFocusable(false);
        hotPostAdapter = new HotPostFeedAdapter(hostActivity);
        // Routes like toggles from the feed back to refresh(int) in this fragment.
        hotPostAdapter.setHotRefreshListener(this);
        hotPostListView.setAdapter(hotPostAdapter);
    }

    public void setListener() {
        // Every layout and text view here shares the one onClick handler, which tells them apart
        // by view id.
        freshNewLayout.setOnClickListener(this);
        guideLoginLayout.setOnClickListener(this);
        propertyTelLayout.setOnClickListener(this);
        yigongyiLayout.setOnClickListener(this);
        propertySupermarketLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        speakersLayout.setOnClickListener(this);
        repairLayout.setOnClickListener(this);
        switchVillageLayout.setOnClickListener(this);
        streetTxt.setOnClickListener(this);
        communityTxt.setOnClickListener(this);
        serviceGuideLayout.setOnClickListener(this);
        expressLayout.setOnClickListener(this);
        partyHouseLayout.setOnClickListener(this);
        networkServiceLayout.setOnClickListener(this);
        // Only the two grids use item clicks. The post list relies on its adapter and
        // HotRefreshListener instead.
        proGridView.setOnItemClickListener(this);// 正品超值item监听
        activityGridView.setOnItemClickListener(this);// 公益众筹item监听
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id reported by the adapter is cast to int and used as the index into proList or
        // activityList, so the adapters must report ids that equal positions in those lists.
        super.onItemClick(parent, view, position, id);
        switch (parent.getId()) {
            case R.id.home_revision_layout_pro_gridview:// 正品超值
                // Product taps are ignored while proList is null or empty. For example, after a
                // failed product load, proList is null.
                if (proList != null && proList.size() > 0) {
                    Intent intentPro = new Intent(hostActivity,
                            WebViewActivity.class);
                    // The detail page address is the fixed product-detail path plus the product's
                    // id. The extras make WebViewActivity show a share action with the product
                    // title and a fixed summary.
                    String urlPro = "https://community.example/app/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + proList.get((int) id).getId();
                    intentPro.putExtra("url", urlPro);
                    intentPro.putExtra("title", "商品详情");
                    intentPro.putExtra("name", proList.get((int) id).getTitle());
                    intentPro.putExtra("summary", "立即查看");
                    intentPro.putExtra("flag", "share");
                    // Request code 1 is matched in onActivityResult. A result code of 40 from this
                    // page switches MainActivity to its goods tab.
                    this.startActivityForResult(intentPro, 1);
                }
                break;
            case R.id.home_revision_layout_activity_gridview:// 公益众筹
                // Activity taps pass both a page URL and a share URL, built by mapToString and
                // mapToStringShare from the activity id, together with the activity's own title
                // and summary.
                Intent intent3 = new Intent(hostActivity, WebViewActivity.class);
                String url3 = mapToString(activityList.get((int) id).getId());
                String shareUrl3 = mapToStringShare(activityList.get((int) id).getId());
                intent3.putExtra("title", activityList.get((int) id).getTitle());
                intent3.putExtra("flag", "shareActivity");
                intent3.putExtra("url", url3);
                intent3.putExtra("share_url", shareUrl3);
                intent3.putExtra("summary", activityList.get((int) id).getSummary());
                this.startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A user whose status is "0" gets checkUserIsAuth first. The switch below still runs
        // afterwards, so the tapped action proceeds too.
        if ("0".equals(loadUserEntity(hostActivity).getUserStatus())) {// 审核状态不通过
            checkUserIsAuth(hostActivity);
        }
        switch (v.getId()) {
            case R.id.pay_layout:// 在线缴费
                // startLoginIfNoUser returns true after it has already opened LoginActivity, so
                // the payment screen opens only for a logged-in user.
                if (!this.startLoginIfNoUser()) {
                    this.startActivity(new Intent(hostActivity, PaymentActivity.class));
                }
                break;
            // Four cases, keyed on stored user id and GlobalConstants.token. With no user and no
            // token, the village is set first. With no user but a token, suggestions open directly
            // for a result. With a user and a token, suggestions open directly. With a user but no
            // token, the user switches cells if linked villages exist, or else sets a village.
            case R.id.owners_small_speakers_layout:// 我要提建议
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 未登录
                    if (StringUtils.isEmpty(GlobalConstants.token)) {// 未选择小区
                        this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 引导选择小区
                    } else {// 已选择小区
                        this.startActivityForResult(new Intent(hostActivity, OwnersOfSmallSpeakersActivity.class), 2015);
                    }
                } else {// 已登录
                    if (!StringUtils.isEmpty(GlobalConstants.token)) {// 有taken值
                        this.startActivity(new Intent(hostActivity, OwnersOfSmallSpeakersActivity.class));
                    } else {// 无taken值
                        // getRelateLinkNum must be empty or an integer string. Integer.valueOf
                        // throws NumberFormatException on any other text. A count of 0 falls
                        // through to village selection.
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 已有关联小区->切换小区页面
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
                        } else {
                            this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 首页选择小区页面
                        }
                    }
                }
                break;
            case R.id.repair_layout:// 在线报修
                // existsType comes from the last main-info response. When it equals "0", only a
                // toast is shown and no login or navigation happens.
                if ("0".equals(existsType)) {// 当前小区没有开通此功能。
                    showToast("当前小区暂未开通报修功能", hostActivity);
                } else if (!this.startLoginIfNoUser()) {// 开通此功能，引导登录
                    // A positive relate-info id means the user is verified and goes straight to
                    // submitting a repair. Otherwise the user goes to switching cells (linked
                    // villages exist) or to selecting a cell, both for a result.
                    if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateInfoId()) > 0) {// 已认证，到提交报修页面
                        this.startActivity(new Intent(hostActivity, CommitRepairActivity.class));
                    } else {
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 已有关联小区
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);// 维修切换小区页面
                        } else {
                            this.startActivityForResult(new Intent(hostActivity, SelectCellActivity.class), 2015);// 维修选择小区页面
                        }
                    }
                }
                break;
            // Same four-way routing as the suggestion entry. The only difference is that a
            // logged-in user with a token opens the supermarket with startActivity, so no result
            // comes back.
            case R.id.property_supermarket_layout:// 物业超市
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 未登录
                    if (StringUtils.isEmpty(GlobalConstants.token)) {// 未选择小区
                        this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 引导选择小区
                    } else {// 已选择小区
                        this.startActivityForResult(new Intent(hostActivity, ProSuperNewHomeActivity.class), 2015);
                    }
                } else {// 已登录
                    if (!StringUtils.isEmpty(GlobalConstants.token)) {// 有taken值
                        this.startActivity(new Intent(hostActivity, ProSuperNewHomeActivity.class));
                    } else {// 无taken值
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 已有关联小区->切换小区页面
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
                        } else {
                            this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 首页选择小区页面
                        }
                    }
                }
                break;
            // Same routing again. Here both token-holding cases use startActivityForResult, so
            // returning from the activity page triggers onActivityResult's reloads.
            case R.id.yigongyi:// 公益众筹
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 未登录
                    if (StringUtils.isEmpty(GlobalConstants.token)) {// 未选择小区
                        this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 引导选择小区
                    } else {// 已选择小区
                        this.startActivityForResult(new Intent(hostActivity, YiGongYiActivity.class), 2015);
                    }
                } else {// 已登录
                    if (!StringUtils.isEmpty(GlobalConstants.token)) {// 有taken值
                        this.startActivityForResult(new Intent(hostActivity, YiGongYiActivity.class), 2015);
                    } else {// 无taken值
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 已有关联小区->切换小区页面
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);
                        } else {
                            this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 首页选择小区页面
                        }
                    }
                }
                break;
            // This case and the five after it open fixed community pages in WebViewActivity. Each
            // page is keyed by community.getStreet_id() or community.getId().
            case R.id.home_new_layout_street_txt:// 所属街道
                if (community != null) {
                    Intent intentStreet = new Intent(hostActivity, WebViewActivity.class);
                    intentStreet.putExtra("title", "街道简介");
                    intentStreet.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/street/street_id/" + community.getStreet_id());
                    this.startActivity(intentStreet);
                }
                break;
            case R.id.home_new_layout_community_txt:// 所属社区
                if (community != null) {
                    Intent intentTxt = new Intent(hostActivity, WebViewActivity.class);
                    intentTxt.putExtra("title", "社区简介");
                    intentTxt.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/village/community_id/" + community.getId());
                    this.startActivity(intentTxt);
                }
                break;
            case R.id.service_guide_layout:// 办事指南
                if (community != null) {
                    Intent intentTxt2 = new Intent(hostActivity, WebViewActivity.class);
                    intentTxt2.putExtra("title", "办事指南");
                    intentTxt2.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/work_guide/community_id/" + community.getId());
                    this.startActivity(intentTxt2);
                }
                break;
            case R.id.community_express_layout:// 社区快讯
                if (community != null) {
                    Intent intentTxt3 = new Intent(hostActivity, WebViewActivity.class);
                    intentTxt3.putExtra("title", "社区快讯");
                    intentTxt3.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/news/community_id/" + community.getId());
                    this.startActivity(intentTxt3);
                }
                break;
            case R.id.party_house_layout:// 党员之家
                if (community != null) {
                    Intent intentTxt4 = new Intent(hostActivity, WebViewActivity.class);
                    intentTxt4.putExtra("title", "党员之家");
                    intentTxt4.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/member_home/community_id/" + community.getId());
                    this.startActivity(intentTxt4);
                }
                break;
            case R.id.network_service_layout:// 网格服务
                if (community != null) {
                    Intent intentTxt5 = new Intent(hostActivity, WebViewActivity.class);
                    intentTxt5.putExtra("title", "网格服务");
                    intentTxt5.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/grid_home/community_id/" + community.getId());
                    this.startActivity(intentTxt5);
                }
                break;
            // Not logged in: the village-setting page opens only while the stored room id is empty
            // or "0". Otherwise the tap opens nothing, though scrollToTop still runs. Logged in:
            // the user switches cells when a token or linked villages exist, or else sets a
            // village.
            case R.id.home_revision_layout_switch_village:// 切换小区
                if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 未登录
                    if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) || "0".equals(loadUserEntity(hostActivity).getRoomId())) {// 个人小区未选择状态
                        Intent intent6 = new Intent(hostActivity, SetVillageActivity.class);
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
                            intent6.putExtra("type", "0");
                        }
                        this.startActivityForResult(intent6, 2015);
                    }
                } else {// 已登陆
                    if (!StringUtils.isEmpty(GlobalConstants.token)) {// 有taken值，业主状态
                        this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);// 切换小区
                    } else {// 无taken值(不是真实业主)
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 先确认是否有关联小区，有关联则进入切换小区界面，没有关联进入设置小区界面
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);// 切换小区
                        } else {
                            Intent intent6 = new Intent(hostActivity, SetVillageActivity.class);
                            if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
                                intent6.putExtra("type", "0");
                            }
                            this.startActivityForResult(intent6, 2015);// 设置小区
                        }
                    }
                }
                // Runs for every switch-village tap, whichever branch was taken. It resets the
                // main scroll view and both horizontal grids to their start.
                scrollToTop();
                break;
            // The property phone number is taken from the stored user entity. It is dialled only
            // when a token is present. Without one, the user is sent to pick or switch a village.
            case R.id.home_revision_layout_prpertytel:// 物管电话
                if (!this.startLoginIfNoUser()) {
                    if (!StringUtils.isEmpty(GlobalConstants.token)) {// 有taken值
                       this.callPhone(loadUserEntity(hostActivity).getPropertyTel(), hostActivity);// 拨打物管电话
                    } else {// 无token
                        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateLinkNum()) && Integer.valueOf(loadUserEntity(hostActivity).getRelateLinkNum()) > 0) {// 已有关联小区->切换小区页面
                            this.startActivityForResult(new Intent(hostActivity, SwitchCellActivity.class), 2015);// 切换小区页面
                        } else {
                            this.startActivityForResult(new Intent(hostActivity, SetVillageActivity.class), 2015);// 首页选择小区页面
                        }
                    }
                }
                break;
            // Acts on the guideType that the most recent show*Bottom call left behind. Any value
            // other than "1" or "2" makes this tap do nothing.
            case R.id.home_revision_layout_guide_login_layout:
                if ("1".equals(guideType)) {// 未登录
                    Intent intent33 = new Intent(hostActivity, LoginActivity.class);
                    this.startActivity(intent33);
                } else if ("2".equals(guideType)) {// 未选择小区
                    Intent intent44 = new Intent(hostActivity, SwitchCellActivity.class);
                    this.startActivityForResult(intent44, 2015);
                }
                break;
            // Assumes hostActivity is a MainActivity. Any other host makes this cast throw
            // ClassCastException.
            case R.id.home_revision_layout_fresh_new:// 楼里新鲜
                ((MainActivity) hostActivity).checkLQBtn();// 调到楼里新鲜
                break;
            default:
                break;
        }
    }

    /**
     * The final text comes from the last branch that matches. When the stored village name is
     * empty, the placeholder prompt is set. After that, the room-id check writes the stored
     * village name again whenever the room id is set and is not "0".
     */
    public void showVillageName() {
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
            villageNameTxt.setText("请选择小区");
        } else {
            if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId()) && !"0".equals(loadUserEntity(hostActivity).getUserStatus())) {// 业主状态
                villageNameTxt.setText(loadUserEntity(hostActivity).getVillageName());
            } else {// 不是业主状态
                villageNameTxt.setText(loadUserEntity(hostActivity).getVillageName());
            }
        }
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRoomId()) && !"0".equals(loadUserEntity(hostActivity).getRoomId())) {
            villageNameTxt.setText(loadUserEntity(hostActivity).getVillageName());
        }
    }

    /**
     * Fires the home-page requests in sequence without waiting. Their responses can arrive in any
     * order, and each callback touches only its own section.
     */
    public void getAllData() {
        getIndex();
        getDoorInfoTask();
        getDoorTypeTask();
        loadCommunityInfo();
        loadAds("1");
        getMainInfo();
        // User info is requested only when a user id is stored, so an anonymous session never asks
        // for identity status.
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 获取身份状态
            getUserInfo(hostActivity);
        }
    }

    /**
     * The guide banner is hidden before the three section loads start. Whichever section responds
     * next decides, through its show*Bottom method, whether the banner comes back.
     */
    public void getIndex() {
        guideLoginLayout.setVisibility(View.GONE);
        loadHotProducts();// 正品超值
        loadActivities();// 公益众筹
        loadHomePosts();// 楼里人气
    }

    /**
     * Each scroll is posted to its view, so it runs after any layout pending from new content
     * instead of being undone by it.
     */
    public void scrollToTop() {
        activityHScroll.post(new Runnable() {
            @Override
            public void run() {
                activityHScroll.scrollTo(0, 0); // 改变滚动条的位置
            }
        });
        proHScroll.post(new Runnable() {
            @Override
            public void run() {
                proHScroll.scrollTo(0, 0); // 改变滚动条的位置
            }
        });
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0); // 改变滚动条的位置
            }
        });
    }

    @Override
    public void getMainInfo() {
        Map<String, String> map = new HashMap();
        map.put("user_id", loadUserEntity(hostActivity).getUserId());
        new UnreadCountLoader(hostActivity,
                getString(R.string.please_wait_a_latter), false, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/User/getMainInfo", map);
    }

    /**
     * The village id comes from the stored user. The response decides whether the community
     * service strip is shown.
     */
    private void loadCommunityInfo() {
        Map<String, String> map3 = new HashMap<>();
        map3.put("village_id", loadUserEntity(hostActivity).getVillageId());
        new CommunityLoader(hostActivity,
                this.getResources().getString(R.string.please_wait_a_latter),
                true, false).getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/IntelligentCommunity/open", map3);
    }

    /**
     * The ver argument is sent unchanged as the "type" parameter, together with the user id.
     */
    private void loadAds(String ver) {
        Map<String, String> map2 = new HashMap();
        map2.put("type", ver);
        map2.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ViewFlowLoader(hostActivity, this.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/Adv/lists", map2);
    }

    /**
     * Parses the ad list and hands it to showAds. The outcome is that a failure, or any JSON
     * error, shows the single fallback image in place of the carousel.
     */
    private class ViewFlowLoader extends ApiRequest<List<ViewFlowEntity>> {
        public ViewFlowLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<ViewFlowEntity> parJson(JSONObject response) {
            // Any missing key throws JSONException and discards the whole list, not only the bad
            // item.
            List<ViewFlowEntity> retList = null;
            try {
                retList = new ArrayList<ViewFlowEntity>();
                JSONArray aray = response.getJSONArray("data");
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    ViewFlowEntity entity = new ViewFlowEntity();
                    entity.setId(currentItem.getString("advert_id"));
                    // The summary starts as advert_content. It is replaced by summary only when
                    // that key is present and not JSON null.
                    entity.setSummary(currentItem.getString("advert_content"));
                    entity.setUrl(currentItem.getString("advert_detail_url"));
                    if (!currentItem.isNull("summary")) {
                        entity.setSummary(currentItem.getString("summary"));
                    }
                    entity.setImgUrl(currentItem.getString("image_url"));
                    entity.setTitle(currentItem.getString("title"));
                    retList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(List<ViewFlowEntity> result) {
            // A parse error leaves the carousel as it was. Only onFailed clears viewFlowList and
            // shows the fallback image.
            if (lastError == null && result != null) {
                viewFlowList = result;
                showAds();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            viewFlowList = null;
            showAds();
        }
    }

    /**
     * Decides between the fallback image and the carousel. The carousel is rebuilt only on the
     * first load or when the first ad's cache time changes. For example, cache times "first" and
     * then "A" redraw it, "A" again leaves it alone, and "B" redraws it.
     */
    private void showAds() {
        List<ViewFlowEntity> list = new ArrayList();
        if (viewFlowList != null && viewFlowList.size() >= 1) {
            // The previous value is saved before cacheTime is updated, so the comparison below
            // sees the change. An empty cache time on the new first ad leaves cacheTime unchanged,
            // and the pair then compares equal.
            prevCacheTime = cacheTime;
            if (viewFlowList != null && viewFlowList.size() > 0) {
                if (!StringUtils.isEmpty(viewFlowList.get(0).getCacheTime())) {
                    cacheTime = viewFlowList.get(0).getCacheTime();
                }
            } else {
                cacheTime = "";
            }
            if (StringUtils.isEmpty(cacheTime)) {
                cacheTime = "";
            }
            if (StringUtils.isEmpty(prevCacheTime)) {
                prevCacheTime = "";
            }
            // 缓存时间变化或首次加载时才刷新轮播图
            if (!prevCacheTime.equals(cacheTime) || "first".equals(prevCacheTime)) {
                adImage.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < viewFlowList.size(); i++) {
                    ViewFlowEntity entity = new ViewFlowEntity();
                    entity.setImgUrl(viewFlowList.get(i).getImgUrl());
                    list.add(entity);
                }
                // Only image URLs are copied into the carousel's entities. A tap is resolved back
                // to the full entity through viewFlowList by position in imageOnclick.
                showViewFlow(list, hostActivity);
            }
        } else {
            // An empty or null list keeps both cache-time fields untouched, so the next non-empty
            // list is compared against the last values that were shown.
            adImage.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void imageOnclick(int position) {
        if (this.viewFlowList != null && position <= this.viewFlowList.size()) {
            Intent intent = new Intent();
            intent.setClass(hostActivity, WebViewActivity.class);
            intent.putExtra("title", "资讯");
            intent.putExtra("url", "https://community.example/app/index.php?s=/Jmobile/AdvDetail/detail/advert_id/" + viewFlowList.get(position).getId() + "/user_id/" + loadUserEntity(hostActivity).getUserId());
            intent.putExtra("id", "");
            intent.putExtra("flag", "share");
            intent.putExtra("name", viewFlowList.get(position).getTitle());
            // A null or empty summary is passed as an empty string, so WebViewActivity always
            // receives a non-null summary.
            intent.putExtra("summary", StringUtils.isEmpty(viewFlowList.get(position).getSummary()) ? "" : viewFlowList.get(position).getSummary());
            intent.putExtra("pushType", "4");
            intent.putExtra("web_share_url", viewFlowList.get(position).getShareUrl());
            startActivity(intent);
        }
    }

    // 未登录时跳转登录页并返回 true
    private boolean startLoginIfNoUser() {
        if (this.isUserIdEmpty()) {
            startActivity(new Intent(hostActivity, LoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Loads the current village's community record. It drives the property image, the street and
     * community labels, and the six community-page taps.
     */
    private class CommunityLoader extends ApiRequest<CommunityEntity> {
        public CommunityLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public CommunityEntity parJson(JSONObject response) {
            CommunityEntity entity = null;
            try {
                // fastjson maps the "data" string straight onto CommunityEntity. Because every
                // exception is caught, any parse problem yields null with lastError set.
                entity = JSON.parseObject(response.getString("data"), CommunityEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }

        @Override
        public void onSuccess(CommunityEntity result) {
            // community is replaced only on a clean parse. The property image is loaded with
            // GlideUtils when a URL exists, and hidden otherwise.
            if (lastError == null && result != null) {
                community = result;
                if (!StringUtils.isEmpty(community.getProperty_image())) {
                    propertyImg.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(activity, community.getProperty_image(), propertyImg);
                } else {
                    propertyImg.setVisibility(View.GONE);
                }
                // An empty community id means the village has no community record. The service
                // strip is then hidden, but community itself still holds this result.
                if (!StringUtils.isEmpty(community.getId())) {
                    serviceLayout.setVisibility(View.VISIBLE);
                    streetTxt.setText(community.getStreet_name());
                    communityTxt.setText(community.getName());
                } else {
                    serviceLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            serviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the product-detail request, code 1, returning result 40 switches MainActivity to
        // its goods tab.
        if (requestCode == 1&& resultCode==40) {
            ((MainActivity) hostActivity).checkGoodsBtn();
        }

        getMainInfo();
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 获取身份状态
            getUserInfo(hostActivity);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        whiteStatusBar = true;
        setStatusBar();
    }

    @Override
    public void onResume() {
        // GlobalConstants.token is set before super.onResume and again after it. Code run from
        // super.onResume therefore already sees the stored token.
        GlobalConstants.token = loadUserEntity(hostActivity).getToken();
        super.onResume();
        showVillageName();
        GlobalConstants.token = loadUserEntity(hostActivity).getToken();
        GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 获取身份状态
            getUserInfo(hostActivity);
        } else {
            loadCommunityInfo();
        }
        getAllData();
        getMainInfo();
    }

    @Override
    public void showValues() {
        super.showValues();
        showVillageName();
        GlobalConstants.token = loadUserEntity(hostActivity).getToken();
        GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
        loadCommunityInfo();
        getIndex();
    }

    /**
     * The request carries an empty parameter map. The response only fills the local city database
     * and changes nothing on screen.
     */
    private void loadCityList() {
        HashMap<String, String> map1 = new HashMap();
        new CityListLoader(hostActivity, this.getResources().getString(R.string.please_wait_a_latter),
                true, false).getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/Common/getAreaInfo", map1);
    }

    /**
     * Maps each item's id, name, first_letter and all_word onto a CityEntity. Any missing key
     * drops the whole list.
     */
    private class CityListLoader extends ApiRequest<List<CityEntity>> {
        public CityListLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<CityEntity> parJson(JSONObject response) {
            List<CityEntity> retList = null;
            try {
                JSONArray aray = response.getJSONArray("data");
                retList = new ArrayList<CityEntity>();
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    CityEntity entity1 = new CityEntity();
                    entity1.setCityId(currentItem.getString("id"));
                    entity1.setCityName(currentItem.getString("name"));
                    entity1.setCityFirstLetter(currentItem.getString("first_letter"));
                    entity1.setCityAllLetter(currentItem.getString("all_word"));
                    retList.add(entity1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(List<CityEntity> result) {
            if (lastError == null && result != null) {
                // The singleton helper receives the whole list through inserCity and is closed
                // right after the insert.
                CityDbHelper helper = CityDbHelper.getSingletonCityDbHelper(activity);
                helper.inserCity(result);
                helper.dbClose();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }

    /**
     * saveAddress runs only for a stored user id. Anonymous sessions skip it.
     */
    private void saveAddressIfLogged() {
        if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
            this.saveAddress();
        }
    }

    /**
     * The same user id is sent under both user_uid and user_id.
     */
    public void getDoorInfoTask() {
        Map<String, String> map8 = new HashMap();
        map8.put("user_uid", loadUserEntity(hostActivity).getUserId());
        map8.put("user_id", loadUserEntity(hostActivity).getUserId());
        new DoorListLoader(hostActivity,
                this.getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/Equipment/lists", map8);
    }

    private class DoorListLoader extends ApiRequest<List<DoorEntity>> {
        public DoorListLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<DoorEntity> parJson(JSONObject response) {
            // Unlike the other loaders, the list is created before the try and lastError is never
            // set. A JSON error part-way keeps the doors already parsed, and an immediate error
            // gives an empty list.
            List<DoorEntity> retList = new ArrayList<DoorEntity>();
            try {
                JSONArray aray = response.getJSONArray("data");
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    DoorEntity entity = new DoorEntity();
                    entity.setId(currentItem.getString("id"));
                    entity.setName(currentItem.getString("door_name"));
                    entity.setDevice(currentItem.getString("equipment_num"));
                    retList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retList;
        }

        @Override
        public void onSuccess(List<DoorEntity> result) {
            // Both branches call saveDoorInfo, which writes num 0 for a null list.
            if (result != null) {
                saveDoorInfo(result);
            } else {
                saveDoorInfo(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            saveDoorMessage(error.getMessage());
        }
    }

    /**
     * Stores the doors as flat keys: "num" for the count, and "device"+i and "name"+i for each
     * door. For example, two doors give num=2, device0, name0, device1 and name1. Keys from an
     * earlier, longer list are not removed, so readers must stop at num.
     */
    private void saveDoorInfo(List<DoorEntity> list) {
        SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        if (list == null) {
            sp.edit().putInt("num", 0).commit();
        } else {
            sp.edit().putInt("num", list.size()).commit();
            for (int i = 0; i < list.size(); i++) {
                // Each put is committed on its own editor, so an interrupted loop can leave num
                // larger than the number of entries written.
                sp.edit().putString("device" + i, list.get(i).getDevice()).commit();
                sp.edit().putString("name" + i, list.get(i).getName()).commit();
            }
        }
    }

    private void saveDoorMessage(String s) {
        SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        sp.edit().putInt("num", 0).commit();
        sp.edit().putString("msg", s).commit();
    }

    /**
     * Fetches the door equipment mark for the same user. It is stored as "door_type" in the same
     * preferences file.
     */
    public void getDoorTypeTask() {
        Map<String, String> map9 = new HashMap();
        map9.put("user_uid", loadUserEntity(hostActivity).getUserId());
        map9.put("user_id", loadUserEntity(hostActivity).getUserId());
        new DoorTypeLoader(hostActivity,
                this.getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/Equipment/getEquipment", map9);
    }

    private class DoorTypeLoader extends ApiRequest<String> {
        public DoorTypeLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public String parJson(JSONObject response) {
            String ret = null;
            try {
                JSONObject object = response.getJSONObject("data");
                ret = object.getString("equipment_mark");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return ret;
        }

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                saveDoorType(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            saveDoorType("0");
        }
    }

    /**
     * commit writes synchronously. Each write here overwrites only the door_type key.
     */
    private void saveDoorType(String type) {
        hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE).edit().putString("door_type", type).commit();
    }

    /**
     * Loads the hot product list for the product grid. The grid's visibility also depends on login
     * and token, decided in showHomeHotBottom.
     */
    private void loadHotProducts() {
        Map<String, String> map2 = new HashMap();
        map2.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ProductListLoader(hostActivity,
                this.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/NewHomepageInfo/hot_lists", map2);
    }

    /**
     * Maps id, name, prices, image and property_count into ProSuperNewEntity. Because every
     * exception is caught, any bad item discards the whole list.
     */
    private class ProductListLoader extends ApiRequest<List<ProSuperNewEntity>> {
        public ProductListLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<ProSuperNewEntity> parJson(JSONObject response) {
            List<ProSuperNewEntity> retList = null;
            try {
                JSONArray aray = response.getJSONArray("data");
                retList = new ArrayList<ProSuperNewEntity>();
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    ProSuperNewEntity entity = new ProSuperNewEntity();
                    entity.setId(currentItem.getString("id"));
                    entity.setTitle(currentItem.getString("name"));
                    entity.setNormalPrice(currentItem.getString("normal_price"));
                    entity.setDiscountPrice(currentItem.getString("discount_price"));
                    entity.setImage(currentItem.getString("image"));
                    entity.setPropertyCount(currentItem.getString("property_count"));
                    retList.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(List<ProSuperNewEntity> result) {
            if (lastError == null && result != null) {
                proList = result;
                showHomeHotBottom();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            proList = null;
            showHomeHotBottom();
        }
    }

    /**
     * Either shows the shared guide banner, or hides it and shows the product grid. With no user,
     * guideType becomes "1". With a user but no stored token, it becomes "2". Only with both does
     * the grid appear, and only if proList has items.
     */
    public void showHomeHotBottom() {
        // The grid is hidden first, so every path that does not show it explicitly leaves it
        // hidden, including the two guide states.
        proGridLayout.setVisibility(View.GONE);
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 引导登陆
            guideType = "1";
            guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_login));
            guideLoginTxt.setText(Html.fromHtml("您还未登录，<font color='#ffaf14'>去登陆~</font>"));
            guideLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (StringUtils.isEmpty(loadUserEntity(hostActivity).getToken())) {// 引导选择小区
                guideType = "2";
                guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_village));
                guideLoginTxt.setText(Html.fromHtml("您还未选择小区，<font color='#ffaf14'>去选择小区~</font>"));
                guideLoginLayout.setVisibility(View.VISIBLE);
            } else {
                guideLoginLayout.setVisibility(View.GONE);
                if (proList != null && proList.size() >= 1) {
                    proGridLayout.setVisibility(View.VISIBLE);
                    proAdapter.setList(proList);
                    // The grid is resized to hold every product in one row, which the surrounding
                    // horizontal scroll view then scrolls.
                    this.setProGridStyle(proList.size(), proGridView);
                    proGridView.setFocusable(false);
                } else {
                    proGridLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same pattern as the product section, for the activity grid, with its own endpoint and the
     * user id as the only parameter.
     */
    private void loadActivities() {
        Map<String, String> map3 = new HashMap();
        map3.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ActivityListLoader(hostActivity,
                this.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest(
                "https://community.example/app/index.php?s=/Jmobile/NewHomepageInfo/activity_lists", map3);
    }

    /**
     * Every listed key is read with getString, so a missing field in any item throws and discards
     * the whole activity list.
     */
    private class ActivityListLoader extends ApiRequest<List<YiGongYiEntity>> {
        public ActivityListLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<YiGongYiEntity> parJson(JSONObject response) {
            List<YiGongYiEntity> retList = null;
            try {
                JSONArray aray = response.getJSONArray("data");
                retList = new ArrayList<YiGongYiEntity>();
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    YiGongYiEntity entity = new YiGongYiEntity();
                    entity.setId(currentItem.getString("id"));
                    entity.setTitle(currentItem.getString("title"));
                    entity.setImg(currentItem.getString("main_image"));
                    entity.setStartTime(currentItem.getString("start_time"));
                    entity.setStatus(currentItem.getString("status"));
                    entity.setSummary(currentItem.getString("summary"));
                    entity.setUserCount(currentItem.getString("user_count"));
                    entity.setLeftCount(currentItem.getString("left_count"));
                    entity.setChargeCount(currentItem.getString("charge_count"));
                    entity.setPropertyCount(currentItem.getString("property_count"));
                    entity.setEnrolment(currentItem.getString("enrolment"));
                    retList.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(List<YiGongYiEntity> result) {
            if (lastError == null && result != null) {
                activityList = result;
                showHomeActivityBottom();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Failure clears activityList, so the activity grid is hidden. A later item tap would
            // then index a null list.
            activityList = null;
            showHomeActivityBottom();
        }
    }

    /**
     * Same guide and visibility rules as showHomeHotBottom, applied to the activity grid. Both
     * methods write guideType and the shared banner, so the section that finishes last leaves its
     * state on the banner.
     */
    public void showHomeActivityBottom() {
        activityGridLayout.setVisibility(View.GONE);
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 引导登陆
            guideType = "1";
            guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_login));
            guideLoginTxt.setText(Html.fromHtml("您还未登录，<font color='#ffaf14'>去登陆~</font>"));
            guideLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (StringUtils.isEmpty(loadUserEntity(hostActivity).getToken())) {// 引导选择小区
                guideType = "2";
                guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_village));
                guideLoginTxt.setText(Html.fromHtml("您还未选择小区，<font color='#ffaf14'>去选择小区~</font>"));
                guideLoginLayout.setVisibility(View.VISIBLE);
            } else {
                guideLoginLayout.setVisibility(View.GONE);
                if (activityList != null && activityList.size() >= 1) {
                    activityGridLayout.setVisibility(View.VISIBLE);
                    activityAdapter.setList(activityList);
                    this.setActivityGridStyle(activityList.size(), activityGridView);
                    activityGridView.setFocusable(false);
                } else {
                    activityGridLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the user id as user_uid together with the stored token, using
     * getJsonObjectRequestLQPost rather than getJsonObjectRequest.
     */
    private void loadHomePosts() {
        Map<String, String> map1 = new HashMap();
        map1.put("user_uid", loadUserEntity(hostActivity).getUserId());
        map1.put("token", loadUserEntity(hostActivity).getToken());
        new HotPostLoader(hostActivity,
                this.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequestLQPost(
                "https://community.example/sns/index.php/Jmobile/index/home_page", map1);
    }

    /**
     * Builds the post feed. Each post carries its author, optional location data, image lists
     * chosen by post type, an optional source group, and like and comment counts.
     */
    private class HotPostLoader extends ApiRequest<List<HotPostEntity>> {
        public HotPostLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public List<HotPostEntity> parJson(JSONObject response) {
            List<HotPostEntity> retList = null;
            try {
                JSONArray aray = response.getJSONArray("data");
                retList = new ArrayList<HotPostEntity>();
                for (int i = 0; i < aray.length(); i++) {
                    JSONObject currentItem = aray.getJSONObject(i);
                    HotPostEntity entity = new HotPostEntity();
                    entity.setId(currentItem.getString("id"));
                    entity.setUid(currentItem.getString("uid"));
                    // A JSON-null is_delete becomes an empty string rather than the text "null".
                    entity.setIsDelete(currentItem.isNull("is_delete") ? "" : currentItem.getString("is_delete"));
                    // The user object and its avatar128 and nickname keys are required. A post
                    // without them throws, and the whole feed is dropped.
                    JSONObject user = currentItem.getJSONObject("user");
                    UserEntity entity1 = new UserEntity();
                    entity1.setUserPhoto(user.getString("avatar128"));
                    entity1.setUserName(user.getString("nickname"));
                    entity1.setVillageName((user.isNull("village_name") ? "" : user.getString("village_name")));
                    entity.setUser(entity1);
                    PositionEntity entity2 = new PositionEntity();
                    // weibo_data is read only when it is present and non-empty. Without it, the
                    // position stays a blank PositionEntity, and a repost gets no image lists from
                    // this block.
                    if (!currentItem.isNull("weibo_data") && !StringUtils.isEmpty(currentItem.getString("weibo_data"))) {
                        JSONObject weiboObj = currentItem.getJSONObject("weibo_data");
                        entity.setSourceId((weiboObj.isNull("sourceId") ? "" : weiboObj.getString("sourceId")));
                        entity.setRepostNickname((weiboObj.isNull("repost_nickname") ? ""
                                : weiboObj.getString("repost_nickname")));
                        // An empty latitude or longitude string becomes 0.0. A non-numeric one
                        // makes getDouble throw, which drops the whole feed.
                        entity2.setLatitude((StringUtils.isEmpty(weiboObj.getString("latitude")) ? 0.0
                                : weiboObj.getDouble("latitude")));
                        entity2.setLongitude((StringUtils.isEmpty(weiboObj.getString("longitude")) ? 0.0
                                : weiboObj.getDouble("longitude")));
                        entity2.setAddress((weiboObj.isNull("address") ? "" : weiboObj.getString("address")));
                        // Reposts take their images from weibo_data.source.image, pairing each
                        // small URL with its big one at the same index.
                        if ("repost".equals(currentItem.getString("type"))) {
                            ArrayList<String> iamgeList = new ArrayList<String>();
                            ArrayList<String> bigImageList = new ArrayList<String>();
                            JSONObject sourceObj = weiboObj.getJSONObject("source");
                            if (!sourceObj.isNull("image") && !StringUtils.isEmpty(sourceObj.getString("image"))) {
                                JSONArray imageArray = sourceObj.getJSONArray("image");
                                for (int j = 0; j < imageArray.length(); j++) {
                                    JSONObject imageObj = imageArray.getJSONObject(j);
                                    String image = imageObj.getString("small");
                                    String imageBig = imageObj.getString("big");
                                    iamgeList.add(image);
                                    bigImageList.add(imageBig);
                                }
                            }
                            entity.setBigImage(bigImageList);
                            entity.setImage(iamgeList);
                        }
                    }

                    entity.setAddress(entity2);
                    entity.setCreateTime(currentItem.getString("create_time"));
                    entity.setContent(currentItem.getString("content"));
                    entity.setType(currentItem.getString("type"));
                    if ("repost".equals(currentItem.getString("type"))) {
                        entity.setRepostContent(currentItem.getString("repost_content"));
                    }

                    // Non-repost posts always get image lists. These are filled only for type
                    // "image" and stay empty for every other type.
                    if (!"repost".equals(currentItem.getString("type"))) {
                        ArrayList<String> iamgeList = new ArrayList<String>();
                        ArrayList<String> bigImageList = new ArrayList<String>();
                        if ("image".equals(currentItem.getString("type"))) {
                            if (!currentItem.isNull("image") && !StringUtils.isEmpty(currentItem.getString("image"))) {
                                JSONArray imageArray = currentItem.getJSONArray("image");
                                for (int j = 0; j < imageArray.length(); j++) {
                                    JSONObject imageObj = imageArray.getJSONObject(j);
                                    String image = imageObj.getString("small");
                                    String imageBig = imageObj.getString("big");
                                    iamgeList.add(image);
                                    bigImageList.add(imageBig);
                                }
                            }
                        }
                        entity.setBigImage(bigImageList);
                        entity.setImage(iamgeList);
                    }
                    GroupEntity entity3 = new GroupEntity();
                    // from is optional. Without it the post gets an empty GroupEntity rather than
                    // null.
                    if (!currentItem.isNull("from") && !StringUtils.isEmpty(currentItem.getString("from"))) {
                        JSONObject fromObj = currentItem.getJSONObject("from");
                        entity3.setId(fromObj.getString("id"));
                        entity3.setTitle(fromObj.getString("title"));
                    }
                    entity.setFrom(entity3);

                    entity.setSupportCount(currentItem.getString("support_count"));
                    entity.setCommentCount(currentItem.getString("comment_count"));
                    entity.setSupportSupported(currentItem.getString("support_supported"));
                    retList.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(List<HotPostEntity> result) {
            if (lastError == null && result != null) {
                hotPostList = result;
                showHomePostBottom();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            hotPostList = null;
            showHomePostBottom();
        }
    }

    /**
     * Same guide and visibility rules as the two grid sections. The post list is re-measured only
     * when the user is logged in and has a token.
     */
    public void showHomePostBottom() {
        hotPostLayout.setVisibility(View.GONE);
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {// 引导登陆
            guideType = "1";
            guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_login));
            guideLoginTxt.setText(Html.fromHtml("您还未登录，<font color='#ffaf14'>去登陆~</font>"));
            guideLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (StringUtils.isEmpty(loadUserEntity(hostActivity).getToken())) {// 引导选择小区
                guideType = "2";
                guideLoginImg.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.guide_village));
                guideLoginTxt.setText(Html.fromHtml("您还未选择小区，<font color='#ffaf14'>去选择小区~</font>"));
                guideLoginLayout.setVisibility(View.VISIBLE);

            } else {
                guideLoginLayout.setVisibility(View.GONE);
                if (hotPostList != null && hotPostList.size() >= 1) {
                    hotPostLayout.setVisibility(View.VISIBLE);
                    hotPostAdapter.setList(hotPostList);
                    hotPostListView.setFocusable(false);
                } else {
                    hotPostLayout.setVisibility(View.GONE);
                }
                // Runs even when the feed is hidden, so the list's height matches what the adapter
                // currently holds.
                measureListViewHeight(hotPostListView);
            }
        }
    }

    /**
     * Lays the products out as a single row of size columns. The width is size × 126 × density, so
     * 3 items at density 2 give 756 px, with 240 px columns. Horizontal spacing is a fixed 20 px
     * whatever the density. A size of 0 leaves the grid unchanged.
     */
    private void setProGridStyle(int size, GridView view) {
        if (size == 0) {
            return;
        }
        float density = screenMetrics.density;

        int width = (int) (size * 126 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        view.setColumnWidth((int) (120 * density));
        view.setHorizontalSpacing(20);
        view.setStretchMode(GridView.NO_STRETCH);
        view.setNumColumns(size);
    }

    /**
     * Same single-row layout for activities, using 306 dp per item and 300 dp columns. For
     * example, 2 items at density 3 give 1836 px overall, with 900 px columns.
     */
    private void setActivityGridStyle(int size, GridView view) {
        if (size == 0) {
            return;
        }
        float density = screenMetrics.density;

        int width = (int) (size * 306 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
        view.setLayoutParams(params);
        view.setColumnWidth((int) (300 * density));
        view.setHorizontalSpacing(20);
        view.setStretchMode(GridView.NO_STRETCH);
        view.setNumColumns(size);
    }

    /**
     * Sets the list's height to the sum of its rows, so the list can sit inside the scroll view
     * and show every row without scrolling itself. With no adapter, the height is left alone.
     */
    public void measureListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter!=null){
            int totalHeight = 0;
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each row is measured against the screen width minus 10 dp. At 1080 px and density 3,
            // that is 1080 − 30 = 1050 px.
            int width = dm.widthPixels - dip2px(10);

            //listAdapter.getCount()返回数据项的数目
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports
                // its natural height.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0);//计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Evaluates as divider × count, minus 1, plus the rows' height. For example, 3 rows of
            // 200 px with a 2 px divider give 6 − 1 + 600 = 605 px.
            params.height = listView.getDividerHeight() * listAdapter.getCount() - 1 + totalHeight;
            LogUtils.d("Robin", "listViewHeight = " + params.height);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels and rounds half up before truncating. For example, 10 dp at density
     * 1.5 gives 15.5, which becomes 15, and at density 3 gives 30.
     */
    public int dip2px(float f2) {
        float density = this.hostActivity.getResources().getDisplayMetrics().density;
        return (int) (f2 * density + 0.5F);
    }
    /**
     * Called from HotPostFeedAdapter after a like toggle. The like state and the count are flipped
     * locally and only that row is redrawn, with no new request. hotPostList must be non-null and
     * position must be a valid index. support_count must parse as an integer, or Integer.valueOf
     * throws NumberFormatException.
     */
    @Override
    public void refresh(int position) {
        if ("1".equals(hotPostList.get(position).getSupportSupported())) {// 已点赞，要取消点赞
            hotPostList.get(position).setSupportSupported("0");// 未点赞
            hotPostList.get(position).setSupportCount(
                    (Integer.valueOf(hotPostList.get(position).getSupportCount()) - 1) + "");
        } else {// 未点赞，要点赞
            hotPostList.get(position).setSupportSupported("1");// 已点赞
            hotPostList.get(position).setSupportCount(
                    (Integer.valueOf(hotPostList.get(position).getSupportCount()) + 1) + "");
        }
        // The adapter receives the new like state and count for just this row, so the rest of the
        // feed is not rebound.
        hotPostAdapter.updateSingleRow(hotPostListView, position, hotPostList.get(position).getSupportSupported(), hotPostList.get(position).getSupportCount());// 更新单行
    }

    /**
     * Reads the unread message total and the feature-enabled flag. These drive the badge near the
     * top and the repair entry.
     */
    private class UnreadCountLoader extends ApiRequest<HashMap<String, String>> {
        public UnreadCountLoader(Activity activity, String progressMsg, boolean showProgress, boolean cancelProgressOnBack) {
            super(activity, progressMsg, showProgress, cancelProgressOnBack);
        }

        @Override
        public HashMap<String, String> parJson(JSONObject response) {
            HashMap<String, String> retList = null;
            try {
                JSONObject data = response.getJSONObject("data");
                String unreadTotal = data.getString("unread_total");
                String isExistsType = data.getString("is_exists_type");
                retList = new HashMap<String, String>();
                retList.put("unread_total", unreadTotal);
                retList.put("is_exists_type", isExistsType);
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                retList = null;
            }
            return retList;
        }

        @Override
        public void onSuccess(HashMap<String, String> result) {
            // unreadTotal must be empty or an integer string, or Integer.valueOf throws. For
            // example, "0" hides the badge, "5" shows 5, and "150" shows 99 with the overflow
            // marker.
            if (lastError == null && result != null) {
                unreadTotal = result.get("unread_total");
                existsType = result.get("is_exists_type");// 是否开通缴费，报修等功能
                unreadTxt.setText(unreadTotal);
                if (!StringUtils.isEmpty(unreadTotal) && Integer.valueOf(unreadTotal) > 0) {
                    unreadLayout.setVisibility(View.VISIBLE);
                } else {
                    unreadLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(unreadTotal) && Integer.valueOf(unreadTotal) > 99) {
                    unreadTxt.setText("99");
                    unreadOverflowTxt.setVisibility(View.VISIBLE);
                } else {
                    unreadTxt.setText(unreadTotal);
                    unreadOverflowTxt.setVisibility(View.GONE);
                }

                // The repair icon follows existsType. It is grey for "0", matching the toast the
                // repair tap then shows, and the normal icon for every other value, including
                // null.
                if ("0".equals(existsType)) {// 当前小区没有开通此功能。
                    repairIcon.setBackgroundResource(R.drawable.repair_hui);
                } else {
                    repairIcon.setBackgroundResource(R.drawable.online_revision);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }
}
