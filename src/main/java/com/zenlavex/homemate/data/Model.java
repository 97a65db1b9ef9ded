/*
 * Short model code strings, each an exact, case-sensitive literal; HUB is the mixed-case Hub while
 * the others are upper case.
 */
package com.zenlavex.homemate.data;

public class Model {

    public static final String SOC = "SOC";// 智能插座类
    /**
     * Same string as ZenlavexProduct.E10.
     */
    public static final String COCO = "E10";
    public static final String CLH = "CLH";
    public static final String ACG = "ACG";
    public static final String CLH002 = "CLH002";
    public static final String IRD = "IRD";// 红外遥控器
    public static final String KEPLER = "KEP";
    public static final String RF = "RFG";
    public static final String INDREN = "IND";
    public static final String CMR = "CMR";
    public static final String CUE = "CUE";
    public static final String VIHOME = "VIH";
    public static final String HUB = "Hub";
    public static final String SOC002="SOC002";
    /**
     * S20 holds SOC001, so it equals neither ZenlavexProduct.S20 (S20) nor SOC002.
     */
    public static final String S20 = "SOC001";


}
