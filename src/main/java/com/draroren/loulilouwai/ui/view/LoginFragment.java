/*
 * Runs the login screen, which supports account and password login and QQ or WeChat login. Every
 * path ends in the server login request: LoginTask parses the response into a UserEntity, stores
 * it and leaves the screen. Typed credentials go through checkInput and loginWithInput. A
 * third-party tap goes through threadLogin, the platform listener, messageHandler and then
 * checkThirdPartyLogin. The server's answer to that check either logs in with credentials it
 * returns, through loginWithCredentials, or opens ThirdBindTelActivity. A WeChat code that arrives
 * by local broadcast takes its own route through two WeChat OAuth requests and then joins
 * messageHandler. The shared fields fromSystemUser and systemUser tell LoginTask.onSuccess which
 * password to store, and whetherToLogin decides whether leaving the screen opens MainActivity
 * first.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.FromSystemUserEntity;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.entity.ThirdPartyUser;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.WxGetTokenEntity;
import com.draroren.loulilouwai.core.entity.WxGetUserInfoEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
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
 * The catehead_activity field and helpers such as showToast, hideKeyboard, saveUser and
 * clearVillageInfo are not declared here, so they come from BaseFragment or one of its ancestors.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment {

	/**
	 * These views are bound in initView, which needs getView(), so they are null until
	 * onActivityCreated has run.
	 */
	EditText accountEdit;
	EditText passwordEdit;
	Button loginButton;
	TextView finderText;
	private LinearLayout wechatLoginLayout;
	private LinearLayout qqLoginLayout;
	private TextView lookAroundText;
	private Button registerButton;
	/**
	 * Only onActivityResult writes these two fields; both login requests read the edit fields
	 * instead.
	 */
	private String username;
	private String password;
	/**
	 * Holds the user from the last successful login parse and is set in LoginTask.onSuccess.
	 */
	private UserEntity user;
	/**
	 * Set from the launching intent's "type" extra, or to "login" by the pro-status flag. It is
	 * null when the extra is absent, which the equals checks handle, and only the value "login"
	 * changes routing.
	 */
	private String whetherToLogin = "";
	/**
	 * Set to true in loginWithSystemUser and to false in loginWithInput, so it describes the most
	 * recent request when LoginTask.onSuccess reads it.
	 */
	private boolean fromSystemUser;
	/**
	 * The last check_third answer. LoginTask.onSuccess reads its password only when fromSystemUser
	 * is true.
	 */
	private FromSystemUserEntity systemUser;
	public LoginFragment(){}
	/**
	 * Android re-creates fragments through the public no-argument constructor, and the
	 * ValidFragment lint suppression on the class covers this extra constructor, which stores the
	 * host activity.
	 */
	public LoginFragment(Activity context) {
		catehead_activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.login,
				null);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the host activity's intent, so this only works once the fragment is attached.
		Intent intent = catehead_activity.getIntent();
		whetherToLogin = intent.getStringExtra("type");
		// The order matters: setListener dereferences the views that initView looks up.
		initView();
		setListener();
		// The receiver stays registered until onDestroy unregisters it.
		registerWxReceiver();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, whatever the request code; any other code leaves the form
		// unchanged.
		switch (resultCode) {
		case 1:
			username = data.getStringExtra("username");
			password = data.getStringExtra("password");
			// loadSavedUsername overwrites username with the "usename" preference (null if it was
			// never saved), so the account field shows that stored value, not the extra.
			loadSavedUsername();
			accountEdit.setText(username);
			LogUtils.i(username);
			break;
		}

	}

	public void initView() {
		View view = getView();
		wechatLoginLayout = (LinearLayout) view
				.findViewById(R.id.ll_wechat_login);
		qqLoginLayout = (LinearLayout) view.findViewById(R.id.ll_qq_login);
		lookAroundText = (TextView) view
				.findViewById(R.id.login_layout_look_around_txt);
		registerButton = (Button) view.findViewById(R.id.login_btn_register);
		loginButton = (Button) view.findViewById(R.id.login_btn_login);
		accountEdit = (EditText) view.findViewById(R.id.login_ed_account);
		passwordEdit = (EditText) view.findViewById(R.id.login_ed_pswd);
		finderText = (TextView) view.findViewById(R.id.login_tv_finder);
	}

	public void setListener() {
		qqLoginLayout.setOnClickListener(this);
		wechatLoginLayout.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		lookAroundText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		finderText.setOnClickListener(this);
	}
	
	//读取 prosuperhome 状态
	 public String getProStatus() {
	    	// "user_info" holds the prosuperhome flag that LoginTask.onSuccess reads and then
	    	// resets.
	    	SharedPreferences sp = catehead_activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
	    	LogUtils.i("呵呵呵呵--------   "+sp.getString("prosuperhome","")+"*******");
	    	// Returns "" when the flag was never written, and the "1" check treats that as not
	    	// set.
	    	return sp.getString("prosuperhome","");
	}

	  /**
	     * 保存 prosuperhome 状态
	     * 
	     * @param str
	     */
	    public void saveProStatus(String str) {
	    	SharedPreferences sp = catehead_activity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
	    	// commit writes synchronously, so the re-read in the log line below already sees the
	    	// new value.
	    	sp.edit().putString("prosuperhome",str).commit();
	    	LogUtils.i("呵呵呵呵--------"+str+"   "+sp.getString("prosuperhome","")+"*******");
	    }

	// 读取上次保存的登录用户名
	protected void loadSavedUsername() {
		username = catehead_activity.getSharedPreferences("login_info", Activity.MODE_PRIVATE)
				.getString("usename", null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each id here belongs to a view registered in setListener, and super.onClick runs first
		// for every click.
		switch (v.getId()) {
		// 登录
		case R.id.login_btn_login:
			hideKeyboard(catehead_activity);
			tryLogin();
			break;
		// 微信登录
		case R.id.ll_wechat_login:
			threadLogin("wechat");
			break;
		// QQ登录
		case R.id.ll_qq_login:

			threadLogin("qq");
			break;
		// 注册
		case R.id.login_btn_register:
			// Uses request code 1, and the result returns through onActivityResult.
			startActivityForResult(new Intent(catehead_activity,
					RegisterActivity.class), 1);
			break;
		// 忘记密码
		case R.id.login_tv_finder:
			Intent intent = new Intent();
			startActivity(new Intent(catehead_activity,
					ForgetPSWActivity.class));
			break;
		// 随便看看
		case R.id.login_layout_look_around_txt:
			
			// Follows the same routing rule as a successful login: "login" opens MainActivity
			// before finishing, and any other value just finishes.
			if ("login".equals(whetherToLogin)) {

				startActivity(new Intent(catehead_activity, MainActivity.class));
				catehead_activity.finish();
			} else
				catehead_activity.finish();

			break;
		default:
			break;
		}

	}

	private void tryLogin() {
		if (checkInput()) {
			loginWithInput();
		}
	}

	private boolean checkInput() {

		// Both fields are trimmed before the emptiness test, so "   " counts as empty. The first
		// field that fails shows its toast and stops the check.
		if (StringUtils.isEmpty(accountEdit.getText().toString().trim())) {
			showToast("请输入昵称或手机号", catehead_activity);
			return false;
		}

		if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			showToast("请输入密码", catehead_activity);
			return false;
		}

		return true;
	}

	/**
	 * Sends the password exactly as given, with no hashing. Its only caller is
	 * loginWithSystemUser, which passes the tel and password returned by check_third.
	 */
	private void loginWithCredentials(String phoneNumber, String password) {
		hideKeyboard(catehead_activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", phoneNumber);
		params.put("user_password", password);
		LoginTask loginTask = new LoginTask(catehead_activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);

		loginTask.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Register/login", params);

	}

	private void loginWithInput() {
		// Cleared so that an earlier third-party attempt cannot make onSuccess store systemUser's
		// password for a typed login.
		fromSystemUser = false;
		hideKeyboard(catehead_activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", accountEdit.getText().toString().trim());
		// Only the MD5 of the trimmed password is sent, and LoginTask.onSuccess recomputes the
		// same hash to save it.
		params.put("user_password", StringUtils.md5(passwordEdit.getText().toString()
			.trim()));
		LoginTask loginTask = new LoginTask(catehead_activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);

		loginTask.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Register/login", params);
	}
	/**
	 * Used by both login paths. parJson builds the UserEntity from the response, onSuccess stores
	 * it and routes, and onFailed shows the error.
	 */
	private class LoginTask extends ApiRequest<UserEntity> {

		public LoginTask(Activity context, String title, boolean cancelable,
				boolean touchCancelable) {
			super(context, title, cancelable, touchCancelable);
		}

		@Override
		public UserEntity parJson(JSONObject responseJson) {
			UserEntity user = null;
			try {
				// getJSONObject and getString throw when a key is missing, so a response lacking
				// "data" or any required field lands in the catch and gives null.
				JSONObject dataObj = responseJson.getJSONObject("data");
				user = new UserEntity();
				user.setUserId(dataObj.getString("user_id"));
				user.setUserStatus(dataObj.getString("user_status"));
				user.setUserName(dataObj.getString("user_name"));
				user.setWaterMeterNum(dataObj.getString("water_meter_num"));
				user.setElectricMeterNum(dataObj
						.getString("electric_meter_num"));
				user.setGasMeterNum(dataObj.getString("gas_meter_num"));
				user.setBuildingName(dataObj.getString("building_name"));
				user.setUnitName(dataObj.getString("unit_name"));
				user.setRoomName(dataObj.getString("room_name"));
				user.setOwnerTel(dataObj.getString("owner_tel"));
				user.setOwnerName(dataObj.getString("owner_name"));
				user.setCityId(dataObj.getString("city_id"));
				user.setCityName(dataObj.getString("city_name"));
				user.setUserPhoto(dataObj.getString("image"));
				user.setRealname(dataObj.getString("user_real_name"));
				user.setVillageId(dataObj.getString("village_id"));
				user.setVillageName(dataObj.getString("village_name"));
				user.setBuildingId(dataObj.getString("building_id"));
				user.setUnitId(dataObj.getString("unit_id"));
				user.setRoomId(dataObj.getString("room_id"));
				user.setUserTel(dataObj.getString("user_tel"));
				user.setSex(dataObj.getString("user_sex"));
				user.setBillsEndTime(dataObj
						.getString("utility_bills_end_time"));
				user.setToken(dataObj.getString("token"));
				user.setPropertyTel(dataObj.getString("property_tel"));
				user.setComplainTel(dataObj.getString("complain_tel"));
				user.setSecurityStaffTel(dataObj
						.getString("security_staff_tel"));
				user.setRepairTel(dataObj.getString("repair_tel"));

				user.setUserRelation(dataObj.getString("user_relation"));
				// is_zenlavex must be an int: 1 gives true, any other number gives false, and a
				// non-numeric value throws and fails the whole parse.
				user.setIsBind(1 == dataObj.getInt("is_zenlavex") ? true : false);// 用户是否绑定了智能家居设备
				// optString returns "" instead of throwing, so these two fields may be missing.
				user.setRelateInfoId(dataObj.optString("relate_info_id"));
				user.setRelateLinkNum(dataObj.optString("relate_link_num"));

				// Parking locks are read only when the key is present, not JSON null and not an
				// empty string; otherwise parkLists is never set. Every element needs all five
				// keys, or the whole parse fails.
				if (!dataObj.isNull("car_lock_lists")
						&& !StringUtils.isEmpty(dataObj
								.getString("car_lock_lists"))) {//车位锁
					List<ParkingLockEntity> parkList = new ArrayList<ParkingLockEntity>();
					JSONArray dataArray = dataObj.getJSONArray("car_lock_lists");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject list = dataArray.getJSONObject(i);
						ParkingLockEntity parking = new ParkingLockEntity();
						parking.setId(list.getString("id"));
						parking.setDeviceName(list.getString("device_name"));
						parking.setDeviceNum(list.getString("device_num"));
						parking.setOutlineNum(list.getString("outline_num"));
						parking.setMac(list.getString("app_mac"));
						parkList.add(parking);

					}
					user.setParkLists(parkList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The error is recorded in lastError, and onSuccess checks it first so it can show
				// this message.
				lastError = new VolleyError("JSON解析错误");
				user = null;
			}
			return user;
		}

		@Override
		public void onSuccess(UserEntity user) {
			if (lastError != null) {
				showToast(lastError.getMessage(), activity);
				return;
			} else if (user != null) {
				
				 

				// A stored "1" forces MainActivity routing for this one login and is reset to "0",
				// so it applies only once.
				if ("1".equals(getProStatus())) {

					whetherToLogin = "login";
					saveProStatus("0");		
				}
				((BaseActivity) activity).clearUserInfo();
				clearVillageInfo(activity);
				GlobalConstants.sessionInfo = null;
				LoginFragment.this.user = user;
				// GlobalConstants.cityId changes only when the server sent a non-empty city id;
				// otherwise the previous value stays.
				if (!StringUtils.isEmpty(LoginFragment.this.user.getCityId())&&!"".equals(LoginFragment.this.user.getCityId())) {

					GlobalConstants.cityId = LoginFragment.this.user.getCityId();

				}
				setParking(user.getParkLists());
				saveUser(user, activity);
				getUserInfo(activity);
				// Chooses the stored password. After a third-party login it is the server's
				// password as received. After a typed login, typing "abc" stores md5("abc") in
				// both savePass and saveOriboAccount.
				if (fromSystemUser) {
					savePass(systemUser.getPassword(), activity);
					saveOriboAccount(accountEdit.getText().toString()
							.trim(), systemUser.getPassword());
				} else {
					savePass(StringUtils.md5(passwordEdit.getText()
							.toString().trim()), activity);
					saveOriboAccount(accountEdit.getText().toString()
							.trim(), StringUtils.md5(passwordEdit.getText()
							.toString().trim()));
				}
				
				saveVillageDate(user, activity);
				LogUtils.i(LoginFragment.this.tag, "就是任性"
						+ LoginFragment.this.user.getOwnerName());
				Intent intent = new Intent();
				setAlias(user.getUserId());
				
				System.out.println(user.getUserId());
				// RESULT_OK with an empty intent tells the calling activity that a login happened.
				activity.setResult(Activity.RESULT_OK, intent);
				// A normal system broadcast, not a LocalBroadcastManager one, that announces the
				// login to any receiver registered for this action.
				Intent i = new Intent("jason.broadcast.action");
				i.putExtra("data", "yes i am data");
				activity.sendBroadcast(i);

				// Routes the same way as the look-around button, but whetherToLogin may have just
				// been forced to "login" above.
				if ("login".equals(whetherToLogin)) {
					Intent intent1 = new Intent(activity,
							MainActivity.class);
					startActivity(intent1);
					activity.finish();
				} else
					activity.finish();
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				saveAddress();
				
				
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// The request failed, so the user gets a toast and none of this fragment's login state
			// changes.
			showToast(error.getMessage(), activity);
		}

	}

//----------------------------------------第三方登录获取相应的信息------------------------------------
	
	/*
	 * 第三方平台授权并获取用户信息
	 */
	private boolean loginInProgress = false;
	/**
	 * loginInProgress blocks repeated taps until one of the listener callbacks clears it.
	 */
	public void threadLogin(String name) {
		if (!loginInProgress) {
			loginInProgress = true;
			final Platform plat;
			if ("wechat".equals(name)) {
				plat = ShareSDK.getPlatform(Wechat.NAME);
			} else if ("qq".equals(name)) {
				plat = ShareSDK.getPlatform(QQ.NAME);
			} else {
				plat = null;
			}
			// Clearing the stored authorization first means every tap goes through the platform's
			// authorization again.
			plat.removeAccount(true);
			// 每次进入授权页面时，都要删除授权信息
			plat.SSOSetting(false);
			// 表示在执行抽象方法时，需要继承PlatformActionListener接口匿名继承。
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// 错误信息回调
					loginInProgress = false;
					// Only failures of the user-info action are forwarded, as message what 1
					// carrying the Throwable.
					if (arg1 == Platform.ACTION_USER_INFOR) {
						arg0.getDb().exportData();
						Message msg = new Message();
						msg.what = 1;
						msg.arg2 = arg1;
						msg.obj = arg2;
						messageHandler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					loginInProgress = false;
					LogUtils.i("hehehe "+arg2.toString());
					// 完成信息回调
					arg0.getDb().exportData();
					arg0.getDb();
					if (arg1 == Platform.ACTION_USER_INFOR) {
						PlatformDb db = arg0.getDb();
						// The platform user id is what gets passed to check_third as the
						// third-party token.
						String token = db.getUserId();
						String url = db.getUserIcon();
						String userName = db.getUserName();
						String unionId = "";
					
						// unionid is taken from the raw response map when it is present; otherwise
						// "" is sent as union_id.
						if (arg2 != null && arg2.get("unionid") != null)
							unionId = arg2.get("unionid").toString();
						ThirdPartyUser p = new ThirdPartyUser(token, url, userName,
								name);
						p.setUnionId(unionId);
						Message msg = messageHandler.obtainMessage();
						msg.what = 0;
						msg.arg2 = arg1;
						msg.obj = p;
						messageHandler.sendMessage(msg);
					}
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					// 取消操作回调
					loginInProgress = false;
					// A cancellation is forwarded as what 2, which messageHandler leaves to its
					// default branch and so ignores.
					if (arg1 == plat.ACTION_USER_INFOR) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg2 = arg1;
						msg.obj = arg0;
						messageHandler.sendMessage(msg);
					}
				}
			});

			// Starts authorization and the user-info request; results come back only through the
			// listener set above.
			plat.showUser(null);
		}
	}

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so
	 * checkThirdPartyLogin and its request start on that thread, not inside the platform or
	 * network callbacks. Message what 0 carries a ThirdPartyUser and what 1 carries a Throwable.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: {
				// 成功得到用户信息
				ThirdPartyUser tpUser = (ThirdPartyUser) msg.obj;
				checkThirdPartyLogin(tpUser.getType(), tpUser.getUserId(),
						tpUser.getHeadImage(), tpUser.getUserName(),
						tpUser.getUnionId());
			}
				break;
			case 1: {
				// 错误信息回调
				Throwable t = (Throwable) msg.obj;
				String text = "caught error: " + t.getMessage();
				t.printStackTrace();

			}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * The server receives only type, third_token and union_id. headImage and userName travel
	 * inside the task so they can be forwarded to the bind screen.
	 */
	private void checkThirdPartyLogin(String loginType, String token,
			String headImage, String userName, String unionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", loginType);
		params.put("third_token", token);
		params.put("union_id", unionId);
		
		ThirdPartyCheckTask checkTask = new ThirdPartyCheckTask(
				catehead_activity, getResources().getString(
						R.string.please_wait_a_latter), true, false, headImage,
				loginType, token, userName, unionId);
		checkTask.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/Register/check_third",
				params);

	}
	
	/**
	 * Handles the check_third answer, which decides between logging in directly and binding a
	 * phone number. It keeps the third-party details so it can forward them.
	 */
	private class ThirdPartyCheckTask extends
	ApiRequest<FromSystemUserEntity> {

private String headImage, loginTypeName, token, thirdName, unionId;

public ThirdPartyCheckTask(Activity context, String title,
		boolean cancelable, boolean touchCancelable, String headImage,
		String loginType, String token, String thirdName, String unionId) {
	super(context, title, cancelable, touchCancelable);
	this.headImage = headImage;
	this.loginTypeName = loginType;
	this.token = token;
	this.thirdName = thirdName;
	this.unionId = unionId;
}

@Override
public FromSystemUserEntity parJson(JSONObject responseJson) {
	FromSystemUserEntity user = null;
	try {
		JSONObject dataObj = responseJson.getJSONObject("data");
		user = new FromSystemUserEntity();
		// A JSON null or missing value becomes "", so a null type ends up in the bind_type "3"
		// branch of onSuccess.
		user.setTel(dataObj.isNull("user_tel") ? "" : dataObj
				.getString("user_tel"));
		user.setPassword(dataObj.isNull("user_password") ? "" : dataObj
				.getString("user_password"));
		user.setType(dataObj.isNull("type") ? "" : dataObj
				.getString("type"));
	} catch (JSONException e) {
		e.printStackTrace();
		lastError = new VolleyError("JSON解析错误");
		user = null;
	}
	return user;
}

@Override
public void onSuccess(FromSystemUserEntity user) {
	// A parse error or a null entity stops here and gives the user no feedback.
	if (lastError == null && user != null) {
		systemUser = user;
		// Type "1" logs in with the returned tel and password. Type "2", or any other value, opens
		// ThirdBindTelActivity with the third-party data and bind_type "2" or "3", then finishes
		// the host activity.
		if ("1".equals(systemUser.getType())) {// 直接登录
			loginWithSystemUser(user);
		} else if ("2".equals(systemUser.getType())) {
			Intent intent = new Intent(activity, ThirdBindTelActivity.class);
			intent.putExtra("headImage", headImage);
			intent.putExtra("type", loginTypeName);
			intent.putExtra("token", token);
			intent.putExtra("third_name", thirdName);
			intent.putExtra("union_id", unionId);
			intent.putExtra("bind_type", "2");
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, ThirdBindTelActivity.class);
			intent.putExtra("headImage", headImage);
			intent.putExtra("type", loginTypeName);
			intent.putExtra("token", token);
			intent.putExtra("third_name", thirdName);
			intent.putExtra("union_id", unionId);
			intent.putExtra("bind_type", "3");
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

@Override
public void onFailed(VolleyError error) {
	showToast(error.getMessage(), activity);
}

}

	/**
	 * The flag is set before the request, so onSuccess stores systemUser's password rather than
	 * the typed one.
	 */
	private void loginWithSystemUser(FromSystemUserEntity user) {
		fromSystemUser = true;
		loginWithCredentials(user.getTel(), user.getPassword());
	}

	
	//获取微信的用户code
	
	private void registerWxReceiver()
	{
		 // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's
		 // process can deliver a code.
		 IntentFilter filter = new IntentFilter();
	     filter.addAction("action.getWXCode");
	     LocalBroadcastManager.getInstance(catehead_activity).registerReceiver(wxCodeReceiver, filter);
	}
	
	
	
	
	
	/**
	 * Starts the WeChat exchange: an authorization code is traded for a token, and the token for
	 * user info.
	 */
	private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("code");
			if("action.getWXCode".equals(intent.getAction()))
			{
				requestWechatToken(code);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerWxReceiver in onActivityCreated, so the receiver is not left
		// registered after the fragment is gone.
		LocalBroadcastManager.getInstance(catehead_activity).unregisterReceiver(wxCodeReceiver);
	}
	
	  private void requestWechatToken(String code) {
        // Exchanges the authorization code for an access token and openid at the WeChat OAuth
        // endpoint.
        String url="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
      
        HashMap<String, String> map=new HashMap<>();
        
        WechatTokenTask task=new WechatTokenTask(catehead_activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
        // The map is empty, so every parameter travels in the URL query.
        task.getJsonObjectRequestLQ(url, map);
        

    }

		private class WechatTokenTask extends
		ApiRequest<WxGetTokenEntity> {

           public WechatTokenTask(Activity context, String title,
		boolean cancelable, boolean touchCancelable) {
	   super(context, title, cancelable, touchCancelable);
		}

		@Override
		public WxGetTokenEntity parJson(JSONObject responseJson) {
			WxGetTokenEntity user = null;
			try {
				// fastjson maps the whole response onto WxGetTokenEntity. Any exception sets
				// lastError and leaves the result null.
				user=JSON.parseObject(responseJson.toString(), WxGetTokenEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return user;
		}

		@Override
		public void onSuccess(WxGetTokenEntity token) {
			// Only a clean parse goes on to the user-info request; failures are printed and
			// nothing else happens.
			if (lastError == null && token != null) {
				requestWechatUserInfo(token);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			error.printStackTrace();
		}

}
	  
		private class WechatUserInfoTask extends
		ApiRequest<WxGetUserInfoEntity> {

          public WechatUserInfoTask(Activity context, String title,
	   boolean cancelable, boolean touchCancelable) {
     super(context, title, cancelable, touchCancelable);
    }

	@Override
	public WxGetUserInfoEntity parJson(JSONObject responseJson) {
		WxGetUserInfoEntity user = null;
		try {
			
			// Same pattern as the token parse: the whole response is mapped, and any failure sets
			// lastError and returns null.
			user=JSON.parseObject(responseJson.toString(), WxGetUserInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return user;
		}

		@Override
		public void onSuccess(WxGetUserInfoEntity userInfo) {
			if (lastError == null && userInfo != null) {
				// The union id, not the openid, becomes the user id sent to check_third. No user
				// name is passed here.
				ThirdPartyUser tpUser = new ThirdPartyUser(
						userInfo.getUnionid(), userInfo.getHeadimgurl(),
						"wechat");
				// Joins the SDK login path through messageHandler as message what 0, so it then
				// goes through checkThirdPartyLogin.
				Message msg = messageHandler.obtainMessage();
				msg.what = 0;
				msg.obj = tpUser;
				messageHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			error.printStackTrace();
		}

	}


	  private void requestWechatUserInfo(WxGetTokenEntity token) {
	        // Uses the access_token and openid from WechatTokenTask's parsed response.
	        String url="https://api.weixin.qq.com/sns/userinfo?access_token="+token.getAccess_token()+"&openid="+token.getOpenid();
	      
	        HashMap<String, String> map=new HashMap<>();
	        
	        WechatUserInfoTask task=new WechatUserInfoTask(catehead_activity, getResources()
					.getString(R.string.please_wait_a_latter), true, true);
	        task.getJsonObjectRequestLQ(url, map);
	        

	    }
	

}
