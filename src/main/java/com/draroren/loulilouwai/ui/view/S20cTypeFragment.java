/*
 * Shown after a socket has been added: it renames the new device on the server to a default name
 * and offers a save button that closes the screen. onActivityCreated loads the user's phone number
 * and reads the device id, uid and device type from the launching intent, then calls initView and
 * setDefaultName. The rename request goes through DeviceApi.modifyDevice, and its listener issues
 * the request again on any result other than 0. Save sets result code 1996 on the host and
 * finishes it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

@SuppressLint("ValidFragment")
public class S20cTypeFragment extends BaseFragment implements View.OnClickListener {
    private EditText nameEdit;
    private TextView saveView;

    public S20cTypeFragment() {

    }

    public S20cTypeFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * The uid and deviceId given here are replaced by the intent extras in onActivityCreated.
     */
    public S20cTypeFragment(Activity hostActivity, String uid, String deviceId) {
        this.hostActivity = hostActivity;
        this.uid = uid;
        this.deviceId = deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.adds20c4_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userTel must be set before setDefaultName runs, because the rename request sends it.
        userTel = loadUserEntity(hostActivity).getUserTel();
        Intent intent = hostActivity.getIntent();
        deviceId = intent.getStringExtra("device_id");
        uid = intent.getStringExtra("uid");
        // A missing "device_type" extra gives 0.
        deviceType = intent.getIntExtra("device_type", 0);
        initView();
        // Runs after initView, so the views are bound before the first request goes out.
        setDefaultName();
    }

    public void initView() {
        View view = getView();
        nameEdit = (EditText) view.findViewById(R.id.name);
        saveView = (TextView) view.findViewById(R.id.save);

        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent only carries the result back; result code 1996 goes to the activity
                // that started the host, and the host then closes.
                Intent intent = new Intent(hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
                hostActivity.setResult(1996, intent);
                hostActivity.finish();
            }
        });
    }

    protected String userTel;

    private String uid;
    private String deviceId;
    private int deviceType;

    // Renames the device to the default name, retrying until the request succeeds
    private void setDefaultName() {
        // The name comes from the s20 string resource; the three empty strings fill the remaining
        // text arguments of the request.
        DeviceApi.modifyDevice(userTel, uid,
                deviceId, getString(R.string.s20), deviceType, "", "", "",
                new BaseResultListener() {

                    @Override
                    public void onResultReturn(BaseEvent event) {
                        LogUtils.i("-------2----" + event.getResult());
                        // A result of 0 ends the chain; any other value starts a new request from
                        // inside the callback.
                        if (event.getResult() != 0) {
                            setDefaultName();
                        }
                    }
                });
    }
}
