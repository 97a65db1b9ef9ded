/*
 * Shows the first step of adding the device: it styles the title bar in the blue theme, starts an
 * endless blink on the Wi-Fi image and wires the next button to the host's nextStep. The host
 * activity must be an AddSMActivity, since the button handler casts it to that type.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

/**
 * 添加插座设备的步骤1
 *
 */
@SuppressLint("ValidFragment")
public class AddSMStep1Fragment extends BaseFragment implements View.OnClickListener {


    private TextView nextButton;

    private ImageView wifiImage;

    public AddSMStep1Fragment() {

    }

    /**
     * Keeps the host so the next button can reach AddSMActivity; the no-argument constructor
     * leaves hostActivity to whatever the base class sets.
     */
    public AddSMStep1Fragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root element's layout attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.addsm1_layout, null);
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
        // The title bar background and text colours are read from resources here, so this must run
        // after the fragment is attached.
        setTitleBgColor(getResources().getColor(R.color.sm_blue),getResources().getColor(R.color.white));

        initView();
    }

    /**
     * Uses getView, so it only works once onCreateView has returned the layout, which
     * onActivityCreated ensures.
     */
    public void initView() {
        View view = getView();
        wifiImage = (ImageView) view.findViewById(R.id.addsm1_layout_wifi);
        blink(wifiImage);

        nextButton = (TextView) view.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AddSMActivity)hostActivity).nextStep();
            }
        });

    }

    /**
     * Makes the image flash: alpha goes from 1 to 0 in 100 ms and back in reverse, repeating
     * forever, so one on-off-on cycle takes 200 ms.
     */
    private void blink(ImageView img) {
        AlphaAnimation ra = new AlphaAnimation(1, 0); // 渐变，从完全可见到完全透明

        ra.setDuration(100); // 设置动画持续时间为100ms

        ra.setInterpolator(new LinearInterpolator()); // 动画插值器，决定一个当前动画状态的百分比

        // Animation.INFINITE为动画无限重复，也可以用其他参数表示重复的次数
        ra.setRepeatCount(Animation.INFINITE);

        // 每个重复周期反向播放动画
        ra.setRepeatMode(AlphaAnimation.REVERSE);

        // setAnimation only attaches the animation; it starts when the view is next drawn rather
        // than immediately.
        img.setAnimation(ra); // 目标对象img应用该动画
    }

}
