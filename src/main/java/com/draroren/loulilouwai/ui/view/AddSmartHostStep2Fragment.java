/*
 * Runs the search-and-bind screen for a smart host. It shows a spinning ring as wide as the
 * screen, a 250-second countdown and a status line while the AddSmartHostActivity that hosts it
 * carries out the bind. initView starts the timer and then calls the activity's startBind. The
 * public showHostAdded and setCancelTxt update the status text and relabel the button as results
 * come in. If the countdown runs out, a non-cancelable dialog lets the user leave or retry, and
 * both the button and onDestroy stop the activity's search and the timer.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * 添加智能主机：搜索并绑定
 */
@SuppressLint("ValidFragment")
public class AddSmartHostStep2Fragment extends BaseFragment implements View.OnClickListener{

	private ImageView loadingView;
	/**
	 * Its label also works as state: the click handler checks for "完成" to decide whether to set a
	 * result before finishing.
	 */
	TextView actionButton;
	private TextView timeText;
	/**
	 * Created in initView; the button handler, the failure dialog and onDestroy all call it, so
	 * they rely on initView having run.
	 */
	BindCountdownTimer countdownTimer;
	private TextView statusText;
	/**
	 * Number of devices reported through setCancelTxt; starts at 0 and only grows.
	 */
	private int connectedCount;
	/**
	 * Set by showHostAdded; a retry from the failure dialog calls startSearch when true and
	 * startBind when false.
	 */
	boolean hostAdded;

	private RelativeLayout parentLayout;
	public AddSmartHostStep2Fragment() {
	}
	
	/**
	 * The activity passed here must be an AddSmartHostActivity, because initView, the dialog and
	 * onDestroy cast hostActivity to it; the no-argument constructor does not assign it.
	 */
	public AddSmartHostStep2Fragment(Activity hostActivity)
	{
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		return inflater.inflate(R.layout.add_smart_host2_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("添加智能主机");
		setLeftBtnVisible();
		setTitleNoLine();
		setLeftBtnBg(R.drawable.sm_leftw);
		setTitleBgColor(getResources().getColor(
				R.color.sm_blue), getResources().getColor(
				R.color.white));
		// initView runs here and not in onCreateView because it reads getView(), which returns the
		// view only after onCreateView has returned.
		initView();
	}
	
	/**
	 * 初始化
	 */
	public void initView()
	{
		View v = getView();		
		parentLayout = (RelativeLayout) v.findViewById(R.id.parent);
		loadingView = (ImageView) v.findViewById(R.id.loading);
		timeText = (TextView) v.findViewById(R.id.time);
		statusText = (TextView) v.findViewById(R.id.txt);
		actionButton = (TextView) v.findViewById(R.id.cancel);
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((AddSmartHostActivity) hostActivity).cancelSearch();
				countdownTimer.cancel();
				// A result (code 1996) is set only after showHostAdded or setCancelTxt has changed
				// the label to "完成". Otherwise the activity finishes with no result.
				if ("完成".equals(actionButton.getText().toString())) {
					Intent br = new Intent(hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
					hostActivity.setResult(1996, br);
				}
				hostActivity.finish();
			}
		});
		//动态设置圆环的大小（通过计算分辨率设置）
		DisplayMetrics dm=new DisplayMetrics();
		// Reads the display width in pixels and stores it in the shared
		// GlobalConstants.screenWidth field.
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		GlobalConstants.screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
		// Makes the ring container a square as wide as the screen, e.g. 1080×1080 on a display
		// 1080 pixels wide. The cast requires the container's parent to be a LinearLayout.
		lp.height = GlobalConstants.screenWidth;
		lp.width = GlobalConstants.screenWidth;
		parentLayout.setLayoutParams(lp);//圆环随着分辨率大小设置大小
		// Turns from 0 to 359 degrees around the view's centre (half of its own width and height),
		// so the first and last frames of the loop are not at the same angle.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
		// One full turn every 5 seconds; the linear interpolator set next keeps the speed even
		// through the loop.
		rotateAnimation.setDuration(5000);
		rotateAnimation.setInterpolator(new LinearInterpolator());//设置为线性插值器
		rotateAnimation.setRepeatCount(Animation.INFINITE); // 设置动画为无限循环
		loadingView.setAnimation(rotateAnimation);

		// 250 * 1000 ms gives a 250-second limit with a tick every second. onTick shows the
		// seconds left and onFinish opens the failure dialog.
		countdownTimer = new BindCountdownTimer(250 * 1000, 1000);
		countdownTimer.start();
		((AddSmartHostActivity) hostActivity).startBind();
	}

	/**
	 * Because the dialog can't be cancelled the user must pick a button. 取消 closes the activity.
	 * 再试一次 calls start on the same timer, which begins again from the full 250 seconds, and
	 * repeats whichever step matches hostAdded.
	 */
	private void showFailedDialog() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(hostActivity);
		mDialog.setTitle("添加设备失败");
		mDialog.setMessage("请确认待添加设备已处于配置模式");
		mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				hostActivity.finish();
			}
		});
		mDialog.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				countdownTimer.start();
				if (hostAdded) {
					((AddSmartHostActivity) hostActivity).startSearch();
				} else {
					((AddSmartHostActivity) hostActivity).startBind();
				}
			}
		});
		mDialog.setCancelable(false);
		mDialog.create();
		mDialog.show();
	}

	/**
	 * Stops the activity's search and the countdown so that neither outlives the fragment; a timer
	 * still running could otherwise reach onFinish and try to open the dialog.
	 */
	@Override
	public void onDestroy() {
		((AddSmartHostActivity) hostActivity).cancelSearch();
		countdownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Each call records one more connected device. The text shows connectedCount + 1 before the
	 * increment, so the first call shows 已连接1个设备 and the third shows 已连接3个设备. Both branches end in
	 * the same state, and the 完成 label makes the button return a result.
	 */
	public void setCancelTxt() {
		if (connectedCount == 0) {
			statusText.setText("已连接1个设备");
			actionButton.setText("完成");
			connectedCount = connectedCount + 1;
		} else {
			statusText.setText("已连接" + (connectedCount + 1) + "个设备");
			actionButton.setText("完成");
			connectedCount = connectedCount + 1;
		}
	}

	/**
	 * Marks the host as added, which changes what a retry does, and relabels the button so that
	 * leaving now returns a result.
	 */
	public void showHostAdded() {
		hostAdded = true;
		statusText.setText("主机添加成功，正在添加设备...");
		actionButton.setText("完成");
	}

	/**
	 * A countdown tied to this fragment's views, so its callbacks run UI updates directly.
	 */
	class BindCountdownTimer extends CountDownTimer {

		public BindCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Cancels the finished timer before the dialog opens; the dialog's retry starts this
			// same instance again.
			countdownTimer.cancel();
			showFailedDialog();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 249600 ms left shows 249.
			timeText.setText(millisUntilFinished / 1000 + "");
		}
	}
}
