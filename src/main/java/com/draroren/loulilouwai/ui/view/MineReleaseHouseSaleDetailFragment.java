/*
 * Shows one sale listing that the current user published, identified by the "id" intent extra.
 * onActivityCreated wires the views and then calls requestDetail, whose LoadHouseSaleDetailTask
 * parses the response into a HouseSaleEntity, stores it in houseSale and calls fillViews to show
 * it. houseSale is the shared state: it stays null until a load succeeds, and the edit button and
 * image clicks read it. Edit opens UpdateSaleDetailActivity and closes this screen. Delete posts
 * the same user_id and id pair and closes the host activity when the reply carries an "info"
 * string.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.CircleFlowIndicator;
import com.draroren.loulilouwai.ui.widget.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的售房详情
 */
@SuppressLint("ValidFragment")
public class MineReleaseHouseSaleDetailFragment extends BaseFragment {

	/**
	 * Set only by onHouseSaleLoaded after a successful parse; fillViews, loadImages, onClick and
	 * onImageClick all read it.
	 */
	private HouseSaleEntity houseSale; // 售房Entity
	/**
	 * Taken from the host intent in onActivityCreated and sent as "id" by both requestDetail and
	 * requestDelete.
	 */
	private String houseId; // 售房ID
	private ViewFlow viewFlow; // 图片轮播
	private CircleFlowIndicator flowIndicator; // 下标导航
	private TextView houseTypeText;// 房屋类型
	private TextView titleText; // 标题
	private TextView moneyText; // 金额
	private TextView createTimeText; // 发布时间
	private TextView detailsText; // 房屋详情
	private TextView statusText; // 房源状态

	private RelativeLayout myViewFlowLayout; // 图片轮播布局
	private TextView noImageText; // 没有图片时显示的文字

	private TextView propertyRightFiveText; // 五年产权
	private TextView decorationText; // 装饰
	private TextView loanText; // 是否可贷款
	private TextView areaText; // 面积

	private TextView updateText; // 编辑按钮
	private TextView deleteText; // 删除按钮

	public MineReleaseHouseSaleDetailFragment() {
	}

	/**
	 * Stores the host activity in the inherited field, which later supplies the intent, the
	 * network tasks and finish(); the no-argument constructor leaves that field untouched.
	 */
	public MineReleaseHouseSaleDetailFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root; the fragment machinery attaches the returned view to its
		// container.
		return inflater.inflate(R.layout.mine_release_house_sale_detail_layout,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我发布的售房详情");
		// houseId must be read before requestDetail, which sends it; initViews must run before
		// bindListeners, which attaches to the views it finds.
		houseId = activity.getIntent().getStringExtra("id");
		initTitleBar();
		initViews();
		bindListeners();
		requestDetail();
	}

