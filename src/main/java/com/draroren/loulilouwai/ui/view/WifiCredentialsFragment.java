/*
 * Wi-Fi credentials step of the add flow, showing a network name field, prefilled with any given
 * name, and a password field. Tapping the name opens a drop-down of the networks passed in;
 * picking one writes its name into the field and closes the list. The confirm button hands both
 * values to the host activity. wifiNameView, passwordInput, popupWindow and wifiList are
 * package-visible so the separate listener classes can read them.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.WifiListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.List;

/**
 * Built with constructor arguments instead of a Bundle, so the lint warning is suppressed; a
 * recreated instance (no-argument constructor) would not have these values.
 */
@SuppressLint("ValidFragment")
public class WifiCredentialsFragment extends BaseFragment implements
        View.OnClickListener{

    TextView wifiNameView;
    EditText passwordInput;
    private TextView okButton;
    PopupWindow popupWindow;
    /**
     * Raw List: items are cast to String when logged and to CharSequence when picked, so each
     * element must be a String.
     */
    List wifiList;
    private String deviceName;


    public WifiCredentialsFragment() {

    }

    public WifiCredentialsFragment(Activity activity, List wifiList, String deviceName) {
        this.hostActivity = activity;
        this.wifiList = wifiList;
        this.deviceName = deviceName;
        // Logs each network name; a null list throws NullPointerException at construction.
        for (int i = 0; i <wifiList.size(); i++) {
            LogUtils.log("-----------"+(String)wifiList.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.addsm2_layout, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title reads "添加智能插线板" (add smart power strip).
        setTitle("添加智能插线板");
        this.setLeftBtnVisible();

        bindViews();
    }



    public void bindViews() {
        View v = getView();

        wifiNameView = (TextView) v.findViewById(R.id.name);
        // The given name is used only when non-empty; otherwise the layout's default text stays.
        if (!StringUtils.isEmpty(deviceName)) {
            wifiNameView.setText(deviceName);
        }
        passwordInput = (EditText) v.findViewById(R.id.pwd);
        okButton = (TextView) v.findViewById(R.id.ok);

        wifiNameView.setOnClickListener(new WifiNameClickListener(this));
        okButton.setOnClickListener(new WifiConfirmClickListener(this));
    }

    /**
     * Each call inflates a new list view and popup, fills it from wifiList and shows it 10 px
     * below the name field, replacing popupWindow each time.
     */
    final void bindClickListeners() {
        View v = hostActivity.getLayoutInflater().inflate(
                R.layout.pop_list, null);
        ListView listView = (ListView) v.findViewById(R.id.list);
        WifiListAdapter adapter = new WifiListAdapter(hostActivity);
        listView.setAdapter(adapter);
        adapter.setList(wifiList);
        listView.setOnItemClickListener(new WifiListItemClickListener(this));
        // Created focusable, so the popup takes focus and key events while it is shown.
        popupWindow = new PopupWindow(v,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it together with
        // setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_pushdown);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(wifiNameView, 0, 10);
    }

}
