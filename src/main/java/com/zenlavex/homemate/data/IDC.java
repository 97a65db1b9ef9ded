/*
 * Int codes for a default and four regions, numbered 0 to 4.
 */
package com.zenlavex.homemate.data;

public class IDC {

    public static final int DEFAULT = 0;
    public static final int CN_GUANGZHOU = 1;
    public static final int USA = 2;
    public static final int GERMANY = 3;
    public static final int ENGLAND = 4;
}
