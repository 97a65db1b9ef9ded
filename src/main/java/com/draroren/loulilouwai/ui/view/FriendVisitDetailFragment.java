/*
 * Collects a visitor's name, phone, sex, visit time, ID number and unit, posts them to create a
 * visitor record, and opens the returned QR-code page. onCreateView builds the static wheel
 * labels, and onActivityCreated binds views and listeners. A click opens the time picker or the
 * sex picker, or, on the generate button, runs validation and then submission. validateInput
 * copies the form into fields that submitVisitor sends, so the two must run in that order.
 * VisitorCreateTask parses the image and page URLs from the response, starts the QR-code activity
 * with them and finishes the host.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.entity.VisitorEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.WheelView;
import com.draroren.loulilouwai.ui.widget.adapter.StringWheelAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类   名: 访客二维码详情
 *
 */
@SuppressLint("ValidFragment")
public class FriendVisitDetailFragment extends BaseFragment {
	private Button generateButton;// 生成二维码按钮
	private EditText friendNameEdit;// 朋友姓名
	private EditText phoneEdit;// 朋友电话
	private EditText idNumberEdit;// 身份证号
	private EditText unitEdit;// 单位名称
	private TextView timeText;// 朋友来访时间
	private LinearLayout timeLayout;
	private LinearLayout sexLayout;
	private View rootView;
	/**
	 * Rebuilt by buildSexOptions on every sex-row click and handed to the picker's adapter.
	 */
	List sexOptions;
	/**
	 * Package-visible and empty at first. validateInput refuses to submit until it holds a value,
	 * and no method in this class assigns it.
	 */
	String sex = "";
	
	private ListView typeList;
	/**
	 * Snapshot of the form taken by validateInput and read by submitVisitor. visitTime holds the
	 * converted timestamp string, not the displayed text.
	 */
	private String visitorName;
	private String visitorPhone;
	private String visitTime;
	private String idNumber;
	private String unit;

	/*********************** 选择时间弹窗相关 start *************************/
	private static String[] years = null;// 年
	/**
	 * These label arrays are static and shared by all instances; initDateArrays rebuilds every one
	 * of them whenever a view is created.
	 */
	private static String[] months = null;// 月
	private static String[] days = null;// 日
	private static String[] hours = null;// 时
	private static String[] minutes = null;// 分
	private TextView sexText;// 访客性别

	/**
	 * Saved from onCreateView, though the two pickers use their own inflaters.
	 */
	LayoutInflater inflater;
	/**
	 * The wheels are replaced each time the time picker opens.
	 */
	WheelView yearWheel;// 年
	WheelView monthWheel;// 月
	WheelView dayWheel;// 日期
	WheelView hourWheel;// 时
	WheelView minuteWheel;// 分
	/*********************** 选择时间弹窗相关 end *************************/

	public FriendVisitDetailFragment() {
	}

