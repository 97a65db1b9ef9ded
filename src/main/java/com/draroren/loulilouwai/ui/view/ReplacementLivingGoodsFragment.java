/*
 * Shows the detail of one exchange listing. Once the activity exists, it reads the listing id from
 * the hosting activity's intent and posts it with the current user id through DetailLoadTask. It
 * then parses the response's "data" object into a CommodityEntity and fills the text views and
 * image flow. The views looked up in initViews must exist before bindData runs. The commodity and
 * phoneNumber fields are set only after a response parses, so the phone and image click handlers
 * depend on a delivered result.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.CommodityEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.CircleFlowIndicator;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活用品置换详情
 */
@SuppressLint("ValidFragment")
public class ReplacementLivingGoodsFragment extends BaseFragment {
	/**
	 * Listing id from the intent extra "id"; it is sent as commodities_exchange_id.
	 */
	private String commodityId;
	private TextView publisherText, phoneText, publishTimeText, addressText,
			descriptionText, originalPriceText, priceText, someNewText,
			statusText, goodsText;
	private RelativeLayout imageContainer;
	private CircleFlowIndicator flowIndicator;
	private ViewFlow viewFlow;
	/**
	 * Set only by showCommodity, and only after parsing succeeded; bindData, showImages and
	 * onImageClick all read it.
	 */
	private CommodityEntity commodity;
	private TextView emptyImageText;
	/**
	 * Publisher phone copied from the listing in bindData and passed to callPhone when the phone
	 * text is tapped.
	 */
	private String phoneNumber;

	public ReplacementLivingGoodsFragment() {
	}

	/**
	 * Stores the hosting activity in the inherited field that onActivityCreated uses for the
	 * intent and the logged-in user.
	 */
	public ReplacementLivingGoodsFragment(Activity context) {
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent; initViews later finds views through getView, which returns
		// this view.
		View detailView = inflater.inflate(
				R.layout.replacement_living_goods_detail_layout, null);

		return detailView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle(R.string.replacement_detail);

		commodityId = activity.getIntent().getStringExtra("id");

		initTitleBar();

		// Views must be looked up before listeners are set and before the request is sent, because
		// the result callback writes into them.
		initViews();
		setListeners();

		String url = "https://community.example/app/index.php?s=/Jmobile/Shpzh/show";

		Map<String, String> map = new HashMap<String, String>();
		map.put("commodities_exchange_id", commodityId);
		map.put("user_id", loadUserEntity(activity).getUserId());

		// The two true flags are NetworkTask's show-dialog and cancelable arguments, so a
		// cancelable wait dialog covers the request.
		new DetailLoadTask(activity, getString(R.string.please_wait_a_latter), true,
				true).request(url, map);

		LogUtils.debug(url + "/json/"
				+ map.toString());
	}

