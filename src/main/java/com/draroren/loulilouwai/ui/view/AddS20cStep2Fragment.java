/*
 * Second step of adding an S20c socket: it shows the Wi-Fi name and a password field, and lets the
 * user pick another network from a drop-down list. The host activity and the scanned SSID list
 * come in through the constructor. bindViews runs from onActivityCreated, where getView already
 * returns the inflated layout. A tap on the name opens the popup, and a tap on OK hands the name
 * and password to S20cStep2NextListener.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/***
 * 添加智能插座页面过程步骤2
 */
@SuppressLint("ValidFragment")
public class AddS20cStep2Fragment extends BaseFragment implements View.OnClickListener {
    private String ssid;
    TextView nameView;
    EditText pwdEdit;
    private TextView okView;
    PopupWindow popup;
    List wifiList;

    /**
     * Each list entry is cast to String when logged, so the list must hold only SSID strings or
     * the constructor throws ClassCastException.
     */
    public AddS20cStep2Fragment(Activity activity, List wifiList, String ssid) {
        hostActivity = activity;
        this.wifiList = wifiList;
        this.ssid = ssid;
        for (int i = 0; i < wifiList.size(); i++) {
            LogUtils.info("-----------" + (String) wifiList.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.adds20c2_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加智能插座");
        setLeftBtnVisible();
        bindViews();
    }

    public void bindViews() {
        View v = getView();
        nameView = (TextView) v.findViewById(R.id.name);
        // An empty ssid leaves the layout's default text in nameView.
        if (!StringUtils.isEmpty(ssid)) {
            nameView.setText(ssid);
        }
        pwdEdit = (EditText) v.findViewById(R.id.pwd);
        okView = (TextView) v.findViewById(R.id.ok);
        nameView.setOnClickListener(new S20cStep2NameClickListener(this));
        okView.setOnClickListener(new S20cStep2NextListener(this));
    }

    /**
     * Package-private so S20cStep2NameClickListener can call it. Each call builds a new popup and
     * replaces the popup field, which S20cWifiItemClickListener later dismisses.
     */
    final void showWifiPopup() {
        LayoutInflater inflater = hostActivity.getLayoutInflater();
        View popView = inflater.inflate(R.layout.pop_list, null);
        ListView listView = (ListView) popView.findViewById(R.id.list);
        WifiListAdapter adapter = new WifiListAdapter(hostActivity);
        listView.setAdapter(adapter);
        adapter.setList(wifiList);
        listView.setOnItemClickListener(new S20cWifiItemClickListener(this));
        popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, the non-null background lets a touch outside the
        // popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.pop_pushdown);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is anchored under the name view, 10 pixels down.
        popup.showAsDropDown(nameView, 0, 10);
    }
}
