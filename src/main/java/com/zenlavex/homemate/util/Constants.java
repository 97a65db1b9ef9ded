/*
 * Holds five public URL strings as non-final statics, so any code can reassign them at run time.
 * QR_CODE_COMMON_URL ends in "id=", a query parameter with no value.
 */
package com.zenlavex.homemate.util;

public class Constants {
    public static String QR_EGG_COMMON_URL = "http://www.vendor.example/software/365.html";
    public static String QR_CODE_COMMON_URL = "http://www.vendor.example/software/365.html?id=";
    public static String QR_CODE_COCO_URL = "http://www.vendor.example/software/download_zhijia365.html?company=vendor&type=wifi&name=coco&model=a119eae9dc2f4ca7bf788250462fe534";
    public static String QR_CODE_COCO_URL_ALIYUN = "http://smart.aliyun.com/download.htm?model=ACME_LIVING_OUTLET_E10";
    public static String QR_CODE_COCO_URL_1 = "http://www.vendor.example/software/download_zhijia365.html";
}
