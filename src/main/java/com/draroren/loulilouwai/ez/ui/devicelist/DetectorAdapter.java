/*
 * Feeds a list view with one row per EZDetectorInfo in the list given to setDetectors. Each row
 * shows an icon and name chosen by detector type, plus at most one status label. The list is read
 * afresh on each getCount and getView call, so the caller sets it and then refreshes the view.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.ViewHolder;
import com.videogo.openapi.bean.EZDetectorInfo;

import java.util.List;

public class DetectorAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list: every element is cast to EZDetectorInfo when read, so an element of any other type
     * throws ClassCastException.
     */
    private List detectors;

    @Override
    public Object getItem(int position) {
        return getDetectorInfo(position);
    }

    public DetectorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setDetectors has run.
        return this.detectors == null ? 0 : this.detectors.size();
    }

    public EZDetectorInfo getDetectorInfo(int n) {
        // Returns null only when the list is null. An index outside the list still throws from
        // List.get.
        return this.detectors == null ? null : (EZDetectorInfo) this.detectors.get(n);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int n, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.alarm_device_item_layout, null);
        }
        ImageView icon = (ImageView) ViewHolder.findViewCached(convertView, R.id.icon);
        TextView name = (TextView) ViewHolder.findViewCached(convertView, R.id.name);
        TextView isOnline = (TextView) ViewHolder.findViewCached(convertView, R.id.is_online);
        ViewHolder.findViewCached(convertView, R.id.status);
        // Needs a non-null list; getCount returning 0 for a null list keeps this from being
        // reached.
        EZDetectorInfo detector = (EZDetectorInfo) this.detectors.get(n);
        // Types not listed here clear the name and icon, so the row does not keep whatever it
        // showed before.
        if ("fire".equals(detector.getDetectorType())) {
            name.setText(R.string.fire);
            icon.setBackgroundResource(R.drawable.device_smoke);
        } else if ("pir".equals(detector.getDetectorType())) {
            name.setText(R.string.pir);
            icon.setBackgroundResource(R.drawable.device_infrared);
        } else if ("magnetometer".equals(detector.getDetectorType())) {
            name.setText(R.string.magnetometer);
            icon.setBackgroundResource(R.drawable.device_door);
        } else if ("curtain".equals(detector.getDetectorType())) {
            name.setText(R.string.curtain);
            icon.setBackgroundResource(R.drawable.device_curtain);
        } else if ("telecontrol".equals(detector.getDetectorType())) {
            name.setText(R.string.telecontrol);
            icon.setBackgroundResource(R.drawable.device_remote);
        } else if ("alertor".equals(detector.getDetectorType())) {
            name.setText(R.string.alertor);
            icon.setBackgroundResource(R.drawable.device_alertor);
        } else if ("waterlogging".equals(detector.getDetectorType())) {
            name.setText(R.string.water_logging);
            icon.setBackgroundResource(R.drawable.device_water);
        } else if ("callhelp".equals(detector.getDetectorType())) {
            name.setText(R.string.call_help);
            icon.setBackgroundResource(R.drawable.device_callhelp);
        } else if ("gas".equals(detector.getDetectorType())) {
            name.setText(R.string.gas);
            icon.setBackgroundResource(R.drawable.device_gas);
        } else {
            name.setText("");
            icon.setBackgroundResource(0);
        }
        // Offline takes precedence over an open zone, and only one label shows.
        if (detector.getOfflineStatus() == 1) {
            isOnline.setVisibility(View.VISIBLE);
            isOnline.setText(R.string.device_offline);
        } else if (detector.getFaultZoneStatus() == 1) {
            isOnline.setVisibility(View.VISIBLE);
            isOnline.setText(R.string.is_open);
        } else {
            isOnline.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stores the caller's list reference as is and does not call notifyDataSetChanged itself.
     */
    public void setDetectors(List detectors) {
        this.detectors = detectors;
    }
}
