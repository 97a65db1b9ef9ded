/*
 * Collects a telephony snapshot into root for the Condition interface. Roaming, network type and
 * SIM country are written in every mode. QA mode adds carrier name, device id, phone type and SIM
 * state. SIM serial and provider are added only in QA mode, when the SIM is ready and
 * READ_PHONE_STATE is granted. Platform codes are mapped to readable labels, and codes without a
 * case are written as "unidentified (code)".
 */
package com.quatadex.android.conditions.telephony;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.quatadex.android.MyApplication;
import com.quatadex.android.QuataDex;
import com.quatadex.android.conditions.Condition;
import com.quatadex.android.device.DeviceUtils;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

public class TelephonyCondition implements Condition {
    Context context;
    TelephonyManager telephony;
    JSONObject root;

    public TelephonyCondition(Context context) {
        this.root = new JSONObject();
        this.context = context;
        // Looked up once at construction and reused by every add method.
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the raw state so addSim can allow identity lookups only at SIM_STATE_READY. A code
     * outside these cases, e.g. 42, is labelled "unidentified (42)".
     */
    private int addSimState(JSONObject sim) {
        int simState = telephony.getSimState();
        String label = "";
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                label = "absent";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                label = "locked (network PIN required)";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                label = "locked (PIN required)";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                label = "locked (PUK required)";
                break;
            case TelephonyManager.SIM_STATE_READY:
                label = "ready";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                label = "unknown";
                break;
            default:
                label = "unidentified (" + simState + ")";
        }
        JsonUtils.put(sim, "state", label);
        return simState;
    }

    private void addSimIdentity(JSONObject sim) {
        // getSimSerialNumber requires READ_PHONE_STATE; without the grant, both id and provider
        // are left out.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            String id = telephony.getSimSerialNumber();
            // Operator name followed by its numeric operator code in parentheses, e.g. "Name
            // (12345)".
            String provider = telephony.getSimOperatorName() + " (" + telephony.getSimOperator() + ")";
            JsonUtils.put(sim, "id", id);
            JsonUtils.put(sim, "provider", provider);
        }
    }

    private void addPhoneType() {
        int phoneType = telephony.getPhoneType();
        String label = "";
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                label = "CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                label = "GSM";
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                // No phone radio
            default:
                label = "unidentified (" + phoneType + ")";
                break;
        }
        // Only CDMA and GSM get their own label; every other code, including PHONE_TYPE_NONE, is
        // written as "unidentified (code)".
        JsonUtils.put(root, "medium", label);
    }

    /**
     * Maps the current network type to a short label under network-type; a type without a case
     * here is written as "unidentified (code)".
     */
    private void addNetworkType() {
        int networkType = telephony.getNetworkType();
        String label = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                label = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                label = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                label = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                label = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                label = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                label = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                label = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                label = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                label = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                label = "unknown";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                label = "LTE";
                break;
            default:
                label = "unidentified (" + networkType + ")";
        }
        JsonUtils.put(root, "network-type", label);
    }

    private void addSim() {
        JSONObject sim = new JSONObject();
        // The sim node is attached before the mode check, so outside QA mode it still exists and
        // holds only country.
        JsonUtils.put(root, "sim", sim);
        if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
            int state = addSimState(sim);
            // Serial and provider are read only for a ready SIM; every other state stops after the
            // state label.
            if (state == TelephonyManager.SIM_STATE_READY) {
                addSimIdentity(sim);
            }
        }
        String simCountry = telephony.getSimCountryIso();
        JsonUtils.put(sim, "country", simCountry);
    }

    @Override
    public JSONObject getInfo() {
        return root;
    }

    @Override
    public void collect(Context context) {
        addCarrier();
        // Phone type is collected in QA mode only, while carrier roaming, network type and SIM are
        // collected in every mode.
        if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
            addPhoneType();
        }
        addNetworkType();
        addSim();
    }

    protected void addCarrier() {
        // Carrier name and device id are written in QA mode only; roaming is written in every
        // mode.
        if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
            JsonUtils.put(root, "carrier", telephony.getNetworkOperatorName());
            JsonUtils.put(root, "device-id", DeviceUtils.getDeviceId(context));
        }
        JsonUtils.put(root, "roaming", telephony.isNetworkRoaming());
    }

}
