/*
 * Shows a goods list with a category picker and a sort picker above it, plus a cart-count badge in
 * the title bar. onActivityCreated sets up the title bar, builds the fixed sort options, binds the
 * views and listeners, then requests the categories and page 1 of goods. The three nested request
 * classes write their parsed results back into this fragment's fields and views. typeId, sortType
 * and page are shared state that loadGoods reads for every goods request, and a row picked in
 * either picker resets page to 1 before reloading. The cart count is fetched again on each resume
 * and whenever the goods adapter reports a cart change.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ProSuperNewCartAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAreaAdapter;
import com.draroren.loulilouwai.utils.PopAnimation;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业超市
 */
@SuppressLint("ValidFragment")
public class ProSuperNewListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, ProSuperNewCartAdapter.CartRefreshListener {

    // 控件
    GridView typeGrid;
    /**
     * Filled with categories only once TypeListRequest succeeds; until then the category grid is
     * empty.
     */
    private TypeAreaAdapter typeGridAdapter;
    ListView sortGrid;
    private TypeAdapter sortAdapter;
    private ProSuperNewCartAdapter goodsAdapter;
    private XListView goodsList;
    private LinearLayout sortLayout;
    ImageView sortArrow;
    TextView sortText;
    private LinearLayout typeLayout;
    ImageView typeArrow;
    TextView typeText;
    private TextView cartNumText;
    RelativeLayout sortGridLayout;
    RelativeLayout typeGridLayout;
    private LinearLayout noDataLayout;
    private RelativeLayout cartIconLayout;

    // 变量
    int page = 1;
    /**
     * Sort header text saved when the sort picker opens, so a tap on the backdrop can put it back.
     */
    private String sortLabel = "智能排序";
    /**
     * Sent as sort_type; the values "0" to "4" match the ids built in initSortOptions.
     */
    String sortType = "0";
    private String typeLabel = "全部分类";
    /**
     * Sent as type_id with every goods request; "0" stands for all categories.
     */
    String typeId = "0";
    /**
     * typeId as it was when the category picker opened. Opening the picker resets typeId to "0",
     * and dismissing it through the backdrop writes this value back.
     */
    private String typeIdBeforePicker = "0";
    private String initialTypeId; // 由外部传入的分类ID，用于直接加载对应分类商品

    /**
     * Goods collected across loaded pages. It is null before the first successful response and
     * after any reload that clears the list.
     */
    private List<ProSuperNewEntity> goods;
    /**
     * Categories from the server. It stays null until loadTypes succeeds, and the category header
     * click checks for that.
     */
    List<TypeEntity> typeList;
    List<TypeEntity> sortList;

    /**
     * 无参构造函数
     */
    public ProSuperNewListFragment() {
    }

    /**
     * 有参构造函数 1
     *
     * @param context
     */
    public ProSuperNewListFragment(Activity context) {
        // 设置上下文
        this.hostActivity = context;
    }

