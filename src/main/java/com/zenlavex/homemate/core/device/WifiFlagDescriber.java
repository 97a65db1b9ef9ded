/*
 * Turns a wifiFlag into a log label of the form name[code]; codes 0 to 3 have names, and any other
 * value, such as -1, gives "unknown[-1]".
 */
package com.zenlavex.homemate.core.device;

/**
 * 描述wifiFlag
 */
public class WifiFlagDescriber {
    public static String describeWifiFlag(int wifiFlag) {
        String desc = "unknown";
        switch (wifiFlag) {
            case 0:
                desc = "zigbee device";
                break;
            case 1:
                desc = "WiFi device";
                break;
            case 2:
                desc = "Cicenter 300";
                break;
            case 3:
                desc = "Minhub";
                break;
            default:
                break;
        }
        return desc + "[" + wifiFlag + "]";
    }
}
