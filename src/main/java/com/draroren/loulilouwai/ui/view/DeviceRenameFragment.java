/*
 * Screen for naming a newly added device. It reads the family from the stored user entity and the
 * device ID, user ID and type from the host Intent. It then wires the save button and at once
 * sends a modify request that sets the device name to a fixed string resource.
 * RenameResultListener receives the request's result. The save button only returns a result and
 * closes the host, so the request uses the string resource, not the input field.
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

/**
 * The Activity constructor sets hostActivity directly, which an instance recreated by the
 * framework through the no-argument constructor would not have.
 */
@SuppressLint("ValidFragment")
public class DeviceRenameFragment extends BaseFragment implements
        View.OnClickListener {

    private EditText nameInput;
    private TextView saveButton;
    private String deviceId;
    protected String familyId;
    private String userId;
    private int deviceType;

    public DeviceRenameFragment() {
    }

    public DeviceRenameFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.addsm4_layout, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // familyId must be loaded before renameDevice sends the rename request.
        familyId = loadUserEntity(hostActivity).getFamilyId();
        Intent intent = hostActivity.getIntent();
        deviceId = intent.getStringExtra("device_id");
        userId = intent.getStringExtra("uid");
        // Defaults to 0 when the Intent has no "device_type" extra.
        deviceType = intent.getIntExtra("device_type", 0);
        // bindViews calls getView(), which is non-null only after onCreateView has returned a
        // view, so binding happens here.
        bindViews();
        renameDevice();
    }



    public void bindViews() {
        View v = getView();
        nameInput = (EditText) v.findViewById(R.id.name);
        saveButton = (TextView) v.findViewById(R.id.save);

        saveButton.setOnClickListener(new RenameSaveClickListener(this));
    }

    final void renameDevice() {
        // Sends the fixed name from R.string.coco_smart_socket plus two empty strings;
        // RenameResultListener calls this method again on any nonzero result.
        DeviceApi.modifyDevice(familyId, userId, deviceId,
                this.getString(R.string.coco_smart_socket), deviceType, "",
                "", new RenameResultListener(this));
    }

}