    /*
     * 生命周期
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so it is not attached to the container and the
        // root's layout_ parameters are not applied.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.pro_super_new_list_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "check_type_id" extra preselects a category. When it is missing or empty, typeId
        // falls back to "0", the same value resetTypeSelection uses for "全部分类".
        initialTypeId = hostActivity.getIntent().getStringExtra("check_type_id");
        if (!StringUtils.isEmpty(initialTypeId)) {
            typeId = initialTypeId;
        } else {
            typeId = "0";
        }
        setTitle("物业超市");
        setLeftBtnVisible();

        setRightImgBtnBg(R.drawable.shopping_selector);
        setRightImgBtnVisible();

        setRightImgBtnLeftBg(R.drawable.search_o_selector);
        setRightImgBtnLeftVisible();

        // The order matters: sortList must exist before bindViews hands it to the sort adapter.
        // Views must be bound before the listeners are set and before either request's callbacks
        // touch them.
        initSortOptions();

        bindViews();
        setClickListeners();
        loadTypes();
        loadGoods(true,true);
    }

    // 界面控件事件
    @Override
    public void rightImgBtnLeftOnclick() {
        super.rightImgBtnLeftOnclick();
       startActivity(new Intent(hostActivity, SearchGoodsActivity.class));
    }

    @Override
    public void rightImgBtnOnclick() {
        super.rightImgBtnOnclick();
        // With no logged-in user id, the cart button opens the login screen for a result instead
        // of the cart screen.
        if(isUserIdEmpty()) {
            startActivityForResult(new Intent(hostActivity,LoginActivity.class),1);
        }else {
            startActivity(new Intent(getActivity(), ShoppingCarActivity.class));
        }
    }

    private void bindViews() {
        // getView() is only non-null after onCreateView has returned, which is why this is called
        // from onActivityCreated and not earlier.
        View root = getView();
        cartIconLayout = (RelativeLayout) root.findViewById(R.id.shopping_car_icon_layout);
        cartNumText = (TextView) root.findViewById(R.id.shopping_car_num);

        sortLayout = (LinearLayout) root.findViewById(R.id.pro_super_new_list_layout_by_sort_layout);
        sortText = (TextView) root.findViewById(R.id.pro_super_new_list_layout_by_sort);
        sortArrow= (ImageView) root.findViewById(R.id.pro_super_new_list_layout_by_sort_right);
        sortGridLayout= (RelativeLayout) root.findViewById(R.id.pro_super_new_list_layout_by_sort_grid_layout);
        sortGrid = (ListView) root.findViewById(R.id.pro_super_new_list_layout_by_sort_grid);
        sortAdapter = new TypeAdapter(getActivity());
        sortGrid.setAdapter(sortAdapter);
        // The sort adapter gets its fixed list here. The category adapter is left empty until the
        // category request succeeds.
        sortAdapter.setList(sortList);
        sortAdapter.setText(sortLabel);
        sortAdapter.notifyDataSetChanged();

        typeLayout = (LinearLayout) root.findViewById(R.id.pro_super_new_list_layout_by_type_layout);
        typeText= (TextView) root.findViewById(R.id.pro_super_new_list_layout_by_type);
        typeArrow= (ImageView) root.findViewById(R.id.pro_super_new_list_layout_by_type_right);
        typeGridLayout= (RelativeLayout) root.findViewById(R.id.pro_super_new_list_layout_by_type_grid_layout);
        typeGrid = (GridView) root.findViewById(R.id.pro_super_new_list_layout_by_type_grid);
        typeGridAdapter = new TypeAreaAdapter(getActivity());
        this.typeGrid.setAdapter(typeGridAdapter);

        this.noDataLayout=(LinearLayout)root.findViewById(R.id.pro_super_new_list_layout_no_data);

        this.goodsAdapter=new ProSuperNewCartAdapter(hostActivity);
        this.goodsAdapter.setRefreshListener(this);

        this.goodsList=(XListView)root.findViewById(R.id.pro_super_new_list_layout_list);
        this.goodsList.setAdapter(goodsAdapter);
        // Load-more stays off until a goods response returns at least 10 items.
        this.goodsList.setPullLoadEnable(false);
        this.goodsList.setPullRefreshEnable(true);
    }

    private void setClickListeners() {
        // The fragment's own onClick handles the header, backdrop and cart clicks. Each picker
        // gets its own anonymous item listener.
        this.cartIconLayout.setOnClickListener(this);
        this.sortGridLayout.setOnClickListener(this);
        this.typeGridLayout.setOnClickListener(this);
        this.typeLayout.setOnClickListener(this);
        this.sortLayout.setOnClickListener(this);
        this.typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes typeList, so the grid adapter's item ids
                // must equal list positions.
                typeId = typeList.get((int)id).getId();
                page = 1;
                // One specific category name is replaced by a fixed header label; any other name
                // is shown as it is.
                if("\u5168\u90E8".equals(typeList.get((int)id).getName())){
                    typeText.setText("\u5168\u90E8\u5206\u7C7B");
                }else{
                    typeText.setText(typeList.get((int)id).getName());
                }
                // Passing true for the second argument sets clearExisting, so the response
                // replaces the current list.
                loadGoods(true,true);
                ProSuperNewListFragment.this.typeGrid.startAnimation(PopAnimation.getHiddenAction());
                ProSuperNewListFragment.this.typeArrow.setBackgroundResource(R.drawable.arrow_down);
                // Both the grid and its backdrop layout are hidden.
                ProSuperNewListFragment.this.typeGrid.setVisibility(View.GONE);
                ProSuperNewListFragment.this.typeGridLayout.setVisibility(View.GONE);
            }
        });
        this.sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sort id comes from the fixed list, e.g. picking the second row sets sortType
                // to "1".
                sortType = sortList.get((int)id).getId();
                page = 1;
                if("\u667A\u80FD\u6392\u5E8F".equals(sortList.get((int)id).getName())){
                    sortText.setText("\u667A\u80FD\u6392\u5E8F");
                }else{
                    sortText.setText(sortList.get((int)id).getName());
                }
                loadGoods(true,true);
                ProSuperNewListFragment.this.sortGrid.startAnimation(PopAnimation.getHiddenAction());
                ProSuperNewListFragment.this.sortArrow.setBackgroundResource(R.drawable.arrow_down);
                ProSuperNewListFragment.this.sortGrid.setVisibility(View.GONE);
                ProSuperNewListFragment.this.sortGridLayout.setVisibility(View.GONE);
            }
        });
        this.goodsList.setOnItemClickListener(this);
        this.goodsList.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shopping_car_icon_layout:
                startActivity(new Intent(getActivity(),ShoppingCarActivity.class));
                break;
            case R.id.pro_super_new_list_layout_by_type_layout:
                // With no categories loaded the picker cannot open, so a toast is shown instead.
                if(typeList==null || typeList.size()<1){
                    showToast("亲，暂无类别~~",hostActivity);
                    break;
                }
                if (this.typeGrid.getVisibility() == View.VISIBLE) {
                    this.typeGrid.startAnimation(PopAnimation.getHiddenAction());
                    this.typeArrow.setBackgroundResource(R.drawable.arrow_down);
                    this.typeGrid.setVisibility(View.GONE);
                    this.typeGridLayout.setVisibility(View.GONE);
                } else {
                    // The current header text is saved before resetTypeSelection overwrites it, so a
                    // tap on the backdrop can restore it.
                    typeLabel=typeText.getText().toString();
                    if("全部分类".equals(typeLabel)) {
                        typeLabel = "全部分类";
                    }
                    typeIdBeforePicker = typeId;
                    resetTypeSelection();
                    // Only the sort picker can still be open at this point, so this closes it and
                    // keeps a single picker on screen.
                    hideGrids();
                    typeGridAdapter.setText(typeLabel);
                    typeGridAdapter.notifyDataSetChanged();
                    // The backdrop is made visible first, so taps outside the grid reach the
                    // backdrop case in onClick.
                    typeGridLayout.setVisibility(View.VISIBLE);
                    typeGrid.startAnimation(PopAnimation.getShowAction());
                    typeArrow.setBackgroundResource(R.drawable.arrow_up);
                    typeGrid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pro_super_new_list_layout_by_sort_layout:
                if (this.sortGrid.getVisibility() == View.VISIBLE) {
                    this.sortGrid.startAnimation(PopAnimation.getHiddenAction());
                    this.sortArrow.setBackgroundResource(R.drawable.arrow_down);
                    this.sortGrid.setVisibility(View.GONE);
                    this.sortGridLayout.setVisibility(View.GONE);
                } else {
                    // The current sort header text is saved so a backdrop tap can restore it.
                    sortLabel=sortText.getText().toString();
                    if("智能排序".equals(sortLabel)){
                        sortLabel="智能排序";
                    }
                    // Only the header text is reset; sortType keeps its value until a row is
                    // picked.
                    resetSortSelection();
                    hideGrids();
                    sortAdapter.setText(sortLabel);
                    sortAdapter.notifyDataSetChanged();
                    sortGridLayout.setVisibility(View.VISIBLE);
                    sortGrid.startAnimation(PopAnimation.getShowAction());
                    sortArrow.setBackgroundResource(R.drawable.arrow_up);
                    sortGrid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pro_super_new_list_layout_by_sort_grid_layout:
                // Dismissing through the backdrop restores the saved label. sortType never
                // changed, so no reload is needed.
                hideGrids();
                resetSortSelection();
                if("智能排序".equals(sortLabel)||"全部".equals(sortLabel) ){
                    sortText.setText("智能排序");
                }else{
                    sortText.setText(sortLabel);
                }
                break;
            // resetTypeSelection runs first, and then the saved label replaces the "全部分类" text it
            // set. No goods request is sent here.
            case R.id.pro_super_new_list_layout_by_type_grid_layout:
                resetTypeSelection();
                // Without this, typeId would stay "0" from resetTypeSelection while the header
                // shows the old category, and the next refresh or page would load all categories.
                typeId = typeIdBeforePicker;
                hideGrids();
                if("全部分类".equals(typeLabel)||"全部".equals(typeLabel) ){
                    typeText.setText("全部分类");
                }else{
                    typeText.setText(typeLabel);
                }
                break;
        }
    }

    /**
     * 收起已展开的分类列表和排序列表
     */
    private void hideGrids() {
        // Each picker is animated closed only when it is visible, so calling this with both hidden
        // does nothing.
        if (this.typeGrid.getVisibility() == View.VISIBLE) {
            this.typeGrid.startAnimation(PopAnimation.getHiddenAction());
            this.typeArrow.setBackgroundResource(R.drawable.arrow_down);
            this.typeGrid.setVisibility(View.GONE);
            this.typeGridLayout.setVisibility(View.GONE);
        }
        if (this.sortGrid.getVisibility() == View.VISIBLE) {
            this.sortGrid.startAnimation(PopAnimation.getHiddenAction());
            this.sortArrow.setBackgroundResource(R.drawable.arrow_down);
            this.sortGrid.setVisibility(View.GONE);
            this.sortGridLayout.setVisibility(View.GONE);
        }
    }
    // 分类重置为全部分类
    private void resetTypeSelection() {
        // This changes typeId as well as the header text. A caller that cancels must restore
        // typeId from typeIdBeforePicker.
        typeId="0";
        typeText.setText("全部分类");
    }    private void resetSortSelection() {
        // Unlike resetTypeSelection, this leaves sortType unchanged.
        sortText.setText("智能排序");
    }

