/*
 * Waits for the host activity, then reads its device extra, fills the name field and wires the
 * save button to a confirm dialog. saveSettings runs a BaseLoadingTask that renames the device
 * through the SDK in the background. Back on the UI thread it shows a toast on failure, or sets
 * the result and finishes on success.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.ui.BaseLoadingTask;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * Settings of an alarm box: its name. Saving asks for confirmation first, renames the device on
 * the account and answers 2016 to the alarm box screen, which then closes too.
 */
public class EZAlarmDeviceSetFragment extends BaseFragment {
    private EZDeviceEntity device;
    private EditText nameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the root view's XML layout parameters are not applied.
        return inflater.inflate(R.layout.alarm_device_set_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.set);
        setLeftBtnVisible();
        // The activity, its Intent and getView() are all available by this point, so the device
        // and views are looked up here rather than in onCreateView.
        device = (EZDeviceEntity) getActivity().getIntent().getParcelableExtra("device_info");
        nameEdit = (EditText) getView().findViewById(R.id.device_name_et);
        // With no device extra the field stays empty. Saving then skips the SDK call but still
        // sets 2016 and finishes, because no exception is recorded.
        if (device != null) {
            nameEdit.setText(device.getDeviceName());
        }
        // The dialog's OK and Cancel listeners each receive this fragment.
        getView().findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.save_settings)
                        .setPositiveButton(android.R.string.ok, new AlarmDeviceSetConfirmListener(EZAlarmDeviceSetFragment.this))
                        .setNegativeButton(android.R.string.cancel, new AlarmDeviceSetDismissListener(EZAlarmDeviceSetFragment.this))
                        .show();
            }
        });
    }

    /**
     * Reads the name text on the calling thread and passes it in as params[0], so the background
     * code never touches the EditText.
     */
    final void saveSettings() {
        new BaseLoadingTask<String, Void, Void>(getActivity()) {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    // the account keeps the name, and the device list reads it from there
                    if (device != null) {
                        // Any text, even an empty string, is sent as the new name; nothing here
                        // checks it first.
                        EZOpenSDK.getInstance().setDeviceName(device.getDeviceSerial(), params[0]);
                    }
                } catch (BaseException e) {
                    // The error is kept in the task's exception field and handled in onPostExecute
                    // on the UI thread.
                    exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // On failure the screen stays open with the SDK message shown, so the user can try
                // again.
                if (exception != null) {
                    showToast(exception.getMessage(), activity);
                    return;
                }
                // The result is set before finish so that the launching screen receives 2016.
                activity.setResult(2016);
                activity.finish();
            }
        }.execute(nameEdit.getText().toString());
    }
}
