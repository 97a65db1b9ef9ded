/*
 * show lists the cycle names in an AlertDialog, with this object as the item listener. onClick
 * sets the chosen cycle on the current session of MyApplication.client, then asks the session's
 * storage to rename that session. A client must already exist, so QuataDex.start has to have run
 * first.
 */
package com.quatadex.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quatadex.android.MyApplication;
import com.quatadex.android.session.SessionManager;
import com.quatadex.android.session.TestCycle;

import java.util.List;

/**
 * Lets the tester pick the test cycle of the running session.
 */
public class TestCycleDialog implements DialogInterface.OnClickListener {
    private final Context context;
    private final List<TestCycle> cycles;

    public TestCycleDialog(Context context, List<TestCycle> cycles) {
        this.context = context;
        this.cycles = cycles;
    }

    public void show() {
        // Names stay in list order, so the index passed to onClick maps straight back into cycles.
        String[] names = new String[cycles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cycles.get(i).getName();
        }
        new AlertDialog.Builder(context).setItems(names, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionManager session = MyApplication.client.getSession();
        session.getSession().setTestCycle(cycles.get(which));
        // The cycle is set before renameSession, so the rename sees the new cycle.
        session.getStorage().renameSession(session.getSession());
    }
}
