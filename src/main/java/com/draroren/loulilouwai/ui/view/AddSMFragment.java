/*
 * Collects a Wi-Fi network name and password for a smart power strip and passes them to the host
 * activity. The constructor keeps the host, the name list and a default name, and
 * onActivityCreated sets the title and calls initView. In initView, tapping the name opens a
 * dropdown list built in showWifiPopup whose choice replaces the shown name. Tapping OK validates
 * the password, closes the keyboard and calls configureWifi on the host, which therefore has to be
 * an AddSMActivity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.PopListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class AddSMFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Its text is the network name sent on OK, filled from defaultName first and from a popup
     * choice afterwards.
     */
    private TextView nameView;
    private EditText pwdEdit;
    private TextView okView;
    private String defaultName;

    /**
     * Reassigned by each showWifiPopup call; the list's click handler dismisses the popup this
     * field holds.
     */
    private PopupWindow popupWindow;
    /**
     * Shared with the popup adapter, so a row's position maps directly to an entry here.
     */
    private List<String> nameList;

    @SuppressLint("ValidFragment")
    public AddSMFragment(List<String> nameList, String defaultName) {

    }

    /**
     * Needs a non-null nameList, since the logging loop calls size(); every entry is logged.
     */
    public AddSMFragment(Activity hostActivity, List<String> nameList, String defaultName) {
        this.hostActivity = hostActivity;
        this.nameList = nameList;
        this.defaultName = defaultName;
        for (int i = 0; i < nameList.size(); i++) {
            LogUtils.i("-----------" + nameList.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root's layout_ attributes in the XML are ignored.
        return inflater.inflate(R.layout.addsm2_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加智能插线板");
        setLeftBtnVisible();
        initView();
    }

    public void initView() {
        View view = getView();
        nameView = (TextView) view.findViewById(R.id.name);
        // With a null or empty default, nameView keeps the text from the layout.
        if (!StringUtils.isEmpty(defaultName)) {
            nameView.setText(defaultName);
        }
        pwdEdit = (EditText) view.findViewById(R.id.pwd);
        okView = (TextView) view.findViewById(R.id.ok);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWifiPopup();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a password of only spaces is treated as empty and stops at the
                // toast.
                String pwd = pwdEdit.getText().toString().trim();

                if (StringUtils.isEmpty(pwd)) {
                    showToast("请输入密码", hostActivity);
                } else {
                    // Hides the keyboard using the decor view's window token before the
                    // configuration starts.
                    InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(hostActivity.getWindow().getDecorView().getWindowToken(), 0);
                    }
                    ((AddSMActivity) hostActivity).configureWifi(nameView.getText().toString().trim(), pwdEdit.getText().toString().trim());
                }
            }
        });

    }

    /**
     * Creates a new dropdown of nameList on every call and shows it under nameView.
     */
    private void showWifiPopup() {

        LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.pop_list, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        PopListAdapter adapter = new PopListAdapter(hostActivity);
        list.setAdapter(adapter);
        adapter.setList(nameList);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The picked name becomes nameView's text, which the OK handler reads.
                nameView.setText(nameList.get(position));
                popupWindow.dismiss();
            }
        });
        // Spans the full width and wraps the list height; true makes it focusable so it receives
        // touches and key events.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background, with outside touch enabled, lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_pushdown);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed directly beneath nameView with a 10-pixel downward offset.
        popupWindow.showAsDropDown(nameView, 0, 10);
    }
}
