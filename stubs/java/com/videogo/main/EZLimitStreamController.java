// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Limits how long a stream may play: when the limit time has passed (and the switch is on) the
 * user is asked whether to go on; no answer within the dialog time counts as cancel.
 */
public class EZLimitStreamController {
    public interface LimitStreamOps {
        void selectCancel();

        void selectOk();
    }

    private final Context context;
    private final LimitStreamOps ops;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int limitDialogTime;
    private int limitTime;
    private boolean limitSwitch;
    private AlertDialog dialog;

    private final Runnable cancelAfterDialogTime = new Runnable() {
        @Override
        public void run() {
            dismiss();
            ops.selectCancel();
        }
    };

    private final Runnable askUser = new Runnable() {
        @Override
        public void run() {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog = new AlertDialog.Builder(context)
                        .setMessage("Continue watching?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                handler.removeCallbacks(cancelAfterDialogTime);
                                ops.selectOk();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                handler.removeCallbacks(cancelAfterDialogTime);
                                ops.selectCancel();
                            }
                        })
                        .create();
                dialog.show();
            }
            handler.postDelayed(cancelAfterDialogTime, limitDialogTime);
        }
    };

    public EZLimitStreamController(Context context, LimitStreamOps ops) {
        this.context = context;
        this.ops = ops;
    }

    public EZLimitStreamController setLimitDialogTime(int millis) {
        limitDialogTime = millis;
        return this;
    }

    public EZLimitStreamController setLimitTime(int millis) {
        limitTime = millis;
        return this;
    }

    public EZLimitStreamController setLimitSwitch(boolean on) {
        limitSwitch = on;
        return this;
    }

    public void startLimitTimer() {
        stopLimitTimer();
        if (limitSwitch && limitTime > 0) {
            handler.postDelayed(askUser, limitTime);
        }
    }

    public void stopLimitTimer() {
        handler.removeCallbacks(askUser);
        handler.removeCallbacks(cancelAfterDialogTime);
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
