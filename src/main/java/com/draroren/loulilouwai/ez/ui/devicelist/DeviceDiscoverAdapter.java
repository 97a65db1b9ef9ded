/*
 * Feeds a list view with discovered devices appended through addItem, each row showing serial, IP,
 * Wi-Fi and platform markers and two buttons. Row views are recycled through a ViewHolder kept in
 * the view tag. Both buttons share one click listener and carry data in their tags: the add button
 * holds the serial string and the play button holds the whole info object. That lets the listener
 * tell which row and which action was clicked.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.draroren.loulilouwai.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscoverAdapter extends BaseAdapter {
    private Context context = null;
    private List items = null;

    private View.OnClickListener clickListener;

    public static class ViewHolder {
        public TextView serialTv;
        public TextView wifiTv;
        public TextView platTv;
        public TextView ipTv;

        public Button addButton;
        public Button localRealplayButton;
    }

    /**
     * The listener is attached only when a row view is first inflated, so it must be set before
     * rows are built; rows built earlier keep the listener they got then.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public DeviceDiscoverAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public void addItem(DeviceDiscoverInfo item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getDeviceInfo(position);
    }

    /**
     * Every row reports the same id, 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns null for a position outside 0 to count minus one, for example -1 or count itself,
     * instead of throwing.
     */
    public DeviceDiscoverInfo getDeviceInfo(int position) {
        if (position < 0 || getCount() <= position) return null;
        return (DeviceDiscoverInfo) items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse: inflate one, look up its children
        // once and store them in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_discover_item, null);
            holder.serialTv = (TextView) convertView.findViewById(R.id.serial_tv);
            holder.wifiTv = (TextView) convertView.findViewById(R.id.wifi_tv);
            holder.platTv = (TextView) convertView.findViewById(R.id.plat_tv);
            holder.ipTv = (TextView) convertView.findViewById(R.id.ip_tv);

            holder.addButton = (Button) convertView.findViewById(R.id.add_btn);
            holder.localRealplayButton = (Button) convertView.findViewById(R.id.local_realplay_btn);

            holder.addButton.setOnClickListener(clickListener);
            holder.localRealplayButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceDiscoverInfo item = getDeviceInfo(position);
        if (item != null) {
            holder.serialTv.setText(item.serial);
            holder.addButton.setTag(item.serial);

            // An added device with cameraInfo reads as added by me, one without as added by
            // another; in both cases the next step disables the button.
            if (item.added) {
                holder.addButton.setText(item.cameraInfo != null ? R.string.added_by_me : R.string.added_by_other);
            } else {
                holder.addButton.setText(R.string.add_device);
            }
            holder.addButton.setEnabled(!item.added);

            holder.wifiTv.setVisibility(item.wifi ? View.VISIBLE : View.GONE);
            holder.platTv.setVisibility(item.platform ? View.VISIBLE : View.GONE);

            holder.ipTv.setText(item.ip);

            // Local play is enabled only when the device has a non-empty IP.
            holder.localRealplayButton.setEnabled(!TextUtils.isEmpty(item.ip));
            holder.localRealplayButton.setTag(item);
        }
        return convertView;
    }
}
