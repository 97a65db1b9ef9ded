/*
 * Edits one existing timing task. initView reads the task and its fields from the host activity's
 * intent and fills a 24-hour TimePicker, an on/off checkbox and a weekday summary. Weekdays are
 * picked in ChooseWeekActivity (request 13, result 16). Save writes the picker, the week mask and
 * the command back into the same Timing and calls TimerApi.modifyTimingTask. Delete asks for
 * confirmation and then calls deleteTimingTask. The week value is a bit mask shared with
 * ChooseWeekFragment: bit 0 is Monday through bit 6 Sunday, and a value below 1 is shown as a
 * one-time task.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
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
public class ChangeSMTimerFragment extends BaseFragment implements View.OnClickListener{
    
    private TextView deleteButton;
    /**
     * The task passed in as the "times" extra; delete sends it unchanged, save mutates it in place
     * before sending.
     */
    private Timing timing;
    String userId;
    private String deviceId;
    private String deviceName;
    String timerId;
    private String order;
    private int hour;
    private int minute;
    /**
     * Weekday bit mask; starts from the intent and is replaced by onActivityResult when the
     * chooser confirms.
     */
    int week = 0;
    private TimePicker timePicker;
    private CheckBox enableCheckBox;
    private RelativeLayout weekLayout;
    private TextView weekText;
    
    
    public ChangeSMTimerFragment() {
    	
    }
    
    @SuppressLint("ValidFragment")
	public ChangeSMTimerFragment(Activity mActivity) {
    	// Every intent read, dialog, API call and finish() below goes through this hostActivity.
    	this.hostActivity=mActivity;
    }
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.change_timer_layout,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setTitle("添加定时任务");
		setLeftBtnVisible();
		setRightBtnText("保存");
		setRightBtnVisible();
        // initView must run here, not in the constructor, because it calls getView(), which only
        // returns the view once onCreateView has inflated it.
        initView();
	}
	
    public void initView(){
    	View v=getView();
        timing = (Timing)hostActivity.getIntent().getSerializableExtra("times");
        userId =hostActivity.getIntent().getStringExtra("uid");
        deviceId = hostActivity.getIntent().getStringExtra("deviceid");
        deviceName =hostActivity.getIntent().getStringExtra("devicename");
        timerId =hostActivity.getIntent().getStringExtra("timerid");
        order =hostActivity.getIntent().getStringExtra("order");
        hour =hostActivity.getIntent().getIntExtra("hour",0);
        minute =hostActivity.getIntent().getIntExtra("mintue",0);
        week = hostActivity.getIntent().getIntExtra("week",0);
        
        timePicker = (TimePicker)v.findViewById(R.id.tp);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        
        
        enableCheckBox = (CheckBox)v.findViewById(R.id.cb);
        // Only the exact string "on" checks the box; null or any other value leaves it unchecked.
        enableCheckBox.setChecked("on".equals(order));
        
        weekLayout = (RelativeLayout)v.findViewById(R.id.bt_week);
        weekLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(hostActivity,ChooseWeekActivity.class);
				i.putExtra("week", week);
				// Request code 13 must match the check in onActivityResult, which also requires
				// the result code 16 set by ChooseWeekFragment.
				startActivityForResult(i, 13);
			
			}
		});
        
        weekText = (TextView)v.findViewById(R.id.tv_week);
        weekText.setText(formatWeekText(week));
        
        
        deleteButton = (TextView)v.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDeleteDialog();
                
            }
        });
    }
    
    void showDeleteDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(hostActivity);
        builder.setTitle("确认删除");
        builder.setMessage("删除后将清除设备定时任务，确实要删除吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes with the Timing as received, ignoring any unsaved picker or week edits;
                // result 0 closes the screen, any other code shows a failure toast.
                TimerApi.deleteTimingTask(loadUserEntity(hostActivity).getUserTel(), userId, timing, new BaseResultListener() {
                    
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        if(event.getResult() ==0){
                            hostActivity.finish();
                        }else{
                        	showToast("删除失败",hostActivity);
                        }
                    }
                });
                
            }
        });
        builder.create().show();
    }



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the chooser does not produce result 16, so week and its label keep their
		// previous values.
		if(requestCode == 13 && resultCode == 16){
			week = data.getIntExtra("week", 0);
			weekText.setText(formatWeekText(week));
		}
	}


	
	/**
	 * Tests the lowest bit, then halves, once per day from Monday to Sunday, adding a label for
	 * each set bit. Example: 133 is odd so Monday is added, 66 is even, 33 is odd so Wednesday is
	 * added, and the rest are even, giving "周一,周三". Bits above Sunday, such as the 128 added by
	 * ChooseWeekFragment, are never tested.
	 */
	private String formatWeekText(int week){
		LogUtils.i("week    "+week);
		String weekString="";
		if(week<1){
			weekString="单次";
		}else{
			if (week%2==1) {
				weekString+="周一,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周二,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周三,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周四,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周五,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周六,";
			}
			week=week/2;
			if (week%2==1) {
				weekString+="周日,";
			}
			// strip the trailing comma
			if (weekString.length() > 0) {
				weekString=weekString.substring(0,weekString.length()-1);
			}
		}
		return weekString;
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// Reads the picker and checkbox only at save time, so the Timing stays untouched until the
		// user confirms.
		String command = enableCheckBox.isChecked() == true ? "on":"off";
        timing.setHour(timePicker.getCurrentHour());
        timing.setMinute(timePicker.getCurrentMinute());
        timing.setWeek(week);
        timing.setCommand(command);
        TimerApi.modifyTimingTask(loadUserEntity(hostActivity).getUserTel(), userId,  timing, new BaseResultListener() {
            
            @Override
            public void onResultReturn(BaseEvent event) {
                // 0 closes the screen and 38 reports a task already set for that time; any other
                // code leaves the screen open with no message.
                if(event.getResult() == 0){
                    hostActivity.finish();
                }else if(event.getResult() ==38){
                	showToast("当前时间已存在定时任务",hostActivity);
                }
            }
        });
	}


}
