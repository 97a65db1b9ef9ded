/*
 * Lets the user write a comment on a post, or a reply to an earlier comment, and attach an
 * optional photo before posting it. When the user submits with a photo, the photo is first
 * compressed with Luban, one file at a time. Each compressed file is then uploaded in its own
 * request, and the returned ids are collected into attachIds. Only after that is the comment
 * posted with those ids. Counters and lists held in fields connect these asynchronous callbacks,
 * so each step relies on the one before it having set them. If the server asks for a new token, a
 * chain of OAuth requests runs (refresh, then authorize from scratch if refresh fails) and ends by
 * posting the comment again through requestApiData.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OauthEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;
import com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionMainFragment;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.PhotoGridAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发表评论
 */
public class PublishPostCommentActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, EmotionMainFragment.AtListener {

	/**
	 * 头部标题
	 */
	private TextView titleText;
	/** 背景左边按钮 */
	public LinearLayout leftBtn;
	/** 背景右边按钮 */
	public TextView rightBtn;

	/** 待选图标grid */
	private GridForScroll photoGrid;
	/**
	 * Draws photoPaths as tiles. Every change to photoPaths is followed by notifyDataSetChanged so
	 * the grid stays in step with the list.
	 */
	private PhotoGridAdapter photoAdapter;
	/**
	 * Backs the grid. It holds the picked file paths plus a trailing "camera_default" entry that
	 * shows as the add tile while there is room. withoutDefaultPaths strips that entry before any
	 * real work is done.
	 */
	ArrayList<String> photoPaths;

	// 评论帖子id
	private String weiboId;

	// 评论类型
	private String type;
	/**
	 * Read from the intent only when type is "2". Otherwise it stays null and submitComment sends
	 * "0" as comment_id.
	 */
	private String commentId;
	private String commentName;

	// 预备@的人列表
	private List<UserEntity> users;

	/**
	 * Created only in onClick when photos are picked. uploadPicture and imageUploadOk call into it
	 * without a null check, so they are reached only through that path.
	 */
	private LoadingDialog waitDialog;

	/**
	 * A guard for imageUploadOk: it submits only while the value is exactly 1 and then moves it to
	 * 2. A later call therefore does not post the comment twice.
	 */
	private int uploadStep;
	/**
	 * Ids of uploaded files, each followed by a comma, e.g. "12,15,". submitComment trims the last
	 * comma off.
	 */
	private String attachIds;

	/** 输入内容 */
	private EditText contentEdit;

	/** emotion main */
	private EmotionMainFragment emotionFragment;

	/**
	 * Absolute paths of the files Luban produced, in the order they finished. A file that failed
	 * to compress is simply absent.
	 */
	ArrayList<String> compressedPaths;
	/**
	 * Position in pickedPaths of the file now being compressed. It is also the count of files
	 * already handled, whether they succeeded or failed.
	 */
	int compressIndex = 0;
	/**
	 * Position in uploadPaths of the file now being uploaded. ImageUploadRequest advances it after
	 * each response.
	 */
	private int uploadIndex = 0;
	private String uploadUrl;
	private List<String> uploadPaths;
	/**
	 * Real photo paths taken from photoPaths at the moment Submit is pressed. The compression loop
	 * walks this list, not photoPaths.
	 */
	List<String> pickedPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent as weibo_id in every comment request.
		this.weiboId = getIntent().getStringExtra("weibo_id");

		this.type = getIntent().getStringExtra("type");
		// "2" is the only type value that reads the target comment extras. It also switches the
		// hint and the comment_id sent.
		if ("2".equals(type)) {
			this.commentId = getIntent().getStringExtra("comment_id");
			this.commentName = getIntent().getStringExtra("comment_name");
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The layout must be set before initViews looks up views. initEmotionMainFragment must run
		// after initViews because it binds to contentEdit.
		setContentView(R.layout.publish_post_comment_layout);
		initViews();
		initEmotionMainFragment();
		initListentener();
	}

