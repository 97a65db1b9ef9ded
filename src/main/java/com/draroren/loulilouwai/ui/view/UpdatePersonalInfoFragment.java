/*
 * Shows the stored user's profile (photo, user name, real name, village, house, phone, sex and
 * verification status) and lets the user change the photo, names, sex or linked house.
 * onActivityCreated binds the views, routes their clicks to onClick, fills them through showValues
 * and then calls getUserInfo. Photo picks and camera shots come back in onActivityResult by
 * request code; a finished image is shown, stored in iconPath and uploaded by updateUserIcon
 * through UploadUserInfoTask. A sex choice goes through a dialog to SexUpdateTask. Both tasks call
 * getUserInfo on success, and the name and house screens are started with request code 10.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint rule against a fragment with a non-default constructor; the
 * framework re-creates fragments through the no-argument one, so the one-argument constructor runs
 * only when code builds the fragment directly.
 */
@SuppressLint("ValidFragment")
public class UpdatePersonalInfoFragment extends BaseFragment {

	public UpdatePersonalInfoFragment() {
		super();
	}

	public UpdatePersonalInfoFragment(Activity activity) {
		super();
		// hostActivity is inherited, and every load, dialog, intent and request below goes through
		// it.
		hostActivity = activity;
	}

	/**
	 * Reassigned in every showValues call; the sex dialog and updateUserIcon change it in place,
	 * and the name rows read their start value from it.
	 */
	UserEntity userEntity;
	private CircelImageView userPhoto;
	private TextView userNameText;
	private TextView realNameText;
	private TextView villageNameText;
	private TextView houseNameText;
	private TextView cellPhoneText;
	TextView sexText;
	private RelativeLayout userNameLayout;
	private RelativeLayout realNameLayout;
	private RelativeLayout userPhotoLayout;
	private RelativeLayout sexLayout;

	/**
	 * Path of the finished image file; it must be set before updateUserIcon runs, because that
	 * method both stores and uploads it.
	 */
	private String iconPath;
	private List<TypeEntity> sexTypes;
	String sex;

