/*
 * Callback that delivers a data event's type string with the device's MAC and UUID.
 */
package com.dh.bluelock.callback;

public interface DataListener
{
		
    public void onData(String type, String deviceMac, String deviceUUID);

}