	/**
	 * Stores the activity used for dialogs, toasts, user lookup and requests in this class.
	 */
	public FriendVisitDetailFragment(Activity context) {
		super();
		super.hostActivity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.friend_visit_detail_layout, null);
		// Rebuilds the static label arrays before any picker can open.
		initDateArrays();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.friend_visit_detail);
		setLeftBtnVisible();
		initViews();
		bindClickListeners();
	}

	private void initViews() {
		View view = getView();
		timeLayout = (LinearLayout) view.findViewById(R.id.friend_visit_detail_time_ll);
		friendNameEdit = (EditText) view.findViewById(R.id.friend_visit_detail_friend_name);
		phoneEdit = (EditText) view.findViewById(R.id.friend_visit_detail_friendphone);
		timeText = (TextView) view.findViewById(R.id.friend_visit_detail_time);
		idNumberEdit = (EditText) view.findViewById(R.id.friend_visit_detail_idnumbers);
		unitEdit = (EditText) view.findViewById(R.id.friend_visit_detail_unit_name);
		generateButton = (Button) view.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn);// 生成二维码按钮
		sexText=(TextView)view.findViewById(R.id.friend_visit_detail_sex);
		sexLayout = (LinearLayout)view.findViewById(R.id.friend_visit_detail_sex_ll);
	}

	private void bindClickListeners() {
		generateButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.friend_visit_detail_generate_two_dimensional_code_btn) {
			// validateInput also fills the fields that submitVisitor sends, and submission happens
			// only when it returns true.
			if(validateInput()) {
				submitVisitor();
			}
		} else if (id == R.id.friend_visit_detail_time_ll) {
			showTimePicker(timeText, "时间");
		}else if (id == R.id.friend_visit_detail_sex_ll) {
			// The option list is built before each showing because showTypePicker reads sexOptions
			// directly.
			buildSexOptions();
			showTypePicker(sexText, "选择访客性别");
		}
	}
	
	private void buildSexOptions() {
		sexOptions = new ArrayList();
		// Ids are 1-based positions in SEX_TYPES: the first entry gets id "1" and the second "2".
		for(int i=0;i<GlobalConstants.DictionaryConstants.SEX_TYPES.length;i++){
			TypeEntity sexType = new TypeEntity();
			sexType.setId(""+(i+1));
			sexType.setName(GlobalConstants.DictionaryConstants.SEX_TYPES[i]);
			sexOptions.add(sexType);
		}
	}
	
	/**
	 * Shows sexOptions as a list inside an AlertDialog with the caller's title.
	 */
	private void showTypePicker(final TextView textView, String title) {
		LayoutInflater inflater = (LayoutInflater) hostActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View typePicker = inflater.inflate(R.layout.type_picker, null);
		typeList = (ListView) typePicker.findViewById(R.id.type_list);
		TypeAdapter typeAdapter = new TypeAdapter(hostActivity);
		typeList.setAdapter(typeAdapter);
		typeAdapter.setList(sexOptions);
		AlertDialog.Builder popupWindow = new AlertDialog.Builder(hostActivity);
		popupWindow.setView(typePicker);
		popupWindow.setTitle(title);
		AlertDialog dialog = popupWindow.show();
		// The item listener is set after show() because it takes the dialog instance that show()
		// returns.
		typeList.setOnItemClickListener(new TypePickerListener(this, textView,dialog));
	}
	
	/*****************
	 * 校验输入
	 ***************************************/
	private boolean validateInput() {
		// Stays false on every rejection path, so a single return covers all outcomes.
		boolean result = false;
		visitorName = friendNameEdit.getText().toString();
		visitorPhone = phoneEdit.getText().toString();
		// The shown time is converted to a timestamp string, which the later Long.parseLong and
		// new Date(...) treat as milliseconds.
		visitTime = (DateFormatUtils.toTimestamp(timeText.getText().toString()));
		idNumber = idNumberEdit.getText().toString();
		unit = unitEdit.getText().toString();
		// Checks run in a fixed order, and only the first failing one shows a toast.
		if (StringUtils.isEmpty(visitorName)){//姓名
			showToast(getString(R.string.name_no_empty), hostActivity);
		} else if (StringUtils.isEmpty(visitorPhone)){// 电话
			showToast(getString(R.string.phone_no_empty), hostActivity);
		} else if (StringUtils.isEmpty(sex)) {// 性别
			showToast("请选择访客性别", hostActivity);
		} else if (StringUtils.isEmpty(visitTime)) {// 时间
			showToast(getString(R.string.time_no_empty), hostActivity);
		} else {
			Date date = new Date(Long.parseLong(visitTime));// 选择的时间
			Date now = new Date(System.currentTimeMillis());// 系统时间
			// getYear counts years since 1900 and getMonth is 0-based, hence the offsets. The text
			// has no seconds and no zero padding, so 9:05 becomes "9:5".
			String dateStr = ((now.getYear()+1900) + "-" + (now.getMonth() + 1) + "-" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes());
			Date nowToMinute = new Date(Long.parseLong(DateFormatUtils.toTimestamp(dateStr)));// 系统时间
			// before() is strict, so a time equal to nowToMinute is accepted. An earlier pick
			// resets the text to now and returns false, so the user must tap again.
			if (date.before(nowToMinute)) {// 当前使用时间比当前时间还要早时，自动设置成当前时间
				timeText.setText((dateStr));
				showToast("过去已不再,请选择正确的来访时间", hostActivity);
			} else {
				result = true;
			}
		}
		return result;
	}

	/*******************
	 * 选择时间*************************************************/
	private void initDateArrays() {

		// The years run 2015 to 2024, and the wheel index is year minus 2015. A current year
		// outside this range gives an out-of-range index in showTimePicker.
		// from 2015 on: ten years ran out in 2024, after which no visit time could be picked
		years = new String[100];
		// i runs from 0 to 99, giving labels "2015" through "2114". showTimePicker indexes this
		// array by the current year minus 2015.
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(i + 2015);
		}

		months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = String.valueOf(i + 1);
			// Single-digit labels get a leading zero, so 3 becomes "03"; days, hours and minutes
			// are padded the same way.
			if (months[i].length() < 2) {
				months[i] = "0" + months[i];
			}
		}

		// Always 31 entries whatever the month, so the wheel does not limit days per month.
		days = new String[31];
		for (int i = 0; i < 31; i++) {
			days[i] = String.valueOf(i + 1);
			if (days[i].length() < 2) {
				days[i] = "0" + days[i];
			}
		}

		hours = new String[24];
		for (int i = 0; i < 24; i++) {
			// Hours and minutes start at 00, so unlike months and days their wheel index equals
			// the value itself.
			hours[i] = String.valueOf(0 + i);
			if (hours[i].length() < 2) {
				hours[i] = "0" + hours[i];
			}
		}

		minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = String.valueOf(0 + i);
			if (minutes[i].length() < 2) {
				minutes[i] = "0" + minutes[i];
			}
		}
	}

	private void showTimePicker(final TextView textView, String title) {
		final View typePicker = LayoutInflater.from(hostActivity).inflate(R.layout.time_picker, null);
		Calendar calendar = Calendar.getInstance();
		// Reads the current time to preselect each wheel. Calendar.MONTH is 0-based, so the +1
		// here and the -1 at setCurrentItem cancel out.
		final int beginYear = calendar.get(Calendar.YEAR);
		final int beginMonth = calendar.get(Calendar.MONTH) + 1;
		final int beginDay = calendar.get(Calendar.DATE);
		final int beginHour = calendar.get(Calendar.HOUR_OF_DAY);
		final int beginMinute = calendar.get(Calendar.MINUTE);
		yearWheel = (WheelView) typePicker.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) typePicker.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) typePicker.findViewById(R.id.daywheel);
		hourWheel = (WheelView) typePicker.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) typePicker.findViewById(R.id.minutewheel);

		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setView(typePicker);

		yearWheel.setAdapter(new StringWheelAdapter(years));
		// The index is the year minus 2015, matching the first label in years, so 2016 selects
		// index 1.
		yearWheel.setCurrentItem(beginYear - 2015);
		// Cyclic wheels wrap around, so scrolling past the last label returns to the first.
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StringWheelAdapter(months));
		monthWheel.setCurrentItem(beginMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StringWheelAdapter(days));
		dayWheel.setCurrentItem(beginDay - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		hourWheel.setAdapter(new StringWheelAdapter(hours));
		hourWheel.setCurrentItem(beginHour);
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		minuteWheel.setAdapter(new StringWheelAdapter(minutes));
		minuteWheel.setCurrentItem(beginMinute);
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		
		
		builder.setTitle(title);
		// Only the confirm button has a listener, and it receives this fragment and the target
		// text view.
		builder.setPositiveButton("确定", new TimePickerListener(this,textView));
		builder.show();
	}

	/*******************
	 * 提交访客信息*************************************************/
	private void submitVisitor() {

		// The values sit in slots named differently from their content: idNumber in carNo,
		// visitTime in idCard and unit in visitTime. Each getter below reads the same slot its
		// setter filled, so every parameter still gets the intended value; for example, visit_time
		// comes from getIdCard.
		VisitorEntity visitorEntiy = new VisitorEntity();
		visitorEntiy.setCarNo(idNumber);
		visitorEntiy.setVisitorName(visitorName);
		visitorEntiy.setPhone(visitorPhone);
		visitorEntiy.setIdCard(visitTime);
		visitorEntiy.setVisitTime(unit);
		visitorEntiy.setStatus(sex);
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("user_id", loadUserEntity(hostActivity).getUserId());
		postParams.put("visitor_name", visitorEntiy.getVisitorName());
		postParams.put("visitor_tel", visitorEntiy.getPhone());
		postParams.put("visit_time", visitorEntiy.getIdCard());
		postParams.put("visitor_id_num", visitorEntiy.getCarNo());
		postParams.put("visitor_unit", visitorEntiy.getVisitTime());
		postParams.put("sex", visitorEntiy.getStatus());
		
		// VisitorCreateTask handles the response and opens the QR-code page on success.
		new VisitorCreateTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).post("https://service.example/app/index.php?s=/Jmobile/NoCardEntrance/createVisitorv2", postParams);

	}

	/******************* 创建访客的异步任务 *****************************/
	private class VisitorCreateTask extends NetworkTask {

		@Override
		public Object parseResponse(JSONObject jsonData) {
			return parseQrResult(jsonData);
		}
		
		@Override
		public void onResponse(Object qrData) {
			openQrCode((HashMap<String, String>)qrData);
		}
		
		public VisitorCreateTask(Activity activity, String progressMsg,
				boolean showProgress, boolean showErrorMsg) {
			super(activity, progressMsg, showProgress, showErrorMsg);
		}
		
		/**
		 * Expects data.imgurl and data.url. If either is missing, it returns null and sets the
		 * inherited error, which makes openQrCode return early.
		 */
		public HashMap<String, String> parseQrResult(JSONObject json) {
			HashMap<String, String> resultMap = null;
			try {
				JSONObject resultObj = json.getJSONObject("data");
				String imageUrl = resultObj.getString("imgurl");
				String url = resultObj.getString("url");
				resultMap = new HashMap<String, String>();
				resultMap.put("url", url);
				resultMap.put("imageUrl", imageUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return resultMap;
		}
		
		public void openQrCode(HashMap<String, String> qrMap) {
			if (error != null || qrMap == null) {
				return;
			}
			//打开生成的二维码页面
			String url = qrMap.get("url");
			String imageUrl = qrMap.get("imageUrl");
			Intent intent = new Intent(activity,
					GenerateTwoDimensionalCodeDetailActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("imageUrl", imageUrl);
			// startActivity is called on the enclosing fragment, and the host is then finished, so
			// going back from the QR page does not return to the form.
			FriendVisitDetailFragment.this.startActivity(intent);
			activity.finish();
		}
		
		/**
		 * Request failures get no handling here, and the form stays open with its input.
		 */
		@Override
		public void onError(VolleyError error) {
		}
	}
}
