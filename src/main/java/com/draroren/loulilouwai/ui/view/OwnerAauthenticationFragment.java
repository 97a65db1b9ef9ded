/*
 * Runs a room-ownership check for the signed-in user. On start it asks the server, by room id, for
 * the property contact number and the owner's phone, then shows the owner phone's first seven
 * digits and makes the user type the last four. Once those four digits match, an SMS or voice code
 * is requested through SMSSDK for the owner's phone. The registered event handler hears the
 * outcome: it starts the matching sixty-second countdown, or, after a submitted code is confirmed,
 * posts the chosen relation to the room-authorization endpoint. The SDK handler and the SMS
 * content observer are registered in onActivityCreated and removed in onDestroy.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.SmsContentObserver;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OwnerAauthenticationFragment extends BaseFragment implements Handler.Callback{

	/**
	 * Keeps the host activity used for intents, dialogs, resources and UI-thread posts; the
	 * no-argument constructor does not set it here.
	 */
	public OwnerAauthenticationFragment(Activity mActivity) {
		this.hostActivity = mActivity;
	}
	public OwnerAauthenticationFragment() {}

	EditText atuh_edit_smscode,atuh_edit_phonecode;
	private TextView atuh_sent_smscode,atuh_sent_voicecode,atuh_if_didnot_get_o,tv_authc_id_pro_phone,
			owner_phone_number7;
	/**
	 * ownerPhone is set only when the server returns an 11-character owner number, and the
	 * last-four checks take substring(7, 11) of it.
	 */
	private String ownerPhone,roomId,linkRelateId;

	private EventHandler eventHandler; // 短信事件监听类

	private String phoneNumber;

	private SmsContentObserver smsContentObserver;
	LoadingDialog loadingDialog;
	CodeCountdownTimer codeCountdownTimer;
	/**
	 * True when the last code request was for a voice call, so onCodeSent starts the voice timer
	 * instead of the SMS timer.
	 */
	boolean isVoiceCountdown;
	/**
	 * Holds "1", "2" or "3" as chosen in onClick just before the code is submitted; submitAuthRoom
	 * later sends it as user_relation.
	 */
	private String userRelation = "";

	private RadioButton houseOwnerRadio,familyMembersRadio,tenantRadio;
	private TextView houseOwnerText,familyMembersText,tenantText;
	private Button submitButton;
	private LinearLayout ownerAuthOwnerphoneLyout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragment = inflater.inflate(R.layout.owner_authentication_layout, null);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both values come from the launching intent: room_id drives the owner-phone lookup and
		// link_relate_id is sent with the authorization.
		linkRelateId = hostActivity.getIntent().getStringExtra("link_relate_id");
		roomId = hostActivity.getIntent().getStringExtra("room_id");
		// Sixty seconds with one-second ticks; the label uses integer division, so a tick at
		// 42,300 ms left shows "42秒".
		codeCountdownTimer=new CodeCountdownTimer(60*1000, 1000);
		vocieCountdownTimer=new VoiceCountdownTimer(60*1000, 1000);
		setTitle(R.string.owner_authentication);
		setLeftBtnVisible();
		// Views are bound before listeners and the SMS observer are attached, since the observer
		// is handed the code EditText.
		initView();
		setClickListeners();
		registerSmsContentObserver();
		registerSmsEventHandler();
		requestOwnerTel();
	}

	private void initView() {
		View view = getView();
		atuh_edit_smscode = (EditText) view.findViewById(R.id.owner_layout_verification);
		atuh_sent_smscode = (TextView) view.findViewById(R.id.owner_layout_tocode);
		owner_phone_number7 = (TextView) view.findViewById(R.id.owner_phone_number7);
		atuh_edit_phonecode = (EditText) view.findViewById(R.id.owner_phone_number4);
		submitButton= (Button) view.findViewById(R.id.owner_authentication_layout_submit);
		houseOwnerRadio = (RadioButton) view.findViewById(R.id.house_owner_radio);
		familyMembersRadio = (RadioButton) view.findViewById(R.id.family_members_radio);
		tenantRadio = (RadioButton) view.findViewById(R.id.tenant_radio);
		houseOwnerText = (TextView) view.findViewById(R.id.house_owner_txt);
		familyMembersText = (TextView) view.findViewById(R.id.family_members_text);
		tenantText = (TextView) view.findViewById(R.id.tenant_txt);
		tv_authc_id_pro_phone = (TextView) view.findViewById(R.id.owner_auth_id_pro_phone);
		ownerAuthOwnerphoneLyout = (LinearLayout) view.findViewById(R.id.owner_auth_id_pro_phone_layout);
		atuh_sent_voicecode = (TextView) view.findViewById(R.id.click_get_voice_o);
		atuh_if_didnot_get_o= (TextView) view.findViewById(R.id.if_didnot_get_o);
		loadingDialog=new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	private void setClickListeners() {
		ownerAuthOwnerphoneLyout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		houseOwnerText.setOnClickListener(this);
		familyMembersText.setOnClickListener(this);
		tenantText.setOnClickListener(this);
		atuh_sent_smscode.setOnClickListener(this);
		atuh_sent_voicecode.setOnClickListener(this);
		tv_authc_id_pro_phone.setOnClickListener(this);

	}


	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping a relation label checks its radio button.
		case R.id.house_owner_txt:
			houseOwnerRadio.setChecked(true);
			break;
		case R.id.family_members_text:
			familyMembersRadio.setChecked(true);
			break;
		case R.id.tenant_txt:
			tenantRadio.setChecked(true);
			break;
		case R.id.owner_authentication_layout_submit:

            	// The code is submitted only after the four digits match and a relation is
            	// checked; the relation stored here is read later by submitAuthRoom once the SDK
            	// confirms the code.
            	if (isInputValid()) {
                userRelation = "";

                if (houseOwnerRadio.isChecked()){
                    userRelation = "1";//业主
                } else if (familyMembersRadio.isChecked()){
                    userRelation = "2";//家属
                } else if (tenantRadio.isChecked()){
                    userRelation = "3";//租客
                }
                // The result arrives asynchronously in the event handler's
                // EVENT_SUBMIT_VERIFICATION_CODE branch, which triggers submitAuthRoom; "86" is
                // the country calling code.
                SMSSDK.submitVerificationCode("86", ownerPhone, atuh_edit_smscode.getText().toString().trim());

			}
			break;
        case R.id.owner_layout_tocode:
            // The code is sent to ownerPhone, not to the typed digits; the digits only show that
            // the user knows the owner's number.
            phoneNumber = atuh_edit_phonecode.getText().toString().trim();
            if (checkPhoneNumber(phoneNumber)){
                isVoiceCountdown=false;
                // The loading dialog is dismissed in onCodeSent on success or in the event
                // handler's failure branch.
                loadingDialog.show();
                SMSSDK.getVerificationCode("86", ownerPhone,"9773706",null);
            }
            break;
        case R.id.click_get_voice_o:
            phoneNumber = atuh_edit_phonecode.getText().toString().trim();
            if (checkPhoneNumber(phoneNumber)){
                // Read by onCodeSent to start the voice timer rather than the SMS timer.
                isVoiceCountdown=true;
                loadingDialog.show();
                SMSSDK.getVoiceVerifyCode("86", ownerPhone);
            }
            break;

		case R.id.owner_auth_id_pro_phone:
		case R.id.owner_auth_id_pro_phone_layout:
			// Unlike callPhone, dialPhone keeps this screen open after the user cancels or places
			// the call.
			dialPhone(tv_authc_id_pro_phone.getText().toString(), hostActivity);
			break;

		}
	}

    /**
     * Started by onCodeSent when the last request was for a voice code.
     */
    VoiceCountdownTimer vocieCountdownTimer;
	/**
	 * 验证码计时器
	 */
	class CodeCountdownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to {@link #start()}
		 *            until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)} callbacks.
		 */
		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Both send buttons become clickable again, and the SMS button now reads as a retry.
			atuh_sent_smscode.setClickable(true);
			atuh_sent_smscode.setText("重新获取");
			atuh_sent_voicecode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Both buttons stay unclickable on every tick, so a second SMS or voice request cannot
			// start while a countdown runs.
			atuh_sent_smscode.setClickable(false);
            atuh_sent_voicecode.setClickable(false);
			atuh_sent_smscode.setText(millisUntilFinished  / 1000+ "秒");
		}

	}

    class VoiceCountdownTimer extends CountDownTimer{

        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         *            until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive {@link #onTick(long)} callbacks.
         */
     public   VoiceCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The countdown hint is hidden and the voice button shows a retry message.
            atuh_if_didnot_get_o.setVisibility(View.GONE);
            atuh_sent_voicecode.setClickable(true);
            atuh_sent_smscode.setClickable(true);
            atuh_sent_voicecode.setText("时间已过，重新获取语音验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The hint label is shown on each tick, while the voice button shows the remaining
            // seconds.
            atuh_if_didnot_get_o.setText("语音验证倒计时：");
            atuh_if_didnot_get_o.setVisibility(View.VISIBLE);
            atuh_sent_voicecode.setClickable(false);
            atuh_sent_smscode.setClickable(false);
            atuh_sent_voicecode.setText(millisUntilFinished/1000+"秒");
        }
    }
	private class OwnerTelRequest extends ApiRequest<Map<String,String>> {

		public OwnerTelRequest(Activity activity, String tip,
				boolean isShowRefresh, boolean isShowLoadingDialog) {
			super(activity, tip, isShowRefresh, isShowLoadingDialog);
		}

		/**
		 * Reads data.auth_tel and data.owner_tel; a missing key or a non-object data yields null
		 * with lastError set, which onSuccess turns into onFailed.
		 */
		@Override
		public Map<String,String> parJson(JSONObject json) {
			Map<String,String> data = null;
			try {
				JSONObject j = json.getJSONObject("data");
				data = new HashMap<String, String>();
				data.put("auth_tel",j.getString("auth_tel"));
				data.put("owner_tel",j.getString("owner_tel"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				data = null;
			}
			return data;
		}

		@Override
		public void onSuccess(Map<String,String> res) {
			if(lastError != null) {
				onFailed(lastError);
			} else {
				if (res!=null){
					// An empty property number shows "暂无", which callPhone and dialPhone reject
					// because it is shorter than seven characters.
					tv_authc_id_pro_phone.setText(StringUtils.isEmpty(res.get("auth_tel"))?"暂无":res.get("auth_tel"));
					//这里做业主手机号位数筛选，必须为11位，否则做打电话处理；
					if (res.get("owner_tel").toString().length()==11){
						ownerPhone=res.get("owner_tel");
						// Only the first seven digits are shown; the user must type the remaining
						// four, which checkPhoneNumber and isInputValid compare against
						// substring(7, 11).
						owner_phone_number7.setText(ownerPhone.substring(0, 7));
						showToast("请补全业主手机号", activity);

					}else {

					// Any other length blocks authentication, and the dialog offers to call the
					// property number instead.
					showCallPropertyDialog("业主预留手机号格式不正确，请联系物业，电话："+tv_authc_id_pro_phone.getText().toString());
					}
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// The error message is shown together with the property number, if one was already
			// displayed.
			showCallPropertyDialog(error.getMessage()+"，可以联系物业，电话："+tv_authc_id_pro_phone.getText().toString());
		}
	}
	/**
	 * Builds a non-cancelable dialog in which both buttons end the screen: close finishes
	 * directly, and call goes through callPhone, whose every path also finishes the activity.
	 */
	private void showCallPropertyDialog(String str) {
		// The number is read once when the dialog is built, so later label changes do not affect
		// the call button.
		final String authPhone=tv_authc_id_pro_phone.getText().toString();
		AlertDialog.Builder mDialog = new AlertDialog.Builder(hostActivity);
		mDialog.setCancelable(false);
		mDialog.setTitle("提示");
		mDialog.setMessage(str);

		mDialog.setPositiveButton("打电话",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callPhone(authPhone,hostActivity);
						dialog.dismiss();
					}

				});
		mDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				hostActivity.finish();
			}

		});
		mDialog.create().show();
	}
	@Override
	protected void callPhone(final String mobile,final Activity activity) {

		// A null, empty or under-seven-character number toasts and finishes the activity without
		// any dialog.
		if (StringUtils.isEmpty(mobile)||(mobile.toString().length()<7)) {
			showToast("电话号码不正确", activity);
			activity.finish();
			return;
		}
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setTitle("拨打电话");
		builder.setMessage("您确定要拨打电话："+mobile+" 吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!StringUtils.isEmpty(mobile)) {//如果不为空那么就直接拨号
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + mobile));
					startActivity(intent);

				} else {
					Toast.makeText(activity, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
				}
				// The activity finishes whether or not a call was started.
				activity.finish();
			}
		});
		builder.create().show();
	}

    /**
     * Asks for the same confirmation and makes the same call as callPhone, but cancelling or
     * calling leaves the screen open; only an empty or under-seven-character number finishes the
     * activity.
     */
    public void dialPhone(final String mobile, final Activity activity) {

        if (StringUtils.isEmpty(mobile)||(mobile.toString().length()<7)) {
            showToast("电话号码不正确", activity);
            activity.finish();
            return;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("拨打电话");
        builder.setMessage("您确定要拨打电话："+mobile+" 吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!StringUtils.isEmpty(mobile)) {//如果不为空那么就直接拨号
                    Intent intent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + mobile));
                    startActivity(intent);

                } else {
                    Toast.makeText(activity, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.create().show();
    }


	/**
	 * Sends room_id; OwnerTelRequest.onSuccess or onFailed handles the reply.
	 */
	void requestOwnerTel() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("room_id",roomId);
		new OwnerTelRequest(hostActivity,
				hostActivity.getResources().getString(R.string.please_wait_a_latter),
				true, true).getJsonObjectRequest("https://community.example/api/index.php?s=/Jmobile/OwnerAuth/getOwnerTel", params);
	}

	/**
	 * Runs on the UI thread after the SDK confirms the code, sending the user id, the relation
	 * chosen at submit time and link_relate_id from the launching intent.
	 */
	private void submitAuthRoom() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("user_relation", userRelation);
		params.put("link_relate_id", linkRelateId);
		new AuthRoomRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, true).getJsonObjectRequest("https://community.example/api/index.php?s=/Jmobile/MyVillageRoom/authRoom", params);
	}

	private class AuthRoomRequest extends
			ApiRequest<String> {

		public AuthRoomRequest(Activity activity, String tip,
                               boolean isShowRefresh, boolean isShowLoadingDialog) {
			super(activity, tip, isShowRefresh, isShowLoadingDialog);
		}

		@Override
		public String parJson(JSONObject json) {
			// Reads the top-level status string; on a parse error it returns null and sets
			// lastError.
			String status = null;
			try {
				status = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return status;
		}

		@Override
		public void onSuccess(String status) {
			// Status "1" marks the user active, refreshes user info and returns RESULT_OK before
			// finishing; any other status finishes with no result set; a parse error leaves the
			// screen open.
			if(lastError == null && status != null) {
				if ("1".equals(status)) {
					setUserStatusActive(activity);
					getUserInfo(activity);
					Intent mIntent = new Intent();
					activity.setResult(Activity.RESULT_OK, mIntent);
				}
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
		}
	}

	/**
	 * Runs the same four-digit check as checkPhoneNumber and also needs a checked relation; for an
	 * owner phone ending in 5678, only "5678" passes.
	 */
	private boolean isInputValid() {
		if ("".equals(atuh_edit_phonecode.getText().toString().trim())||atuh_edit_phonecode.getText().toString().trim().length() != 4) {
			showToast("请正确补齐手机号！", hostActivity);
			return false;
		} else {
			/* 判断手机号是否正确 */
			if (!ownerPhone.substring(7, 11).equals(atuh_edit_phonecode.getText().toString().trim())) {
				showToast("当前手机号与业主手机号不符", hostActivity);
				return false;
			}

            if (houseOwnerRadio.isChecked()||familyMembersRadio.isChecked()||tenantRadio.isChecked()){

               return true;
            }else {
                showToast("请选择与房屋的关系！", hostActivity);
            }
		}

		return false;
	}

	private void registerSmsEventHandler() {
		// 创建EventHandler对象
		eventHandler = new EventHandler() {

			@Override
			public void afterEvent(final int event, final int result, final Object data) {
				// On success, a confirmed code leads to authorization, and both the SMS and voice
				// code events start a countdown.
				if (result==SMSSDK.RESULT_COMPLETE){
					if (event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){ //03表示提交校验事件
						onCodeVerified(result,data);
					}else if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE){//02表示获取验证码事件
						onCodeSent(result, data);
					}else if(event==SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE){//08表示语音验证码事件
						onCodeSent(result, data);
					}

				}else {
					// On failure, the dialog and toast work is posted to the UI thread because the
					// SDK callback may run on another thread.
					hostActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							try {
								// The failure data is treated as a Throwable whose message is
								// JSON; any cast or parse problem is caught and only logged.
								JSONObject json = new JSONObject(((Throwable) data).getMessage().toString());
								// A missing status key throws here, so no detail toast is shown in
								// that case.
								json.get("status").toString();
								String detail = json.get("detail").toString();
								if(!StringUtils.isEmpty(detail)) {
									showToast(detail, hostActivity);
								}
							} catch (Exception e) {
								LogUtils.i("呵呵---" + e.getMessage());
							}
						}
					});
				}
			}
		};

		// 注册监听器
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * Posts submitAuthRoom to the UI thread.
	 */
	void onCodeVerified(final int result, final Object data) {
		LogUtils.d("afterSubmit", "--------------------");
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitAuthRoom();
			}
		});

	}

	void onCodeSent(final int result, final Object data) {
		hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
				// The timer follows the flag set when the code was requested, so a voice request
				// shows the voice countdown.
				if(isVoiceCountdown) {
					vocieCountdownTimer.start();
				} else {
					codeCountdownTimer.start();
				}
			}
		});
	}

	/**
	 * Stack traces are printed only for failed events; returning false leaves the message marked
	 * as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		if (event == SMSSDK.EVENT_SUBMIT_USER_INFO){
			if (result == SMSSDK.RESULT_COMPLETE){

			}else {

				((Throwable) data).printStackTrace();
			}
		}else if (event == 7){
			if (result!=SMSSDK.RESULT_COMPLETE){

				((Throwable) data).printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 注冊短信 ContentResolver
	 */
	private void registerSmsContentObserver() {
		// 生成短信内容监听者对象
		smsContentObserver = new SmsContentObserver(hostActivity, new Handler(), atuh_edit_smscode);
		// 注册短信内容监听者
		hostActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/") , true, smsContentObserver);
	}


	/**
	 * Requires exactly four typed characters equal to positions 7 to 10 of ownerPhone; both
	 * code-request buttons call it before sending.
	 */
	private boolean checkPhoneNumber(String number) {
		if (StringUtils.isEmpty(number) || number.trim().length() != 4) {
			showToast("请正确补齐手机号", hostActivity);
			return false;
		} else {
			if (!ownerPhone.substring(7, 11).equals(number.trim())) {
				showToast("当前手机号与业主手机号不符", hostActivity);
				return false;
			}
		}
		return true;
	}


	@Override
	public void onDestroy() {
		// Both listeners are removed here so SDK callbacks and SMS changes no longer reach the
		// destroyed fragment.
		super.onDestroy();
		//注销短信事件监听类
		SMSSDK.unregisterEventHandler(eventHandler);
		//注销短信内容监听者
		hostActivity.getContentResolver().unregisterContentObserver(smsContentObserver);
	}
}
