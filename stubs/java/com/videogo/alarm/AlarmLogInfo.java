// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.alarm;

/** One alarm record. */
public class AlarmLogInfo {
}
