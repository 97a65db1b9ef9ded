/*
 * Broadcast type codes numbered 1 to 3; none uses 0.
 */
package com.zenlavex.homemate.data;

/**
 * 广播的类型
 */
public class MainActionType {

    public static final int INIT_MAIN_TAB=1;

    public static final int LOAD_DATA=2;

    public static final int EXIT_APP=3;
}