    /*
     * 列表处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is checked against the loaded goods first, so a null list or an out-of-range id
        // opens nothing.
        if (goods != null && (int) id >= 0 && (int) id < goods.size()) {
            Intent intent = new Intent(
                    hostActivity,
                    WebViewActivity.class);
            // The detail page is addressed by the chosen item's id appended to the request path.
            // The name and share extras are passed along to WebViewActivity.
            intent.putExtra("url", "https://api.example/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + this.goods.get((int) id).getId());
            intent.putExtra("title", "商品详情");
            intent.putExtra("name", this.goods.get((int) id).getName());
            intent.putExtra("summary", "立即查看");
            intent.putExtra("flag", "share");
            startActivityForResult(intent, 1);

        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // clearExisting stays off, but the list is still replaced because onSuccess also clears
        // when page is 1.
        loadGoods(false,false);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, and the new rows are appended to goods in
        // onSuccess.
        page++;
        loadGoods(false,false);
    }

    /**
     * 网络请求  载入商品 刷新控件
     */
    void loadGoods(boolean autoCancel,boolean showProgress) {

        // The query is built from the shared page, sortType and typeId fields with an empty title,
        // so callers set those fields before calling.
        Map<String, String> mapParams = new HashMap();
        mapParams.put("page", page + "");
        mapParams.put("sort_type", sortType);
        mapParams.put("type_id", typeId);
        mapParams.put("title", "");

        // The progress dialog is always requested. The first parameter becomes the request's
        // cancelable flag, and the second only sets clearExisting.
        GoodsListRequest request = new GoodsListRequest(hostActivity,
                getResources().getString(R.string.please_wait_a_latter),
                true,
                autoCancel);
        request.clearExisting = showProgress;

        request.getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/PropertyGoodNew/goodLists", mapParams);
    }

