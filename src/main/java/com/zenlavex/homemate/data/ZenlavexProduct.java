/*
 * Product name strings; Model.COCO holds the same literal as E10, while Model.S20 is SOC001, not
 * this class's S20.
 */
package com.zenlavex.homemate.data;

/**
 * Model数据
 */
public class ZenlavexProduct {

    /**
     * S20 product
     */
    public static final String S20 = "S20";
    public static final String VIH001 = "VIH001";
    public static final String VIH002 = "VIH002";
    /**
     * Mixed case, like Kepler and Allone below; comparisons against these are case-sensitive.
     */
    public static final String Hub001 = "Hub001";

    /**
     * Coco product
     */
    public static final String E10 = "E10";


    /**
     * Kepler
     */
    public static final String KEPLER = "Kepler";

    /**
     * Allone
     */
    public static final String Allone = "Allone";


}
