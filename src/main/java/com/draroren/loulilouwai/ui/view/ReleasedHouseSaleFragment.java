/*
 * Builds the form for publishing a house-for-sale listing. It inflates the layout, finds the
 * inputs, and keeps the chosen flags, types and pictures on one HouseSaleEntity while the user
 * edits. Clicks on the checkboxes, on their surrounding rows and on the type fields update that
 * entity right away. The text fields are copied into it only when the release button passes
 * validateInput. The submit step then sends a parameter map and the picture list through the inner
 * PublishInfoRequest, which on a usable reply opens the success screen and finishes the host
 * activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ReleasedHouseSaleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private TextView houseTypeView; // 房屋类型选择
	private EditText titleEdit; // 标题
	private EditText moneyEdit; // 售价
	private TextView decorationView; // 装修情况
	private EditText detailEdit; // 房屋详情
	private CheckBox loanCheckBox; // 是否贷款
	private TextView releaseButton; // 发布按钮
	private CheckBox propertyRightCheckBox; // 产权是否满五
	private EditText areaEdit; // 面积
	private GridView gridView;

	private ListView typeListView;
	/**
	 * Lists of TypeEntity that loadDecorationTypes and loadHouseTypes rebuild on each picker
	 * click. They stay null until the matching field is first tapped.
	 */
	ArrayList decorationTypes, houseTypes;

	private PictureGridAdapter pictureAdapter;
	/**
	 * Picture paths shown by pictureAdapter and later sent with the listing. The same list
	 * instance is handed to the adapter, so changes here show up after notifyDataSetChanged. After
	 * a picker result, its last entry is the "default" tile.
	 */
	ArrayList selectedPictures = new ArrayList();

	/**
	 * Collects the listing as it is edited. initViews creates it fresh with isLoan set to "0", and
	 * validateInput and the submit branch read from it.
	 */
	public HouseSaleEntity houseSaleEntity;
	private ImageView addPictureImage;

	private RelativeLayout loanLayout, propertyRightLayout;

	public ReleasedHouseSaleFragment() {
		super();
	}

	/**
	 * Stores the host activity in mActivity, which the rest of the fragment uses for inflation,
	 * dialogs, toasts and the user lookup.
	 */
	public ReleasedHouseSaleFragment(Activity c) {
		mActivity = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates from mActivity with no parent, so the layout's root params are not taken from
		// container.
		View mHouseSaleView = LayoutInflater.from(mActivity).inflate(
				R.layout.released_house_sale_layout, null);
		return mHouseSaleView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发布售房信息");
		initTitleBar();
		// initViews needs getView(), which works here because onCreateView has already returned
		// the root. setListeners must come after it because it registers on the fields initViews
		// fills.
		initViews();
		setListeners();

		// The form stays usable, but if the stored user has no real name, a non-cancelable prompt
		// is shown first.
		if (StringUtils.isEmpty(loadUserEntity(mActivity)
				.getRealName()))
			showMessageDialog(mActivity, "请完善用户信息中的真实姓名一栏再发布信息");

	}

	private void setListeners() {
		gridView.setOnItemClickListener(this);
		releaseButton.setOnClickListener(this);
		decorationView.setOnClickListener(this);
		houseTypeView.setOnClickListener(this);
		loanCheckBox.setOnClickListener(this);
		loanLayout.setOnClickListener(this);
		addPictureImage.setOnClickListener(this);
		propertyRightCheckBox.setOnClickListener(this);
		propertyRightLayout.setOnClickListener(this);
	}

	private void initViews() {
		View rootView = getView();
		titleEdit = (EditText) rootView
				.findViewById(R.id.released_house_sale_title);
		houseTypeView = (TextView) rootView
				.findViewById(R.id.released_house_sale_house_type);
		moneyEdit = (EditText) rootView
				.findViewById(R.id.released_house_sale_money);
		areaEdit = (EditText) rootView
				.findViewById(R.id.released_house_sale_area);
		detailEdit = (EditText) rootView
				.findViewById(R.id.released_house_sale_house_detail);
		decorationView = (TextView) rootView
				.findViewById(R.id.released_house_sale_decoration);
		loanCheckBox = (CheckBox) rootView
				.findViewById(R.id.released_house_sale_checkbox_yes_loan);
		loanLayout = (RelativeLayout) rootView
				.findViewById(R.id.released_house_sale_checkbox_yes_loan_rl);
		releaseButton = (TextView) rootView
				.findViewById(R.id.released_house_sale_released_btn);
		propertyRightCheckBox = (CheckBox) rootView
				.findViewById(R.id.released_house_sale_checkbox_property_right_five);
		propertyRightLayout = (RelativeLayout) rootView
				.findViewById(R.id.released_house_sale_checkbox_property_right_five_rl);
		addPictureImage = (ImageView) rootView
				.findViewById(R.id.released_house_sale_add_picture);

		gridView = (GridView) rootView
				.findViewById(R.id.released_house_sale_myGrid);
		pictureAdapter = new PictureGridAdapter(mActivity, selectedPictures);
		gridView.setAdapter(pictureAdapter);
		houseSaleEntity = new HouseSaleEntity();
		// The default "0" matches the unchecked loan box, so a listing submitted without touching
		// the box reports no loan.
		houseSaleEntity.setIsLoan("0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.released_house_sale_add_picture:
			showPictureChooser();
			break;
		// Tapping the row around the box flips the checkbox by hand and writes the new state; for
		// example, unchecked becomes checked and isLoan becomes "1".
		case R.id.released_house_sale_checkbox_yes_loan_rl:
			hideKeyboard(mActivity);
			if (loanCheckBox.isChecked()) {
				loanCheckBox.setChecked(false);
				houseSaleEntity.setIsLoan("0");
			} else {
				loanCheckBox.setChecked(true);
				houseSaleEntity.setIsLoan("1");
			}
			break;
		// A direct tap has already toggled the box before onClick runs, so the code reads the new
		// state instead of flipping it again.
		case R.id.released_house_sale_checkbox_yes_loan:
			hideKeyboard(mActivity);
			if (loanCheckBox.isChecked()) {
				houseSaleEntity.setIsLoan("1");
			} else {
				houseSaleEntity.setIsLoan("0");
			}
			break;
		// Same row/checkbox pairing as the loan option, writing isFive as "1" or "0".
		case R.id.released_house_sale_checkbox_property_right_five_rl:
			hideKeyboard(mActivity);
			if (propertyRightCheckBox.isChecked()) {
				propertyRightCheckBox.setChecked(false);
				houseSaleEntity.setIsFive("0");
			} else {
				propertyRightCheckBox.setChecked(true);
				houseSaleEntity.setIsFive("1");
			}
			break;
		case R.id.released_house_sale_checkbox_property_right_five:
			hideKeyboard(mActivity);
			if (propertyRightCheckBox.isChecked()) {
				houseSaleEntity.setIsFive("1");
			} else {
				houseSaleEntity.setIsFive("0");
			}
			break;
		case R.id.released_house_sale_decoration:
			hideKeyboard(mActivity);
			// The type list is rebuilt before each dialog, so the picker always gets a filled
			// list.
			loadDecorationTypes();
			showDecorationPicker(decorationView, "装修情况选择");
			break;
		case R.id.released_house_sale_house_type:
			hideKeyboard(mActivity);
			loadHouseTypes();
			showHouseTypePicker(houseTypeView, "房屋类型选择");
			break;
		case R.id.released_house_sale_released_btn:
			// Text fields are copied into the entity only after they pass validation. House type
			// and decoration must already be on the entity, because validateInput reads them from
			// there and not from the views.
			if (validateInput()) {
				houseSaleEntity.setPictures(selectedPictures);
				houseSaleEntity.setTitle(titleEdit.getText().toString()
						.trim());
				houseSaleEntity.setSalePrice(moneyEdit.getText()
						.toString().trim());
				houseSaleEntity
						.setAreaInfo(areaEdit.getText().toString()
								.trim());
				houseSaleEntity
						.setDescription(detailEdit.getText().toString()
								.trim());
				// Keys are the field names the publish endpoint receives; the pictures travel
				// separately as files.
				Map params = new HashMap();
				params.put("user_id", loadUserEntity(mActivity).getUserId());
				params.put("title", houseSaleEntity.getTitle());
				params.put("sale_price", houseSaleEntity.getSalePrice());
				params.put("is_loan", houseSaleEntity.getIsLoan());
				params.put("area_info", houseSaleEntity.getAreaInfo());
				params.put("description", houseSaleEntity.getDescription());
				params.put("is_five", houseSaleEntity.getIsFive());
				params.put("decoration", houseSaleEntity.getDecoration());
				params.put("house_type", houseSaleEntity.getHouseType());
				// The two true flags make the request show the please-wait status and let it be
				// cancelled.
				new PublishInfoRequest(mActivity, getString(R.string.please_wait_a_latter),
						true, true).requestWithFiles("https://house.example/index.php?s=/Jmobile/SaleHouse/publishInfo",
						houseSaleEntity.getPictures(), params);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Publishes the listing and handles the reply. parseResponse pulls out the "info" string, and
	 * onSuccess passes it to handleInfo, which leaves the form only when nothing failed.
	 */
	private class PublishInfoRequest extends NetworkTask {

		public PublishInfoRequest(Activity activity, String statusText,
				boolean showStatus, boolean cancelable) {
			super(activity, statusText, showStatus, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject result) {
			return parseInfo(result);
		}

		/**
		 * If the "info" key is missing or not readable as a string, the JSONException is caught,
		 * the inherited error field is set and null is returned. handleInfo then treats that as a
		 * failure.
		 */
		public String parseInfo(JSONObject result) {
			String mInfo = null;
			try {
				mInfo = result.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return mInfo;
		}

		@Override
		public void onSuccess(Object result) {
			handleInfo((String) result);

		}

		@Override
		public void onError(VolleyError error) {

		}

		/**
		 * Proceeds only when error is unset and info is non-empty. It then opens
		 * PublishingSuccessActivity with type "3" and finishes the host activity.
		 */
		public void handleInfo(String info) {
			if (!(error != null) && !StringUtils.isEmpty(info)) {
				Intent mIntent = new Intent(activity,
						PublishingSuccessActivity.class);
				mIntent.putExtra("type", "3");
				ReleasedHouseSaleFragment.this.startActivity(mIntent);
				activity.finish();
			}
		}
	}

	// 显示提示
	@Override
	public void showMessageDialog(Activity context, String msg) {

		// Non-cancelable, so the dialog can only be closed through the OK button and its
		// AlertOkListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new AlertOkListener(this));
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * Ids are one-based strings by position; for example, the first HOUSE_TYPES entry gets id "1"
	 * and the third gets "3".
	 */
	private void loadHouseTypes() {
		houseTypes = new ArrayList();
		for (int i = 0; i < GlobalConstants.DictionaryConstants.HOUSE_TYPES.length; i++) {
			TypeEntity type = new TypeEntity();
			type.setId("" + (i + 1));
			type.setName(GlobalConstants.DictionaryConstants.HOUSE_TYPES[i]);
			houseTypes.add(type);
		}
	}

	/**
	 * Same numbering as loadHouseTypes, applied to DECORATION_TYPES.
	 */
	private void loadDecorationTypes() {
		decorationTypes = new ArrayList();
		for (int i = 0; i < GlobalConstants.DictionaryConstants.DECORATION_TYPES.length; i++) {
			TypeEntity type = new TypeEntity();
			type.setId("" + (i + 1));
			type.setName(GlobalConstants.DictionaryConstants.DECORATION_TYPES[i]);
			decorationTypes.add(type);
		}

	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first problem found.
	 * Returns true only when every check passes.
	 */
	private boolean validateInput() {
		boolean next = false;
		if (StringUtils.isEmpty(titleEdit.getText().toString()))
			showToast("请先输入标题", mActivity);
		else if (StringUtils.isEmpty(moneyEdit.getText().toString()))
			showToast("请先输入售价", mActivity);
		else if (StringUtils.isEmpty(areaEdit.getText().toString()))
			showToast("请先输入面积", mActivity);
		else if (StringUtils.isEmpty(houseSaleEntity.getHouseType()))
			showToast("请选择房屋类型", mActivity);
		else if (StringUtils.isEmpty(houseSaleEntity.getDecoration()))
			showToast("请选择装修情况", mActivity);
		else if (StringUtils.isEmpty(houseSaleEntity.getIsLoan()))
			showToast("请选择是否可贷款", mActivity);
		else if (StringUtils.isEmpty(detailEdit.getText().toString()))
			showToast("请输入房屋详情", mActivity);
		else
			next = true;
		return next;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("就是任性：22");
		// Only the picker reply with request code 2014 and result code 2 is handled. The
		// add-picture image's parent is hidden, and the grid's trailing "default" tile takes over
		// adding more.
		if (requestCode == 2014 && resultCode == 2) {
			((View) addPictureImage.getParent()).setVisibility(View.GONE);
			ArrayList tempStrings = data
					.getStringArrayListExtra("dataList");
			// The returned paths replace the old selection, then "default" is appended as the last
			// item; for example, two chosen paths give a list of three.
			selectedPictures.clear();
			selectedPictures.addAll(tempStrings);
			selectedPictures.add("default");
			pictureAdapter.setList(selectedPictures);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offers album or camera; PictureSourceListener, given this fragment, handles the choice.
	 */
	public void showPictureChooser() {

		String[] data = new String[] { "从相册中选", "拍照" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(data, new PictureSourceListener(this));
		builder.create().show();
	}

	/**
	 * Returns a new list of the paths that do not contain "default", leaving the input list as it
	 * is. A null input gives an empty list.
	 */
	ArrayList filterPictures(ArrayList temps) {
		ArrayList removeList = new ArrayList();
		if (temps != null) {
			for (String path : (ArrayList<String>) temps) {
				if (!path.contains("default"))
					removeList.add(path);
			}
		}
		return removeList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		hideKeyboard(mActivity);
		// The last grid item is the "default" tile, so tapping it opens the chooser. Any other tap
		// removes that picture; for example, in a list of three, position 0 removes the first
		// path.
		if (position == parent.getCount() - 1) {
			showPictureChooser();
		} else {
			selectedPictures.remove(position);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a dialog over the type_picker layout, filled with decorationTypes. The listener is
	 * attached after show(), so it can receive the dialog along with the target TextView.
	 */
	private void showDecorationPicker(final TextView tv, String title) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View picker = inflater.inflate(R.layout.type_picker, null);
		// typeListView is overwritten by each picker call and holds only the latest dialog's list.
		typeListView = (ListView) picker.findViewById(R.id.type_list);
		TypeAdapter adapter = new TypeAdapter(mActivity);
		typeListView.setAdapter(adapter);
		adapter.setList(decorationTypes);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(picker);
		builder.setTitle(title);
		final AlertDialog dialog = builder.show();
		typeListView.setOnItemClickListener(new DecorationSelectListener(this,tv,dialog));

	}

	/**
	 * Same flow as showDecorationPicker, but over houseTypes and with HouseTypeSelectListener.
	 */
	private void showHouseTypePicker(final TextView tv, String title) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View picker = inflater.inflate(R.layout.type_picker, null);
		typeListView = (ListView) picker.findViewById(R.id.type_list);
		TypeAdapter adapter = new TypeAdapter(mActivity);
		typeListView.setAdapter(adapter);
		adapter.setList(houseTypes);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(picker);
		builder.setTitle(title);
		final AlertDialog dialog = builder.show();
		typeListView.setOnItemClickListener(new HouseTypeSelectListener(this,tv,dialog));

	}
}
