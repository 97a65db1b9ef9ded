/*
 * Builds the carpool publishing form. onActivityCreated finds the views, fills the date wheel
 * arrays and attaches listeners. After that, taps route through onClick to a time picker, a map
 * screen for each address, a photo dialog or submission. Results from the map and photo screens
 * come back through onActivityResult into the coordinate fields and the picture list that the grid
 * adapter displays. On submit, validateInput gates copying the form into the carpooling entity.
 * submitCarpooling then posts the entity with the picture files, and an accepted reply opens the
 * success screen and closes the host.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.WheelView;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.StringWheelAdapter;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the host activity through a constructor instead of arguments, which is what the
 * ValidFragment lint check flags. The stored activity is used for inflation, dialogs, toasts and
 * network tasks.
 */
@SuppressLint("ValidFragment")
public class CreateCarpoolingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private EditText titleInput;// 拼车标题输入框

	private TextView endTimeText;// 截报时间
	private RelativeLayout endTimeLayout;// 截报时间

	private EditText minNumInput;// 最低人数
	private EditText maxNumInput;// 最高人数

	private TextView startPlaceText;// 乘客出发地址
	private TextView destinationText;// 乘客目的地地址
	private RelativeLayout startPlaceLayout;// 乘客出发地址
	private RelativeLayout destinationLayout;// 乘客目的地地址

	private EditText detailInput;

	private TextView submitButton;

	private ImageView addPictureView;

	private GridView pictureGrid;

	/**
	 * Raw list of picture paths, shared by reference with the grid adapter. After a photo result,
	 * its last entry is the "camera_default" marker: onItemClick treats it as the add tile, and
	 * filterPictures drops it before upload.
	 */
	ArrayList pictureList = new ArrayList();

	private PictureGridAdapter adapter;

	/**
	 * Coordinates arrive as strings in the map screen's result and stay null until a place is
	 * picked. validateInput checks the displayed address text rather than these fields.
	 */
	private String startLat;// 出发点的经纬度
	private String startLng;
	private String destinationLat;// 目的地的经纬度
	private String destinationLng;

	private String startAddress;// 起点地址
	private String destinationAddress;// 目的地地址

	/**
	 * Millisecond string from DateFormatUtils.toTimestamp. It is set during validation and again
	 * on submit, then sent as regi_end_time.
	 */
	private String endTimeMillis;// 选择的截止时间的毫秒数

	public CarpoolingEntity carpooling = new CarpoolingEntity();

	public CreateCarpoolingFragment() {

	}

	/**
	 * Stores the host activity in the inherited field that every dialog, toast and task in this
	 * class relies on.
	 */
	public CreateCarpoolingFragment(Activity context) {
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the activity's inflater and no parent. The views are looked up later from
		// getView in initViews, which runs in onActivityCreated after this returns.
		return LayoutInflater.from(activity).inflate(R.layout.create_carpooling, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle("拼车发布");

		// Order matters here. Views must exist before setListeners attaches to them, and the
		// static wheel arrays must be filled before showTimePicker hands them to adapters.
		initViews();

		initDateOptions();

		setListeners();
		initTitleBar();
	}

	// 初始化控件
	private void initViews() {

		View view = getView();

		submitButton = (TextView) view
				.findViewById(R.id.create_carpooling_ok);

		titleInput = (EditText) view
				.findViewById(R.id.create_carpooling_title);

		endTimeText = (TextView) view
				.findViewById(R.id.create_carpooling_endtime);

		endTimeLayout = (RelativeLayout) view
				.findViewById(R.id.create_carpooling_endtime_rv);

		maxNumInput = (EditText) view
				.findViewById(R.id.create_carpooling_maxnum);

		minNumInput = (EditText) view
				.findViewById(R.id.create_carpooling_minnum);

		startPlaceText = (TextView) view
				.findViewById(R.id.create_carpooling_startplace);

		destinationText = (TextView) view
				.findViewById(R.id.create_carpooling_destination);

		startPlaceLayout = (RelativeLayout) view
				.findViewById(R.id.create_carpooling_startplace_rl);

		destinationLayout = (RelativeLayout) view
				.findViewById(R.id.create_carpooling_destination_rl);

		detailInput = (EditText) view
				.findViewById(R.id.create_carpooling_detail);

		addPictureView = (ImageView) view
				.findViewById(R.id.create_carpooling_add_picture);

		pictureGrid = (GridView) view.findViewById(R.id.create_carpooling_gv);

		// The adapter gets the same list object, so removals in onItemClick only need
		// notifyDataSetChanged.
		adapter = new PictureGridAdapter(activity, pictureList);

		pictureGrid.setAdapter(adapter);

	}

	// 设置点击事件监听器
	private void setListeners() {
		pictureGrid.setOnItemClickListener(this);
		// The fragment itself is the click listener for all five views, and onClick dispatches on
		// the view id.
		submitButton.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		startPlaceLayout.setOnClickListener(this);
		destinationLayout.setOnClickListener(this);
		addPictureView.setOnClickListener(this);
	}

	// 按钮点击事件监听器
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.create_carpooling_add_picture:
			showPhotoDialog();
			break;
		case R.id.create_carpooling_startplace_rl:
			hideKeyboard(activity);
			// Request codes 1 and 2 tell onActivityResult whether the returned place is the start
			// or the destination.
			startActivityForResult(new Intent(activity, MapGetAddActivity.class), 1);
			break;
		case R.id.create_carpooling_destination_rl:
			hideKeyboard(activity);
			startActivityForResult(new Intent(activity, MapGetAddActivity.class), 2);
			break;
		case R.id.create_carpooling_ok:
			// Field values are copied into the entity only after validateInput passes; the end
			// time text is converted to milliseconds once more here.
			if (validateInput()) {
				endTimeMillis = DateFormatUtils.toTimestamp(endTimeText.getText()
						.toString());
				carpooling.setTitle(titleInput.getText().toString());
				carpooling.setRegiEndTime(endTimeMillis);
				carpooling.setUpperLimit(maxNumInput.getText().toString() );
				carpooling.setLowerLimit(minNumInput.getText().toString());
				carpooling.setStartPlace(startPlaceText.getText().toString());
				carpooling.setStartPlaceLat(startLat);
				carpooling.setStartPlaceLng(startLng);
				carpooling.setDestination(destinationText.getText().toString());
				carpooling.setDestinationLat(destinationLat);
				carpooling.setDestinationLng(destinationLng);
				carpooling.setDescription(detailInput.getText().toString());
				// Entries containing "default" are removed so only real paths are uploaded.
				carpooling.setPictures(filterPictures(pictureList));
				submitCarpooling();
			}
			break;
		case R.id.create_carpooling_endtime_rv:
			hideKeyboard(activity);
			// The last argument is the current time in seconds. It reaches the confirm listener as
			// beyond, together with the note text.
			showTimePicker(endTimeText, "报名截止时间", "亲，过去的时间就让他过去吧",
					DateFormatUtils.getCurrentTimeMillis() / 1000);
			break;
		}
	}

	// 选择图片或地点之后的回调
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2014 with result 2 carries the chosen photos under "dataList", and they replace
		// the whole list. "camera_default" is then appended so the grid's last cell becomes the
		// add tile, while the separate add button's container is hidden.
		if (requestCode == 2014
				&& resultCode == 2) {
			((View) addPictureView.getParent()).setVisibility(View.GONE);
			ArrayList<String> additionalList = data
					.getStringArrayListExtra("dataList");
			pictureList.clear();
			pictureList.addAll(additionalList);
			pictureList.add("camera_default");
			adapter.setList(pictureList);
			adapter.notifyDataSetChanged();
		} else if (resultCode == 5) {
			switch (requestCode) {
			case 1:
				startLat = data.getStringExtra("lat");// 纬度
				startLng = data.getStringExtra("lng");// 经度
				startAddress = data.getStringExtra("add");// 位置
				startPlaceText.setText(startAddress);
				startPlaceText.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				destinationLat = data.getStringExtra("lat");// 纬度
				destinationLng = data.getStringExtra("lng");// 经度
				destinationAddress = data.getStringExtra("add");// 位置
				destinationText.setText(destinationAddress);
				destinationText.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}
	}

	// 验证输入
	private boolean validateInput() {
		// Checks run in a fixed order, and the first failure shows its toast and leaves verified
		// false. Only the number parse failure returns early.
		boolean verified = false;// 检验是否通过，默认为不通过
		// 标题不能为空
		if (StringUtils.isEmpty(titleInput.getText().toString())) {
			showToast("请输入标题", activity);
		} else if (StringUtils.isEmpty(endTimeText.getText().toString())) {
			showToast("请选择截止时间", activity);
		} else if (StringUtils.isEmpty(maxNumInput.getText().toString())) {
			showToast("请输入人数上限", activity);
		} else if (StringUtils.isEmpty(minNumInput.getText().toString())) {
			showToast("请输入人数下线", activity);
		} else {
			int maxNum;
			int minNum;
			try {
				// Both counts must parse as int. "3" passes, while "3.5" or a value beyond int
				// range throws and returns false.
				maxNum = Integer.valueOf(maxNumInput.getText().toString());
				minNum = Integer.valueOf(minNumInput.getText().toString());
			} catch (NumberFormatException e) {
				showToast("请输入正确的人数", activity);
				return false;
			}
			if (maxNum < 1) {
				showToast("人数上限不可小于1", activity);
			} else if (minNum < 1) {
				showToast("人数下限不可小于1", activity);
			} else if (maxNum < minNum) {
				showToast("人数上限不可小于人数下限", activity);
			} else
			// 地址必选
			if ("点击选取出发地点"
					.equals(startPlaceText.getText().toString())) {
				showToast("请选择出发地点", activity);
			} else if ("点击选取目的地点".equals(destinationText.getText()
					.toString())) {
				showToast("请选择目标地点", activity);
			} else if (StringUtils.isEmpty(detailInput.getText()
					.toString())) {
				showToast("请输入详情描述", activity);
			} else {
				endTimeMillis = DateFormatUtils.toTimestamp(endTimeText
						.getText().toString());
				Date endTime = new Date(Long.parseLong(endTimeMillis));
				Date currentTime = new Date(System.currentTimeMillis());
				// The current time is formatted to minutes with no zero padding (minute 5 prints
				// as "5") and parsed back through the same toTimestamp. This means the comparison
				// value carries no seconds and goes through the same conversion as the end time.
				String currentTimeFormated = (currentTime.getYear() + 1900)
						+ "-" + (currentTime.getMonth() + 1) + "-"
						+ currentTime.getDate() + " "
						+ currentTime.getHours() + ":"
						+ currentTime.getMinutes();

				String currentTimeMillis = DateFormatUtils
						.toTimestamp(currentTimeFormated);
				currentTime = new Date(Long.parseLong(currentTimeMillis));
				// A past end time replaces the shown text with the current formatted time and
				// fails validation.
				if (endTime.before(currentTime)) {
					endTimeText.setText(currentTimeFormated);
					showToast("过去已不再,请选择正确的来访时间", activity);
				} else {
					verified = true;// 顺利通过
				}
			}
		}

		return verified;
	}

	// 显示选择图片的对话框
	public void showPhotoDialog() {
		// The listener receives the index of the tapped option, so the order of this array is what
		// it dispatches on.
		String[] options = { "从相册中选", "拍照" };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(options, new PhotoDialogClickListener(this));
		builder.create().show();
	}

	// 过滤掉 paths里面的"default" , 把其余的路径形成一个集合
	ArrayList filterPictures(ArrayList arrayList) {
		ArrayList filtered = new ArrayList();
		if (arrayList != null) {
			for (String path : (ArrayList<String>) arrayList) {
				if (!path.contains("default")) {
					filtered.add(path);
				}
			}
		}
		return filtered;
	}

	private void submitCarpooling() {
		// Pictures are not in this map; they go as files through postWithFiles. The other entity
		// fields plus the logged-in user's id go in params.
		Map params = new HashMap();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("title", carpooling.getTitle());
		params.put("description", carpooling.getDescription());
		params.put("regi_end_time", carpooling.getRegiEndTime());
		params.put("lower_limit", carpooling.getLowerLimit());
		params.put("upper_limit", carpooling.getUpperLimit());
		params.put("start_place", carpooling.getStartPlace());
		params.put("start_place_lat", carpooling.getStartPlaceLat());
		params.put("start_place_lng", carpooling.getStartPlaceLng());
		params.put("destination", carpooling.getDestination());
		params.put("destination_lat", carpooling.getDestinationLat());
		params.put("destination_lng", carpooling.getDestinationLng());
		// The task shows a loading dialog with the please-wait string, and the two true flags are
		// its cancel options.
		new PublishCarpoolingTask(activity, getString(R.string.please_wait_a_latter),
				true, true)
				.postWithFiles("https://app.example/index.php?s=/Jmobile/CarShare/publishInfo", carpooling.getPictures(), params);
	}

	/**
	 * Reply flow: parseResponse pulls the info string and onSuccess hands it to handleResult.
	 * onError shows either the incomplete-information dialog or a toast.
	 */
	private class PublishCarpoolingTask extends NetworkTask {

		public PublishCarpoolingTask(Activity context, String message,
				boolean loadingDialogCancelEnable,
				boolean loadingDialogCancelable) {
			super(context, message, loadingDialogCancelEnable,
					loadingDialogCancelable);
		}

		@Override
		public void onError(VolleyError error) {
			// Status 1001 opens the incomplete-information dialog with the error's message; any
			// other status shows the message as a toast.
			if (error.getStatusCode() == 1001) {
				showIncompleteDialog(error.getMessage().toString());
			} else {
				showToast(error.getMessage(), hostActivity);
			}
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseInfo(json);
		}

		/**
		 * Returns the reply's info string. If the key is missing, it records lastError and returns
		 * null, which handleResult treats as failure.
		 */
		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(Object object) {
			handleResult((String) object);
		}

		/**
		 * Opens the success screen with type "4" and finishes the host only when parsing recorded
		 * no error and info was present. Otherwise the form stays open.
		 */
		public void handleResult(String newName) {
			if (lastError == null && newName != null) {
				Intent intent = new Intent(hostActivity,PublishingSuccessActivity.class);
				intent.putExtra("type", "4");
				startActivity(intent);
				hostActivity.finish();
			}
		}
	}

	// 显示信息不完整的对话框
	private void showIncompleteDialog(String message) {
		// Shown from onError with the server's message. Both buttons get listeners bound to this
		// fragment.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("信息不完整");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new CancelClickListener(this));
		builder.setPositiveButton("确定", new ConfirmClickListener(this));
		builder.create().show();
	}

	// 列表的点击事件
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The last cell is the add tile and opens the photo dialog; any other cell removes that
		// picture from the shared list and refreshes the grid. Example: with two photos plus the
		// marker the count is 3, so position 2 adds and positions 0 or 1 remove.
		hideKeyboard(activity);
		if (position == parent.getCount() - 1) {
			// 点击了 "添加图片"
			showPhotoDialog();
		} else {
			pictureList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The wheel labels are static, so they are shared by all instances and rebuilt each time
	 * initDateOptions runs.
	 */
	private static String[] years = null;
	private static String[] months = null;

	private static String[] days = null;

	private static String[] hours = null;

	private static String[] minutes = null;
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;

	// 初始化时间选择 年月日 时分的数组
	private void initDateOptions() {
		years = new String[Calendar.getInstance().get(Calendar.YEAR) - 2013 + 10];
		for (int i = 0; i < years.length; i++) {
			// Years run from 2013 to nine years past the current year; showTimePicker selects
			// year - 2013.
			years[i] = String.valueOf(i + 2013);
		}

		// Months, days, hours and minutes are zero padded to two digits, so 7 becomes "07". Days
		// always run from 01 to 31 whatever the month.
		months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = String.valueOf(i + 1);
			if (months[i].length() < 2)
				months[i] = "0" + months[i];
		}

		days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = String.valueOf(i + 1);
			if (days[i].length() < 2)
				days[i] = "0" + days[i];
		}

		// Hours and minutes start at 00, so their wheel index equals the clock value.
		hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.valueOf(i);
			if (hours[i].length() < 2)
				hours[i] = "0" + hours[i];
		}

		minutes = new String[60];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = String.valueOf(i);
			if (minutes[i].length() < 2)
				minutes[i] = "0" + minutes[i];
		}
	}

	// 显示时间选择器
	private void showTimePicker(final TextView targetView, final String title,
			final String note, final long beyond) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View timePicker = inflater.inflate(R.layout.time_picker, null);

		// The wheels start on the current time. The year index is year minus 2013, matching the
		// years array. Calendar.MONTH is zero based, so month is raised by one here and lowered
		// again for the index. Day is lowered by one because days start at 01, and hour and minute
		// are used as they are.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		yearWheel = (WheelView) timePicker.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) timePicker.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) timePicker.findViewById(R.id.daywheel);
		hourWheel = (WheelView) timePicker.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) timePicker.findViewById(R.id.minutewheel);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(timePicker);

		yearWheel.setAdapter(new StringWheelAdapter(years));
		yearWheel.setCurrentItem(year - 2013);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StringWheelAdapter(months));
		monthWheel.setCurrentItem(month - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StringWheelAdapter(days));
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		hourWheel.setAdapter(new StringWheelAdapter(hours));
		hourWheel.setCurrentItem(hour);
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		minuteWheel.setAdapter(new StringWheelAdapter(minutes));
		minuteWheel.setCurrentItem(minute);
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

		builder.setTitle(title);
		// Confirmation goes to TimePickerConfirmListener with the target view, the beyond seconds
		// and the note text.
		builder.setPositiveButton("确定", new TimePickerConfirmListener(this,
				targetView, beyond, note));
		builder.show();
	}

}
