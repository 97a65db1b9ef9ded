/*
 * Shows a device's arming mode and its detector list and lets the user change the mode. After the
 * activity exists, onActivityCreated binds views, attaches the mode listener and reads the device
 * from the activity's intent. It then checks the radio button for the saved mode and starts a
 * background detector load. The serial and defenceMode fields are read by both background tasks,
 * and applyDefence sends defenceMode to the SDK. The settings screen is opened for a result, and
 * its 2016 result closes this screen too.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.ui.BaseLoadingTask;
import com.draroren.loulilouwai.ez.ui.EZDeviceMainActivity;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

public class EZAlarmBoxFragment extends BaseFragment {
    private EZOpenSDK sdk = null;
    private ListView listView;
    private DetectorAdapter adapter;
    private RadioGroup defenceGroup;
    private RelativeLayout offlineView;

    private EZDeviceEntity device;
    int status;
    int defenceMode;
    private int online;
    private String deviceModel;
    private String deviceName;
    private String deviceSerial;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.alarm_box_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sdk = EZOpenSDK.getInstance();
        setTitle(R.string.alarm_box);
        setLeftBtnVisible();
        setRightImgBtnVisible();
        setRightImgBtnBg(R.drawable.my_setup_selector);
        bindViews();
        // The checked-change listener is attached before showDefenceMode checks the saved mode, so
        // that first check is also reported to it.
        bindDefenceListener();
        // readDeviceInfo must run before showDefenceMode and loadDetectors, which read the mode,
        // online status and serial that it fills in.
        readDeviceInfo();
        showDefenceMode();
        loadDetectors();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 2016 answered with result 2016 matters: this screen passes 2016 on to its
        // own caller and finishes, while any other result leaves it open.
        if (requestCode == 2016 && resultCode == 2016) {
            Intent i = new Intent(getActivity(), EZDeviceMainActivity.class);
            getActivity().setResult(2016,i);
            getActivity().finish();
        }
    }

    @Override
    public void onRightButtonImgClick() {
        super.onRightButtonImgClick();
        Intent i = new Intent(getActivity(), EZAlarmDeviceSetActivity.class);
        Bundle bundle = new Bundle();
        // The device is passed on under the same key it was read from.
        bundle.putParcelable("device_info", device);
        i.putExtras(bundle);
        startActivityForResult(i, 2016);
    }

    private void bindViews() {
        View view = getView();
        listView = (ListView) view.findViewById(R.id.alarm_list_view);
        adapter = new DetectorAdapter(getActivity());
        listView.setAdapter(adapter);
        defenceGroup = (RadioGroup) view.findViewById(R.id.alarm_model);
        offlineView = (RelativeLayout) view.findViewById(R.id.device_offline);
        listView.setOnItemClickListener(new AlarmItemClickListener(this));
    }

    private void readDeviceInfo() {
        // The intent must carry a device under this key; without it device is null and the next
        // line throws NullPointerException.
        device = (EZDeviceEntity) getActivity().getIntent().getParcelableExtra("device_info");
        deviceName = device.getDeviceName();
        defenceMode = device.getDefence();
        online = device.getStatus();
        deviceModel = device.getDeviceModel();
        deviceSerial = device.getDeviceSerial();

    }

    private void showDefenceMode() {
        // Mode 0 checks the sleep button, 8 the at home button and 16 the out button; any other
        // value leaves the group unchanged.
        switch (defenceMode) {
            case 0:
                defenceGroup.check(R.id.sleep);
                break;
            case 8:
                defenceGroup.check(R.id.at_home);
                break;
            case 16:
                defenceGroup.check(R.id.out);
                break;
        }
        // Only status 1 counts as online and shows the mode choices; any other value hides them
        // behind the offline view.
        if (online == 1) {
            offlineView.setVisibility(View.GONE);
            defenceGroup.setVisibility(View.VISIBLE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
            defenceGroup.setVisibility(View.GONE);
        }
    }

    private void bindDefenceListener() {

        defenceGroup.setOnCheckedChangeListener(new DefenceCheckedListener(this));
    }

    /**
     * Sends whatever defenceMode holds when the task runs, so that field must be set before this
     * is called.
     */
    final void applyDefence() {
        new DefenceTask(getActivity()).execute();
    }

    private void loadDetectors() {
        new DetectorListTask(getActivity()).execute();
    }

    private class DetectorListTask extends BaseLoadingTask<String, Void, List> {

        public DetectorListTask(Activity activity) {
            super(activity);
        }

        @Override
        protected List doInBackground(String... params) {
            List list = null;
            // A failure is kept in exception and null is returned, so onPostExecute shows the
            // error instead of updating the list.
            try {
                list = sdk.getDetectorList(deviceSerial);
            } catch (BaseException e) {
                e.printStackTrace();
                exception = e;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            if (exception != null) {
                showToast(exception.getMessage(), getActivity());
            } else {
                // A null list with no exception leaves the adapter as it was.
                if (result != null) {
                    adapter.setDetectors(result);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    private class DefenceTask extends BaseLoadingTask<String, Void, Void> {

        public DefenceTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                sdk.setDeviceDefence(deviceSerial, defenceMode);
            } catch (BaseException e) {
                e.printStackTrace();
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failed change shows the error and closes the screen; a success does nothing more.
            if (exception != null) {
                showToast(exception.getMessage(), getActivity());
                getActivity().finish();
            }
        }
    }

}
