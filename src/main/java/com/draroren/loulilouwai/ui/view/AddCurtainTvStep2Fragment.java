/*
 * Second page of the curtain-motor flow: it shows a spinning search graphic in a square area,
 * starts the search through AddCurtainTvActivity and reports progress. The host calls
 * showHostConnected and startCountdown when the search returns 0, and setCancelTxt for each new
 * device. When the 250 s countdown runs out, a retry dialog appears. The bottom button cancels the
 * search and closes the flow, returning result 1996 once a device is connected.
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
 * 添加窗帘电机
 *
 */
@SuppressLint("ValidFragment")
public class AddCurtainTvStep2Fragment extends BaseFragment implements View.OnClickListener {

    public AddCurtainTvStep2Fragment() {
    }

    public AddCurtainTvStep2Fragment(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Package-visible; the inner timer class cancels it in onFinish.
     */
    SearchCountDownTimer countDownTimer;
    private RelativeLayout parentLayout;
    private ImageView loadingImage;
    TextView cancelText, timeText, statusText;
    /**
     * Count of devices reported so far; setCancelTxt uses it to build the status text.
     */
    private int connectedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.add_curtain_tv2_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加窗帘电机");
        setLeftBtnVisible();
        setTitleNoLine();
        setLeftBtnBg(R.drawable.sm_leftw);
        setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
        initView();
    }

    public void initView() {
        View view = getView();
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        statusText = (TextView) view.findViewById(R.id.txt);
        timeText = (TextView) view.findViewById(R.id.time);
        cancelText = (TextView) view.findViewById(R.id.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCurtainTvActivity) hostActivity).cancelSearch();
                countDownTimer.cancel();
                // The text becomes "完成" only in setCancelTxt, so result 1996 is set only after a
                // device was reported. Otherwise the host closes without a result being set here.
                if ("完成".equals(cancelText.getText().toString())) {
                    Intent intent = new Intent(hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
                    hostActivity.setResult(1996, intent);
                }
                hostActivity.finish();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Also writes the width into the shared GlobalConstants.screenWidth. The lines below make
        // parentLayout a square, for example 1080 × 1080 px on a 1080 px wide display.
        GlobalConstants.screenWidth = dm.widthPixels;
        // The cast requires parentLayout's parent in the layout to be a LinearLayout; otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        params.height = GlobalConstants.screenWidth;
        params.width = GlobalConstants.screenWidth;
        parentLayout.setLayoutParams(params);
        // One turn from 0 to 359 degrees around the image centre every 5 s, at constant speed,
        // repeated without end.
        RotateAnimation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(5000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        loadingImage.setAnimation(anim);
        // Counts 250 s in 1 s ticks. It is only created here; startCountdown starts it once the search
        // returns result 0.
        countDownTimer = new SearchCountDownTimer(250000, 1000);
        ((AddCurtainTvActivity) hostActivity).startSearch();
    }

    public void startCountdown() {
        countDownTimer.start();
    }

    /**
     * Shown when the countdown runs out. "取消" closes the host. "再试一次" searches again, and the
     * countdown restarts only when startCountdown is called for the next result 0.
     */
    private void showAddFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("添加设备失败");
        builder.setMessage("请确认待添加设备已处于配置模式");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hostActivity.finish();
            }
        });
        builder.setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((AddCurtainTvActivity) hostActivity).startSearch();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    class SearchCountDownTimer extends CountDownTimer {

        public SearchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            showAddFailedDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by truncation; for example, 125400 ms shows "125".
            timeText.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    public void onDestroy() {
        ((AddCurtainTvActivity) hostActivity).cancelSearch();
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void setCancelTxt() {
        // Both branches set the same texts. With connectedCount 0 the status reads "已连接1个设备"; on
        // the next report, with the count at 1, it reads "已连接2个设备".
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
        statusText.setText("已成功连接主机");
    }
}
