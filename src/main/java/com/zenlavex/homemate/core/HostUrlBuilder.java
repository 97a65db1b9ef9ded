package com.zenlavex.homemate.core;

public class HostUrlBuilder {

    public static String buildHostUrl(String source, int idc, String country, String province, String city, String appUid) {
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
        hostUrl += "&country=" + country;
        hostUrl += "&state=" + province;
        hostUrl += "&city=" + city;
        hostUrl += "&userName=" + appUid;
        return hostUrl;
    }
}
