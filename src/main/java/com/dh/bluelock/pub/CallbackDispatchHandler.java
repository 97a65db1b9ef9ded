/*
 * Turns a message whose what code names a pending lock call into failure reports. It first closes
 * the controller's device, then sends a result of -6 to the single listener and to each registered
 * callback whose map flag is true. It reads the controller's device, listener and callbacks fields
 * on every message, so they must be set before messages are posted. Each delivery sits in its own
 * try, so one receiver that throws does not stop the rest. A code with no case still closes the
 * device but notifies nobody.
 */
package com.dh.bluelock.pub;

import android.os.Handler;
import android.os.Message;

import com.dh.bluelock.callback.LockCallback;
import com.dh.bluelock.util.FrameCodec;

import java.util.AbstractMap;
import java.util.Iterator;

// Reports a timeout (-6) for the call named by msg.what to the listener and to every enabled callback.
final class CallbackDispatchHandler extends Handler {
  /**
   * Only read here, never reassigned, so all dispatches from this handler act on this one
   * controller's current device, listener and callbacks.
   */
  final BluetoothController connection;

  /**
   * Keeps a reference rather than copying fields, so a listener or callback set on the controller
   * after construction is still seen at dispatch time.
   */
  CallbackDispatchHandler(BluetoothController connection) {
    this.connection = connection;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Closing comes before any notification, so receivers are called with the link already shut;
    // any exception from close() is dropped and the dispatch goes on.
    try {
      // With no device there is nothing to close and the step is skipped, but the notifications
      // below still run.
      if (connection.device != null) {
        FrameCodec.logDebug("====disconnectDevHandler=====");
        connection.device.close();
      }
    } catch (Exception e) {
    }
    // Declared outside the try so the single iterator made below can be used by every case of the
    // switch.
    Iterator<LockCallback> iterator;
    // If callbacks is null or not an AbstractMap, this throws and the method returns before the
    // switch, so even the listener is not told.
    try {
      iterator = ((AbstractMap<LockCallback, Boolean>) connection.callbacks).keySet().iterator();
    } catch (Exception e) {
      return;
    }
    // Each case maps one code to one callback method with fixed arguments. Several codes share a
    // method: 6 and 36 both call onCommand(-6), 21 and 22 both call onResume(-6), so a receiver
    // cannot tell those codes apart.
    switch (msg.what) {
      case 54:
        // The listener is told first and only when set; it is not in the callbacks map, so it gets
        // no enabled check and its own exception is swallowed before the map is walked.
        if (connection.listener != null) {
          try {
            connection.listener.onReady(54);
          } catch (Exception e) {
          }
        }
        // The iterator is used by exactly one case, so it is walked once; an empty map means only
        // the listener hears of the event.
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            // get returns the Boolean stored for the key, so a callback registered with false is
            // skipped; a null value fails on unboxing and the catch skips that entry.
            if (connection.callbacks.get(callback)) {
              // This case passes 54 itself rather than -6 as the first argument.
              callback.onReady(54);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 48:
        if (connection.listener != null) {
          try {
            // The batch report carries -6, then the ints 0 and 0 and a null last argument, so
            // receivers must accept null there.
            connection.listener.onBatch(-6, 0, 0, null);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onBatch(-6, 0, 0, null);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Same call as code 36 below: both report through onCommand(-6).
      case 6:
        if (connection.listener != null) {
          try {
            connection.listener.onCommand(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onCommand(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 36:
        if (connection.listener != null) {
          try {
            connection.listener.onCommand(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onCommand(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Uses the one-argument onAck; code 37 below uses the two-argument form.
      case 7:
        if (connection.listener != null) {
          try {
            connection.listener.onAck(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onAck(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 37:
        if (connection.listener != null) {
          try {
            // Second argument is 0, not -6, unlike the flag pair sent for code 2.
            connection.listener.onAck(-6, 0);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onAck(-6, 0);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 8:
        if (connection.listener != null) {
          try {
            connection.listener.onAlarm(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onAlarm(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 19 reports through onPause; the paired codes 21 and 22 both use onResume.
      case 19:
        if (connection.listener != null) {
          try {
            connection.listener.onPause(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onPause(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 21:
        if (connection.listener != null) {
          try {
            connection.listener.onResume(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onResume(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Auth failure is reported with only the -6 result and no further data.
      case 34:
        if (connection.listener != null) {
          try {
            connection.listener.onAuthFailed(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onAuthFailed(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Codes 23, 39, 38 and 40 each carry just -6 to their own single-int method.
      case 23:
        if (connection.listener != null) {
          try {
            connection.listener.onClose(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onClose(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 39:
        if (connection.listener != null) {
          try {
            connection.listener.onReset(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onReset(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 38:
        if (connection.listener != null) {
          try {
            connection.listener.onUnlocked(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onUnlocked(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 40:
        if (connection.listener != null) {
          try {
            connection.listener.onLocked(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onLocked(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Codes 53 and 41 pass empty strings in the text slots, whereas codes 4 and 3 further down
      // pass null in theirs.
      case 53:
        if (connection.listener != null) {
          try {
            connection.listener.onText(-6, "");
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onText(-6, "");
            }
          } catch (Exception e) {
          }
        }
        break;
      case 41:
        if (connection.listener != null) {
          try {
            connection.listener.onTextPair(-6, "", "");
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onTextPair(-6, "", "");
            }
          } catch (Exception e) {
          }
        }
        break;
      // Codes 50, 49, 16 and 17 each report -6 through their own single-argument method.
      case 50:
        if (connection.listener != null) {
          try {
            connection.listener.onError(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onError(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 49:
        if (connection.listener != null) {
          try {
            connection.listener.onTimeoutEvent(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onTimeoutEvent(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 16:
        if (connection.listener != null) {
          try {
            connection.listener.onTimeout(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onTimeout(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 17:
        if (connection.listener != null) {
          try {
            connection.listener.onRetry(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onRetry(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Same argument shape as code 48, but sent through onBatchResult instead of onBatch.
      case 51:
        if (connection.listener != null) {
          try {
            connection.listener.onBatchResult(-6, 0, 0, null);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onBatchResult(-6, 0, 0, null);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 35 uses the five-int onDetail overload with -6 and four zeros; code 5 uses the same
      // overload with all five set to -6.
      case 35:
        if (connection.listener != null) {
          try {
            connection.listener.onDetail(-6, 0, 0, 0, 0);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onDetail(-6, 0, 0, 0, 0);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Seven-int overload of onDetail: after -6 every remaining slot holds -99, not 0 as in code
      // 35.
      case 18:
        if (connection.listener != null) {
          try {
            connection.listener.onDetail(-6, -99, -99, -99, -99, -99, -99);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onDetail(-6, -99, -99, -99, -99, -99, -99);
            }
          } catch (Exception e) {
          }
        }
        break;
      // The fourth argument is the string "0", which selects a different onDetail overload from
      // the all-int ones.
      case 15:
        if (connection.listener != null) {
          try {
            connection.listener.onDetail(-6, 0, 0, "0", 0);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onDetail(-6, 0, 0, "0", 0);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 11 reports through onSignal with just the -6 result.
      case 11:
        if (connection.listener != null) {
          try {
            connection.listener.onSignal(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onSignal(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Codes 14, 9, 10, 12, 13 and 20 all send onNotice(-6, -6, new String[0]); a new empty array
      // is made for each receiver, so none shares an array with another.
      case 14:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 9:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 10:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 12:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Four-argument onNotice: two empty strings and a final -1, unlike code 3, which passes null
      // strings and 0.
      case 24:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, "", "", -1);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, "", "", -1);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 13:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Every one of the five ints is -6 here, so a receiver can read any slot and still see the
      // failure code.
      case 5:
        if (connection.listener != null) {
          try {
            connection.listener.onDetail(-6, -6, -6, -6, -6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onDetail(-6, -6, -6, -6, -6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // The middle argument is null, so receivers of this overload must handle a null second
      // value.
      case 4:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, null, -6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, null, -6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Both middle slots are null and the last is 0.
      case 3:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, null, null, 0);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, null, null, 0);
            }
          } catch (Exception e) {
          }
        }
        break;
      // onFlag gets -6 in both slots, unlike code 37, which pairs -6 with 0.
      case 2:
        if (connection.listener != null) {
          try {
            connection.listener.onFlag(-6, -6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onFlag(-6, -6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 1 runs a second close under its own log tag after the one at the top of the method.
      // When the first close succeeded, this path notifies only if calling close() again does not
      // throw.
      case 1:
        try {
          if (connection.device != null) {
            FrameCodec.logDebug("====interfaceCallTimeOutHandler=====");
            connection.device.close();
          }
        } catch (Exception e) {
          // a failed disconnect here ends the dispatch without notifying anyone
          return;
        }
        // Reached only after the second close finished without an exception.
        if (connection.listener != null) {
          try {
            // Both result arguments are -6.
            connection.listener.onResult(-6, -6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onResult(-6, -6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 52 reports through onBusy with just the -6 result.
      case 52:
        if (connection.listener != null) {
          try {
            connection.listener.onBusy(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onBusy(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 20 sends the same empty-array notice as codes 9 to 14.
      case 20:
        if (connection.listener != null) {
          try {
            connection.listener.onNotice(-6, -6, new String[0]);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onNotice(-6, -6, new String[0]);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Identical to code 21: both end in onResume(-6).
      case 22:
        if (connection.listener != null) {
          try {
            connection.listener.onResume(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onResume(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Codes 32, 25 and 33 report connection-state methods, each with -6.
      case 32:
        if (connection.listener != null) {
          try {
            connection.listener.onConnected(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onConnected(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      // Code 25 is also the only code DisconnectHandler acts on, where it closes the device and
      // notifies no one.
      case 25:
        if (connection.listener != null) {
          try {
            connection.listener.onConnecting(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onConnecting(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
      case 33:
        if (connection.listener != null) {
          try {
            connection.listener.onDisconnected(-6);
          } catch (Exception e) {
          }
        }
        while (iterator.hasNext()) {
          try {
            LockCallback callback = iterator.next();
            if (connection.callbacks.get(callback)) {
              callback.onDisconnected(-6);
            }
          } catch (Exception e) {
          }
        }
        break;
    }
  }

}
