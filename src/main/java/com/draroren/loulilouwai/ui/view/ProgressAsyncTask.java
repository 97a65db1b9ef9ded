package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Background task that shows a progress dialog with a hint while it runs. A subclass that fails
 * sets error, which its onPostExecute checks.
 */
abstract class ProgressAsyncTask extends AsyncTask<Object, Void, Object> {

    protected final Activity context;
    protected Exception error;
    private ProgressDialog dialog;

    ProgressAsyncTask(Activity context, String hint, boolean showProgressDialog, boolean cancelable) {
        this.context = context;
        if (showProgressDialog && context != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(hint);
            dialog.setCancelable(cancelable);
        }
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null && !context.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
