/*
 * Main add-device menu. It inflates a list of device-type rows, binds each one, and sends each tap
 * either to an add activity or to a placeholder toast. onActivityCreated colours the status bar,
 * then calls bindViews before setClickListeners, because the listeners are set on the fields that
 * bindViews fills. Four rows launch an activity with request code 1: host, socket, curtain and
 * multi-function box. The other rows show the same toast. When any launched activity returns
 * result 1996, the fragment passes that code on through hostActivity and finishes it, so finishing
 * an add in a nested screen also closes this menu.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

@SuppressLint("ValidFragment")
public class AddDeviceChoiceTypeFragment extends BaseFragment{
    /**
     * The scan row is cast to LinearLayout, unlike the other rows. Its element in the layout must
     * be of that type, or the cast in bindViews throws ClassCastException.
     */
    private LinearLayout scanCodeLayout;//扫码添加
    private RelativeLayout intelligentHostLayout;//智能主机
    private RelativeLayout intelligentSwitchLayout;//智能开关
    private RelativeLayout intelligentSocketLayout;//智能插座
    private RelativeLayout intelligentLockLayout;//智能门锁
    private RelativeLayout humanBodySensorLayout;//人体感应器
    private RelativeLayout doorWindowSensorLayout;//门磁探测器
    private RelativeLayout videoCameraLayout;//摄像机
    private RelativeLayout curtainTvLayout;//电动窗帘
    private RelativeLayout clothesDryingMachineLayout;//智能晾衣机
    private RelativeLayout intelligentRemoteControllerLayout;//智能遥控器
    private RelativeLayout multiFunctionLayout;//多功能控制盒
    private RelativeLayout zigbeeInfraredCompanionLayout;//Zigbee红外伴侣

    public AddDeviceChoiceTypeFragment() {
    }

    public AddDeviceChoiceTypeFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, as in the other add screens, so the fragment container does
        // not supply the root's layout parameters.
        return inflater.inflate(R.layout.add_device_choice_type_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBarColor(R.color.sm_blue);
        bindViews();
        setClickListeners();
    }

    private void bindViews(){
        // Every id must exist in add_device_choice_type_layout, because setClickListeners
        // dereferences each field without a null check.
        View contentView = getView();
        scanCodeLayout = (LinearLayout) contentView.findViewById(R.id.add_device_choice_type_layout_scan_code);
        intelligentHostLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_host);
        intelligentSocketLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_socket);
        intelligentSwitchLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_switch);
        intelligentLockLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_lock);
        humanBodySensorLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_human_body_sensor);
        doorWindowSensorLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_door_window_sensor);
        videoCameraLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_video_camera);
        curtainTvLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_curtain_tv);
        clothesDryingMachineLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_clothes_drying_machine);
        intelligentRemoteControllerLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_intelligent_remote_controller);
        multiFunctionLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_multi_function);
        zigbeeInfraredCompanionLayout = (RelativeLayout) contentView.findViewById(R.id.add_device_choice_type_layout_zigbee_infrared_companion);
    }

    /**
     * Registers this fragment for all thirteen rows. A row left out here would get no tap
     * handling, even though onClick has a branch for it.
     */
    private void setClickListeners(){
        scanCodeLayout.setOnClickListener(this);
        intelligentHostLayout.setOnClickListener(this);
        intelligentSwitchLayout.setOnClickListener(this);
        doorWindowSensorLayout.setOnClickListener(this);
        humanBodySensorLayout.setOnClickListener(this);
        multiFunctionLayout.setOnClickListener(this);
        clothesDryingMachineLayout.setOnClickListener(this);
        intelligentLockLayout.setOnClickListener(this);
        videoCameraLayout.setOnClickListener(this);
        curtainTvLayout.setOnClickListener(this);
        intelligentSocketLayout.setOnClickListener(this);
        intelligentRemoteControllerLayout.setOnClickListener(this);
        zigbeeInfraredCompanionLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch matches one row bound in bindViews. The inline labels name the device kind
        // shown on that row.
        int id = v.getId();
        if(id == R.id.add_device_choice_type_layout_scan_code){//扫码添加
            // The same placeholder toast is used for scan-to-add and for every device kind without
            // an add screen.
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_host){//智能主机
            Intent intent = new Intent(hostActivity, AddSmartHostActivity.class);
            // Every launch uses request code 1, so onActivityResult can handle all of them with a
            // single check.
            startActivityForResult(intent, 1);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_socket){//智能插座
            // Opens the socket chooser, which itself relays result 1996 from its own child
            // screens. A finished socket add therefore passes 1996 up two levels to reach this
            // fragment.
            Intent intent = new Intent(hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
            startActivityForResult(intent, 1);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_switch){//智能开关
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_lock){//智能门锁
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_human_body_sensor){//人体感应器
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_door_window_sensor){//门磁探测器
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_video_camera){//摄像机
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_curtain_tv){//电动窗帘
            // The curtain screen is started with the same request code 1 as the other launches.
            Intent i = new Intent(hostActivity, AddCurtainTvActivity.class);
            startActivityForResult(i, 1);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_clothes_drying_machine){//智能晾衣机
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_intelligent_remote_controller){//智能遥控器
            showToast("敬请期待", hostActivity);
        }else if(id == R.id.add_device_choice_type_layout_multi_function){//多功能盒
            // The multi-function flow sets result 1996 when its search screen closes while showing
            // 完成, or when a host added from its no-host dialog returns 1996. This fragment then
            // passes the result on.
            Intent intent = new Intent(hostActivity, AddMultiFunctionActivity.class);
            startActivityForResult(intent, 1);
        }else if(id == R.id.add_device_choice_type_layout_zigbee_infrared_companion){//Zigbee红外伴侣
            showToast("敬请期待", hostActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(requestCode + "------" + resultCode);
        // Request code 1 is shared by every launch, so this check cannot tell which device screen
        // finished. Any of them returning 1996 closes the menu, and the new intent forwards none
        // of the child's data.
        if (requestCode == 1 && resultCode == 1996) {
            Intent intent = new Intent();
            hostActivity.setResult(1996, intent);
            hostActivity.finish();
        }
    }
}
