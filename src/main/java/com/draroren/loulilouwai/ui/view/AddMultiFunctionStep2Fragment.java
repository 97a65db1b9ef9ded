/*
 * Second step of the multi-function box flow. It shows a rotating search indicator in a
 * screen-wide square, a countdown and a status line, and reacts to the search results that
 * AddMultiFunctionActivity passes in. initView starts the search. The activity then calls
 * showHostConnected and startCountdown when the host answers, and setCancelTxt for each new
 * device. When the countdown runs out, a dialog offers a retry or exit. The cancel button stops
 * the search and the timer and finishes the activity, setting result 1996 only after setCancelTxt
 * has changed its label to 完成.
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

@SuppressLint("ValidFragment")
public class AddMultiFunctionStep2Fragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout parentLayout;

    private TextView statusText;
    private TextView timeText;

    private ImageView loadingImage;
    SearchCountDownTimer countDownTimer;
    TextView cancelText;
    /**
     * Number of devices reported so far. setCancelTxt shows count plus one before incrementing, so
     * the first report reads 1.
     */
    private int connectedCount = 0;


    public AddMultiFunctionStep2Fragment() {
    }

    public AddMultiFunctionStep2Fragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.add_multi_function2_layout, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加多功能控制盒");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
        initView();

    }

    public void initView() {
        View contentView = getView();
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.parent);
        loadingImage = (ImageView) contentView.findViewById(R.id.loading);
        statusText = (TextView) contentView.findViewById(R.id.txt);
        timeText = (TextView) contentView.findViewById(R.id.time);
        cancelText = (TextView) contentView.findViewById(R.id.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AddMultiFunctionActivity) hostActivity).cancelSearch();
                // countDownTimer is assigned later in this same initView, before any tap can
                // arrive, so it is set when this runs.
                countDownTimer.cancel();

                // The label reads 完成 only after a device report, so 1996 is set only then.
                // Otherwise the activity finishes with no result set here.
                if ("完成".equals(cancelText.getText().toString())) {
                    Intent i = new Intent(hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
                    hostActivity.setResult(1996, i);
                }
                hostActivity.finish();
            }
        });

        // Make the search area a square as wide as the screen
        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Also writes the width into the shared GlobalConstants.screenWidth, overwriting any
        // earlier value.
        GlobalConstants.screenWidth = dm.widthPixels;
        // The cast assumes parentLayout's parent is a LinearLayout; with any other parent type
        // this throws ClassCastException.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) parentLayout
                .getLayoutParams();
        param.height = GlobalConstants.screenWidth;
        param.width = GlobalConstants.screenWidth;
        parentLayout.setLayoutParams(param);
        // Rotates from 0 to 359 degrees about the view's centre (0.5 of its own width and height),
        // one turn per 5000 ms, with a linear interpolator so the speed stays constant.
        RotateAnimation rtanima = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rtanima.setDuration(5000);
        rtanima.setInterpolator(new LinearInterpolator());
        // -1 is Animation.INFINITE, so the indicator keeps spinning for as long as the view is
        // shown.
        rtanima.setRepeatCount(-1);
        loadingImage.setAnimation(rtanima);
        // 250000 ms total with 1000 ms ticks. The timer must exist before startSearch, because a 0
        // result calls startCountdown. It is not started here.
        countDownTimer = new SearchCountDownTimer(250000, 1000);
        ((AddMultiFunctionActivity) hostActivity).startSearch();

    }

    public void startCountdown() {
        // Calling start on a timer that is already running restarts it from the full 250000 ms.
        countDownTimer.start();
    }

    class SearchCountDownTimer extends CountDownTimer {

        public SearchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Refers to the outer countDownTimer field, which is this same timer because initView
            // assigns it.
            countDownTimer.cancel();
            showAddFailedDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down; for example, 249500 ms displays 249.
            timeText.setText("" + millisUntilFinished / 1000);
        }
    }

    // Shows the "adding device failed" dialog with a retry option
    private void showAddFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("添加设备失败");
        builder.setMessage("请确认待添加设备已处于配置模式");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing the activity destroys this fragment, which runs onDestroy and stops
                // the search and the timer.
                hostActivity.finish();
            }
        });
        builder.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry restarts only the search; the countdown restarts through startCountdown on the
                // next 0 result.
                dialog.dismiss();
                ((AddMultiFunctionActivity) hostActivity).startSearch();
            }
        });

        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onDestroy() {
        ((AddMultiFunctionActivity) hostActivity).cancelSearch();
        // Destroying the fragment stops the search and the timer in every case, so leaving by
        // back, cancel or a dialog does not leave them running.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void setCancelTxt() {

        // Both branches set the same labels and increment the count. For example, the third
        // report, with connectedCount at 2, reads 3 devices.
        if (connectedCount == 0) {
            statusText.setText("已连接1个设备");
            cancelText.setText("完成");
            connectedCount++;
        } else {
            statusText.setText("已连接" + (connectedCount + 1) + "个设备");
            cancelText.setText("完成");
            connectedCount++;
        }
    }

    public void showHostConnected() {
        // A later setCancelTxt overwrites this text with the device count.
        statusText.setText("已成功连接主机");
    }
}