    private void refreshGoodsAdapter() {
        this.goodsAdapter.setList(this.goods);
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever one was running.
     */
    private void stopListRefresh() {
        this.goodsList.stopLoadMore();
        this.goodsList.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the fragment resumes, e.g. after returning from the
        // cart or login screen.
        getShoppingCarNum();
    }

    //处理搜索条件
    private void initSortOptions(){
        // The ids "0" to "4" are sent verbatim as sort_type, and the first entry's "0" equals
        // sortType's starting value.
        sortList = new ArrayList<TypeEntity>();
        TypeEntity smartSort=new TypeEntity();
        smartSort.setId("0");
        smartSort.setName("智能排序");
        sortList.add(smartSort);
        TypeEntity topSales=new TypeEntity();
        topSales.setId("1");
        topSales.setName("销量最高");
        sortList.add(topSales);
        TypeEntity newest=new TypeEntity();
        newest.setId("2");
        newest.setName("最新发布");
        sortList.add(newest);
        TypeEntity lowestPrice=new TypeEntity();
        lowestPrice.setId("3");
        lowestPrice.setName("价格最低");
        sortList.add(lowestPrice);
        TypeEntity highestPrice=new TypeEntity();
        highestPrice.setId("4");
        highestPrice.setName("价格最高");
        sortList.add(highestPrice);
    }

    /**
     * 载入分类
     */
    private void loadTypes()
    {
        // 提交请求
        Map<String, String> params = new HashMap();

        // A cancelable request with an empty parameter map; its result is handled in
        // TypeListRequest.onSuccess.
        TypeListRequest request=new TypeListRequest(hostActivity,
                "请稍候...",
                true,
                true);
        request.getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/PropertyGoodType/lists", params);
    }


    /**
     * 查询购物车数量
     */
    public void getShoppingCarNum() {
        // 参数
        Map<String, String> mapParams = new HashMap();
        mapParams.put("user_id", loadUserEntity(hostActivity).getUserId());

        // showProgressDialog is false, so the badge refresh on every resume shows no dialog.
        ShoppingCarNumRequest request = new ShoppingCarNumRequest(hostActivity,
                getString(R.string.please_wait_a_latter),
                false,
                true);
        request.getJsonObjectRequest("https://api.example/index.php?s=/Jmobile/PropertyGoodCart/getUserCartNum", mapParams);
    }

    @Override
    public void refreshShoppingCar() {
        // Called by the goods adapter through CartRefreshListener after a cart change, and
        // re-reads the count from the server.
        getShoppingCarNum();
    }

    /*
     * 请求ProSuperNewEntity
     */
    private class GoodsListRequest extends ApiRequest<List<ProSuperNewEntity>> {

        /**
         * When true, a response drops the loaded goods even for later pages. Page 1 clears them
         * regardless of this flag.
         */
        boolean clearExisting;

        public GoodsListRequest(Activity activity,
                                String noticeString,
                                boolean showProgressDialog,
                                boolean cancelable) {
            super(activity,
                    noticeString,
                    showProgressDialog,
                    cancelable);
        }

        @Override
        public List<ProSuperNewEntity> parJson(JSONObject response) {
            // Each element of data becomes an entity, with every field read as a string. A
            // JSONException stops parsing and returns the entities read so far, e.g. a bad third
            // element yields a two-item list.
            List<ProSuperNewEntity> jsonList=new ArrayList<>();
            try {
                JSONArray dataArray=response.getJSONArray("data");
                for(int i=0;i<dataArray.length();i++){
                    JSONObject json=dataArray.getJSONObject(i);
                    ProSuperNewEntity entity=new ProSuperNewEntity();

                    entity.setId(json.getString("id"));
                    entity.setName(json.getString("name"));
                    entity.setNormalPrice(json.getString("normal_price"));
                    entity.setDiscountPrice(json.getString("discount_price"));
                    entity.setImage(json.getString("image"));
                    entity.setSellTotalNum(json.getString("sell_total_num"));
                    entity.setCommentSatisfiedPercent(json.getString("comment_satisfied_percent"));
                    entity.setBuyTotalPerson(json.getString("buy_total_person"));
                    entity.setPropertyCount(json.getString("property_count"));
                    entity.setGoodsStatus(json.getString("goods_status"));

                    jsonList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonList;
        }

        @Override
        public void onSuccess(List<ProSuperNewEntity> result) {
            // Turned back on here because onFailed disables pull-to-refresh when the list ends up
            // empty.
            goodsList.setPullRefreshEnable(true);

            stopListRefresh();
            // Page 1 or a clearing request replaces the list; any other page is appended.
            if (clearExisting || page == 1) {
                goodsAdapter.clear();
                goods = null;
            }

            // Rows are shown only when the base request recorded no error.
            if (lastError == null && result != null) {
                noDataLayout.setVisibility(View.GONE);

                // Fewer than 10 rows is treated as the last page: 7 rows turn load-more off, while
                // 10 rows leave it on for the next page.
                if (result.size() < 10) {
                    goodsList.setPullLoadEnable(false);
                } else {
                    goodsList.setPullLoadEnable(true);
                }

                // goods is null after a clear, so the first page keeps the result list itself and
                // later pages add to it.
                if (goods == null) {
                    goods = result;
                } else {
                    goods.addAll(result);
                }
                refreshGoodsAdapter();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            stopListRefresh();
            if (clearExisting || page == 1) {
                goodsAdapter.clear();
                goods = null;
            }
            // Load-more is turned off on any failure. Rows that are already loaded stay visible,
            // e.g. a failed page 3 keeps pages 1 and 2.
            goodsList.setPullLoadEnable(false);
            // 检查当前列表是否有数据
            if (goods == null || goods.size() < 1) {
                // With nothing loaded, the empty view is shown and pull-to-refresh is disabled as
                // well.
                noDataLayout.setVisibility(View.VISIBLE);
                goodsList.setPullRefreshEnable(false);
            }
        }

    }

    /*
     * 分类列表
     */
    private class TypeListRequest extends ApiRequest<List<TypeEntity>> {
        public TypeListRequest(Activity activity,
                                String noticeString,
                                boolean showProgressDialog,
                                boolean cancelable) {
            super(activity,
                    noticeString,
                    showProgressDialog,
                    cancelable);
        }

        @Override
        public List<TypeEntity> parJson(JSONObject response) {
            List<TypeEntity> typeList=new ArrayList<>();;
            try {
                JSONArray dataArray=response.getJSONArray("data");
                for(int i=0;i<dataArray.length();i++){
                    JSONObject json=dataArray.getJSONObject(i);
                    TypeEntity entity=new TypeEntity();
                    entity.setId(json.getString("id"));
                    entity.setName(json.getString("name"));
                    typeList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                typeList = null;
            }
            return typeList;
        }

        @Override
        public void onSuccess(List<TypeEntity> result) {
            if(result != null) {
                typeList = result;
                // With a preselected category, the loop looks up its name for the header and
                // clears initialTypeId on a match, so a later reload takes the else branch. If
                // nothing matches, the header keeps its default text and typeId keeps the value
                // set in onActivityCreated.
                if (!StringUtils.isEmpty(initialTypeId)) {
                    for (int i = 0; i < typeList.size(); i++) {
                        if (initialTypeId.equals(typeList.get(i).getId())) {
                            typeLabel = typeList.get(i).getName();
                            typeId = initialTypeId;
                            initialTypeId = "";
                            // The catch-all category keeps the default header text and stores the
                            // fixed label instead of its own name.
                            if ("全部".equals(typeLabel)) {
                                typeLabel = "全部分类";
                            } else {
                                typeText.setText(typeLabel);
                            }
                        }
                    }
                } else {
                    // Without a preselection, the default category label and id are set.
                    typeLabel = "全部分类";
                    typeId = "0";
                    typeGridAdapter.setText(typeLabel);
                }
                // The adapter receives both the list and the current label before it redraws.
                typeGridAdapter.setList(typeList);
                typeGridAdapter.setText(typeLabel);
                typeGridAdapter.notifyDataSetChanged();
            }
        }

        /**
         * A failed load leaves typeList as it was. On the first load it stays null, so the
         * category header shows the no-categories toast.
         */
        @Override
        public void onFailed(VolleyError error) {
        }
    }

    /*
     * 购物车数量
     */
    /** The cart count from the last request; "0" when it failed. */
    private String shoppingCount = "0";

    private void setShoppingCount(String count) {
        shoppingCount = count;
    }

    private class ShoppingCarNumRequest extends ApiRequest<String> {
        public ShoppingCarNumRequest(Activity activity,
                                String noticeString,
                                boolean showProgressDialog,
                                boolean cancelable) {
            super(activity,
                    noticeString,
                    showProgressDialog,
                    cancelable);
        }

        @Override
        public String parJson(JSONObject response) {
            // A missing data object or num key returns null and records lastError, so onSuccess
            // leaves the badge unchanged.
            String carNum=null;
            try {
                JSONObject json=response.getJSONObject("data");
                carNum=json.getString("num");
            } catch (JSONException e) {
                e.printStackTrace();
                carNum = null;
                lastError = new VolleyError("JSON解析错误");
            }
            return carNum;
        }

        @Override
        public void onSuccess(String result) {
            if (lastError == null && result != null) {
                cartNumText.setText(result);
                setShoppingCount(result);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Only the stored count resets to "0"; the badge text keeps its last value.
            setShoppingCount("0");
        }
    }
}
