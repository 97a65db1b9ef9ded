// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

/** Message codes a player sends to its handler. */
public class EZPlayer {
    public static final int MSG_REALPLAY_STOP_SUCCESS_NO_OPERATION = 220;
    public static final int MSG_REALPLAY_PAUSE_SUCCESS = 221;
    public static final int MSG_REALPLAY_PAUSE_FAIL = 222;
}
