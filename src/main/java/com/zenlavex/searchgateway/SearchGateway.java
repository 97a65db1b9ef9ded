/*
 * Combines a UDP broadcast search and an mDNS search for gateways and reports the merged result to
 * a subclass. search() clears both finish flags and starts a SearchThread, which stops any running
 * search and then starts UDP and mDNS with this object as the listener of both. A gateway found by
 * either path goes through processGatewayInfo, which reports it once per uid through
 * onSearch(GatewayInfo). Each path's finish callback merges its list into mGatewayInfos, and
 * whichever finishes second calls onSearch(List) with every collected gateway and then stops both
 * searches, which also clears the collected state.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsManager;
import com.zenlavex.searchgateway.udp.UdpSearchGateway;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public abstract class SearchGateway implements UdpSearchGateway.UdpSearchListener, MdnsManager.MdnsListener {
    private static final String TAG = SearchGateway.class.getSimpleName();
    /**
     * Merged gateways keyed by uid, filled by processGatewayInfo and by both finish callbacks, and
     * emptied by stopSearch.
     */
    private ConcurrentHashMap mGatewayInfos = new ConcurrentHashMap();
    /**
     * Uids already passed to onSearch(GatewayInfo) in the current search; stopSearch empties it,
     * so the next search reports each gateway again.
     */
    private HashSet mCallbackedUids = new HashSet();
    Context mContext;
    MdnsManager mMDNS;
    UdpSearchGateway mUdpSearchGateway;
    /**
     * Set by each path's finish callback and cleared by search(); the merged list is sent only
     * once both this flag and isMDNSFinish are true.
     */
    private volatile boolean isUdpSearchFinish;
    private volatile boolean isMDNSFinish;

    public SearchGateway(Context context) {
        this.mContext = context;
        mMDNS = MdnsManager.getInstance();
        mUdpSearchGateway = new UdpSearchGateway(context);
    }


    /**
     * An entry with a non-empty model overwrites the stored one, and one without a model is kept
     * only if the uid is new. For example, uid A seen first by mDNS without a model and then by
     * UDP with one ends up holding the UDP entry; in the reverse order the UDP entry is also kept.
     * Null entries and entries with an empty uid are skipped.
     */
    private void addGateway(GatewayInfo gatewayInfo) {
        if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
            String uid = gatewayInfo.uid;
            if (!HStringUtil.isEmpty(gatewayInfo.model)) {
                //If model not null,replace it anyway.
                mGatewayInfos.put(uid, gatewayInfo);
            } else if (!mGatewayInfos.containsKey(uid)) {
                mGatewayInfos.put(uid, gatewayInfo);
            }
        }
    }

    private void addGateways(List<GatewayInfo> gatewayInfos) {
        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                addGateway(gatewayInfo);
            }
        }
    }

    private void callback(GatewayInfo gatewayInfo) {
        onSearch(gatewayInfo);
    }


    private void callbacks(int resultCode) {
        // The list is copied before stopSearch clears mGatewayInfos, so the subclass gets the full
        // result even though the map is emptied right after.
        List<GatewayInfo> gatewayInfos = new ArrayList(mGatewayInfos.values());
        onSearch(gatewayInfos);
        //NOTE:stop search.
        stopSearch();
    }

    /**
     * 执行搜索网关.
     */
    public void search() {
        HLogUtil.d(TAG, "search()-Start to search gateways.");
        // Resetting both flags makes the first path to finish wait for the other, instead of
        // reporting at once on a value left over from the last search.
        setUdpSearchFinish(false);
        setMDNSFinish(false);
        SearchThread searchThread = new SearchThread(this);
        searchThread.start();
    }

    /**
     * Stop search gateway.
     */
    public void stopSearch() {
        HLogUtil.d(TAG, "stopSearch()-Stop search gateways.");
        mMDNS.stop();
        mUdpSearchGateway.stop();
        mGatewayInfos.clear();
        mCallbackedUids.clear();
    }

    /**
     * Callback after all search mode finished.
     *
     * @param gatewayInfos 已经搜索到的网关.
     */
    public abstract void onSearch(List<GatewayInfo> gatewayInfos);

    /**
     * Callback when a gateway is found for the first time.
     *
     * @param gatewayInfo 网关数据.
     */
    protected void onSearch(GatewayInfo gatewayInfo) {
    }

    private void processGatewayInfo(GatewayInfo gatewayInfo) {
        // The check of mCallbackedUids and the add happen as one step under this lock, so a uid
        // reported by both UDP and mDNS is passed on once.
        synchronized (this) {
            if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                if (!mCallbackedUids.contains(uid)) {
                    //报备已回调过该uid.
                    mCallbackedUids.add(uid);
                    addGateway(gatewayInfo);
                    // The subclass callback runs while the lock is held, so a slow
                    // onSearch(GatewayInfo) delays the handling of other reports.
                    callback(gatewayInfo);
                }
            }
        }
    }

    /**
     * UDP广播搜索完成.
     *
     * @param gatewayInfos 已经搜索到的网关.
     */
    @Override
    public final void onUdpSearchGatewayResult(List<GatewayInfo> gatewayInfos) {
        // The flag is set before the other one is checked, so when mDNS finishes later its own
        // check sees UDP as done.
        setUdpSearchFinish(true);
        HLogUtil.i(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
        addGateways(gatewayInfos);
        // If mDNS is still running, the merged list is held until onMDNSFinish sees this flag set.
        if (isMDNSFinish()) {
            callbacks(0);
        } else {
            HLogUtil.w(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }

    }

    /**
     * UDP广播搜索到网关.
     *
     * @param gatewayInfo 网关数据.
     */
    @Override
    public final void onUdpSearch(GatewayInfo gatewayInfo) {
        HLogUtil.d(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    /**
     * Mdns搜索完成.
     *
     * @param gatewayInfos 已经搜索到的网关.
     */
    @Override
    public final void onMDNSFinish(List<GatewayInfo> gatewayInfos) {
        setMDNSFinish(true);
        HLogUtil.i(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
        addGateways(gatewayInfos);
        // The same hand-off as on the UDP side: whichever path finishes second sends the merged
        // list and stops both searches.
        if (isUdpSearchFinish()) {
            callbacks(0);
        }
    }

    /**
     * Mdns搜索到网关.
     *
     * @param gatewayInfo 网关数据.
     */
    @Override
    public final void onMDNSFound(GatewayInfo gatewayInfo) {
        HLogUtil.d(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        processGatewayInfo(gatewayInfo);
    }

    public synchronized boolean isMDNSFinish() {
        return isMDNSFinish;
    }

    private synchronized void setMDNSFinish(boolean mDNSFinish) {
        isMDNSFinish = mDNSFinish;
    }

    public synchronized boolean isUdpSearchFinish() {
        return isUdpSearchFinish;
    }

    public synchronized void setUdpSearchFinish(boolean udpSearchFinish) {
        isUdpSearchFinish = udpSearchFinish;
    }
}
