/*
 * Builds the getHost query URL on a base read from the homemate.hostlist system property,
 * percent-encoding the location and user fields with Uri.encode.
 */
package com.zenlavex.homemate.core;

import android.net.Uri;

public class HostUrlBuilder {

    public static String buildHostUrl(String source, int idc, String country, String province, String city, String appUid) {
        // Null location or user fields become empty, so the URL carries an empty parameter instead
        // of the text null; a null city gives "&city=".
        if (country == null) {
            country = "";
        }
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }
        if (appUid == null) {
            appUid = "";
        }

        String hostUrl = System.getProperty("homemate.hostlist", "http://homemate.example") + "/getHost?";
        hostUrl += "source=" + source;
        hostUrl += "&idc=" + idc;
        hostUrl += "&country=" + Uri.encode(country);
        hostUrl += "&state=" + Uri.encode(province);
        hostUrl += "&city=" + Uri.encode(city);
        hostUrl += "&userName=" + Uri.encode(appUid);
        return hostUrl;
    }
}
