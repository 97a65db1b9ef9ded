/*
 * Base AsyncTask that wraps background work in a loading dialog and will not start without a
 * network connection. onPreExecute checks connectivity. When offline it shows a toast and cancels
 * the task; otherwise it builds a non-cancelable dialog and shows it unless the task is silent.
 * onPostExecute and onCancelled both take the dialog down. A cancel of the dialog is wired back to
 * the task through TaskCancelListener.
 */
package com.draroren.loulilouwai.ez.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.videogo.exception.BaseException;

public abstract class BaseLoadingTask<Params, Progress, Result>
    extends AsyncTask<Params, Progress, Result>
{
    protected Activity activity;
    protected BaseException exception;
    protected LoadingDialog dialog;
    private String tag = LogUtils.simpleNameOf(BaseLoadingTask.class);
    protected boolean silent;

    public BaseLoadingTask(Activity activity)
    {
        this.activity = activity;
    }
    /**
     * A silent task still creates the dialog but never shows it, so the work runs with no visible
     * indicator.
     */
    public BaseLoadingTask(Activity activity,boolean silent)
    {
        this.activity = activity;
        this.silent = silent;
    }


    @Override
    protected void onPreExecute() {
        if(activity != null) {
            super.onPreExecute();
            if(activity != null) {
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute when
                // the task ends, and no dialog is built.
                if(!isNetworkAvailable(activity)){
                    Toast.makeText(activity,"网络异常，请检查网络连接！" , Toast.LENGTH_LONG).show();
                    cancel(true);
                }else{
                    dialog = new LoadingDialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setCancelable(false);
                    dialog.setOnCancelListener(new TaskCancelListener(this));
                    if(!silent) {
                        synchronized(dialog) {
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // While the activity is alive, the dialog is dismissed only if it is still showing. Once
        // the activity is finishing, it is dismissed unconditionally.
        if(!activity.isFinishing()) {
            LogUtils.info(tag, "onPostExecute  => " + result);
            synchronized(dialog) {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }else{
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        LogUtils.info(tag, "cancel");
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        cancel(true);
    }

    /**
     * 判断网络是否连接.
     *
     * @param context
     *            Context对象.
     * @return true：有网络，false：无网络
     *
     */
    private boolean isNetworkAvailable(final Context context)
    {
        // A null context or the absence of an active network both count as offline. Otherwise the
        // result is whether the active network reports itself connected.
        if (context == null)
        {
            return false;
        }
        else
        {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo == null ? false : activeNetworkInfo.isConnected();
        }
    }
}