	private void initViews() {
		// 预备@的人列表
		users = new ArrayList<UserEntity>();

		// 标题
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText("评论");

		// 背景左边按钮
		leftBtn = (LinearLayout) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);

		// 背景右边按钮
		rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);

		// 待选图标grid
		photoPaths = new ArrayList<String>();
		photoGrid = (GridForScroll) findViewById(R.id.publish_post_layout_grid);
		photoAdapter = new PhotoGridAdapter(PublishPostCommentActivity.this);
		photoGrid.setAdapter(photoAdapter);
		photoPaths = new ArrayList<String>();
		// The list starts with the placeholder alone, so the grid opens with just the add tile.
		photoPaths.add("camera_default");
		photoAdapter.setList(photoPaths);
		photoAdapter.notifyDataSetChanged();

		// 输入内容
		contentEdit = (EditText) findViewById(R.id.publish_post_layout_content);

		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		// Focus is requested before showSoftInput so the keyboard opens on the comment box as the
		// screen appears.
		contentEdit.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEdit, 0);

		// The reply hint appears only in reply mode and when a name was passed in.
		if("2".equals(type) && !StringUtils.isEmpty(commentName)) {
			contentEdit.setHint("回复" + commentName + ":");
		}
	}

	/**
	 * 初始化监听
	 */
	public void initListentener() {
		photoGrid.setOnItemClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * 初始化emotionView
	 */
	public void initEmotionMainFragment() {
		// 构建传递参数
		Bundle bundle = new Bundle();
		bundle.putBoolean("bind_to_edittext", false);
		bundle.putBoolean("hide bar's editText and btn", true);
		// 替换fragment
		// 创建修改实例
		emotionFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
		// Binds the emotion panel to contentEdit and hides its @ control. That is why the at()
		// callback below is never needed.
		emotionFragment.bindToContentView(contentEdit);
		emotionFragment.setAtListener(this);
		emotionFragment.setAtGone();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fl_emotionview_main, emotionFragment);
		// Adds a back-stack entry. onBackPressed below finishes the screen instead of popping this
		// entry.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		// Overridden so Back closes the screen at once, skipping the default step of popping the
		// emotion fragment's back-stack entry first.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回上一页面
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Empty text stops here with a toast. A photo on its own is not enough to submit.
			if (validateComment()) {
				// 提交后台
				pickedPaths = withoutDefaultPaths(photoPaths);

				// With one or more photos, the comment waits on compression and upload. Without
				// photos it is posted directly.
				if(pickedPaths != null && pickedPaths.size() > 0) {
					waitDialog = new LoadingDialog(this,
							android.R.style.Theme_Translucent_NoTitleBar);
					waitDialog.setWaitText("准备压缩图片...");
					waitDialog.setCancelable(false);
					waitDialog.show();
					startCompression();
				} else {
					// Bumps uploadStep on the text-only path. Nothing on that path reads the value
					// afterwards.
					uploadStep++;
					submitComment();
				}

			}
			break;
		}
	}

	/**
	 * Compresses pickedPaths[compressIndex] and then moves on to the next file. A null file means
	 * the current one failed: the index advances without adding a path. Once the index reaches
	 * pickedPaths.size(), the upload begins with whatever compressed. Example with one photo:
	 * success adds its path, the index becomes 1 (equal to the size), and the upload gets one
	 * file. If compression fails, the index still becomes 1 and the upload gets an empty list.
	 */
	void compressImage(File file) {
		if(file == null) {
			compressIndex ++;
			if (compressIndex == pickedPaths.size()) {
				uploadPicture(compressedPaths, "https://community.example/sns/index.php/core/file/uploadpicture");
			} else {
				File nextFile = null;
				if(compressIndex < pickedPaths.size()) {
					nextFile = new File(pickedPaths.get(compressIndex));
				}
				if(nextFile != null) {
					compressImage(nextFile);
				}
			}
			return;
		}
		// Runs asynchronously once launch() is called. The next file is started only from inside
		// these callbacks, so files are compressed one at a time in list order.
		Luban.get(PublishPostCommentActivity.this)
				.load(file)
				.putGear(Luban.THIRD_GEAR)
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						compressedPaths.add(file.getAbsolutePath());
						LogUtils.i("呵呵", file.getAbsolutePath());

						compressIndex ++;
						if (compressIndex == pickedPaths.size()) {
							uploadPicture(compressedPaths, "https://community.example/sns/index.php/core/file/uploadpicture");
						} else {
							File nextFile = null;
							if(compressIndex < pickedPaths.size()) {
								nextFile = new File(pickedPaths.get(compressIndex));
							}
							if(nextFile != null) {
								compressImage(nextFile);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						// A compression error is handled like a skipped file: compressImage(null)
						// advances the index and continues the loop.
						compressImage(null);
					}
				}).launch();

	}

	/**
	 * Clears the results of any earlier attempt before compressing the first picked file. The
	 * caller has already checked that pickedPaths is not empty.
	 */
	private void startCompression() {
		waitDialog.setWaitText("开始压缩图片...");
		compressIndex = 0;
		compressedPaths = new ArrayList<String>();
		compressImage(new File(pickedPaths.get(0)));
	}

	private void showPhotoSourceDialog() {
		final String[] photoFrom = {"从相册中选择", "拍照"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(photoFrom, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

					case 0:
						// Photos still allowed out of a limit of one. With only the placeholder,
						// this is 1 - 0 = 1. With one real photo, it is 0.
						int maxNum = 1;
						if(photoPaths != null) {
							maxNum = 1 - withoutDefaultPaths(photoPaths).size();
						}
						Intent intent = new Intent(PublishPostCommentActivity.this, PhotoPickerActivity.class);
						intent.putExtra("is_show_camera", true);
						intent.putExtra("select_mode", 1);
						intent.putExtra("max_num", maxNum);
						// Request code 1 is matched in onActivityResult, together with RESULT_OK,
						// to read "picker_result".
						startActivityForResult(intent,1);
						break;
					case 1:
						if(isCameraCanUse()) {
							Intent cameraIntent = new Intent(PublishPostCommentActivity.this, TakePhotoActivity.class);
							// Hands over the current real photos and a size of "1". The result
							// comes back under request code 2014 with result code 2.
							cameraIntent.putStringArrayListExtra("dataList", withoutDefaultPaths(photoPaths));
							cameraIntent.putExtra("size", "1");
							startActivityForResult(cameraIntent, 2014);
						} else {
							alertGoAppDetail(PublishPostCommentActivity.this, "启动相机失败\n原因：您禁止了示例社区的相机权限，请您在 设置-应用管理-示例社区-权限管理中打开相机权限");
						}

						break;
					default:
						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Checks camera access by actually opening camera 0. Any exception counts as unusable. A
	 * camera that did open is released straight away so TakePhotoActivity can open it.
	 */
	public boolean isCameraCanUse() {
		boolean canUse =true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open(0);
			mCamera.setDisplayOrientation(90);
		}catch (Exception e){
			canUse=false;
		}
		if(canUse){
			mCamera.release();
		}
		return canUse;
	}

	/**
	 * Shows a dialog that cannot be dismissed by tapping outside it. Its positive button opens
	 * this app's system settings page; its negative button only closes the dialog.
	 */
	public void alertGoAppDetail(final Activity activity, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				openAppSettings(activity);
				dialogInterface.dismiss();
			}
		});
		// 点击空白处不关闭对话框
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * 跳转到权限设置界面
	 */
	private void openAppSettings(Activity context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera screen returns the full list, so it replaces photoPaths. The placeholder is
		// added back only when the returned list is empty.
		if (requestCode == 2014 && resultCode == 2) {

			ArrayList<String> tPathList = data.getStringArrayListExtra("dataList");

			photoPaths.clear();
			photoPaths.addAll(tPathList);
			if (photoPaths.size() < 1) {
				photoPaths.add("camera_default");
			}
			photoAdapter.setList(photoPaths);
			photoAdapter.notifyDataSetChanged();
			LogUtils.d("tDataList---------" + tPathList.size());
		}
		// The picker result also replaces the whole list. It re-adds the placeholder only when
		// nothing was picked.
		if(requestCode==1&&resultCode==RESULT_OK){
			List<String> pathList = data.getStringArrayListExtra("picker_result");
			photoPaths.clear();
			photoPaths.addAll(pathList);
			if (photoPaths.size() < 1) {
				photoPaths.add("camera_default");
			}
			photoAdapter.setList(photoPaths);
			photoAdapter.notifyDataSetChanged();
			LogUtils.d("tDataList---------" + pathList.size());
		}
	}

	/**
	 * 验证提交评论内容
	 * 
	 * @return
	 */
	private boolean validateComment() {
		// Only whether the text is empty is checked here. Photos do not count toward validity.
		boolean bResult = true;

		if (StringUtils.isEmpty(contentEdit.getText().toString())) {
			showToast("请输入评论内容", PublishPostCommentActivity.this);
			bResult = false;
		}

		return bResult;
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		// 提交参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("weibo_id", weiboId);
		params.put("content", contentEdit.getText().toString());
		// In reply mode with a known comment id, that id is sent. In every other case the
		// comment_id parameter is "0".
		if ("2".equals(type) && !StringUtils.isEmpty(commentId)) {
			params.put("comment_id", commentId);
		} else {
			params.put("comment_id", "0");
		}

		// The ids are sent only when real photos exist and at least one id came back. The trailing
		// comma is cut, so "12,15," becomes "12,15". If every upload failed, attach_ids is sent
		// empty.
		if(withoutDefaultPaths(photoPaths) != null && withoutDefaultPaths(photoPaths).size() > 0 && attachIds.length() > 0) {
			params.put("attach_ids", attachIds.substring(0, attachIds.length() - 1));//去掉最后的,
		} else {
			params.put("attach_ids", "");
		}
		// The user id is read from the cached "user_info" preferences and is null if it was never
		// stored.
		params.put("user_uid", loadUserEntity(PublishPostCommentActivity.this).getUserId());

		// 提交评论到服务器
		CommentRequest request =
				new CommentRequest(PublishPostCommentActivity.this, getResources()
						.getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/Index/doComment", params);

		// The wait dialog closes as soon as the request is sent, not when the reply arrives.
		// CommentRequest handles the outcome.
		if(waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Returns a new list and leaves the argument unchanged. Any entry containing "default"
	 * anywhere is dropped, and a null list gives an empty result.
	 */
	ArrayList<String> withoutDefaultPaths(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<>();
		if(list != null) {
			for(String item : list) {
				if(!item.contains("default")) {
					result.add(item);
				}
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the last tile while it is the placeholder opens the photo source dialog. Any
		// other tap removes the photo at that position.
		if (position == parent.getCount() - 1 && "camera_default".equals(photoPaths.get(position))) {
			// 点击了添加按钮
			showPhotoSourceDialog();
		} else {
			// 删除所选
			if (photoPaths.size() == 1 && !"camera_default".equals(photoPaths.get(0))) {
				// When the single slot is full, the placeholder is appended before the removal.
				// The grid then keeps an add tile: ["/a.jpg"] with a tap at 0 becomes
				// ["/a.jpg","camera_default"], then ["camera_default"].
				photoPaths.add("camera_default");
			}
			photoPaths.remove(position);
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing for a null activity or an empty message. It uses the application context so the
	 * toast does not hold the activity.
	 */
	public void showToast(String string, Activity activity) {
		if (activity != null && !StringUtils.isEmpty(string)) {
			Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void at(UserEntity user) {
	}

	/**
	 * Resets the upload state and starts the upload chain. An empty or null list skips straight to
	 * imageUploadOk, so the comment is still posted without attachments.
	 */
	public void uploadPicture(List<String> uploadPaths, String uploadUrl) {
		waitDialog.setWaitText("开始上传图片...");

		uploadStep = 1;
		uploadIndex = 0;
		this.uploadPaths = uploadPaths;
		this.uploadUrl = uploadUrl;
		attachIds = "";
		if(this.uploadPaths != null && uploadIndex < this.uploadPaths.size()) {
			uploadImage(this.uploadPaths.get(uploadIndex));
		} else {
			imageUploadOk();
		}
	}

	/**
	 * Uploads one file per request with no extra parameters. ImageUploadRequest's callbacks pick
	 * the next path using uploadIndex.
	 */
	private void uploadImage(String path) {

		List<String> pathList = new ArrayList<>();
		pathList.add(path);

		// 参数
		HashMap<String, String> params = new HashMap<>();
		ImageUploadRequest request = new ImageUploadRequest(PublishPostCommentActivity.this, getResources().getString(R.string.please_wait_a_latter), true, false);
		request.postFileLQ(uploadUrl, pathList, params);
	}

	/**
	 * Called once the last file has been handled, whether it succeeded or failed. It posts the
	 * comment only on the first call after uploadPicture.
	 */
	public void imageUploadOk() {
		waitDialog.setWaitText("上传图片成功...");
		if(uploadStep == 1) {
			uploadStep++;
			submitComment();
		}
	}

	/**
	 * 加载缓存用户信息
	 */
	protected UserEntity loadUserEntity(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		UserEntity user = new UserEntity();
		user.setUserId(sp.getString("user_id", null));
		user.setUserName(sp.getString("user_name", null));
		user.setUserStatus(sp.getString("user_status", null));
		user.setWaterMeterNum(sp.getString("water_meter_num", null));
		user.setElectricMeterNum(sp.getString("electric_meter_num", null));
		user.setGasMeterNum(sp.getString("gas_meter_num", null));
		user.setBuildingName(sp.getString("building_name", null));
		user.setUnitName(sp.getString("unit_name", null));
		user.setRoomName(sp.getString("room_name", null));
		user.setOwnerTel(sp.getString("owner_tel", null));
		user.setOwnerName(sp.getString("owner_name", null));
		user.setUserPhoto(sp.getString("user_photo", null));
		user.setRealname(sp.getString("real_name", null));
		user.setVillageId(sp.getString("village_id", null));
		user.setVillageName(sp.getString("village_name", null));
		user.setBuildingId(sp.getString("building_id", null));
		user.setSex(sp.getString("user_sex", null));
		user.setUnitId(sp.getString("unit_id", null));
		user.setRoomId(sp.getString("room_id", null));
		user.setUserTel(sp.getString("user_tel", null));
		user.setBillsStartTiem(sp.getString("bills_start_time", null));
		user.setBillsEndTime(sp.getString("utility_bills_end_time", null));
		user.setPropertyTel(sp.getString("property_tel", null));
		user.setComplainTel(sp.getString("complain_tel", null));
		user.setSecurityStaffTel(sp.getString("security_staff_tel", null));
		user.setRepairTel(sp.getString("repair_tel", null));

		user.setUserRelation(sp.getString("user_relation", null));
		user.setIsBind(sp.getBoolean("is_bind", false));
		user.setRelateInfoId(sp.getString("relate_info_id", null));
		user.setRelateLinkNum(sp.getString("relate_link_num", null));

		user.setToken(sp.getString("token", null));
		user.setCityId(sp.getString("city_id", null));
		return user;
	}

	/**
	 * 加载oauth
	 *
	 * @param activity
	 * @return
	 */
	protected OauthEntity loadOauthEntity(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		OauthEntity oauth = new OauthEntity();
		oauth.setClientId(sp.getString("client_id", null));
		oauth.setResponseType(sp.getString("response_type", null));
		oauth.setRedirectUri(sp.getString("redirect_uri", null));
		oauth.setState(sp.getString("state", null));
		oauth.setCode(sp.getString("code", null));
		oauth.setAccessToken(sp.getString("access_token", null));
		oauth.setExpiresIn(sp.getString("expires_in", null));
		oauth.setScope(sp.getString("scope", null));
		oauth.setRefreshToken(sp.getString("refresh_token", null));
		return oauth;
	}

	/**
	 * oauth 获取app_id + 验证跳转地址
	 */
	public void getAuthUri() {
		HashMap<String, String> params = new HashMap<String, String>();
		AuthUriRequest request = new AuthUriRequest(PublishPostCommentActivity.this, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequestLQ(
				"https://community.example/sns/index.php/Jmobile/Oauth/get_auth_uri" +
						"?client_id=YOUR_CLIENT_ID&response_type=code", params);
	}

	/**
	 * oauth 验证参数
	 */
	public void getCode(OauthEntity oauth) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", oauth.getClientId());
		params.put("response_type", oauth.getResponseType());
		params.put("redirect_uri", oauth.getRedirectUri());
		params.put("state", oauth.getState());
		params.put("scope", oauth.getScope());
		AuthorizeRequest request = new AuthorizeRequest(PublishPostCommentActivity.this, getResources().getString(R.string.please_wait_a_latter), true, true);
		request.oauthEntity = oauth;
		request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/Oauth/authorize", params);
	}

	/**
	 * oauth 获取token
	 *
	 * @param oauth
	 */
	public void getAccessToken(OauthEntity oauth) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", oauth.getClientId());
		params.put("code", oauth.getCode());
		params.put("redirect_uri", oauth.getRedirectUri());
		params.put("grant_type", "authorization_code");
		AccessTokenRequest request = new AccessTokenRequest(PublishPostCommentActivity.this,
				getResources().getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/Oauth/access_token", params);
	}

	/**
	 * oauth 刷新token
	 */
	public void refreshAccessToken() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", loadOauthEntity(PublishPostCommentActivity.this).getClientId());
		params.put("redirect_uri", loadOauthEntity(PublishPostCommentActivity.this).getRedirectUri());
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", loadOauthEntity(PublishPostCommentActivity.this).getRefreshToken());

		RefreshTokenRequest request = new RefreshTokenRequest(PublishPostCommentActivity.this,
				getResources().getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/Oauth/access_token", params);
	}

	public void saveOauthUri(OauthEntity oauth, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		// Each value is written by its own editor and commit, so each put is saved to disk on its
		// own.
		sp.edit().putString("client_id", oauth.getClientId()).commit();
		sp.edit().putString("response_type", oauth.getResponseType()).commit();
		sp.edit().putString("redirect_uri", oauth.getRedirectUri()).commit();
		sp.edit().putString("state", oauth.getState()).commit();
		sp.edit().putString("scope", oauth.getScope()).commit();
	}

	public void saveOauthCode(String code, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		sp.edit().putString("code", code).commit();
	}

	public void saveOauthAccessToken(OauthEntity oauth, Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		sp.edit().putString("access_token", oauth.getAccessToken()).commit();
		sp.edit().putString("expires_in", oauth.getExpiresIn()).commit();
		sp.edit().putString("scope", oauth.getScope()).commit();
		sp.edit().putString("refresh_token", oauth.getRefreshToken()).commit();
	}


	/**
	 * The step that runs after a token is obtained. It posts the comment again using the current
	 * text and the attachIds already collected.
	 */
	public void requestApiData() {
		submitComment();
	}

	/**
	 * 图片上传供应商
	 */
	private class ImageUploadRequest extends ApiRequest<String> {

		/**
		 * Handles one file upload reply. It either chains to the next file in uploadPaths or,
		 * after the last one, calls imageUploadOk.
		 */
		public ImageUploadRequest(Activity activity, String message,
								  boolean canCancel, boolean showBuff) {
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public String parJson(JSONObject response) {
			String fileId = null;

			try {
				JSONObject jsonData = response.getJSONObject("data");
				JSONObject jsonFile = jsonData.getJSONObject("file0");
				// The id is read from data.file0.id. On a parse error this returns null and sets
				// lastError, and onSuccess then skips this photo as a failed upload.
				fileId= jsonFile.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return fileId;
		}

		@Override
		public void onSuccess(String fileId) {
			// 保存返回的数据
			if (this.lastError == null && fileId != null) {
				// The last index ends the chain. With two files, index 0 appends its id and
				// uploads index 1, and index 1 appends its id and calls imageUploadOk.
				if(uploadIndex == uploadPaths.size() - 1) {
					attachIds += (fileId + ",");
					imageUploadOk();
				} else {
					uploadIndex ++;
					attachIds += (fileId + ",");
					uploadImage(uploadPaths.get(uploadIndex));
				}
			} else {
				onFailed(this.lastError);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Reports the photo number starting from 1. It then moves on exactly as a success
			// would, but adds no id, so that photo is left out of attach_ids.
			showToast("第" + (uploadIndex + 1) + "张照片上传失败", activity);
			
			if(uploadIndex == uploadPaths.size() - 1) {
				imageUploadOk();
			} else {
				uploadIndex ++;
				uploadImage(uploadPaths.get(uploadIndex));
			}
		}
	}

	/**
	 * 提交评论
	 */
	private class CommentRequest extends ApiRequest<String> {

		/**
		 * Handles the comment post reply. Success is judged by a non-empty "info" field.
		 */
		public CommentRequest(Activity activity, String message,
							  boolean canCancel, boolean showBuff) {
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public String parJson(JSONObject response) {
			String mResponseInfo = null;

			try {
				mResponseInfo = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return mResponseInfo;
		}

		@Override
		public void onSuccess(String info) {
			// 保存返回的数据
			if (this.lastError == null && !StringUtils.isEmpty(info)) {
				Intent intent = new Intent("sample.broadcast.action");
				String data = "yes i am data";
				intent.putExtra("data", data);
				PublishPostCommentActivity.this.sendBroadcast(intent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// Shows the error message as a toast and keeps the typed text, so the user can submit
			// again.
			showToast(error.getMessage(), activity);

		}

		@Override
		public void refreshToken(VolleyError error) {
			// ApiRequest's token hook. Here it starts the refresh chain, which posts the comment
			// again once it succeeds.
			refreshAccessToken();
		}


	}

	/**
	 * oauth验证跳转地址
	 *
	 */
	public class AuthUriRequest extends ApiRequest<OauthEntity> {

		/**
		 * Constructor
		 *
		 * @param activity 界面
		 */
		public AuthUriRequest(Activity activity, String message,
							  boolean canCancel, boolean showBuff) {
			// Reads the client details from "data". Any missing key makes parJson return null, and
			// onSuccess then does nothing.
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public OauthEntity parJson(JSONObject response) {
			OauthEntity oauth = new OauthEntity();

			try {
				JSONObject oauthJsonObject = response.getJSONObject("data");
				oauth.setClientId(oauthJsonObject.getString("client_id"));
				oauth.setResponseType(oauthJsonObject.getString("response_type"));
				oauth.setRedirectUri(oauthJsonObject.getString("redirect_uri"));
				oauth.setState(oauthJsonObject.getString("state"));
				oauth.setScope(oauthJsonObject.getString("scope"));
			} catch (JSONException e) {
				e.printStackTrace();
				oauth = null;
			}

			return oauth;
		}

		@Override
		public void onSuccess(OauthEntity oauth) {
			// 保存返回的数据
			if (this.lastError == null && oauth != null) {
				// getCode uses the parsed entity directly, so saving it afterwards does not affect
				// this request.
				getCode(oauth);
				saveOauthUri(oauth, activity);
			}
		}

		@Override
		public void onFailed(VolleyError error) {

			showToast(error.getMessage(), activity);

		}

	}


	/**
	 * oauth 验证参数
	 *
	 */
	public class AuthorizeRequest extends ApiRequest<OauthEntity> {

		/**
		 * Set by getCode before the request goes out. It carries client_id and redirect_uri
		 * forward into getAccessToken.
		 */
		OauthEntity oauthEntity;
		/**
		 * Constructor
		 *
		 * @param activity 界面
		 */
		public AuthorizeRequest(Activity activity, String message,
								boolean canCancel, boolean showBuff) {
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public OauthEntity parJson(JSONObject response) {
			OauthEntity oauth = new OauthEntity();

			try {
				JSONObject oauthJsonObject = response.getJSONObject("data");
				oauth.setCode(oauthJsonObject.getString("code"));
			} catch (JSONException e) {
				e.printStackTrace();
				oauth = null;
			}

			return oauth;
		}

		@Override
		public void onSuccess(OauthEntity oauth) {
			// 保存返回的数据
			if (this.lastError == null && oauth != null) {
				// Copies the new code into the stored entity so getAccessToken sends it along with
				// the earlier client details.
				oauthEntity.setCode(oauth.getCode());
				getAccessToken(oauthEntity);
				saveOauthCode(oauth.getCode(), activity);
			}
		}

		@Override
		public void onFailed(VolleyError error) {

			showToast(error.getMessage(), activity);

		}

	}

	/**
	 * oauth 获取token
	 *
	 */
	public class AccessTokenRequest extends ApiRequest<OauthEntity> {

		/**
		 * Constructor
		 *
		 * @param activity 界面
		 */
		public AccessTokenRequest(Activity activity, String message,
								  boolean canCancel, boolean showBuff) {
			// Parses the token reply. On success it saves the tokens and posts the comment again.
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public OauthEntity parJson(JSONObject response) {
			OauthEntity oauth = new OauthEntity();

			try {
				JSONObject oauthJsonObject = response.getJSONObject("data");
				oauth.setAccessToken(oauthJsonObject.getString("access_token"));
				oauth.setExpiresIn(oauthJsonObject.getString("expires_in"));
				oauth.setScope(oauthJsonObject.getString("scope"));
				oauth.setRefreshToken(oauthJsonObject.getString("refresh_token"));
			} catch (JSONException e) {
				e.printStackTrace();
				oauth = null;
			}

			return oauth;
		}

		@Override
		public void onSuccess(OauthEntity oauth) {
			// 保存返回的数据
			if (this.lastError == null && oauth != null) {
				saveOauthAccessToken(oauth, activity);
				requestApiData();
			}
		}

		@Override
		public void onFailed(VolleyError error) {

			showToast(error.getMessage(), activity);

		}

	}

	/**
	 * oauth 刷新token
	 */
	public class RefreshTokenRequest extends ApiRequest<OauthEntity> {

		/**
		 * Constructor
		 *
		 * @param activity 界面
		 */
		public RefreshTokenRequest(Activity activity, String message,
								   boolean canCancel, boolean showBuff) {
			// Parses a refreshed token, using the same fields as AccessTokenRequest.
			super(activity, message, canCancel, showBuff);
		}

		@Override
		public OauthEntity parJson(JSONObject response) {
			OauthEntity oauth = new OauthEntity();

			try {
				JSONObject oauthJsonObject = response.getJSONObject("data");
				oauth.setAccessToken(oauthJsonObject.getString("access_token"));
				oauth.setExpiresIn(oauthJsonObject.getString("expires_in"));
				oauth.setScope(oauthJsonObject.getString("scope"));
				oauth.setRefreshToken(oauthJsonObject.getString("refresh_token"));
			} catch (JSONException e) {
				e.printStackTrace();
				oauth = null;
			}

			return oauth;
		}

		@Override
		public void onSuccess(OauthEntity oauth) {
			// 保存返回的数据
			if (this.lastError == null && oauth != null) {
				saveOauthAccessToken(oauth, activity);
				requestApiData();
			}
		}

		@Override
		public void onFailed(VolleyError error) {

			// If the refresh fails, authorization starts over from getAuthUri.
			getAuthUri();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Every close path that goes through finish(), including Back and the left button, gets
		// the slide-out-to-bottom animation.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

}
