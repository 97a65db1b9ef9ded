package com.quatadex.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quatadex.android.account.AppComponents;
import com.quatadex.android.config.Configuration;
import com.quatadex.android.logic.AppClient;
import com.quatadex.android.report.ProblemReporter;
import com.quatadex.android.session.LoginResultHandler;

/**
 * Entry point of the library: start it once from the Application (on the main thread), then
 * report problems or feedback from any screen.
 */
public final class QuataDex {

    /**
     * QA collects full device details; SILENT takes no screenshots and opens no editor.
     */
    public enum QuataDexMode {
        QA, MARKET, SILENT
    }

    private QuataDex() {
    }

    /**
     * Keeps the configuration, creates the client and logs in on a background thread with the
     * stored credentials, else the configured default user. The login starts the session.
     */
    public static void start(Application application, Configuration config) {
        config.appName = String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
        MyApplication.config = config;
        AppClient client = AppClient.getInstance(application);
        MyApplication.client = client;
        AppComponents account = AppComponents.getInstance(application);
        String username = account.getUsername();
        String password = account.getPassword();
        if (TextUtils.isEmpty(username) && config.getDefaultUser() != null) {
            username = config.getDefaultUser();
        }
        new LoginResultHandler(application, client).login(username, password);
    }

    public static void reportProblem(Context context) {
        new ProblemReporter(context).reportProblem();
    }

    public static void reportFeedback(Context context) {
        new ProblemReporter(context).reportFeedback();
    }
}
