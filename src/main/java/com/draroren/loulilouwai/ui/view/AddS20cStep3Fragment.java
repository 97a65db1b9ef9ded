/*
 * Shows the waiting page after the network is sent. The root block is sized to a square of the
 * screen width, a loading icon spins, and a countdown writes the seconds left into the time text.
 * The timer is cancelled by the host, by onFinish and by onDestroy.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;

/**
 * Waiting page shown after the wifi settings are sent. If the 60-second countdown runs out, it
 * shows the failure dialog, which closes the host. The host stops the countdown through cancelCountdown
 * once the bound device is found.
 */
@SuppressLint("ValidFragment")
public class AddS20cStep3Fragment extends BaseFragment implements
		View.OnClickListener {
	private TextView timeText;
	private ConnectCountdown countdownTimer;
	private ImageView loadingView;
	private RelativeLayout rootLayout;
	private TextView cancelText;
	public AddS20cStep3Fragment() {

	}

	/**
	 * Keeps the activity used for the dialog, the screen metrics and the setTimeout calls;
	 * AddS20cActivity passes itself.
	 */
	@SuppressLint("ValidFragment")
	public AddS20cStep3Fragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View adds20c3Layout = inflater.inflate(R.layout.adds20c3_layout, null);
		return adds20c3Layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatusBarColor(R.color.sm_blue);
		setTitle("添加智能插座");
		setLeftBtnVisible();
		setTitleNoLine();
		setLeftBtnBg(R.drawable.sm_leftw);
		setTitleBgColor(getResources().getColor(R.color.sm_blue),getResources().getColor(R.color.white));
		initView();
	}

	public void initView() {
		View currentView = getView();
		rootLayout = (RelativeLayout) currentView.findViewById(R.id.parent);
		loadingView = (ImageView) currentView.findViewById(R.id.loading);
		timeText = (TextView) currentView.findViewById(R.id.time);
		cancelText = (TextView)currentView.findViewById(R.id.cancel);
		// Stores the screen width in the shared GlobalConstants.screenWidth, then makes the root
		// that size in both directions. The cast means the root's parent must be a LinearLayout.
		DisplayMetrics dm = new DisplayMetrics();
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalConstants.screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rootLayout
				.getLayoutParams();
		linearParams.height = GlobalConstants.screenWidth;
		linearParams.width = GlobalConstants.screenWidth;
		rootLayout.setLayoutParams(linearParams);
		// Turns from 0 to 359 degrees about the icon's centre in 5 seconds, so the icon makes
		// about one turn every 5 seconds.
		RotateAnimation mRotateAnim = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnim.setDuration(5000);
		mRotateAnim.setInterpolator(new LinearInterpolator());// 匀速旋转
		mRotateAnim.setRepeatCount(Animation.INFINITE);// 无限重复
		loadingView.setAnimation(mRotateAnim);
		// Runs 60,000 ms with a tick every 1,000 ms; created here, so cancelCountdown and
		// onDestroy need initView to have run.
		countdownTimer = new ConnectCountdown(60000, 1000);
		countdownTimer.start();
	}

	private void showNotConnectedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("设备未连接到路由器");
		builder.setMessage("1.请检查WiFi密码是否正确\n" + "2.请检查路由器是否开启了特殊安全设置\n"
				+ "3.如设备WiFi指示灯已亮起，请重新添加");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AddS20cActivity) hostActivity).setTimeout(true);
						hostActivity.finish();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * countdownTimer is created in initView, so this must not be called before the page's
	 * activity-created step.
	 */
	public void cancelCountdown() {
		countdownTimer.cancel();
	}

	class ConnectCountdown extends CountDownTimer {

		public ConnectCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Shows the failure dialog and marks the host as timed out; the dialog's button marks
			// it again and closes the host.
			countdownTimer.cancel();
			showNotConnectedDialog();
			((AddS20cActivity) hostActivity).setTimeout(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45,800 ms left shows 45.
			timeText.setText(millisUntilFinished / 1000 + "");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so onFinish cannot show the dialog after the page is gone.
		countdownTimer.cancel();
	}
}
