/*
 * Handles the server's answer to a login started through LoginTask. The answer arrives on the
 * login worker thread in onLoginResult() and is posted to this object's Handler. onLoginResponse()
 * acts on an OK status: it ends the process when the session mode is NONE, sets the notification's
 * username and announces a recommended update. It passes every status to the listener.
 */
package com.quatadex.android.session;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.widget.Toast;

import com.quatadex.android.R;
import com.quatadex.android.logic.LoginLogic;
import com.quatadex.android.protocol.login.LoginResponse;
import com.quatadex.android.protocol.model.SessionMode;
import com.quatadex.android.protocol.model.UpdateInfo;

public class LoginResultHandler extends LoginTask {
    /**
     * Starts as the shared DEFAULT and never becomes null, because setListener() ignores null.
     */
    ResultListener listener = ResultListener.DEFAULT;
    /**
     * Created with the Looper of the constructing thread, so posted tasks run on that thread
     * rather than on the login thread.
     */
    private Handler handler = new Handler();

    public LoginResultHandler(Context context, LoginLogic logic) {
        super(context, logic);
    }

    private void blockApp() {
        Toast.makeText(this.context, R.string.quatadex_toast_application_blocked, Toast.LENGTH_SHORT).show();

        Process.killProcess(Process.myPid());
    }

    private void showUpdateNotification() {
        com.quatadex.android.notification.NotificationController.getInstance(this.context).setUsername(this.username);
        com.quatadex.android.notification.NotificationController.getInstance(this.context).show();
    }

    @Override
    void onLoginResult(Context context, LoginResponse response) {
        super.onLoginResult(context, response);

        // Called on the login worker thread; the response is handed to the Handler's thread
        // instead of being handled here.
        this.handler.post(new LoginResponseTask(this, context, response));
    }

    public void setListener(ResultListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    void handleResponse(LoginResponse response) {
        if (response.configuration.mode == SessionMode.NONE) {
            blockApp();
        }
        showUpdateNotification();
        checkUpdate(response);
    }

    void onLoginResponse(Context context, LoginResponse response) {
        if (response.status == LoginResponse.LoginResponseData.OK) {
            handleResponse(response);
        }
        dispatchResult(context, response);
    }

    void checkUpdate(LoginResponse response) {
        UpdateInfo recommendedUpdate = response.configuration.getUpdate();
        if (recommendedUpdate.isAvailable()) {
            com.quatadex.android.notification.NotificationController.getInstance(this.context).setUpdate(recommendedUpdate);

            // The format argument is the literal word "version", not a value taken from the update
            // info.
            String updateToast = this.context.getString(R.string.quatadex_toast_recommended_update, "version");
            Toast.makeText(this.context, updateToast, Toast.LENGTH_SHORT).show();
        }
    }

    void dispatchResult(Context context, LoginResponse response) {
        this.listener.onResult(context, response.status);
    }

    public static interface ResultListener {
        public static final ResultListener DEFAULT = new NoOpLoginCallback();

        void onResult(Context context, LoginResponse.LoginResponseData loginResponseData);
    }
}
