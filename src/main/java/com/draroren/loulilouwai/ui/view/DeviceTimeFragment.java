/*
 * Lists the timers stored for one device and opens screens to add or edit them. bindViews reads
 * the device's uid, id, name and type from the host activity's intent, and it must run before the
 * first load because the query uses uid and deviceId. The timer list is read from LocalDataApi and
 * pushed into the adapter on creation, on every resume, and when the adapter calls back through
 * refreshMarkList. The device type string decides which add or edit activity is launched.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.DeviceTimingAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Timing;

import java.io.Serializable;
import java.util.List;

@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class DeviceTimeFragment extends BaseFragment implements
		DeviceTimingAdapter.RefreshMarkListener {

	private ListView listView;
	String uid;
	String deviceId;
	String deviceName;
	private String userTel;
	private DeviceTimingAdapter adapter;
	// The timers now on screen. Item clicks index into this list, so it is replaced together with
	// the adapter's contents, as refreshList does.
	List<Timing> timings;
	String deviceType;

	public DeviceTimeFragment() {

	}

	// hostActivity must be set before onActivityCreated, which reads the intent and the user
	// entity from it.
	public DeviceTimeFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		super.onCreateView(inflater, container, saveInstanceState);

		return inflater.inflate(R.layout.layout_devicetime, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// userTel is loaded before bindViews because bindViews passes it to the adapter through
		// setTxt.
		userTel = loadUserEntity(hostActivity).getUserTel();

		setTitle("定时任务");

		setLeftBtnVisible();

		setRightBtnText("添加");
		setRightBtnVisible();

		bindViews();
		setListener();

		timings = LocalDataApi.getTimingsByDevice(uid, deviceId);
		refreshList();
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent;

		LogUtils.i("----devicetype----" + deviceType);
		// Types "8" and "34" share one add screen and "19" has its own. Any other value, including
		// null, falls through to the generic timer screen. setListener uses the same split for
		// editing.
		if ("8".equals(deviceType) || "34".equals(deviceType)) {
			intent = new Intent(hostActivity, AddSMCurtainTvTimerActivity.class);
		} else if ("19".equals(deviceType)) {
			intent = new Intent(hostActivity,
					AddSMMultiFunctionTimerActivity.class);
		} else {
			intent = new Intent(hostActivity, AddSMTimerActivity.class);
		}
		intent.putExtra("uid", uid);
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("devicename", deviceName);

		startActivity(intent);
	}

	private void bindViews() {
		View view = getView();

		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		deviceType = hostActivity.getIntent().getStringExtra("devicetype");

		listView = (ListView) view.findViewById(R.id.layout_devicetime_list);

		adapter = new DeviceTimingAdapter(hostActivity);
		adapter.setRefreshMarkListener(this);
		listView.setAdapter(adapter);
		adapter.setTxt(userTel, uid, deviceType);
	}

	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				LogUtils.i("呵呵----item");

				// The row id is used as the index into timings, so item ids must equal positions
				// in that list.
				Intent intent;
				if ("8".equals(deviceType) || "34".equals(deviceType)) {
					intent = new Intent(hostActivity,
							ChangeSMCurtainTvTimerActivity.class);
				} else if ("19".equals(deviceType)) {
					intent = new Intent(hostActivity,
							ChangeSMMultiFunctionTimerActivity.class);

					// Only the type "19" editor gets value2, value3 and value4, each turned into a
					// string by concatenation with "".
					intent.putExtra("pro", ""
							+ timings.get((int) id).getValue2());
					intent.putExtra("sta", ""
							+ timings.get((int) id).getValue3());
					intent.putExtra("rgb", ""
							+ timings.get((int) id).getValue4());

				} else {
					intent = new Intent(hostActivity,
							ChangeSMTimerActivity.class);
				}
				intent.putExtra("uid", uid);
				intent.putExtra("deviceid", deviceId);
				intent.putExtra("devicename", deviceName);
				intent.putExtra("timerid", timings.get((int) id).getTimingId());
				intent.putExtra("order", timings.get((int) id).getCommand());
				intent.putExtra("hour", timings.get((int) id).getHour());
				intent.putExtra("mintue", timings.get((int) id).getMinute());
				intent.putExtra("week", timings.get((int) id).getWeek());
				intent.putExtra("times", (Serializable) timings.get((int) id));

				startActivity(intent);
			}
		});
	}

	/**
	 * 重新加载定时列表
	 */
	@Override
	public void refreshMarkList() {
		LogUtils.i("呵呵刷新------");
		// Reloads from storage so the list matches the stored state after the adapter asks for a
		// refresh.
		timings = LocalDataApi.getTimingsByDevice(uid, deviceId);
		LogUtils.i("呵呵刷新------" + timings.get(0).getIsPause());
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on resume picks up timers added or changed in the activities launched from
		// here. On the first show this repeats the load done in onActivityCreated.
		timings = LocalDataApi.getTimingsByDevice(uid, deviceId);
		refreshList();
	}

	/**
	 * 刷新定时列表
	 */
	private void refreshList() {
		adapter.clear();
		adapter.setList(timings);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 将HSL颜色值（h为角度，s、l为百分比）转换为RGB颜色值
	 */
	public int HSL2RGB(float h, float s, float l) {

		// Java's % keeps the sign. A negative h gives a negative sector index, no case matches,
		// and the result is black.
		h %= 360;

		double h1 = (double) h / 60;
		double s1 = (double) s / 100;
		double l1 = (double) l / 100;
		double r = 0, g = 0, b = 0;

		// Zero saturation means grey, so all three channels take l1.
		if (s1 == 0) {
			r = g = b = l1;
		} else {

			// i is the 60-degree sector and f the position inside it. For h=90, s=100, l=100:
			// h1=1.5, i=1, f=0.5, p=0, q=0.5 and t=0.5, so case 1 gives r=0.5, g=1, b=0, which
			// becomes Color.rgb(127, 255, 0).
			int i = (int) Math.floor(h1);
			double f = h1 - i;
			double p = l1 * (1 - s1);
			double q = l1 * (1 - s1 * f);
			double t = l1 * (1 - s1 * (1 - f));

			switch (i) {
			case 0:
				r = l1;
				g = t;
				b = p;
				break;
			case 1:
				r = q;
				g = l1;
				b = p;
				break;
			case 2:
				r = p;
				g = l1;
				b = t;
				break;

			case 3:
				r = p;
				g = q;
				b = l1;
				break;
			case 4:
				r = t;
				g = p;
				b = l1;
				break;
			case 5:
				r = l1;
				g = p;
				b = q;
				break;

			}

		}

		// Channels in 0..1 are scaled to 0..255 and truncated, so 0.5 becomes 127.
		return Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255));

	}

	public double Hue2RGB(double v1, double v2, double vH) {

		// Wraps vH by one step toward 0..1. The curve then rises from v1 to v2 over the first
		// sixth, holds v2 until one half, falls back until two thirds, and is v1 after that. For
		// v1=0, v2=1, vH=0.1: 6*0.1 is below 1, so it returns 0.6.
		if (vH < 0)
			vH += 1;

		if (vH > 1)
			vH -= 1;

		if ((6 * vH) < 1)
			return (v1 + (v2 - v1) * 6 * vH);

		if ((2 * vH) < 1)
			return (v2);

		if ((3 * vH) < 2)
			return (v1 + (v2 - v1) * ((double) 2 / 3 - vH) * 6);

		return (v1);

	}

}
