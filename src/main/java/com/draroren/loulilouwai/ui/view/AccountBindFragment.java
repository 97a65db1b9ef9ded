/*
 * Shows the signed-in user's phone number and WeChat and QQ bind state, and lets the user change
 * the number or bind and unbind either social account. Startup fetches the bind list into
 * accountInfo and paints the rows. Binding starts a ShareSDK login whose listener posts results to
 * the handler. The handler sends QQ straight to the register-bind request, while WeChat first goes
 * through a union-id check that may ask to take the account from another user. A local broadcast
 * turns a WeChat authorization code into a token and profile before joining the same handler path,
 * and each server call's onSuccess drives the next step.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AccountBindEntity;
import com.draroren.loulilouwai.core.entity.CheckUnionEntity;
import com.draroren.loulilouwai.core.entity.FromSystemUserEntity;
import com.draroren.loulilouwai.core.entity.ThirdPartyUser;
import com.draroren.loulilouwai.core.entity.WxGetTokenEntity;
import com.draroren.loulilouwai.core.entity.WxGetUserInfoEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AccountBindFragment extends BaseFragment {
	
	private ImageView updateTelIcon,wechatStatusIcon,qqStatusIcon;
	private TextView bindTelText,wechatNameText,qqNameText;
	/**
	 * Bind state from the last third_bind_list reply; null until that reply is parsed, so onClick
	 * ignores the WeChat and QQ icons before then. A string "1" in its wechat or qq field means
	 * bound, and UnbindTask writes "0" locally after a successful unbind instead of reloading the
	 * list.
	 */
	private AccountBindEntity accountInfo;
	/**
	 * Set when threadLogin starts a ShareSDK login and cleared by every listener callback and by
	 * onResume, so a second tap is ignored while a login is still pending.
	 */
	private boolean loginInProgress = false;
	
	public AccountBindFragment() {
	}
	
	/**
	 * Stores the activity in hostActivity, which the requests, dialogs, user lookups and broadcast
	 * registration in this fragment all use.
	 */
	public AccountBindFragment(Activity mActivity) {
		super();
		this.hostActivity = mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		return inflater.inflate(R.layout.account_bind_layout, null);
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("账号绑定");
		setLeftBtnVisible();
		// Views must be looked up before listeners are attached and before loadBindList, whose
		// reply calls show() and writes into these views.
		bindViews();
		setClickListeners();
		loadBindList();
		// Registered here and unregistered in onDestroy with the same receiver instance, so
		// broadcasts reach the fragment only between those two calls.
		registerBindReceiver();
	}
	
	private void bindViews(){
		View root = getView();
		updateTelIcon = (ImageView)root.findViewById(R.id.account_bind_layout_update_tel);
		bindTelText = (TextView)root.findViewById(R.id.account_bind_layout_bind_tel);
		wechatNameText = (TextView)root.findViewById(R.id.account_bind_layout_wechat_bind_name);
		wechatStatusIcon = (ImageView)root.findViewById(R.id.account_bind_layout_wechat_bind_status);
		qqNameText = (TextView)root.findViewById(R.id.account_bind_layout_qq_bind_name);
		qqStatusIcon = (ImageView)root.findViewById(R.id.account_bind_layout_qq_bind_status);
	}
	
	private void setClickListeners(){
		// The fragment itself is the listener; taps arrive in onClick below and are routed by view
		// id.
		updateTelIcon.setOnClickListener(this);
		wechatStatusIcon.setOnClickListener(this);
		qqStatusIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.account_bind_layout_update_tel:
			checkPass();
			break;
		case R.id.account_bind_layout_wechat_bind_status:
			// No bind state yet means the fragment cannot tell bind from unbind, so the tap does
			// nothing.
			if(accountInfo == null) break;
			if("1".equals(accountInfo.getWechat())){
				// Unbinding WeChat sends both the stored WeChat token and the union id, whereas
				// the QQ branch below passes an empty union id.
				confirmUnbind(accountInfo.getWechat_token(),accountInfo.getUnion_id(),"wechat");
			}else{
				threadLogin("wechat");
			}
			break;
		case R.id.account_bind_layout_qq_bind_status:
			if(accountInfo == null) break;
			if("1".equals(accountInfo.getQq())){
				confirmUnbind(accountInfo.getQq_token(),"","qq");
			}else{
				threadLogin("qq");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Asks for the current password before the phone number can be changed; a non-empty entry is
	 * sent to verifyPassword, and a failed verification reopens this dialog from
	 * VerifyPasswordTask.onFailed.
	 */
	public void checkPass(){
		  final Dialog dialog = new Dialog(hostActivity, R.style.Theme_Light_Dialog);
		  View view = LayoutInflater.from(hostActivity).inflate(
				  R.layout.check_pass_layout, null);
		  final EditText passEdit = (EditText)view.findViewById(R.id.check_pass_layout_pass);
		  TextView checkTextView = (TextView)view.findViewById(R.id.check_pass_layout_check);
		  TextView cancelTextView = (TextView)view.findViewById(R.id.check_pass_layout_cancel);
		  checkTextView.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Blank or whitespace-only input is ignored and the dialog stays open, because
	            	// dismiss is only reached after a request is sent.
	            	if(!StringUtils.isEmpty(passEdit.getText().toString().trim())){
	            		verifyPassword(passEdit.getText().toString().trim());
	            		dialog.dismiss();
	            	}
	            }
	        });
		  		cancelTextView.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	dialog.dismiss();
		            }
		        });  
		  Window window = dialog.getWindow();
		  window.setGravity(Gravity.CENTER);
		  window.getDecorView().setPadding(0, 0, 0, 0);
		  WindowManager.LayoutParams lp = window.getAttributes();
		  // Width MATCH_PARENT with zero decor padding stretches the dialog edge to edge; height
		  // wraps the inflated content.
		  lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		  lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		  window.setAttributes(lp);
		  dialog.setContentView(view);
		  // Back and outside touches cannot close the dialog, so only the confirm or cancel text
		  // ends it.
		  dialog.setCancelable(false);
		  dialog.show();
	  }
	
	private void verifyPassword(String pass){
		Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("user_id", loadUserEntity(hostActivity).getUserId());
		// The server receives the MD5 of the trimmed password, never the raw text.
		newParams.put("user_password", StringUtils.md5(pass));
		new VerifyPasswordTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/verify_password",newParams);
	}
	
	private void loadBindList() {
		Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("user_id", loadUserEntity(hostActivity).getUserId());
		new AccountBindTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/third_bind_list",newParams);
	}
	
	/**
	 * Requires accountInfo to be set; it is called only from AccountBindTask.onSuccess after the
	 * field is assigned. A bound row shows the stored account name and the delete icon, an unbound
	 * row shows placeholder text and the add icon.
	 */
	public void show(){
		bindTelText.setText(accountInfo.getUser_tel());
		if("1".equals(accountInfo.getQq())){
			qqStatusIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.bind_delete));
			qqNameText.setText(accountInfo.getQq_name());
		}else{
			qqStatusIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.bind_add));
			qqNameText.setText("暂未绑定");
		}
		
		if("1".equals(accountInfo.getWechat())){
			wechatStatusIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.bind_delete));
			wechatNameText.setText(accountInfo.getWechat_name());
		}else{
			wechatStatusIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.bind_add));
			wechatNameText.setText("暂未绑定");
		}
	}
	
	private void confirmUnbind(final String thirdToken,final String unionId,final String type){
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("解除绑定");
		// The message embeds the user's phone number from accountInfo, so this dialog depends on
		// the bind list having loaded.
		builder.setMessage("解除绑定后数据信息将保留在当前楼里楼外账号("+accountInfo.getUser_tel()+")下，您确定要解除绑定吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The unbind request goes out only after the user confirms; cancel just closes the
				// dialog.
				unbindThird(thirdToken,unionId,type);
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	private void unbindThird(String thirdToken,String unionId,String type){
		Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("user_id", loadUserEntity(hostActivity).getUserId());
		newParams.put("third_token", thirdToken);
		newParams.put("type", type);
		newParams.put("union_id", unionId);
		// The type travels with the task so onSuccess knows which row to reset to the unbound
		// state.
		new UnbindTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true,type).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/un_bind_third",newParams);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Returning from the third-party login screen resumes the fragment, so the flag is cleared
		// here too; otherwise a login whose callback never arrived would block every later tap.
		if (this.loginInProgress)
			this.loginInProgress = false;
	}
	
	/**
	 * Starts a ShareSDK authorize-and-fetch-profile for "wechat" or "qq". The listener turns the
	 * outcome into handler messages: what 0 with a ThirdPartyUser on success, what 1 with the
	 * Throwable on error, what 2 with the platform on cancel.
	 */
	public void threadLogin(final String type){
		if (this.loginInProgress)
			return;
		this.loginInProgress = true;
		Platform platform = null;
		if("wechat".equals(type)){
			platform = ShareSDK.getPlatform(Wechat.NAME);
		}else if("qq".equals(type)){
			platform = ShareSDK.getPlatform(QQ.NAME); 
		}
		// Clears the platform's stored authorization first, so each bind asks the user to
		// authorize again instead of reusing an earlier login.
		platform.removeAccount(true);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(final Platform plat, final int status, final Throwable throwable) {
				loginInProgress = false;
				// Only failures of the user-info action are forwarded to the handler; failures for
				// any other action just clear the flag.
				if (status == Platform.ACTION_USER_INFOR) {
					plat.getDb().exportData();
					{
						Message message = new Message();
						message.what = 1;
						message.arg2=status;
						message.obj=throwable;
						handler.sendMessage(message);
					}
				}
			}

			@Override
			public void onComplete(final Platform plat, final int status,
					final HashMap<String, Object> res) {
				loginInProgress = false;
				plat.getDb().exportData();
				plat.getDb();
				// Only a completed user-info action carries a profile; other completed actions
				// produce no message.
				if (status == Platform.ACTION_USER_INFOR) 
				{
					PlatformDb platDB = plat.getDb();
					String head_image = platDB.getUserIcon();
					String ID = platDB.getUserId();
					String name = platDB.getUserName();
					String unionId = "";
					// WeChat results carry a "unionid" entry; when the map lacks it, for example
					// for QQ, the union id stays an empty string.
					if(res != null && res.get("unionid") != null){
						unionId = res.get("unionid").toString(); 
					}
					
					ThirdPartyUser thirdUser = new ThirdPartyUser(ID,head_image,name,type);
					thirdUser.setUnionId(unionId);
					// Handed to the handler rather than handled here, so the bind requests and
					// dialogs start from the handler's looper whichever thread runs this listener.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg2 = status;
					msg.obj = thirdUser;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancel(final Platform plat, final int status) {
				loginInProgress = false;
				if (status == Platform.ACTION_USER_INFOR) {
					{
						Message message = new Message();
						message.what = 2;
						message.arg2=status;
						message.obj=plat;
						handler.sendMessage(message);
					}
				}
			}
		});
		platform.showUser(null);// 授权并获取用户信息
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. It handles what 0 by starting a bind and what 1 by showing the
	 * error text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:{
				ThirdPartyUser thirdUser = (ThirdPartyUser)msg.obj;
				// WeChat accounts go through the union-id check first; any other type, QQ here, is
				// registered directly.
				if("wechat".equals(thirdUser.getType())){
					bindWechat(thirdUser);
				}else{
					// The third-party user id is sent as the third_token parameter.
					registerBindThird(thirdUser.getType(),thirdUser.getUserId(),thirdUser.getHeadImage(),thirdUser.getUserName(),thirdUser.getUnionId());
				}
				
			}break;
			case 1:{
				Throwable throwable = (Throwable)msg.obj;
				String str = "caught error: " + throwable.getMessage();
				throwable.printStackTrace(); 
				AccountBindFragment.this.showToast(str, hostActivity);
			}break;
			// Cancel messages (what 2) land here and are dropped without feedback.
			default:
				break;
			}
		}
	};
	
	/**
	 * Asks the server whether this union id is already bound; CheckUnionTask then either confirms
	 * a rebind or registers the bind directly.
	 */
	private void bindWechat(final ThirdPartyUser thirdUser){
		Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("union_id", thirdUser.getUnionId());
		CheckUnionTask unionTask = new CheckUnionTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
		// The task reads thirdUser in onSuccess, so it must be assigned before the request is
		// sent.
		unionTask.thirdUser = thirdUser;
		unionTask.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/third_wechat",newParams);
	}
	
	/**
	 * Shown when the union-id check reports type "2"; tel is the other account's phone number from
	 * that reply, and confirming sends the same register-bind request used for a fresh bind.
	 */
	private void confirmWechatRebind(final ThirdPartyUser thirdUser,String tel){
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("绑定微信提示");
		builder.setMessage("当前微信已与其他账号绑定，继续操作将解除之前绑定关系，数据信息将保留在"+tel+"账号下，是否继续？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				registerBindThird(thirdUser.getType(),thirdUser.getUserId(),thirdUser.getHeadImage(),thirdUser.getUserName(),thirdUser.getUnionId());
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Binds the third-party account to this user using the phone number from accountInfo and the
	 * password returned by getPass, so accountInfo must already be loaded. A successful reply
	 * reloads the bind list.
	 */
	private void registerBindThird(String type,String thirdToken,String headImage,String thirdName,String unionId) {
		Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("tel", accountInfo.getUser_tel());
		newParams.put("password", getPass(hostActivity));
		newParams.put("third_token", thirdToken);
		newParams.put("type", type);
		newParams.put("third_name", thirdName);
		newParams.put("union_id", unionId);
		new FromSystemUserTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/Register/register_bind_third",newParams);
	}
	
	/**
	 * Two actions share one receiver: a WeChat authorization code and a request to refresh after
	 * login.
	 */
	private void registerBindReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.getWXCode");
		intentFilter.addAction("action.UpdateUserInfoAfterLogin");
		LocalBroadcastManager.getInstance(hostActivity).registerReceiver(bindResultReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(bindResultReceiver);
	}
	
	private BroadcastReceiver bindResultReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent){
			// Read before the action check; it is only used for the WeChat code action.
			String code = intent.getStringExtra("code");
			String action = intent.getAction();
			if("action.getWXCode".equals(action)){
				// Starts the chain code, then token in WxTokenTask, then profile in
				// WxUserInfoTask, then a what 0 handler message.
				requestWxToken(code);
			}else if("action.UpdateUserInfoAfterLogin".equals(action)){
				// Refetches the bind list so the rows reflect account changes made elsewhere.
				loadBindList();
			}
		}
	};
	
	private void requestWxToken(String code){
		// The authorization code from the broadcast is appended unencoded as the last query value
		// before grant_type.
		String request = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
		HashMap<String, String> params = new HashMap<String, String>();
		// Parameters are empty because every value is in the query string.
		new WxTokenTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequestLQ(request, params);
	}
	
	private void requestWxUserInfo(WxGetTokenEntity tokenEntity){
		// Uses the access token and openid from the token reply to fetch the WeChat profile.
		String request = "https://api.weixin.qq.com/sns/userinfo?access_token="+tokenEntity.getAccess_token()+"&openid="+tokenEntity.getOpenid();
		HashMap<String, String> params = new HashMap<String, String>();
		new WxUserInfoTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequestLQ(request, params);
	}
	
	private class WxUserInfoTask extends ApiRequest<WxGetUserInfoEntity> {

		public WxUserInfoTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public WxGetUserInfoEntity parJson(JSONObject json) {
			WxGetUserInfoEntity result = null;
			try {
				// Parses the whole reply body, not a "data" member, into WxGetUserInfoEntity; a
				// parse failure sets lastError and returns null.
				result = JSON.parseObject(json.toString(), WxGetUserInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(WxGetUserInfoEntity result) {
			// A parse error or null result ends the flow silently here.
			if (lastError != null || result == null){
			}else{
				// Built with the union id and avatar URL plus "wechat", then sent as the same what
				// 0 message as an SDK login result, so it reaches bindWechat like any other WeChat
				// bind.
				ThirdPartyUser thirdUser = new ThirdPartyUser(result.getUnionid(),result.getHeadimgurl(),"wechat");
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = thirdUser;
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			lastError.printStackTrace();
		}

	}
	
	private class WxTokenTask extends ApiRequest<WxGetTokenEntity> {

		public WxTokenTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public WxGetTokenEntity parJson(JSONObject json) {
			WxGetTokenEntity result = null;
			try {
				result = JSON.parseObject(json.toString(), WxGetTokenEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(WxGetTokenEntity result) {
			if (lastError != null || result == null){
			}else{
				// A token reply that parsed is passed straight on to request the user profile.
				requestWxUserInfo(result);
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			lastError.printStackTrace();
		}

	}
	
	private class FromSystemUserTask extends ApiRequest<FromSystemUserEntity> {

		public FromSystemUserTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public FromSystemUserEntity parJson(JSONObject json) {
			FromSystemUserEntity result = null;
			try {
				// Expects the reply's "data" object to hold user_tel and user_password; a missing
				// key throws JSONException and becomes lastError.
				JSONObject data = json.getJSONObject("data");
				result = new FromSystemUserEntity();
				result.setTel(data.getString("user_tel"));
				result.setPassword(data.getString("user_password"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(FromSystemUserEntity result) {
			// Parse errors are shown to the user; a parsed result only triggers a fresh bind-list
			// load, so the rows update from the server rather than locally.
			if (lastError != null){
				AccountBindFragment.this.showToast(lastError.getMessage(), activity);
			}else if(result != null){
				loadBindList();
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			AccountBindFragment.this.showToast(lastError.getMessage(), activity);
		}

	}
	
	private class AccountBindTask extends ApiRequest<AccountBindEntity> {

		public AccountBindTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public AccountBindEntity parJson(JSONObject json) {
			AccountBindEntity result = null;
			try {
				// The "data" member is read as a string and mapped by fastjson; any exception,
				// including a missing key, becomes lastError with a null result.
				result = JSON.parseObject(json.getString("data"), AccountBindEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(AccountBindEntity result) {
			if (lastError != null || result == null){
			}else{
				// Stores the new bind state before show(), which reads every row's value from
				// accountInfo.
				accountInfo = result;
				AccountBindFragment.this.show();
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			AccountBindFragment.this.showToast(lastError.getMessage(), activity);
		}

	}
	
	private class CheckUnionTask extends ApiRequest<CheckUnionEntity> {

		public ThirdPartyUser thirdUser;
		
		public CheckUnionTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public CheckUnionEntity parJson(JSONObject json) {
			CheckUnionEntity result = null;
			try {
				JSONObject data = json.getJSONObject("data");
				result = new CheckUnionEntity();
				// A JSON null user_tel becomes an empty string so the rebind dialog never prints
				// "null".
				result.setUser_tel(data.isNull("user_tel") ? "" : data.getString("user_tel") );
				result.setType(data.getString("type"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(CheckUnionEntity result) {
			if (lastError != null){
				AccountBindFragment.this.showToast(lastError.getMessage(), activity);
			}else if(result != null){
				// Type "2" means the union id belongs to another account and needs confirmation;
				// any other type binds straight away.
				if("2".equals(result.getType())){
					confirmWechatRebind(thirdUser,result.getUser_tel());
				}else{
					registerBindThird(thirdUser.getType(),thirdUser.getUserId(),thirdUser.getHeadImage(),thirdUser.getUserName(),thirdUser.getUnionId());
				}
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			AccountBindFragment.this.showToast(lastError.getMessage(), activity);
		}

	}
	
	private class VerifyPasswordTask extends ApiRequest<String> {

		public VerifyPasswordTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject json) {
			String result = null;
			try {
				result = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(String result) {
			if (lastError != null || result == null){
			}else{
				// Any reply whose status field parsed opens the phone number change screen; the
				// status value itself is not compared here.
				Intent intent = new Intent(activity,UpdateTelActivity.class);
				AccountBindFragment.this.startActivity(intent);
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			AccountBindFragment.this.showToast(lastError.getMessage(), activity);
			// A failed verification shows the error and reopens the password dialog so the user
			// can try again.
			AccountBindFragment.this.checkPass();
		}

	}
	
	private class UnbindTask extends ApiRequest<String> {
		
		/**
		 * Either "wechat" or "qq", copied from the request that created this task.
		 */
		private String bindType;

		public UnbindTask(Activity activity, String progressMessage,
				boolean showProgressDialog, boolean showErrorMessage, String bindType) {
			super(activity, progressMessage, showProgressDialog, showErrorMessage);
			this.bindType = bindType;
		}

		@Override
		public String parJson(JSONObject json) {
			String result = null;
			try {
				result = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				result = null;
			}
			return result;	
		}
		@Override
		public void onSuccess(String result) {
			if (lastError != null || result == null){
			}else{
				// Resets only the local state and the matching row to unbound, without refetching
				// the list.
				if("wechat".equals(bindType)){//微信
					accountInfo.setWechat("0");
					wechatNameText.setText("暂未绑定");
					wechatStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bind_add));
				}else if("qq".equals(bindType)){//QQ
					accountInfo.setQq("0");
					qqNameText.setText("暂未绑定");
					qqStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bind_add));
				}
			}
		}
		
		@Override
		public void onFailed(VolleyError lastError) {
			AccountBindFragment.this.showToast(lastError.getMessage(), activity);
		}

	}
}