	/**
	 * 初始化组件View
	 */
	private void initViews() {
		View view = getView();
		propertyRightFiveText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_property_right_five);// 五年产权
		myViewFlowLayout = (RelativeLayout) view
				.findViewById(R.id.mine_release_house_sale_detail_my_vf);
		noImageText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_my_tv);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);
		titleText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_title);
		moneyText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_money);
		areaText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_area);// 售房面积
		decorationText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_decoration);// 装修类型
		loanText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_is_loan);// 是否可贷款
		detailsText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_house_details);
		statusText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_status);// 房源状态
		createTimeText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_create_time);// 创建时间
		houseTypeText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_house_type);
		updateText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_update);// 编辑
		deleteText = (TextView) view
				.findViewById(R.id.mine_release_house_sale_detail_delete);// 删除

	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		updateText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_release_house_sale_detail_update: // 编辑
			// Only acts after a successful load; houseSale is null until then, so a tap on
			// edit before the detail arrives is ignored.
			if (houseSale == null) {
				break;
			}
			// Passes the id of the loaded entity rather than houseId, then finishes the host so
			// Back from the editor does not return to this older copy of the detail.
			Intent intent = new Intent(activity, UpdateSaleDetailActivity.class);
			intent.putExtra("id", houseSale.getId());
			startActivity(intent);
			activity.finish();
			break;
		case R.id.mine_release_house_sale_detail_delete: // 删除
			// Unlike edit, delete is not gated on houseSale: it sends houseId, so it can go out
			// before the detail has loaded.
			requestDelete();
			break;
		}
	}

	/**
	 * 填充VIew
	 */
	private void fillViews() {
		titleText.setText(houseSale.getTitle());// 标题
		createTimeText.setText(houseSale.getCreateTime());// 创建时间
		moneyText.setText(houseSale.getSalePrice() + "元");// 售价
		detailsText.setText(houseSale.getDescription());// 详情
		// Only "1" shows yes; any other value, null included, shows no.
		propertyRightFiveText.setText("1".equals(houseSale.getIsFive()) ? "是" : "否");// 五年产权
		String housType = "";
		String houseTypeStr = houseSale.getHouseType();
		// House type codes 1 to 3 map to labels; for example "2" shows the apartment label, and
		// any other code leaves the text empty.
		if ("1".equals(houseTypeStr)) {
			housType = "普通住宅";
		} else if ("2".equals(houseTypeStr)) {
			housType = "公寓";
		} else if ("3".equals(houseTypeStr)) {
			housType = "别墅";
		}
		houseTypeText.setText(housType);// 房屋类型
		String statusType = "";
		String statusTypeStr = houseSale.getStatus();
		// Status codes 0, 1 and 2 map to closed, under review and approved; any other code leaves
		// the text empty.
		if ("0".equals(statusTypeStr)) {
			statusType = "关闭";
		} else if ("1".equals(statusTypeStr)) {
			statusType = "审核中";
		} else if ("2".equals(statusTypeStr)) {
			statusType = "已通过";
		}
		statusText.setText(statusType);// 房源状态
		String decoration = "";
		String decorationTypeStr = houseSale.getDecorate();
		// Decoration codes 1 to 4 run from bare shell to fine finish; any other code leaves the
		// text empty.
		if ("1".equals(decorationTypeStr)) {
			decoration = "毛坯";
		} else if ("2".equals(decorationTypeStr)) {
			decoration = "简单装修";
		} else if ("3".equals(decorationTypeStr)) {
			decoration = "中等装修";
		} else if ("4".equals(decorationTypeStr)) {
			decoration = "精装修";
		}
		decorationText.setText(decoration);// 装潢类型
		String loan = "";
		String loanTypeStr = houseSale.getIsLoan();
		// Unlike the five-year flag, which falls back to no, an unknown loan code shows nothing.
		if ("0".equals(loanTypeStr)) {
			loan = "不可贷款";
		} else if ("1".equals(loanTypeStr)) {
			loan = "可贷款";
		}
		loanText.setText(loan);// 是否可以贷款
		areaText.setText(houseSale.getAreaInfo() + "平");// 面积
		loadImages();
	}

	/**
	 * Wraps each image URL in a ViewFlowEntity for the inherited showViewFlow carousel. An empty
	 * list hides the carousel and shows the no-image text instead.
	 */
	private void loadImages() {
		List<ViewFlowEntity> list = new ArrayList<ViewFlowEntity>();
		for (int i = 0; i < houseSale.getImageList().size(); i++) {
			ViewFlowEntity view = new ViewFlowEntity();
			view.setImageUrl(houseSale.getImageList().get(i));
			list.add(view);
		}
		if (houseSale.getImageList() == null || houseSale.getImageList().size() <= 0) {
			myViewFlowLayout.setVisibility(View.GONE);
			noImageText.setVisibility(View.VISIBLE);
		} else {
			showViewFlow(list, activity);
		}
	}

	/**
	 * 加载售房
	 */
	private class LoadHouseSaleDetailTask extends NetworkTask {

		public LoadHouseSaleDetailTask(Activity activity, String message,
				boolean loading, boolean cancelable) {
			super(activity, message, loading, cancelable);
		}

		@Override
		public Object parse(JSONObject result) {
			return parseHouseSale(result);
		}

		@Override
		public void onSuccess(Object result) {
			onHouseSaleLoaded((HouseSaleEntity) result);
		}

		/**
		 * Every scalar key and the "image_list" array must be present under "data". One missing
		 * key throws, sets error and discards the whole entity, so the screen is never half
		 * filled.
		 */
		public HouseSaleEntity parseHouseSale(JSONObject result) {
			HouseSaleEntity entity = null;
			try {
				entity = new HouseSaleEntity();
				JSONObject data = result.getJSONObject("data");
				entity.setId(data.getString("id"));
				entity.setTitle(data.getString("title"));
				entity.setDecorate(data.getString("decorate"));
				entity.setSalePrice(data.getString("sale_price"));
				entity.setDescription(data.getString("description"));
				entity.setHouseType(data.getString("house_type"));
				entity.setIsLoan(data.getString("is_loan"));
				entity.setIsFive(data.getString("is_five"));
				entity.setAreaInfo(data.getString("area_info"));
				entity.setStatus(data.getString("status"));
				entity.setCreateTime(data.getString("create_time"));
				List<String> imgs = new ArrayList<String>();
				JSONArray img_arr = data.getJSONArray("image_list");
				for (int i = 0; i < img_arr.length(); i++) {
					imgs.add(img_arr.getString(i));
				}
				entity.setImageList(imgs);
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				entity = null;
			}
			return entity;
		}

		public void onHouseSaleLoaded(HouseSaleEntity entity) {
			// Both checks are needed because a parse failure returns null and also sets error; in
			// that case houseSale stays null and the views keep their layout defaults.
			if (error == null && entity != null) {
				houseSale = entity;
				fillViews();
			}
		}

		/**
		 * Network failures are ignored here, so the screen stays unfilled and houseSale stays
		 * null.
		 */
		@Override
		public void onError(VolleyError volleyError) {

		}

	}

	/**
	 * 删除售房
	 */
	private class DeleteHouseSaleTask extends NetworkTask {

		public DeleteHouseSaleTask(Activity activity, String message,
				boolean loading, boolean cancelable) {
			super(activity, message, loading, cancelable);
		}

		@Override
		public Object parse(JSONObject result) {
			return parseDeleteResult(result);
		}

		@Override
		public void onSuccess(Object result) {
			onDeleteResult((String) result);
		}

		/**
		 * Success means only that the reply has an "info" string; its text is neither checked nor
		 * shown.
		 */
		public String parseDeleteResult(JSONObject result) {
			String msg = null;
			try {
				msg = result.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				msg = null;
			}
			return msg;
		}

		public void onDeleteResult(String msg) {
			if (error == null && msg != null) {
				// Closing the host returns to the list, whose onResume reloads page 1, so the
				// deleted entry drops out.
				activity.finish();
			}
		}

		@Override
		public void onError(VolleyError volleyError) {

		}
	}

	/**
	 * The tapped position is not passed on. The image URLs travel in a CarpoolingEntity, put as a
	 * Serializable under the key "entity".
	 */
	@Override
	public void onImageClick(int position) {
		/** 如果有图片，跳转到图片浏览器 */
		if (houseSale.getImageList() != null
				&& houseSale.getImageList().size() > 0) {
			Intent imageIntent = new Intent(getActivity(),
					ImageDetailActivity.class);
			CarpoolingEntity entity = new CarpoolingEntity();
			entity.setImageList(houseSale.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			imageIntent.putExtras(bundle);
			startActivity(imageIntent);
		} else {
			showToast("暂无图片", activity);
		}
	}

	/** 请求售房信息 */
	private void requestDetail() {
		Map<String, String> params = new HashMap<String, String>();
		// Both requests send the stored user's id next to the listing id, so the server can scope
		// the call to that user's own listings.
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", houseId);

		// Shows a loading dialog that the user may cancel.
		LoadHouseSaleDetailTask task = new LoadHouseSaleDetailTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		task.request("https://api.example/app/index.php?s=/Jmobile/SaleHouse/myPublisDetail",
				params);
	}

	/** 请求删除 */
	private void requestDelete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", houseId);

		// Same dialog as the detail load, but with cancelable set to false, so a delete in
		// progress cannot be dismissed.
		DeleteHouseSaleTask task = new DeleteHouseSaleTask(activity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false);
		task.request("https://api.example/app/index.php?s=/Jmobile/SaleHouse/delMyPublish",
				params);
	}

}
