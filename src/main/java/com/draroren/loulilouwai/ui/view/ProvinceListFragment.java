/*
 * Shows the add-address layout and sets up the shared title bar once the host activity exists: a
 * title, a visible left button and a right button reading "确定". It then opens the city database
 * through the stored activity, loads the province list and logs only its row count. The activity
 * field is assigned here only by the one-argument constructor.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.utils.LogUtils;

@SuppressLint("ValidFragment")
public class ProvinceListFragment extends BaseFragment{

    public ProvinceListFragment(){}
    
    public ProvinceListFragment(Activity activity){
        this.activity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.add_address_layout, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加收货地址");
        setLeftBtnVisible();
        setRightButtonText("确定");
        initData();
    }

    /** Reads the province table, as the add-address screen on this layout does. */
    private void initData() {
        // A new CityDbHelper is built on every call; the "" + prefix turns the int count into the
        // String that LogUtils.i takes.
        LogUtils.i("" + new CityDbHelper(activity).selectProList().size());
    }
}
