/*
 * Lists GatewayInfo entries as rows that show a fixed label and the gateway's IP, each with two
 * action buttons. Both buttons share one click listener supplied by the caller. Each button
 * carries the gateway uid in its content description, so the listener can tell which gateway was
 * tapped.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

public class HubAdapter extends BaseAdapter {

    private List<GatewayInfo> gateways;
    private View.OnClickListener clickListener;

    public HubAdapter(List<GatewayInfo> list, View.OnClickListener clickListener) {
        this.gateways = list;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; the uid on the buttons identifies
        // the gateway instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call. Passing the parent
        // without attaching lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hub,
                parent, false);
        TextView hubInfo = (TextView) view.findViewById(R.id.tv_hubInfo);
        TextView hubInfo_IP = (TextView) view.findViewById(R.id.tv_hubInfo_ip);
        TextView checkHubBindStatus = (TextView) view.findViewById(R.id.tv_checkHubBindStatus);
        TextView tv_addHub = (TextView) view.findViewById(R.id.tv_addHub);
        GatewayInfo gatewayInfo = gateways.get(position);
        hubInfo.setText("主机");
        hubInfo_IP.setText(gatewayInfo.ip);

        // The gateway uid is carried in the content description for the click listener
        tv_addHub.setContentDescription(gatewayInfo.uid);
        checkHubBindStatus.setContentDescription(gatewayInfo.uid);
        checkHubBindStatus.setOnClickListener(this.clickListener);
        tv_addHub.setOnClickListener(this.clickListener);
        return view;
    }
}
