/*
 * Keeps discovered devices in discoverInfos, displayed through DeviceDiscoverAdapter. Refresh
 * clears the map and installs a fresh adapter. The search dialog's OK listener receives the input
 * field, and SearchTask passes non-empty text to discoveryCallback.onDeviceFound, the same entry
 * point used for announcements. DeviceInfoTask probes the given infos off the UI thread, writing
 * added and cameraInfo on each, then redraws the list once.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.widget.SecurityEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists cameras found on the local network (announced to discoveryCallback), probing each one to
 * tell whether it is on this account. A serial can also be looked up by hand.
 */
public class EZDevDiscActivity extends RootActivity {
    /**
     * Being a HashMap, it keeps at most one entry per key.
     */
    final Map<String, DeviceDiscoverInfo> discoverInfos = new HashMap<String, DeviceDiscoverInfo>();
    DeviceDiscoverAdapter adapter;
    /**
     * The handler and the callback both receive this activity during construction, before onCreate
     * has set the content view or the adapter.
     */
    final DeviceDiscoverHandler handler = new DeviceDiscoverHandler(this);
    final DeviceDiscoveryCallback discoveryCallback = new DeviceDiscoveryCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_discover_page);
        adapter = new DeviceDiscoverAdapter(this);
        ((ListView) findViewById(R.id.device_list)).setAdapter(adapter);
        findViewById(R.id.refresh_btn).setOnClickListener(new DevDiscRefreshClickListener(this));
        findViewById(R.id.search_btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                SecurityEditText input = new SecurityEditText(EZDevDiscActivity.this);
                new AlertDialog.Builder(EZDevDiscActivity.this).setTitle(R.string.serial_number).setView(input)
                        .setPositiveButton(android.R.string.ok, new DevDiscSearchClickListener(EZDevDiscActivity.this, input))
                        .setNegativeButton(android.R.string.cancel, new DevDiscDismissListener(EZDevDiscActivity.this))
                        .show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(R.string.exit_discover)
                .setPositiveButton(android.R.string.ok, new DevDiscExitListener(this))
                .setNegativeButton(android.R.string.cancel, new DevDiscDismissListener(this)).show();
    }

    /** Forgets what was found; devices announce themselves again. */
    void refresh() {
        discoverInfos.clear();
        // The adapter field is replaced as well, so a later notifyDataSetChanged in DeviceInfoTask
        // targets the new adapter.
        adapter = new DeviceDiscoverAdapter(this);
        ((ListView) findViewById(R.id.device_list)).setAdapter(adapter);
    }

    /** Probes each device: a result means it is on this account. */
    class DeviceInfoTask extends AsyncTask<DeviceDiscoverInfo, Void, Void> {
        @Override
        protected Void doInBackground(DeviceDiscoverInfo... infos) {
            for (DeviceDiscoverInfo info : infos) {
                try {
                    // info.name is used as the serial to probe, and the network call happens here
                    // in doInBackground.
                    CameraInfo camera = EZOpenSDK.getInstance().probeDeviceInfo(info.name);
                    info.added = camera.isAdded();
                    // cameraInfo is kept only when the device is on this account. For example, a
                    // probe with isAdded() false sets added to false and cameraInfo to null.
                    info.cameraInfo = camera.isAdded() ? camera : null;
                } catch (BaseException e) {
                    // On an SDK error, cameraInfo is cleared but added keeps its previous value.
                    info.cameraInfo = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once all the infos have been probed, giving one redraw per
            // task rather than one per device.
            adapter.notifyDataSetChanged();
        }
    }

    /** Looks up a typed serial as if the device had announced itself. */
    class SearchTask extends AsyncTask<SecurityEditText, Void, String> {
        @Override
        protected String doInBackground(SecurityEditText... inputs) {
            return inputs[0].getText().toString().trim();
        }

        @Override
        protected void onPostExecute(String serial) {
            // Blank input is ignored; for example, "  " trims to "" and nothing is added.
            if (!serial.isEmpty()) {
                // The typed serial is wrapped in a DeviceInfo with fixed values for the other
                // arguments, then goes through the normal discovery path.
                discoveryCallback.onDeviceFound(new DeviceInfo(serial, "", null, DeviceInfo.DevceState.PLAT));
            }
        }
    }
}
