/*
 * Common base for command-result events: it holds the command id, the request serial, the numeric
 * result and an optional uid, and subclasses add payload fields. Three constructors cover the
 * argument orders subclasses use, and the two without a uid leave it null until setUid is called.
 */
package com.zenlavex.homemate.event;

public class BaseEvent {
    protected int serial;
    protected int result;
    protected int cmd;
    protected String uid;
    protected boolean isSuccess;

    public BaseEvent(int cmd, int serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }

    public BaseEvent(String uid, int serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    public BaseEvent(int cmd, int serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    /**
     * Success is judged only by the result code: 0 means success, and any other value, negative
     * ones included, means failure.
     */
    public boolean isSuccess() {
        return result == 0;
    }


    public int getResult() {
        return result;
    }

    public int getCmd() {
        return cmd;
    }

    public String getUid() {
        return uid;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "cmd=" + cmd + " result=" + result + " uid=" + uid;
    }
}
