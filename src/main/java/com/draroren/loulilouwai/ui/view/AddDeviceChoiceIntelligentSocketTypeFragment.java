/*
 * Lets the user pick one of two smart-socket kinds and opens the matching add activity.
 * onActivityCreated binds the two rows and then registers this fragment as their click listener,
 * so bindViews must run before setClickListeners. A tap starts the chosen activity with request
 * code 1. When that activity comes back with result 1996, the fragment sets 1996 on hostActivity
 * and finishes it, so this chooser closes along with the add flow.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

@SuppressLint("ValidFragment")
public class AddDeviceChoiceIntelligentSocketTypeFragment extends BaseFragment {
    private RelativeLayout cocoSmartSocketLayout;//Coco智能插座
    private RelativeLayout s20cSocketLayout;//S20c智能插座

    public AddDeviceChoiceIntelligentSocketTypeFragment() {
    }

    public AddDeviceChoiceIntelligentSocketTypeFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so layout parameters on its root element are
        // not resolved against the container.
        return inflater.inflate(R.layout.add_device_choice_type_intelligent_socket_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("添加智能插座");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
    }

    private void bindViews(){
        // getView only returns a view once onCreateView has returned, which is why binding happens
        // in onActivityCreated and not earlier.
        View contentView = getView();
        cocoSmartSocketLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_intelligent_socket_layout_coco_smart_socket);
        s20cSocketLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_intelligent_socket_layout_s20c_intelligent_socket);
    }

    private void setClickListeners(){
        cocoSmartSocketLayout.setOnClickListener(this);
        s20cSocketLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Dispatch is by view id. A tap on a view that has no branch here does nothing beyond the
        // base class handling.
        if(id == R.id.add_device_choice_type_intelligent_socket_layout_coco_smart_socket){
            Intent intent = new Intent(hostActivity, AddSMActivity.class);
            startActivityForResult(intent, 1);
        }else if(id == R.id.add_device_choice_type_intelligent_socket_layout_s20c_intelligent_socket){
            Intent intent = new Intent(hostActivity, AddS20cActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(requestCode + "------" + resultCode);
        // Only result 1996 on request 1 is relayed. Any other result, including a plain back
        // press, leaves this chooser open.
        if (requestCode == 1 && resultCode == 1996) {
            Intent intent = new Intent();
            hostActivity.setResult(1996, intent);
            hostActivity.finish();
        }
    }
}