	private void initViews() {
		View contentView = getView();
		imageContainer = (RelativeLayout) contentView.findViewById(R.id.my_vf1);
		emptyImageText = (TextView) contentView.findViewById(R.id.my_tv1);

		publisherText = (TextView) contentView
				.findViewById(R.id.replacement_living_publisher);
		phoneText = (TextView) contentView
				.findViewById(R.id.replacement_living_phone);
		publishTimeText = (TextView) contentView
				.findViewById(R.id.replacement_living_publisher_time);
		addressText = (TextView) contentView
				.findViewById(R.id.replacement_living_address_txt);
		descriptionText = (TextView) contentView
				.findViewById(R.id.replacement_living_item_description);
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator) contentView
				.findViewById(R.id.viewflowindic);
		originalPriceText = (TextView) contentView
				.findViewById(R.id.replacement_living_original_price);
		priceText = (TextView) contentView
				.findViewById(R.id.replacement_living_price);
		someNewText = (TextView) contentView
				.findViewById(R.id.replacement_living_some_new);
		statusText = (TextView) contentView
				.findViewById(R.id.replacement_living_status);
		goodsText = (TextView) contentView
				.findViewById(R.id.replacement_living_goods);
	}

	private void setListeners() {
		// Only the phone text gets a click listener here; its taps arrive in onClick below.
		phoneText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any other id gets only the base class handling.
		switch (v.getId()) {
		case R.id.replacement_living_phone:
			callPhone(phoneNumber, activity);
			break;
		}
	}

	/**
	 * Turns the JSON into a listing in parseResponse and binds it in deliverResult; onError is
	 * empty, so a failed request leaves the views unfilled.
	 */
	private class DetailLoadTask extends NetworkTask {

		public DetailLoadTask(Activity context, String msg,
				boolean isShowDialog, boolean isCancelable) {
			super(context, msg, isShowDialog, isCancelable);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseEntity(response);
		}

		@Override
		public void onError(VolleyError error) {

		}

		@Override
		public void deliverResult(Object result) {
			showCommodity((CommodityEntity) result);
		}

		/**
		 * json解析
		 * 
		 * @param jo
		 * @return
		 */
		public CommodityEntity parseEntity(JSONObject jo) {
			// getJSONObject and getString throw when a key is missing, so one absent key makes the
			// whole parse return null rather than a partial entity.
			CommodityEntity commodity = new CommodityEntity();

			try {
				JSONObject resultJson = jo.getJSONObject("data");
				commodity.setSummary(resultJson
						.getString("commodities_exchange_summary"));
				commodity.setTitle(resultJson.getString("commodities_exchange_title"));
				commodity.setExchangePrice(resultJson
						.getString("commodities_extchange_price"));
				commodity.setCommodityName(resultJson.getString("commodities_name"));
				commodity.setStatus(resultJson.getString("commodities_exchange_status"));
				commodity.setSomeNew(resultJson.getString("some_new"));
				commodity.setCreateTime(resultJson
						.getString("commodities_exchange_create_time"));
				commodity.setBuildingName(resultJson.getString("building_name"));
				commodity.setUnitName(resultJson.getString("unit_name"));
				commodity.setRoomName(resultJson.getString("room_name"));
				commodity.setPublishName(resultJson
						.getString("publish_name"));
				commodity.setPublishTel(resultJson
						.getString("publish_tel"));
				commodity.setNormalPrice(resultJson.getString("normal_price"));

				List<String> imageList = new ArrayList<String>();
				// image_list must be a JSON array; each element is stored as a string, in array
				// order.
				JSONArray imageArray = resultJson.getJSONArray("image_list");

				for (int i = 0; i < imageArray.length(); i++) {
					imageList.add(imageArray.getString(i));
				}

				commodity.setImageList(imageList);

			} catch (JSONException e) {
				e.printStackTrace();
				// showCommodity ignores a null result, so the screen stays unfilled.
				return null;
			}
			return commodity;
		}

		public void showCommodity(CommodityEntity cm) {
			if (cm != null) {
				commodity = cm;
				bindData();
			}

		}

	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		publisherText.setText(commodity
				.getPublishName());
		phoneNumber = commodity.getPublishTel();
		// The number is underlined through HTML to mark it as tappable, and the raw value is kept
		// for onClick.
		phoneText.setText(Html
				.fromHtml("<u>" + phoneNumber + "</u>"));
		publishTimeText.setText(commodity.getCreateTime());
		// Building, unit and room are joined with hyphens; for example 3, 2 and 501 give
		// "3-2-501".
		addressText.setText(commodity.getBuildingName() + "-"
				+ commodity.getUnitName() + "-"
				+ commodity.getRoomName());
		descriptionText.setText(commodity
				.getSummary());
		originalPriceText.setText("原价：" + commodity.getNormalPrice());
		priceText.setText("置换价格：" + commodity.getExchangePrice());
		someNewText.setText(commodity.getSomeNew());

		String status = "";
		String statusCode = commodity.getStatus();
		
		// Only the codes 0, 1, 2 and -1 have labels; any other code, or null, leaves the status
		// text empty.
		if ("0".equals(statusCode)) {
			status = "关闭";
		} else if ("1".equals(statusCode)) {
			status = "未置换";
		} else if ("2".equals(statusCode)) {
			status = "已置换";
		} else if ("-1".equals(statusCode)) {
			status = "删除";
		}

		statusText.setText(status);
		goodsText.setText(commodity.getCommodityName());

		showImages();
	}

	private void showImages() {
		// Wraps each image URL in a ViewFlowEntity, keeping list order.
		List<ViewFlowEntity> viewFlowList = new ArrayList<ViewFlowEntity>();

		for (int i = 0; i < commodity
				.getImageList().size(); i++) {
			ViewFlowEntity entity = new ViewFlowEntity();
			entity.setImageUrl(commodity.getImageList()
					.get(i));
			viewFlowList.add(entity);
		}

		// With at least one image the flow is shown; with none the image container is hidden and
		// the empty-image text is shown instead.
		if (commodity.getImageList() != null
				&& commodity.getImageList().size() > 0) {
			showViewFlow(viewFlowList, activity);
		} else {
			imageContainer.setVisibility(View.GONE);
			emptyImageText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onImageClick(int postition) {

		// Opens the image viewer only when the listing has images; otherwise it shows a toast.
		if (commodity.getImageList() != null
				&& commodity.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			// The image list travels inside a CarpoolingEntity, put into the extras as a
			// Serializable under the key "entity".
			CarpoolingEntity publish = new CarpoolingEntity();
			publish.setImageList(commodity
					.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", publish);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			showToast("暂无图片", activity);
		}
	}
}
