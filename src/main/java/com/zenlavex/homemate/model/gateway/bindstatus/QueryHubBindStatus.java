package com.zenlavex.homemate.model.gateway.bindstatus;

import android.content.Context;

import com.zenlavex.homemate.model.family.FamilyManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询主机绑定状态 from the local bind table: a hub bound to the current family is status 4; any
 * other hub is 5 (other), since the local data cannot tell who else binds it.
 */
public class QueryHubBindStatus {
    private Context context;
    private OnQueryHubBindStatusListener listener;

    public QueryHubBindStatus(Context context) {
        this.context = context;
    }

    public void setOnQueryHubBindStatusListener(OnQueryHubBindStatusListener listener) {
        this.listener = listener;
    }

    public void queryHubBindStatus(List<String> uids) {
        List<String> familyHubs = FamilyManage.getFamilyHubUids(FamilyManage.getCurrentFamilyId());
        List<HubBindStatus> statuses = new ArrayList<HubBindStatus>();
        for (String uid : uids) {
            statuses.add(new HubBindStatus(uid, familyHubs != null && familyHubs.contains(uid) ? 4 : 5));
        }
        if (listener != null) {
            listener.onQueryHubBindStatus(0, statuses);
        }
    }

    public interface OnQueryHubBindStatusListener {
        void onQueryHubBindStatus(int result, List<HubBindStatus> hubBindStatuses);
    }
}
