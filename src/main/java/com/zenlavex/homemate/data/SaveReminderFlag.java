/*
 * Flag values where ON is 0 and OFF is 1.
 */
package com.zenlavex.homemate.data;

/**
 * 不再提示的标识位
 */
public class SaveReminderFlag {
    public static final int ON = 0;
    public static final int OFF = 1;
}
