/*
 * Shows the first plug-setup page: it styles the title bar in blue and white, blinks a red dot on
 * the illustration, and waits for the next button.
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
 * First page of adding the plug. Its next button calls nextStep(), so the host must be an
 * AddS20cActivity.
 */
@SuppressLint("ValidFragment")
public class AddS20cStep1Fragment extends BaseFragment implements
		View.OnClickListener {
	private ImageView redDotView;
	private TextView nextButton;
	/**
	 * Leaves hostActivity unset; the next button's cast needs it, and AddS20cActivity creates this
	 * page through the one-argument constructor.
	 */
	public AddS20cStep1Fragment(){
		
	}
	@SuppressLint("ValidFragment")
	public AddS20cStep1Fragment(Activity activity){
		this.hostActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View adds20c1Layout = inflater.inflate(R.layout.adds20c1_layout, null);
		return adds20c1Layout;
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

	/**
	 * Runs from onActivityCreated, when getView already returns the inflated layout, so the
	 * lookups find their views.
	 */
	public void initView() {
		View currentRootView = getView();
		redDotView = (ImageView) currentRootView.findViewById(R.id.adds20c1_layout_hongdian);
		startBlink(redDotView);
		nextButton = (TextView) currentRootView.findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((AddS20cActivity) hostActivity).nextStep();
			}
			
		});
		
	}

	/**
	 * Fades alpha from 1 to 0 in 100 ms and back again, repeating forever, so the dot goes dark
	 * and bright every 200 ms.
	 */
	private void startBlink(ImageView imageView) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(100);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		imageView.setAnimation(anim);
	}

}