	private TextView switchButton;
	private LinearLayout houseLayout;

	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A null parent means the layout is returned unattached, and the root element's layout
		// parameters are not resolved against the container.
		return inflater.inflate(R.layout.update_personal_info_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("个人信息");
		setLeftBtnVisible();
		// bindViews has to come first, since setClickListeners and showValues dereference the
		// fields it fills; getView only returns the inflated view once onCreateView has returned
		// it.
		bindViews();
		setClickListeners();
		showValues();
		getUserInfo(hostActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * 执行裁切后
		 */
		if (requestCode == 20) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				File outputImage = new File(appDir, "tmp_loulilouwai.jpeg");
				Uri imageUri = Uri.fromFile(outputImage);
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				userPhoto.setImageBitmap(bitmap);
				iconPath = outputImage.getPath();
				updateUserIcon();
			}
		} else if (requestCode == 50) {
			/*
			 * 从相册返回的数据，得到返回的图片路径
			 */
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The picker returns paths under "picker_result"; only the first one is used, and
				// a null or empty list returns early, skipping the getUserInfo and showValues
				// calls at the end.
				ArrayList<String> selectedPhotos = data
						.getStringArrayListExtra("picker_result");
				if (null == selectedPhotos || selectedPhotos.size() < 1) {
					return;
				}
				String pendingValue = selectedPhotos.get(0);
				cropImageUriAfterKikat(Uri.fromFile(new File(pendingValue)));
			}
		} else if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
			/*
			 * 当安卓系统为4.4或以上时，需要将返回的Uri转为Bitmap
			 */
			Log.i("tag", "4.4以上上的 RESULT_OK");
			// Code 40 checks only resultCode and reads the same temporary crop file as code 20.
			File outputImage = new File(appDir, "tmp_loulilouwai.jpeg");
			Uri imageUri = Uri.fromFile(outputImage);
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			userPhoto.setImageBitmap(bitmap);
			iconPath = outputImage.getPath();
			LogUtils.i("呵呵  " + iconPath);
			updateUserIcon();
		} else if (requestCode == 10) {
			/*
			 * 从相机返回的数据，需要到指定位置获取
			 */
			if (resultCode == Activity.RESULT_OK) {
				// For code 10 with RESULT_OK, the file loulilouwai.jpeg in appDir is passed to
				// cameraCropImageUri as a file Uri.
				Uri uri = Uri.fromFile(new File(appDir, "loulilouwai.jpeg"));
				cameraCropImageUri(uri);
			}
		} else if (requestCode == 30) {
			/*
			 * 从照相机返回的数据
			 */
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Code 30 shows and uploads the uncropped camera file loulilouwai.jpeg directly.
				File outputImage = new File(appDir, "loulilouwai.jpeg");
				Uri imageUri = Uri.fromFile(outputImage);
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				userPhoto.setImageBitmap(bitmap);
				iconPath = outputImage.getPath();
				updateUserIcon();
			}
		}
		// For request code 10, the listed result codes each call getUserInfo; the call below runs
		// for every request that gets past the early return.
		switch (requestCode) {
		case 10:
			switch (resultCode) {
			case Activity.RESULT_OK:
				getUserInfo(hostActivity);
				break;
			case 20:
				getUserInfo(hostActivity);
				break;
			case 30:
				getUserInfo(hostActivity);
				break;
			case 40:
				getUserInfo(hostActivity);
				break;
			case 2015:
				getUserInfo(hostActivity);
				break;
			default:
				break;
			}
			break;
		}

		getUserInfo(hostActivity);

		// Re-reads the stored entity so the views match it after any of the branches above.
		showValues();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-renders on return from screens started without a result, such as the authentication
		// screen.
		showValues();
	}

	public void updateUserIcon() {

		// Puts the new path on the local entity, sends the user id under both "user_uid" and
		// "user_id", and uploads iconPath as the only file, with a cancelable wait dialog and
		// error display turned on.
		userEntity.setUserPhoto(iconPath);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("user_uid", loadUserEntity(hostActivity).getUserId());
		maps.put("user_id", loadUserEntity(hostActivity).getUserId());
		List<String> files = new ArrayList<String>();
		files.add(iconPath);
		new UploadUserInfoTask(hostActivity, getString(R.string.please_wait_a_latter),
				true, true).postFile("https://app.example/portal/index.php?s=/Jmobile/User/updateUserInfov2", files,
				maps);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		View view = getView();
		houseLayout = (LinearLayout) view
				.findViewById(R.id.update_personal_info_mine_house_l);
		userPhoto = (CircelImageView) view.findViewById(R.id.user_photo);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		realNameText = (TextView) view.findViewById(R.id.real_name);
		cellPhoneText = (TextView) view.findViewById(R.id.update_cell_phone);
		sexText = (TextView) view.findViewById(R.id.sex_name);
		villageNameText = (TextView) view.findViewById(R.id.village_name);
		houseNameText = (TextView) view.findViewById(R.id.house_name);
		userPhotoLayout = (RelativeLayout) view.findViewById(R.id.user_photo_rl);
		userNameLayout = (RelativeLayout) view.findViewById(R.id.user_name_rl);
		realNameLayout = (RelativeLayout) view.findViewById(R.id.real_name_rl);
		sexLayout = (RelativeLayout) view.findViewById(R.id.sex_layout);
		switchButton = (TextView) view
				.findViewById(R.id.update_personal_info_switch_btn);
		statusText = (TextView) view
				.findViewById(R.id.update_personal_info_status);
	}

	/**
	 * 初始化点击事件
	 */
	private void setClickListeners() {
		// Passing this compiles only because the BaseFragment type is a View.OnClickListener;
		// every one of these taps is handled in onClick below.
		userPhotoLayout.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		statusText.setOnClickListener(this);

	}

	@Override
	public void showValues() {
		super.showValues();

		// Each getter below calls loadUserEntity again instead of reusing userEntity.
		userEntity = loadUserEntity(hostActivity);

		displayUserImageView(hostActivity, loadUserEntity(hostActivity)
				.getUserPhoto(), userPhoto);
		// Empty user and real names leave the layout's default text in place.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserName())) {
			userNameText.setText(loadUserEntity(hostActivity).getUserName());
		}
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRealname())) {
			realNameText.setText(loadUserEntity(hostActivity).getRealname());
		}
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getVillageName())) {
			villageNameText.setText("未选择");

		} else {

			villageNameText.setText(loadUserEntity(hostActivity).getVillageName());

		}

		// An empty or non-positive relate id hides the house block; the button then reads 切换 when
		// the link count is above 0, otherwise 添加. For example, id "0" with count "2" hides the
		// block and shows 切换. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRelateInfoId())
				|| Integer.valueOf(loadUserEntity(hostActivity)
						.getRelateInfoId()) <= 0) {
			houseLayout.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(loadUserEntity(hostActivity)
					.getRelateLinkNum())
					&& Integer.valueOf(loadUserEntity(hostActivity)
							.getRelateLinkNum()) > 0) {
				switchButton.setText("切换");
			} else {
				switchButton.setText("添加");
			}

		} else {
			houseLayout.setVisibility(View.VISIBLE);
			switchButton.setText("切换");

		}

		cellPhoneText.setText(loadUserEntity(hostActivity).getUserTel());

		// Only "1" shows 男; any other value, null included, shows 女.
		sexText.setText("1".equals(loadUserEntity(hostActivity).getSex()) ? "男"
				: "女");
		// Only the building name decides visibility; the text joins building, unit and room with
		// dashes, for example "A-2-301".
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getBuildingName())) {
			houseNameText.setVisibility(View.GONE);
		} else {
			houseNameText.setVisibility(View.VISIBLE);
			houseNameText.setText(loadUserEntity(hostActivity).getBuildingName()
					+ "-" + loadUserEntity(hostActivity).getUnitName() + "-"
					+ loadUserEntity(hostActivity).getRoomName());
		}

		// A status of "1" turns the phone grey; other statuses leave its color as it was.
		if ("1".equals(loadUserEntity(hostActivity).getUserStatus())) {
			cellPhoneText
					.setTextColor(getResources().getColor(R.color.grey));
		}
		// Status "1" gets the 已认证 label on dark grey; anything else gets 未认证 on the
		// tab_text_checked color.
		if ("1".equals(loadUserEntity(hostActivity).getUserStatus())) {
			statusText.setText("已认证");
			statusText
					.setBackgroundColor(hostActivity.getResources().getColor(
							R.color.darkgray));
		} else {
			statusText.setText("未认证");
			statusText
					.setBackgroundColor(hostActivity.getResources().getColor(
							R.color.tab_text_checked));
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			hostActivity.finish();
			break;
		case R.id.user_photo_rl:
			showSelectPhotoType(hostActivity);
			break;
		case R.id.user_name_rl:
			Intent userNameIntent = new Intent(hostActivity,
					UpdataInfoNameActivity.class);
			// Both name screens get the current value under "name" and request code 10, so their
			// results reach the code-10 branches of onActivityResult.
			userNameIntent.putExtra("name", userEntity.getUserName());
			startActivityForResult(userNameIntent, 10);
			break;
		case R.id.real_name_rl:
			Intent realNameIntent = new Intent(hostActivity,
					UpdataInfoRealNameActivity.class);
			realNameIntent.putExtra("name", userEntity.getRealname());
			startActivityForResult(realNameIntent, 10);
			break;
		case R.id.sex_layout:
			initSexTypes();
			showSexDialog();
			break;
		case R.id.update_personal_info_switch_btn:
			// The label set in showValues chooses the screen: 添加 opens SwitchCellAddHouseActivity,
			// any other label opens SwitchCellActivity.
			if ("添加".equals(switchButton.getText().toString().trim())) {
				Intent addIntent = new Intent(hostActivity,
						SwitchCellAddHouseActivity.class);
				startActivityForResult(addIntent, 10);
			} else {
				Intent intent = new Intent(hostActivity, SwitchCellActivity.class);
				startActivityForResult(intent, 10);
			}

			break;
		case R.id.update_personal_info_status:
			// A verified user only sees a toast; otherwise the authentication screen gets the room
			// and relate ids. It is started on hostActivity, so no result comes back to this
			// fragment.
			if ("1".equals(loadUserEntity(hostActivity).getUserStatus())) {
				showToast("该小区已认证", hostActivity);
			} else {
				Intent intent = new Intent(hostActivity,
						OwnerAauthenticationActivity.class);
				intent.putExtra("room_id", loadUserEntity(hostActivity)
						.getRoomId());
				intent.putExtra("link_relate_id", loadUserEntity(hostActivity)
						.getRelateInfoId());
				hostActivity.startActivity(intent);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 生成性别选项
	 */
	private void initSexTypes() {
		// Rebuilt on each tap; ids are 1-based strings from the array index, so NAMES[0] gets id
		// "1", matching the "1" test in showValues.
		sexTypes = new ArrayList<TypeEntity>();
		for (int i = 0; i < GlobalConstants.Sex.NAMES.length; i++) {
			TypeEntity typeEntity = new TypeEntity();
			typeEntity.setId("" + (i + 1));
			typeEntity.setName(GlobalConstants.Sex.NAMES[i]);
			sexTypes.add(typeEntity);
		}

	}

	/**
	 * 弹出性别选择框
	 */
	private void showSexDialog() {
		// Parallel arrays, so the dialog's which index picks both the name shown and the id sent.
		final String[] ids = new String[sexTypes.size()];
		final String[] names = new String[sexTypes.size()];
		for (int i = 0; i < sexTypes.size(); i++) {
			names[i] = sexTypes.get(i).getName().toString();
			ids[i] = sexTypes.get(i).getId().toString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("性别选择");
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The label and local entity change at once, before the server answers; sex must
				// be set before updateSex, which reads it.
				sexText.setText(names[which]);
				sexText.setTextColor(Color.BLACK);
				userEntity.setSex(ids[which]);

				sex = ids[which];

				updateSex();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	void updateSex() {
		// Sends the user id under both keys along with user_sex, with a cancelable wait dialog and
		// error display turned off.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("user_sex", sex);
		new SexUpdateTask(hostActivity, getResources()
				.getString(R.string.please_wait_a_latter), true, false)
				.getJsonObjectRequest("https://app.example/portal/index.php?s=/Jmobile/User/user_sex", params);
	}

	@SuppressWarnings("unused")
	private class UploadUserInfoTask extends ApiRequest<String> {
		public UploadUserInfoTask(Activity activity, String loadingMessage,
				boolean cancelable, boolean showErrorMessage) {
			super(activity, loadingMessage, cancelable, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// Returns the "info" string; when it is missing, returns null and sets lastError,
			// which onSuccess checks.
			String result = null;
			try {
				String info = jsonObject.getString("info");
				result = info;
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return result;
		}

		@Override
		public void onSuccess(String result) {
			// A parse error is shown as a toast; a non-empty info calls getUserInfo and sends a
			// broadcast on "sample.broadcast.action" for any receiver registered for it.
			if (lastError != null) {
				UpdatePersonalInfoFragment.this.showToast(lastError.getMessage(), activity);
			} else {
				if (!StringUtils.isEmpty(result)) {
					UpdatePersonalInfoFragment.this.getUserInfo(activity);

					Intent intent = new Intent("sample.broadcast.action");
					intent.putExtra("data", "yes i am data");
					activity.sendBroadcast(intent);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			UpdatePersonalInfoFragment.this.showToast(error.getMessage(), activity);
		}
	}

	@SuppressWarnings("unused")
	private class SexUpdateTask extends ApiRequest<String> {
		public SexUpdateTask(Activity activity, String loadingMessage,
				boolean cancelable, boolean showErrorMessage) {
			super(activity, loadingMessage, cancelable, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			String result = null;
			try {
				String info = jsonObject.getString("info");
				result = info;
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return result;
		}

		@Override
		public void onSuccess(String result) {
			// Only a parsed, non-null info calls getUserInfo; onFailed does nothing, so the label
			// already changed by the dialog stays as picked.
			if (lastError == null && result != null) {
				UpdatePersonalInfoFragment.this.getUserInfo(activity);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}
	}
}
