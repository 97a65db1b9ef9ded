/*
 * Final step of adding an S20c socket. On creation it reads the family id from the stored user
 * entity and the device id, uid and type from the host activity's Intent. It then asks the server
 * at once to rename the device to the R.string.s20 text. Only the save view needs wiring, and
 * S20cStep4BackListener handles it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.zenlavex.homemate.api.DeviceApi;

@SuppressLint("ValidFragment")
public class AddS20cStep4Fragment extends BaseFragment implements View.OnClickListener{
    private EditText nameEdit;
    private TextView saveView;
    protected String familyId;
    /**设备id*/
    private String deviceId;
    private String userId;
    private int deviceType;

    public AddS20cStep4Fragment(Activity activity) {
        hostActivity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.adds20c4_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        familyId = loadUserEntity(hostActivity).getFamilyId();
        Intent intent = hostActivity.getIntent();
        deviceId = intent.getStringExtra(("device_id"));
        userId = intent.getStringExtra(("uid"));
        // A missing device_type extra defaults to 0.
        deviceType = intent.getIntExtra("device_type", 0);
        bindViews();
        // This runs after the Intent fields are read, because modifyDeviceName sends them.
        modifyDeviceName();
    }

    public void bindViews() {
        View v = getView();
        nameEdit = (EditText) v.findViewById(R.id.name);
        saveView = (TextView) v.findViewById(R.id.save);
        saveView.setOnClickListener(new S20cStep4BackListener(this));
    }

    /**
     * 修改设备的名称
     */
    final void modifyDeviceName() {
        // Package-private so S20cModifyDeviceListener can resend it. The name comes from resources
        // rather than nameEdit, and the password and model are sent as empty strings.
        String deviceName = getString(R.string.s20);
        String devicePassword = "";
        String model = "";
        DeviceApi.modifyDevice(familyId, userId, deviceId, deviceName,
                deviceType, devicePassword, model, new S20cModifyDeviceListener(this));
    }

}
