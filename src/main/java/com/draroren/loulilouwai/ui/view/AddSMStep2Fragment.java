/*
 * Shows a form with a title, a name field and a selectable text, built from a host activity, a
 * list of items and a title given to the constructor. After the view is inflated,
 * onActivityCreated sets the title bar and then initViews binds the widgets. Tapping the select
 * text opens Action_SubActivity and passes it the next fragment's class name to display. showPopup
 * drops the items list below titleView in a PopupWindow that closes on any row tap.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.PopListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.List;

/**
 * The lint suppression covers the argument constructor; a fragment the system recreates goes
 * through the no-argument one, so items and title stay null then.
 */
@SuppressLint("ValidFragment")
public class AddSMStep2Fragment extends BaseFragment implements
OnClickListener {
	TextView titleView;
	EditText nameEdit;
	private TextView selectView;
	List items;
	PopupWindow popupWindow;
	private String title;

	public AddSMStep2Fragment() {
		super();
	}

	/**
	 * Each element of items is cast to String for logging, so a non-String element throws
	 * ClassCastException and a null list throws NullPointerException.
	 */
	public AddSMStep2Fragment(Activity activity, List items,String title) {
		super();
		this.activity = activity;
		this.items = items;
		this.title = title;
		for (int i = 0; i < items.size(); i++) {
			LogUtils.print("-----------" + (String) items.get(i));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(2130968622, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("\u6dfb\u52a0\u667a\u80fd\u63d2\u7ebf\u677f");
		initTitleBar();
		// Runs here rather than in onCreateView because initViews reads getView(), which returns
		// the layout only after onCreateView has returned.
		initViews();
	}

	public void initViews() {
		View v = getView();
		titleView = (TextView)v.findViewById(2131624093);
		// An empty or null title leaves the layout's own text in place.
		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}

		nameEdit = (EditText)v.findViewById(R.id.wi_edit_name);
		selectView = (TextView)v.findViewById(R.id.wi_text_select);
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		selectView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				AddSMStep3Fragment fragment3 = new AddSMStep3Fragment(activity);
				Intent i = new Intent(activity, Action_SubActivity.class);
				i.putExtra(WidgetConstatns.COMMON_VALUE, b);
				// Only the class name goes to the new activity, so that activity builds its own
				// instance; fragment3 is used just to read that name.
				i.putExtra(WidgetConstatns.FRAGMENT_VALUE, fragment3.getClass().getName());
				startActivity(i);
			}
		});
	}


	// 在titleView下方弹出列表
	final void showPopup() {
		View view = activity.getLayoutInflater().inflate(R.layout.popu_listview, null);
		ListView popu_list = (ListView)view.findViewById(R.id.p_l_list);
		PopListAdapter popuAdapter = new PopListAdapter(activity);
		popu_list.setAdapter(popuAdapter);
		popuAdapter.setList(items);
		popu_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
			}
		});
		// Focusable true lets the popup take focus; with outside touch and a non-null background,
		// a tap outside or the back key dismisses it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(titleView, 0, 10);// 后面两个参数分别是x,y轴的偏移量
	}

}
