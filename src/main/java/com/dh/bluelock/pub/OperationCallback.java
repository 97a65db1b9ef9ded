/*
 * Turns result callbacks from the lock service into calls on the shared BluetoothController for
 * one pending operation on one device. It is built with the device, address, access code, token
 * and an operation number, and setters can change these later. When onCommand gets status 0 with
 * value 1, the stored operation number picks which controller request to issue next, using
 * parameters held in fields. Most other callbacks end the operation by reporting the device as
 * disconnected once and clearing it. onDetail with a string drives paged reads, and onFlag moves
 * the controller to its next step.
 */
package com.dh.bluelock.pub;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.FrameCodec;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class OperationCallback extends BlueLockPubCallBackBase {
    private String accessCode;
    final BluetoothController controller;
    /**
     * Callbacks that finish the operation set this to null after notifying the controller, so a
     * repeated callback reports nothing more.
     */
    private LEDevice device;
    private String deviceAddress;
    /**
     * Selects the branch in onCommand(int, int). Values with no case, such as 13 or 18, make that
     * callback do nothing.
     */
    private int operation;
    /**
     * The fields from here on hold parameters that onCommand hands to the controller, each read by
     * the operation cases that need it.
     */
    private String newPassword;
    private List names;
    private String nickname;
    private int rangeEnd;
    private int rangeStart;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private String description;
    private String tagValue;
    private List entries;
    private List ids;
    private int offset;
    private int length;
    private int minValue;
    private int maxValue;
    private Date expiry;
    private int repeatCount;
    private int delay;
    private int timeoutMs;
    private String title;
    private List firstList;
    private List secondList;
    private int mode;
    private int channel;
    private String label;
    private int count;
    private String text;
    private Date date;
    private String token;
    private String pinCode;
    private int pageSize;
    private int retryCount;
    /**
     * Set by onDetail with a string to the index of the next page, which is one more than the page
     * just received. maxAttempts holds the page total.
     */
    private int attempt;
    private int maxAttempts;
    private String serialNumber;
    /**
     * Operation 32 reads the first four entries, so this array must hold at least four values when
     * that operation runs.
     */
    private int[] values;
    private int flags;
    /**
     * Operation 11 sends this along only when it is zero or more. A negative value selects the
     * shorter detail report.
     */
    private int extraValue;
    private int timeout;
    /**
     * valueZero through valueThree are captured by the five- and six-argument onDetail callbacks
     * when their status is 0, and operation 11 sends them later.
     */
    private int valueZero;
    private int valueOne;
    private int valueTwo;
    private int valueThree;
    /**
     * While false, onNotice(int, String, int) ends the operation instead of sending the clock
     * frame.
     */
    private boolean useCurrentTime;

    public OperationCallback(BluetoothController controller, LEDevice device, String deviceAddress, String accessCode, String token, int operation) {
        this.controller = controller;
        this.device = device;
        this.deviceAddress = deviceAddress;
        this.accessCode = accessCode;
        this.token = token;
        this.operation = operation;
        // Paging starts before any page has arrived, and onDetail with a string moves these
        // counters forward.
        resetAttempts();
    }

    private void resetAttempts() {
        this.attempt = 0;
        this.maxAttempts = 0;
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onDetail(int i, int i2, int i3, int i4, int i5) {
        // Values are stored only on status 0: i2 goes to valueZero, i3 to valueOne, i4 to valueTwo
        // and i5 to valueThree. The operation ends whatever the status.
        if (i == 0) {
            this.valueOne = i3;
            this.valueTwo = i4;
            this.valueThree = i5;
            this.valueZero = i2;
        }
        // Reports the end once and clears device, so a later callback for the same operation does
        // not report it again. Most callbacks below close the same way.
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onDetail(int i, int i2, int i3, int i4, int i5, int i6) {
        if (i == 0) {
            this.valueOne = i3;
            this.valueTwo = i4;
            this.valueThree = i5;
            this.valueZero = i2;
        }
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onDetail(int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onDetail(int i, int i2, int i3, String str, int idx) {
        // A total of 0 ends the operation at once, and device is not cleared on this path.
        if (i2 == 0) {
            this.controller.onDeviceDisconnected(this.device);
            return;
        }
        // Example: with i2 = 3 and i3 = 0, attempt becomes 1, which is below 3, so page 1 is
        // requested. When i3 = 2 arrives, attempt becomes 3 and the operation ends.
        this.attempt = i3 + 1;
        this.maxAttempts = i2;
        if (this.attempt >= i2) {
            this.controller.onDeviceDisconnected(this.device);
            return;
        }
        // Request the next page while the connection is still up
        BluetoothBoardService service = this.controller.boardService;
        // If the service is missing or reports a state other than 2, the callback returns without
        // ending the operation or asking for more.
        if (service != null && 2 == service.getConnectionState()) {
            BluetoothController bluetoothController = this.controller;
            LEDevice lockDevice = this.device;
            // Passes the device id, its stored password and the next page index, the same request
            // that operation 6 issues from onCommand.
            bluetoothController.onDeviceErrorCode(lockDevice, this.device.getDeviceId(), this.device.getDevicePsw(), this.attempt);
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onBatch(int i, int i2, int i3, List list) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onNotice(int i, int i2, String... strArr) {
        // Parses the type code as hexadecimal: type 2 does nothing, and any other type closes the
        // connection and clears device. Example: "02" parses to 2 and is left alone, while "0A"
        // parses to 10 and closes. A type code that is not hexadecimal makes parseInt throw
        // NumberFormatException.
        if (this.device != null && 2 != Integer.parseInt(this.device.getTypeCode(), 16)) {
            this.controller.closeConnection();
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onText(int i, String str) {
        // The base class handles the text first, and then the operation ends.
        super.onText(i, str);
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onNotice(int i, String str, int i2) {
        if (!this.useCurrentTime) {
            this.controller.onDeviceDisconnected(this.device);
            return;
        }
        // The operation stays open after this path, and device is kept for the reply.
        BluetoothBoardService service = this.controller.boardService;
        if (service != null && 2 == service.getConnectionState()) {
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 1, 2, 5, 11, 12 and 13 are year, month, day of month, hour of day,
            // minute and second. The month counts from 0, hence the +1, so February is sent as 2.
            // The frame also carries str and the stored address.
            service.sendCommand(FrameCodec.buildFrame7D(str, this.deviceAddress, calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13)));
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onTextPair(int i, String str, String str2) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onNotice(int i, String str, String str2, int i2) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void setLockDevice(LEDevice lockDevice) {
        // Replacing the device also lets the disconnect report fire again after an earlier
        // callback cleared it.
        this.device = lockDevice;
    }

    /**
     * Replaces the access code that operations 2, 3, 5, 7 and 37 send.
     */
    public final void setAccessCode(String str) {
        this.accessCode = str;
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onFlag(int i, int i2) {
        // Records when this step happened on the controller before moving it on to its next step.
        this.controller.lastOperationTime = System.currentTimeMillis();
        this.controller.proceed(this.controller.nextStep);
        // state is inherited and is set to 1 only after proceed returns.
        this.state = 1;
        // Drops any pending handler message with what 25, so one queued earlier does not fire
        // after this step.
        this.controller.handler.removeMessages(25);
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onBatchResult(int i, int i2, int i3, List list) {
        // The base class handles the batch result first, and then the operation ends.
        super.onBatchResult(i, i2, i3, list);
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    /**
     * Replaces the address used by most onCommand cases and by the clock frame in onNotice.
     */
    public final void setDeviceAddress(String str) {
        this.deviceAddress = str;
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onCommand(int i) {
        // Like the callbacks from onAck through onReady below, this ends the operation whatever
        // code it carries.
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onCommand(int i, int i2) {
        // Acts only on status 0 with value 1, and any other pair leaves this callback doing
        // nothing.
        if (i == 0 && i2 == 1) {
            // Most cases call device.getDeviceId(), so device must still be set when this result
            // arrives. Callbacks that finish the operation set it to null.
            switch (this.operation) {
                case 1:
                    this.controller.onDeviceError(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 2:
                    this.controller.onDeviceTextQuad(this.device, this.device.getDeviceId(), this.deviceAddress, this.accessCode, this.serialNumber);
                    return;
                case 3:
                    this.controller.onOperationStart(this.device, this.accessCode, this.token);
                    return;
                case 4:
                    this.controller.onDeviceString(this.device, this.deviceAddress);
                    return;
                case 5:
                    this.controller.onDeviceLabelDetails(this.device, this.device.getDeviceId(), this.deviceAddress, this.delay, this.accessCode, this.nickname, this.pageSize, this.retryCount, this.timeoutMs);
                    return;
                case 6:
                    this.controller.onDeviceErrorCode(this.device, this.device.getDeviceId(), this.device.getDevicePsw(), this.attempt);
                    return;
                case 7:
                    this.controller.onDeviceLabel(this.device, this.device.getDeviceId(), this.deviceAddress, this.timeout, this.accessCode);
                    return;
                case 8:
                    this.controller.onDeviceTextPair(this.device, this.device.getDeviceId(), this.deviceAddress, this.pinCode);
                    return;
                case 9:
                    this.controller.onDeviceNotice(this.device, this.device.getDeviceId(), this.deviceAddress, this.newPassword);
                    return;
                case 10:
                    this.controller.onDeviceIndex(this.device, this.token, this.flags);
                    return;
                case 11:
                    // Example: an extraValue of 0 or more sends the four captured values plus the
                    // extra one through sendDetails. A negative extraValue reports the four values
                    // through onDeviceDetails without it.
                    if (this.extraValue >= 0) {
                        BluetoothController bluetoothController = this.controller;
                        LEDevice lockDevice = this.device;
                        bluetoothController.sendDetails(this.device.getDeviceId(), this.deviceAddress, this.valueZero, this.valueOne, this.valueTwo, this.valueThree, this.extraValue);
                        return;
                    }
                    this.controller.onDeviceDetails(this.device, this.device.getDeviceId(), this.deviceAddress, this.valueZero, this.valueOne, this.valueTwo, this.valueThree);
                    return;
                case 12:
                    this.controller.onDataReceived(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 14:
                    this.controller.onDeviceReady(this.device);
                    return;
                case 15:
                    this.controller.onDeviceStringPairCodes(this.device, this.device.getDeviceId(), this.deviceAddress, this.rangeStart, this.rangeEnd);
                    return;
                case 16:
                    this.controller.onDeviceStringPairCode(this.device, this.device.getDeviceId(), this.deviceAddress, this.count);
                    return;
                case 17:
                    this.controller.onDeviceLists(this.device, this.device.getDeviceId(), this.deviceAddress, this.mode, this.firstList, this.secondList);
                    return;
                case 19:
                    this.controller.onDeviceErrorMessage(this.device, this.device.getDeviceId(), this.deviceAddress, this.mode, this.text);
                    return;
                case 20:
                    this.controller.requestInfo(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 21:
                    this.controller.sendCoordinates(this.device, this.device.getDeviceId(), this.deviceAddress, this.x1, this.y1, this.x2, this.y2);
                    return;
                case 22:
                    this.controller.sendTitle(this.device, this.device.getDeviceId(), this.deviceAddress, this.title);
                    return;
                case 23:
                    this.controller.onDeviceStringPair(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 24:
                    this.controller.onOperationDone(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 25:
                    Calendar calendar = Calendar.getInstance();
                    // The lock's clock is set to date, or to the current time while no date is set.
                    if (this.date != null) {
                        calendar.setTime(this.date);
                    }
                    // Uses the same Calendar field mapping as onNotice, so a date in December is
                    // sent with month 12.
                    this.controller.onDeviceFullDetails(this.device, this.device.getDeviceId(), this.deviceAddress, calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
                    return;
                case 32:
                    // Sends the channel, the first four entries of values and the label, and needs
                    // values to hold at least four entries.
                    this.controller.onDeviceFullDetailsLabel(this.device, this.device.getDeviceId(), this.deviceAddress, this.channel, this.values[0], this.values[1], this.values[2], this.values[3], this.label);
                    return;
                case 33:
                    this.controller.onOperationProgress(this.device, this.device.getDeviceId(), this.deviceAddress);
                    return;
                case 34:
                    this.controller.onDataWritten(this.device, this.device.getDeviceId(), this.deviceAddress, this.description);
                    return;
                case 35: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setTagRange(this.device.getDeviceId(), this.deviceAddress, this.minValue, this.maxValue, this.tagValue);
                    return;
                }
                case 36: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.readTagCount(this.device.getDeviceId(), this.deviceAddress);
                    return;
                }
                case 37: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setTimedEntry(this.device.getDeviceId(), this.deviceAddress, this.delay, this.accessCode, this.nickname, this.expiry);
                    return;
                }
                case 38: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setRepeatCount(this.device.getDeviceId(), this.deviceAddress, this.repeatCount);
                    return;
                }
                case 39: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setEntries(this.device.getDeviceId(), this.deviceAddress, this.entries);
                    return;
                }
                case 40: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setOffsetLength(this.device.getDeviceId(), this.deviceAddress, this.offset, this.length);
                    return;
                }
                case 41: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    // Only the first id in ids is sent, and an empty list makes get(0) throw.
                    bluetoothController.setId(this.device.getDeviceId(), this.deviceAddress, (Integer) this.ids.get(0));
                    return;
                }
                case 42: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.setOffset(this.device.getDeviceId(), this.deviceAddress, this.offset);
                    return;
                }
                case 43: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    bluetoothController.clearAll(this.device.getDeviceId(), this.deviceAddress);
                    return;
                }
                case 44: {
                    BluetoothController bluetoothController = this.controller;
                    LEDevice lockDevice = this.device;
                    // Only the first name in names is sent, and an empty list makes get(0) throw.
                    bluetoothController.setName(this.device.getDeviceId(), this.deviceAddress, (String) this.names.get(0));
                    return;
                }
                // Operation numbers with no case, such as 13, 18 and 26 to 31, end up here and do
                // nothing.
                default:
                    return;
            }
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onAck(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onAck(int i, int i2) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onAlarm(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onSignal(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onReset(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onTimeout(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onRetry(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onPause(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onResume(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onClose(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onConnecting(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onUnlocked(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onLocked(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onTimeoutEvent(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onError(int i) {
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onBusy(int i) {
        // The base class handles the busy signal before the operation ends.
        super.onBusy(i);
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    @Override // com.dh.bluelock.imp.BlueLockPubCallBackBase, com.dh.bluelock.imp.BlueLockPubCallBackBase
    public final void onReady(int i) {
        // The base class handles the ready signal before the operation ends.
        super.onReady(i);
        if (this.device != null) {
            this.controller.onDeviceDisconnected(this.device);
            this.device = null;
        }
    }

    public final void setOperation(int operation) {
        // Changes which branch onCommand takes, so it must be set before the status 0, value 1
        // result arrives.
        this.operation = operation;
    }

    public final void setCount(int count) {
        // Sets the number that operation 16 passes to onDeviceStringPairCode.
        this.count = count;
    }
}
