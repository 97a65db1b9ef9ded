/*
 * Gives listeners of lock operations empty default handlers, so a subclass overrides only the
 * events it needs. onComplete is the one method every subclass must supply, and onOperationAborted
 * forwards to it by default. The device-event methods take the LEDevice plus the values the
 * controller reports. The TimerCallback methods schedule and reset do nothing here, and
 * getSupportStatus answers 0 unless overridden.
 */
package com.dh.bluelock.pub;

import android.content.Context;

import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.imp.TimerCallback;
import com.dh.bluelock.object.LEDevice;

import java.util.List;

public abstract class OperationListenerAdapter implements TimerCallback {
    public void onDeviceConnected(LEDevice device) {
    }

    public void onDeviceDisconnected(LEDevice device) {
    }

    public void onDeviceReady(LEDevice device) {
    }

    public void onDeviceString(LEDevice device, String result) {
    }

    public void onDeviceIndex(LEDevice device, String result, int index) {
    }

    public void onDeviceStringPair(LEDevice device, String result, String result2) {
    }

    public void onDeviceStringPairCode(LEDevice device, String result, String result2, int data) {
    }

    public void onDeviceStringPairCodes(LEDevice device, String result, String result2, int data, int data2) {
    }

    public void onDeviceDetails(LEDevice device, String result, String result2, int data, int data2, int data3, int data4) {
    }

    @Override // com.dh.bluelock.imp.TimerCallback
    public void schedule(int operation) {
    }

    public void onDeviceFullDetails(LEDevice device, String result, String result2, int index, int command, int result4, int data, int data2, int data3) {
    }

    public void onDeviceFullDetailsLabel(LEDevice device, String result, String result2, int data, int data2, int data3, int data4, int data5, String result3) {
    }

    public void onDeviceLabel(LEDevice device, String result, String result2, int index, String result4) {
    }

    public void onDeviceLabelDetails(LEDevice device, String result, String result2, int index, String result4, String result5, int data, int data2, int data3) {
    }

    public void onDeviceLists(LEDevice device, String result, String result2, int index, List list, List list2) {
    }

    public void onDeviceTextPair(LEDevice device, String result, String result2, String result3) {
    }

    public void onDeviceTextQuad(LEDevice device, String result, String result2, String result3, String result4) {
    }

    public void onDeviceErrorCode(LEDevice device, String result, String result2, int data) {
    }

    public void onDeviceErrorMessage(LEDevice device, String result, String result2, int data, String result3) {
    }

    public void onDeviceNotice(LEDevice device, String result, String result2, String result3) {
    }

    public void onDeviceError(LEDevice device, String result, String result2) {
    }

    @Override // com.dh.bluelock.imp.TimerCallback
    public void reset() {
    }

    public void onDataReceived(LEDevice device, String result, String result2) {
    }

    public void onDataWritten(LEDevice device, String result, String result2, String result3) {
    }

    public void onOperationAborted(LEDevice device, String result, String result2) {
        // An abort counts as completion by default, so a subclass that overrides this without
        // calling super no longer gets onComplete for aborts.
        onComplete();
    }

    /**
     * This is the only abstract method, so every concrete listener must implement it, and by
     * default it also runs when an operation is aborted.
     */
    public abstract void onComplete();

    public void onOperationStart(LEDevice device, String result, String result2) {
    }

    public void onOperationDone(LEDevice device, String result, String result2) {
    }

    public void onOperationProgress(LEDevice device, String result, String result2) {
    }

    public int getSupportStatus(Context context) {
        // Returns 0 for any context, including null, because the context is not read here.
        return 0;
    }

    public void onSessionStarted(ResultCallBack checkInfoCreator) {
    }

    public void onSessionEnded(ResultCallBack checkInfoCreator) {
    }

    public void onListResult(int i, List list, boolean z) {
    }

    /**
     * These Object overrides only call the superclass, so equals compares identity, and hashCode
     * and toString keep their Object behaviour unless a subclass changes them.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
