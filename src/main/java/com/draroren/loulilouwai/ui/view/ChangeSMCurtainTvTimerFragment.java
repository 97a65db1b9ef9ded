/*
 * Edits one existing curtain timer. initView reads the Timing and its uid, time, week bitmask and
 * order from the host activity's intent. It shows the time in a 24-hour picker and the week as
 * text, and highlights one of three command buttons. Taps on those buttons, and a week result
 * coming back from ChooseWeekActivity, update commandValue and week. Saving copies the picker's
 * time, the week and the command into the Timing and sends it with TimerApi.modifyTimingTask; the
 * delete button asks for confirmation and then calls TimerApi.deleteTimingTask. onActivityCreated
 * must run initView before setListener, because the listeners go onto views that initView looks
 * up.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;

@SuppressLint("ValidFragment")
public class ChangeSMCurtainTvTimerFragment extends BaseFragment implements OnClickListener {

	private Timing timing;
	private String uid;
	private String deviceId;
	private String deviceName;
	String timerId;
	private String order;
	private TimePicker timePicker;
	private TextView openBtn;
	private TextView stopBtn;
	private TextView closeBtn;
	/**
	 * Command sent on save: 100 is open, 0 is close and 50 is stop. It starts from the timer's
	 * order and changes when a command button is tapped.
	 */
	private int commandValue;
	private int hour;
	private int minute;
	private TextView deleteBtn;
	private RelativeLayout weekLayout;
	private TextView weekText;
	/**
	 * Weekday bitmask for the timer; 0 means a one-off timer, which formatWeek shows as 单次.
	 */
	int week =0;

	public ChangeSMCurtainTvTimerFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ChangeSMCurtainTvTimerFragment(Activity hostActivity) {
		super();
		// Stores the activity whose intent initView reads the timer data from, and which is
		// finished after a successful save or delete.
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates with a null root, so the root view's XML layout parameters are not resolved
		// against container.
		View fragmentView = inflater.inflate(R.layout.change_curtain_tv_timer_layout, null);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setTitle("添加定时任务");
		setLeftBtnVisible();
		setRightBtnText("保存");
		setRightBtnVisible();
		initView();
		setListener();
	}

	public void initView() {
		View view = getView();
		// Every value comes from the host activity's intent; the minute is read under the key
		// mintue, and a missing hour, minute or week defaults to 0.
		timing = (Timing) hostActivity.getIntent().getSerializableExtra("times");
		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		timerId = hostActivity.getIntent().getStringExtra("timerid");
		order = hostActivity.getIntent().getStringExtra("order");
		hour = hostActivity.getIntent().getIntExtra("hour", 0);
		minute = hostActivity.getIntent().getIntExtra("mintue", 0);
		week= hostActivity.getIntent().getIntExtra("week",0);
		timePicker = (TimePicker) view.findViewById(R.id.tp);
		openBtn = (TextView) view.findViewById(R.id.open_btn);
		stopBtn = (TextView) view.findViewById(R.id.stop_btn);
		closeBtn = (TextView) view.findViewById(R.id.close_btn);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		weekLayout = (RelativeLayout) view.findViewById(R.id.bt_week);
		// Opens the weekday chooser with the current bitmask; request code 13 is the one
		// onActivityResult matches.
		weekLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(hostActivity,ChooseWeekActivity.class);
				intent.putExtra("week", week);
				startActivityForResult(intent, 13);
			}
		});
		weekText = (TextView) view.findViewById(R.id.tv_week);
        weekText.setText(formatWeek(week));
		deleteBtn = (TextView) view.findViewById(R.id.delete);
		// Each branch resets all three buttons first and then highlights one. The close branch
		// leaves commandValue at the int field default of 0, which means close; any order other
		// than close or open, null included, selects stop (50).
		if ("close".equals(order)) {
			btnBackground();
			closeBtn.setBackgroundResource(R.drawable.yuan_btn_check);
		} else if ("open".equals(order)) {
			btnBackground();
			openBtn.setBackgroundResource(R.drawable.yuan_btn_check);
			commandValue = 100;
		} else {
			btnBackground();
			stopBtn.setBackgroundResource(R.drawable.yuan_btn_check);
			commandValue = 50;
		}
	}

	public void setListener() {
		deleteBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 16 from the chooser counts; on any other code the week stays as it was.
		if(requestCode == 13 && resultCode == 16){
			week = data.getIntExtra("week", 0);
			weekText.setText(formatWeek(week));
		}
	}
	
	// Builds the weekday list from the week bitmask, Monday in the lowest bit
	private String formatWeek(int week){ 
        String str = "";  
        // Any value below 1 is a one-off timer. Example: week 5 (binary 101) adds 周一 and 周三, and
        // dropping the trailing comma gives 周一,周三.
        if(week < 1){
        	str = "单次";
        	return str;
        }
        if(week%2 == 1){
        	str += "周一,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周二,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周三,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周四,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周五,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周六,";
        }
        week/=2;
        if(week%2 == 1){
        	str += "周日,";
        }
        // Strips the comma after the last day; bits above the seventh are ignored, so week 128
        // returns an empty string.
        return str.length() > 0 ? str.substring(0, str.length()-1) : str;  
    }  

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// Maps commandValue to the command name: 100 gives open, 0 gives close, and 50 or any
		// other value gives stop.
		String cmd = "stop";
		if (commandValue == 100) {
			cmd = "open";
		} else if (commandValue == 0) {
			cmd = "close";
		}
		// The Timing read from the intent is updated in place and then sent as the modified task.
		timing.setValue1(commandValue);
		timing.setHour(timePicker.getCurrentHour());
		timing.setMinute(timePicker.getCurrentMinute());
		timing.setWeek(week);
		timing.setCommand(cmd);
		TimerApi.modifyTimingTask(loadUserEntity(hostActivity).getUserTel(), uid, timing, new BaseResultListener() {

			@Override
			public void onResultReturn(BaseEvent event) {
				LogUtils.i("-------"+event.getResult());
				// Result 0 closes the screen, and 38 means another timer already exists at that
				// time; any other result is only logged.
				if (event.getResult() == 0) {
					hostActivity.finish();
				}else if(event.getResult() == 38){
					showToast("当前时间已存在定时任务", hostActivity);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.open_btn) {
			btnBackground();
			openBtn.setBackgroundResource(R.drawable.yuan_btn_check);
			commandValue = 100;
		} else if (id == R.id.close_btn) {
			btnBackground();
			closeBtn.setBackgroundResource(R.drawable.yuan_btn_check);
			commandValue = 0;
		} else if (id == R.id.stop_btn) {
			btnBackground();
			stopBtn.setBackgroundResource(R.drawable.yuan_btn_check);
			commandValue = 50;
		} else if (id == R.id.delete) {// 删除闹钟
			showDeleteDialog();
		}
	}

	/**
	 * Resets all three command buttons to the unselected drawable, so only one is highlighted
	 * after each selection.
	 */
	public void btnBackground() {
		openBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
		closeBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
		stopBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
	}

	private void showDeleteDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(hostActivity);
		alertBuilder.setTitle("确认删除");
		alertBuilder.setMessage("删除后将清除设备定时任务，确实要删除吗？");
		alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		alertBuilder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the Timing held by this fragment; any nonzero result shows a failure toast
				// and leaves the screen open.
				TimerApi.deleteTimingTask(loadUserEntity(hostActivity).getUserTel(), uid, timing,
						new BaseResultListener() {
							@Override
							public void onResultReturn(BaseEvent event) {
								if (event.getResult() == 0) {
									hostActivity.finish();
								} else {
									showToast("删除失败", hostActivity);
								}
							}
						});
			}
		});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

}
