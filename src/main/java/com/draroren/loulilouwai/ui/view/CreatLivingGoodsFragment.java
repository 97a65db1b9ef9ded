/*
 * Screen for publishing a living-goods exchange listing. Once the host activity exists it finds
 * its views, wires clicks and requests the category list; GoodsListTask stores the parsed
 * categories in goodsList, which the type picker shows, and a tap there sets typeId. Both picture
 * pickers return through onActivityResult, which rebuilds imagePaths and appends a "default"
 * placeholder cell. The OK button validates the form, copies the fields into commodity and submits
 * it with PublishTask. On success it opens PublishingSuccessActivity and finishes the host
 * activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CommodityEntity;
import com.draroren.loulilouwai.core.entity.GoodsEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeListAdapter;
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
 * 发布生活物品置换类
 * 
 */
@SuppressLint("ValidFragment")
public class CreatLivingGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private TextView okButton;
	private ImageView addPictureView;
	private EditText titleEdit;
	private EditText originalPriceEdit;
	private EditText salePriceEdit;
	private EditText conditionEdit;
	private EditText descriptionEdit;
	private GridView pictureGrid;
	private PictureGridAdapter pictureAdapter;
	/**
	 * 待发布的置换物品数据
	 */
	public CommodityEntity commodity = new CommodityEntity();
	/**
	 * 替换物品类别选择
	 */
	private TextView typeView;
	private ListView typeList;
	/**
	 * Id of the chosen category; it stays null until a type picker item is tapped, and
	 * validateInput rejects that.
	 */
	String typeId;
	/**
	 * Category list set by GoodsListTask; it is null until that request succeeds.
	 */
	List goodsList;
	/**
	 * Picture paths shared with the grid adapter; after a picker returns, it ends with a "default"
	 * placeholder that filterImages strips.
	 */
	ArrayList imagePaths = new ArrayList<String>();

	public CreatLivingGoodsFragment() {
	}

	/**
	 * The stored activity is used for inflation, dialogs, toasts and network tasks throughout.
	 */
	public CreatLivingGoodsFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the activity's inflater and a null parent rather than the supplied
		// inflater and container.
		View view = LayoutInflater.from(activity).inflate(R.layout.create_livinggoods_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发布生活物品置换");
		// initViews must run before bindListeners, because the listeners go on fields it assigns;
		// getView() only returns the layout after onCreateView.
		initViews();
		bindListeners();
		initTitleBar();
	}

	private void bindListeners() {
		pictureGrid.setOnItemClickListener(this);
		okButton.setOnClickListener(this);
		typeView.setOnClickListener(this);
		addPictureView.setOnClickListener(this);
	}

	private void initViews() {
		View view = getView();
		typeView = (TextView) view.findViewById(R.id.tv_type);
		okButton = (TextView) view.findViewById(R.id.bt_ok);
		titleEdit = (EditText) view.findViewById(R.id.ed_title);
		originalPriceEdit = (EditText) view.findViewById(R.id.ed_yj);
		salePriceEdit = (EditText) view.findViewById(R.id.ed_price);
		conditionEdit = (EditText) view.findViewById(R.id.ed_new);
		descriptionEdit = (EditText) view.findViewById(R.id.ed_ps);

		addPictureView = (ImageView) view.findViewById(R.id.living_add_picture);
		pictureGrid = (GridView) view.findViewById(R.id.myGrid);
		// The adapter gets the same list object, so changing imagePaths and calling
		// notifyDataSetChanged refreshes the grid.
		pictureAdapter = new PictureGridAdapter(activity, imagePaths);
		pictureGrid.setAdapter(pictureAdapter);
		// 请求置换物品类别列表
		Map headMap = new HashMap();
		headMap.put("user_id", loadUserEntity(activity).getUserId());
		// The reply arrives asynchronously; a type picker opened before it lands receives a null
		// goodsList.
		new GoodsListTask(activity, getString(R.string.please_wait_a_latter), true, true).post(
				"https://shop.example/app/index.php?s=/Jmobile/Commodities/getCommoditiesList", headMap);
		LogUtils.debug("https://shop.example/app/index.php?s=/Jmobile/Commodities/getCommoditiesList/json/"
				+ headMap.toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.living_add_picture:
			// 添加物品图片
			showPicturePicker();
			break;
		case R.id.tv_type:
			// 置换物品类别
			hideKeyboard(activity);
			showTypePicker(typeView, "置换品类别选择");
			break;
		case R.id.bt_ok:
			// 保存物品信息
			if (validateInput()) {
				// The chosen category id is sent as commodities_id.
				commodity.setCommoditiesId(typeId);
				commodity.setExchangePrice(salePriceEdit.getText().toString());
				commodity.setSomeNew(conditionEdit.getText().toString());
				commodity.setSummary(descriptionEdit.getText().toString());
				commodity.setTitle(titleEdit.getText().toString());
				commodity.setNormalPrice(originalPriceEdit.getText().toString());

				// Only real paths are uploaded; the placeholder entry is removed first.
				commodity.setImages(filterImages(imagePaths));
				submitCommodity();
			}
			break;
		}
	}

	/**
	 * Checks the text fields in screen order, then the category, and toasts only the first missing
	 * one; returns true only when all five are filled and a category is chosen.
	 */
	private boolean validateInput() {

		if (StringUtils.isEmpty(titleEdit.getText().toString())) {
			showToast("请先输入标题", activity);
		} else if (StringUtils.isEmpty(originalPriceEdit.getText().toString())) {
			showToast("请先输入原价", activity);
		} else if (StringUtils.isEmpty(salePriceEdit.getText().toString())) {
			showToast("请先输入售价", activity);
		} else if (StringUtils.isEmpty(conditionEdit.getText().toString())) {
			showToast("请先输入新旧类别", activity);
		} else if (StringUtils.isEmpty(descriptionEdit.getText().toString())) {
			showToast("请先输入物品描述", activity);
		} else if (StringUtils.isEmpty(typeId)) {
			showToast("请先选择置换品类别", activity);
		} else {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片选择页面返回
		if (requestCode == 2014
				&& resultCode == 2) {
			((View) addPictureView.getParent()).setVisibility(View.GONE);
			ArrayList<String> selectedPaths = data
					.getStringArrayListExtra("dataList");
			// Replaces rather than merges, because each picker was given the current selection.
			// Example: returned [a.jpg, b.jpg] becomes [a.jpg, b.jpg, "default"], so the grid has
			// 3 cells and position 2 opens the picker.
			imagePaths.clear();
			imagePaths.addAll(selectedPaths);
			imagePaths.add("default");
			pictureAdapter.setList(imagePaths);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选择图片
	 */
	public void showPicturePicker() {
		String[] items = new String[] { "从相册中选", "拍照" };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 打开我的图片库
					Intent intent = new Intent(activity, ImagesSelectActivity.class);
					// Passes the current selection without the placeholder, so the picker starts
					// from what is already chosen.
					intent.putStringArrayListExtra("dataList", filterImages(imagePaths));
					startActivityForResult(intent, 2014);
					break;

				case 1:
					// 打开相机拍照
					Intent intentc = new Intent(activity, TakePhotoActivity.class);
					intentc.putStringArrayListExtra("dataList", filterImages(imagePaths));
					startActivityForResult(intentc, 2014);
					break;

				default:
					break;
				}
			}
		});
		alertDialog.create().show();
	}

	/**
	 * Drops every entry whose text contains "default" anywhere, not only an exact match. Null
	 * input gives an empty list, and each element is cast to String.
	 */
	private ArrayList filterImages(ArrayList images) {
		ArrayList result = new ArrayList();
		if (images != null)
			for (Object item : images) {
				if (!((String) item).contains("default"))
					result.add(item);
			}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard(activity);
		// The last position is treated as the add cell. With 3 cells, positions 0 and 1 remove
		// that picture and position 2 opens the picker.
		if (position == parent.getCount() - 1) {
			// 选择图片
			showPicturePicker();
		} else {
			// 移除当前图片
			imagePaths.remove(position);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存发布替换物品
	 */
	private class PublishTask extends NetworkTask {

		public PublishTask(Activity activity, String progressMsg,
				boolean showProgressDialog, boolean cancelable) {
			super(activity, progressMsg, showProgressDialog, cancelable);
		}

		@Override
		public Object parseInfo(JSONObject result) {
			// The result is the "info" string; if it is missing, the task's error field is set and
			// null is returned.
			return parseMessage(result);
		}

		@Override
		public void setInfo(Object result) {
			onPublished((String) result);
		}

		public String parseMessage(JSONObject result) {
			String msg = null;
			try {
				msg = result.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return msg;
		}

		public void onPublished(String result) {
			// Navigates only when parsing set no error and a message came back; otherwise nothing
			// happens.
			if (error == null && result != null) {
				Intent intent = new Intent(activity, PublishingSuccessActivity.class);
				// The success screen is told the listing type is "1".
				intent.putExtra("type", "1");
				CreatLivingGoodsFragment.this.startActivity(intent);
				// Finishing the host closes this form, so Back does not return to a submitted
				// listing.
				activity.finish();
			}
		}

		@Override
		public void onErrorHappen(VolleyError error) {
			CreatLivingGoodsFragment.this.showToast(error.getMessage(), activity);
		}
	}

	/**
	 * Text fields go as form parameters under the server's key names; the image paths are passed
	 * separately to postWithImages.
	 */
	private void submitCommodity() {
		Map postMap = new HashMap();
		postMap.put("user_id", loadUserEntity(activity).getUserId());
		postMap.put("commodities_id", commodity.getCommoditiesId());
		postMap.put("commodities_extchange_price", commodity.getExchangePrice());
		postMap.put("some_new", commodity.getSomeNew());
		postMap.put("commodities_exchange_summary", commodity.getSummary());
		postMap.put("normal_price", commodity.getNormalPrice());
		postMap.put("commodities_exchange_title", commodity.getTitle());
		new PublishTask(activity, getString(R.string.please_wait_a_latter), true, true).postWithImages(
				"https://shop.example/app/index.php?s=/Jmobile/Shpzh/addcommodities", commodity.getImages(), postMap);
	}

	/**
	 * Builds a new list and dialog on each open, reassigning typeList; the chosen name is written
	 * into the given view.
	 */
	private void showTypePicker(final TextView view, String title) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View typeLayout = inflater.inflate(R.layout.type_picker, null);
		typeList = (ListView) typeLayout.findViewById(R.id.type_list);
		// 初始化ListView适配器
		TypeListAdapter adapter = new TypeListAdapter(activity);
		typeList.setAdapter(adapter);
		// goodsList is handed over as is, so it is null if the category request has not succeeded.
		adapter.setList(goodsList);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(typeLayout);
		builder.setTitle(title);
		final AlertDialog alertDialog = builder.show();
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Indexes goodsList directly, which relies on the adapter listing items in
				// goodsList order.
				view.setText(((GoodsEntity) goodsList.get(position)).getName());
				alertDialog.dismiss();
				// typeId is only read when OK is pressed, so setting it after dismiss is enough.
				typeId = ((GoodsEntity) goodsList.get(position)).getId();
			}
		});
	}

	/**
	 * 置换物品类别网络请求
	 */
	private class GoodsListTask extends NetworkTask {

		public GoodsListTask(Activity activity, String progressMsg,
				boolean showProgressDialog, boolean cancelable) {
			super(activity, progressMsg, showProgressDialog, cancelable);
		}

		@Override
		public Object parseInfo(JSONObject result) {
			return parseGoodsList(result);
		}

		@Override
		public void setInfo(Object result) {
			onGoodsListLoaded((List) result);
		}

		public List parseGoodsList(JSONObject result) {
			// Never returns null; if a JSONException occurs partway through, the items parsed
			// before it are kept.
			List listinfo = new ArrayList();
			try {
				JSONArray jsonArray = result.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					GoodsEntity goods = new GoodsEntity();
					goods.setName(object.getString("commodities_name"));
					goods.setId(object.getString("id"));
					listinfo.add(goods);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return listinfo;
		}

		public void onGoodsListLoaded(List result) {
			// A successful load replaces any earlier list.
			if (result != null) {
				CreatLivingGoodsFragment.this.goodsList = result;
			}
		}

		/**
		 * Errors are ignored, so goodsList stays as it was.
		 */
		@Override
		public void onErrorHappen(VolleyError error) {

		}
	}
}
