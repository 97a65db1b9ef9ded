/*
 * A weekday chooser. It checks seven boxes from the intent's "week" mask, with bit 0 for Monday
 * through bit 6 for Sunday. On confirm, it packs the boxes back into a mask and returns it under
 * "week" with result code 16, then finishes the host.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class ChooseWeekFragment extends BaseFragment {

	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;
	/**
	 * Result of the last confirm; rebuilt from scratch on every press.
	 */
	private int selectedWeek;

	private int initialWeek;

	public ChooseWeekFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public ChooseWeekFragment(Activity mActivity) {
		this.hostActivity=mActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.choose_week,null);
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setTitle("选择重复周期");
		setLeftBtnVisible();
		setRightBtnText("确定");
		setRightBtnTextColor(R.color.black);
		setRightBtnVisible();
		bindViews();
	}

	private void bindViews() {
		View v = getView();
		mondayBox = (CheckBox) v.findViewById(R.id.cb1);
		tuesdayBox = (CheckBox) v.findViewById(R.id.cb2);
		wednesdayBox = (CheckBox) v.findViewById(R.id.cb3);
		thursdayBox = (CheckBox) v.findViewById(R.id.cb4);
		fridayBox = (CheckBox) v.findViewById(R.id.cb5);
		saturdayBox = (CheckBox) v.findViewById(R.id.cb6);
		sundayBox = (CheckBox) v.findViewById(R.id.cb7);

		initialWeek = hostActivity.getIntent().getIntExtra("week", 0);
		applyWeek(initialWeek);
		
	}

	/**
	 * A mask of 0 leaves every box in its layout state. Otherwise each box takes the lowest
	 * remaining bit, then the value is halved. Example: 5 checks Monday (odd), not Tuesday (2 is
	 * even), and Wednesday (1 is odd).
	 */
	private void applyWeek(int initialWeek) {

		if (initialWeek != 0) {
			mondayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			tuesdayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			wednesdayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			thursdayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			fridayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			saturdayBox.setChecked(initialWeek % 2 == 1);
			initialWeek = initialWeek / 2;
			sundayBox.setChecked(initialWeek % 2 == 1);
		}
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// leading "1" followed by one bit per day, Sunday first down to Monday
		StringBuffer binaryString = new StringBuffer();
		// The leading 1 makes the string eight digits and adds 128 to every result, so even no
		// checked day yields 128 rather than 0. Monday and Wednesday checked give "10000101",
		// which is 133.
		binaryString.append("1");
		selectedWeek = 0;

		if (sundayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (saturdayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (fridayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (thursdayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (wednesdayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (tuesdayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		if (mondayBox.isChecked()) {
			binaryString.append("1");
		} else {
			binaryString.append("0");
		}
		
		// Radix 2 turns the digit string into the mask; with eight digits the value is between 128
		// and 255.
		selectedWeek = Integer.parseInt(binaryString.toString(),2);
		Intent i = new Intent();
		i.putExtra("week", selectedWeek);
		// Code 16 is the value ChangeSMTimerFragment.onActivityResult waits for.
		hostActivity.setResult(16, i);
		hostActivity.finish();
		
	}
}
