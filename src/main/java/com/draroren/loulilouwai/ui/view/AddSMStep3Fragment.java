/*
 * Shows the waiting step while the device connects: a square area sized to the screen width, an
 * endlessly rotating image and a 60-second countdown shown in seconds. When the countdown ends,
 * TimeoutTimer shows a dialog and tells the AddSMActivity host that a timeout happened; the
 * dialog's only button clears that flag and closes the host. cancelCountdown lets the host stop
 * the timer early, and onDestroy stops it as well.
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
 * 添加插座设备的步骤3
 *
 */
@SuppressLint("ValidFragment")
public class AddSMStep3Fragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout parentLayout;
    private ImageView loadingImage;
    private TimeoutTimer countDownTimer;
    private TextView timeText;

    private TextView cancelText;

    public AddSMStep3Fragment() {

    }

    public AddSMStep3Fragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.addsm3_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarColor(R.color.sm_blue);
        setTitle("添加智能插线板");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        setTitleBgColor(getResources().getColor(R.color.sm_blue),getResources().getColor(R.color.white));
        initView();
    }

    public void initView() {
        View view = getView();
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        timeText = (TextView) view.findViewById(R.id.time);
        cancelText = (TextView) view.findViewById(R.id.cancel);

        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the width in a shared static, so any other code reading
        // GlobalConstants.screenWidth sees the value from this call.
        GlobalConstants.screenWidth = dm.widthPixels;

        // The cast requires parentLayout to sit inside a LinearLayout; width and height both get
        // the screen width, which makes the area square.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parentLayout
                .getLayoutParams();
        lp.height = GlobalConstants.screenWidth;
        lp.width = GlobalConstants.screenWidth;
        parentLayout.setLayoutParams(lp);

        RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 以自身中心旋转
        ra.setDuration(5000); // 设置动画持续时间为5000ms
        ra.setInterpolator(new LinearInterpolator()); // 设置线性插值器(运动匀速)
        ra.setRepeatCount(Animation.INFINITE);

        loadingImage.setAnimation(ra); // 开始动画

        // 60000 ms in total with a tick every 1000 ms; the timer starts as soon as the view is set
        // up.
        countDownTimer = new TimeoutTimer(60 * 1000, 1000);
        countDownTimer.start();

    }

    private void showNotConnectedDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("设备未连接到路由器");
        builder.setMessage("1.请检查WiFi密码是否正确\n"
                + "2.请检查路由器是否开启了特殊安全设置\n"
                + "3.如设备WiFi指示灯已亮起，请重新添加");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            // Clears the host's timeout flag before finishing, undoing the true that onFinish set.
            public void onClick(DialogInterface dialog, int whichButton) {
                ((AddSMActivity)hostActivity).setTimeout(false);
                hostActivity.finish();
            }

        });
        // Not cancelable, so back or an outside tap cannot dismiss it; the positive button is the
        // only way out, and it finishes the host.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // 显示对话框
        dialog.show();
    }

    /**
     * Lets the host stop the countdown early; it needs initView to have run first, since
     * countDownTimer is null before that.
     */
    public void cancelCountdown() {
        countDownTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks and onFinish once the fragment is destroyed, so they do not touch
        // its views or the host.
        countDownTimer.cancel();
    }

    class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // The dialog is shown first and the host is told of the timeout right after, both
            // inside the same timer callback.
            showNotConnectedDialog();
            ((AddSMActivity) hostActivity).setTimeout(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division; e.g. 59400 ms left shows 59.
            timeText.setText(millisUntilFinished / 1000 + "");
        }

    }
}
