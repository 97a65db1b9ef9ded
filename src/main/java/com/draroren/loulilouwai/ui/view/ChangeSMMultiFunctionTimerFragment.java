/*
 * Edits one existing timer that sets a light's color. initView reads the Timing, the time, the
 * week bitmask and the brightness, saturation and hue strings from the host activity's intent. It
 * shows them in a time picker, week text, a color wheel and a brightness seek bar. Picking a color
 * converts it to HSL through RGB2HSL and stores hue and saturation on a 0–240 scale, with
 * brightness moved into seek bar units; dragging the bar overwrites brightness. Saving scales
 * brightness back by 2.54, writes everything into the Timing with the command color control and
 * calls TimerApi.modifyTimingTask, while the delete button confirms and then calls
 * TimerApi.deleteTimingTask.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;

@SuppressLint("ValidFragment")
public class ChangeSMMultiFunctionTimerFragment extends BaseFragment implements OnClickListener {

	private Timing timing;
	String uid;
	String deviceId;
	private String deviceName;
	String timerId;
	private String order;
	private TimePicker timePicker;
	private int hour;
	private int minute;
	private TextView deleteBtn;
	private ColorPickView colorPickView;
	private RelativeLayout weekLayout;
	private TextView weekText;
	int week =0;
	private int defaultColor;
	/**
	 * hueValue, saturationValue and brightness hold what is saved as value4, value3 and value2;
	 * initView replaces each one with the intent value or with 0.
	 */
	int hueValue = 150;
	int saturationValue;
	int brightness = 0;
	/**
	 * Fractions in 0..1 that RGB2HSL writes and the color listener reads right after.
	 */
	double hue = 0;
	double saturation = 0;
	double lightness = 0;
	SeekBar seekBar;
	private int deviceValue;

	public ChangeSMMultiFunctionTimerFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ChangeSMMultiFunctionTimerFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.change_multi_function_timer_layout, null);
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
		defaultColor = 0xff000000;
		View view = getView();
		timing = (Timing) hostActivity.getIntent().getSerializableExtra("times");
		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		timerId = hostActivity.getIntent().getStringExtra("timerid");
		order = hostActivity.getIntent().getStringExtra("order");
		hour = hostActivity.getIntent().getIntExtra("hour", 0);
		minute = hostActivity.getIntent().getIntExtra("mintue", 0);
		week= hostActivity.getIntent().getIntExtra("week",0);
		// Each of pro, sta and rgb is trimmed and parsed as an integer; a blank string gives 0,
		// and non-numeric text makes Integer.valueOf throw NumberFormatException.
		String pro = hostActivity.getIntent().getStringExtra("pro");
		if(!StringUtils.isEmpty(pro.trim())){
			brightness = Integer.valueOf(pro.trim());
		}else{
			brightness = 0;
		}
		String sta = hostActivity.getIntent().getStringExtra("sta");
		if(!StringUtils.isEmpty(sta.trim())){
			saturationValue = Integer.valueOf(sta.trim());
		}else{
			saturationValue = 0;
		}
		String rgb = hostActivity.getIntent().getStringExtra("rgb");
		if(!StringUtils.isEmpty(rgb.trim())){
			hueValue = Integer.valueOf(rgb.trim());
		}else{
			hueValue = 0;
		}
		timePicker = (TimePicker) view.findViewById(R.id.tp);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		weekLayout = (RelativeLayout) view.findViewById(R.id.bt_week);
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
		colorPickView = (ColorPickView) view.findViewById(R.id.color_picker_view);
		colorPickView.setOnColorChangedListener(new ColorPickView.ColorPickListener() {

			@Override
			public void onColorChanged(int color) {
				RGB2HSL(color);
				// Example for pure red: RGB2HSL gives hue 0, saturation 1 and lightness 0.5, so
				// hueValue is 0, saturationValue 240 and brightness 120. That brightness becomes
				// 120 / 2.54 = 47 after truncation, and the seek bar moves to 47.
				hueValue = (int) (hue * 240);
				saturationValue = (int) (saturation * 240);
				brightness = (int) (lightness * 240);
				// Values up to 254 are divided by 2.54 into seek bar units; anything larger is
				// pinned to 100.
				if(brightness > 254){
					brightness = 100;
				}else{
					brightness = (int) (brightness / 2.54);
				}
				// When the progress changes, seekBarListener also runs and stores the same value
				// in brightness.
				seekBar.setProgress(brightness);
				LogUtils.i("----hsl---"+hue+"-----"+saturation+"-----"+lightness);
				LogUtils.i("-------"+hueValue+"-----"+saturationValue+"-----"+brightness);
				// An offline device only triggers a toast; the picked values are still kept for
				// saving.
				if (isOffline()) {
					showToast("该设备已离线", hostActivity);
				}
			}

		});
		// deviceValue is filled only when a cached status exists for this uid and device.
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (status != null) {
			deviceValue = status.getValue1();
		}
		seekBar = (SeekBar) view.findViewById(R.id.mySeekBar);
		// Converts the stored brightness into seek bar units, so pro 127 gives 127 / 2.54 = 50; a
		// stored value of 254 or more starts the bar at 80.
		if(brightness >= 254){
			brightness = 80;
		}else{
			brightness = (int) (brightness / 2.54);
		}
		seekBar.setProgress(brightness);
		// The listener is attached after the first setProgress, so that initial positioning does
		// not go through seekBarListener.
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		
	}

	public void setListener() {
		deleteBtn.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 16 from ChooseWeekActivity updates the week; request code 13 matches
		// the one sent from weekLayout.
		if(requestCode == 13 && resultCode == 16){
			week = data.getIntExtra("week", 0);
			weekText.setText(formatWeek(week));
		}
	}
	
	// Builds the weekday list from the week bitmask, Monday in the lowest bit
	private String formatWeek(int week){ 
        String str = "";  
        // Example: week 96 (the bits for 32 and 64) yields 周六,周日; zero or a negative bitmask
        // yields 单次.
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
        return str.length() > 0 ? str.substring(0, str.length()-1) : str;  
    }  

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		// Progress above 98 is saved as 90; otherwise the value is scaled back by 2.54 and
		// truncated, so 50 is sent as value2 127 and 98 as 248.
		if(brightness > 98){
			brightness = 90;
		}
		LogUtils.i("******11rgb:"+hueValue+"*****"+brightness);
		// value1 is always 1 for this command; brightness, saturation and hue go in value2, value3
		// and value4.
		timing.setValue1(1);
		timing.setValue2((int)(brightness*2.54));
		timing.setValue3(saturationValue);
		timing.setValue4(hueValue);
		timing.setHour(timePicker.getCurrentHour());
		timing.setMinute(timePicker.getCurrentMinute());
		timing.setWeek(week);
		timing.setCommand("color control");
		TimerApi.modifyTimingTask(loadUserEntity(hostActivity).getUserTel(), uid, timing, new BaseResultListener() {

			@Override
			public void onResultReturn(BaseEvent event) {
				// Result 0 closes the screen and 38 means a timer already exists at that time;
				// other codes get no response.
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
		if (id == R.id.delete) {// 删除闹钟
			showDeleteDialog();
		}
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
				// Any nonzero result shows a failure toast and leaves the screen open.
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
	
	/**
	 * Created along with the fragment, before initView attaches it. Progress is stored as
	 * brightness without scaling, and rightBtnOnclick does the 2.54 conversion.
	 */
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
			Log.i(logTag, "onProgressChanged");
    		brightness = progress;
    		if (isOffline()) {
    			showToast("该设备已离线", hostActivity);
    		}
    	}
      
         
        public void onStartTrackingTouch(SeekBar seekBar) {  
        	Log.i(logTag, "onStartTrackingTouch");
         }  	 
                
        public void onStopTrackingTouch(SeekBar seekBar) {
        	Log.i(logTag, "onStopTrackingTouch");
        }  
	};
	
	private boolean isOffline() {
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		// Offline means a cached status exists with online equal to 0; a missing status counts as
		// online.
		return status != null && status.getOnline() == 0;
	}

	/**
	 * Converts a packed color to HSL fractions in 0..1 stored in hue, saturation and lightness.
	 * Lightness is the mean of the largest and smallest channel. Saturation divides their spread
	 * by their sum when lightness is below 0.5, and by 2 minus the sum otherwise. Example: pure
	 * red gives lightness 0.5, saturation 1/(2-1-0) = 1 and hue Bdist - Gdist = 0.
	 */
	public void RGB2HSL(int color){

        double r= (double) Color.red(color) / 255.0;
        double g= (double) Color.green(color) / 255.0;
        double b= (double) Color.blue(color) / 255.0;

        double minval= min(r,min(g,b));
        double maxval= max(r,max(g,b));

        double mdiff=(maxval-minval);
        double msum= (maxval+minval);

        lightness=msum/2;

        // Equal channels make a gray with no hue or saturation, and this branch also avoids
        // dividing by a zero spread below.
        if(mdiff==0.0){
            hue= 0;
            saturation= 0;
        }else{

            if(lightness<0.5f)
                saturation=mdiff/msum;
            else
                saturation=mdiff/(2.0f-maxval-minval);

            double Rdist=((maxval-r)/6.0f+(mdiff/2.0f))/mdiff;
            double Gdist=((maxval-g)/6.0f+(mdiff/2.0f))/mdiff;
            double Bdist=((maxval-b)/6.0f+(mdiff/2.0f))/mdiff;

            // Hue starts from the channel holding the maximum, checked red, then green, then blue
            // on ties, each offset by a third of the circle; the wrap below keeps it in 0..1.
            if(r==maxval)
                hue= Bdist-Gdist;
            else if(g==maxval)
                hue=(1.0/3.0)+Rdist-Bdist;
            else if(b==maxval)
                hue=(2.0/3.0)+Gdist-Rdist;

            if(hue<0)
                hue+=1.0f;

            if(hue>1)
                hue-=1.0f;
        }
    }
    
    /**
     * Inverse of RGB2HSL for arguments in 0..1. A zero saturation gives the gray lightness*255 on
     * all channels; otherwise q and p bound the channel range, and each channel reads the hue
     * shifted by +1/3, 0 and -1/3. Channels are truncated to int before Color.rgb.
     */
    public int HSL2RGB(double hue,double saturation,double lightness){

        double r, g, b;

        if(saturation==0f){
            r= lightness*255.0;
            g= lightness*255.0;
            b= lightness*255.0;
        }else{


            double q;

            if(lightness<0.5f)
                q=lightness*(1.0f+saturation);
            else
                q=(lightness+saturation)-(saturation*lightness);

            double p=2.0f*lightness-q;

            r=Hue2RGB(p,q,hue+(1.0/3.0))*255;
            g=Hue2RGB(p,q, hue)*255;
            b=Hue2RGB(p,q,hue-(1.0/3.0))*255;

        }

        return Color.rgb((int)r, (int)g, (int)b);
    }

    /**
     * Wraps t into 0..1 and then interpolates piecewise: rising from p to q in the first sixth, q
     * up to one half, falling back toward p up to two thirds, and p after that. Example: p 0, q 1
     * and t 0.75 falls through all branches and returns 0.
     */
    public double Hue2RGB(double p,double q,double t){

        if(t<0)
            t=t+1.0f;
        if(t>1)
            t=t-1.0f;
        if(6.0f*t<1.0f)
            p=p+(q-p)*6.0f*t;
        else if(2.0f*t<1.0f)
        	p=q;
        else if(3.0f*t<2.0f)
            p=p+(q-p)*((2.0/3.0)-t)*6.0f;

        return p;
    }
    
    /**
     * Plain two-value min and max used by RGB2HSL.
     */
    private double min(double a, double b) {
        if(a<b)
            return a;

        return b;
    }

    private double max(double a, double b) {
        if(a>b)
            return a;

        return b;
    }
    
}
