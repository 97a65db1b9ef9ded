/*
 * Runs the QuataDex library under Robolectric against a local QuataDexServer and checks the JSON
 * packets the server receives. Each test starts its own server, opens a session through
 * startSession and sends one report from ScreenshotEditorActivity. The server is stopped in a
 * finally block, so it is freed even when an assertion fails. waitFor polls a condition while
 * draining the main looper, which lets the library's posted work run on the test thread.
 */
package com.quatadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quatadex.android.config.Configuration;
import com.quatadex.android.ui.ScreenshotEditorActivity;
import com.quatadex.android.util.Protocol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.quatadex.QuataDexServer;

/** A session started against the stand-in server, then a problem report sent from the screenshot editor. */
@RunWith(RobolectricTestRunner.class)
public class QuataDexReportTest {

    @Test
    public void problemReportWithScreenshotReachesTheServer() throws Exception {
        QuataDexServer server = new QuataDexServer();
        String url = server.start();
        try {
            Application app = startSession(url);
            // The server records login names, and the first must be the default user set in the
            // configuration.
            assertEquals("tester@example.com", server.logins().get(0));
            // The login is kept for later logins, but no password is written to the preferences file.
            assertFalse(app.getSharedPreferences("QuataDexAccount", Context.MODE_PRIVATE).contains("password"));

            // A plain activity holding one text view gives reportProblem a screen to act on, and
            // the idle runs pending main-thread work first.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            screen.setContentView(new TextView(screen));
            ShadowLooper.idleMainLooper();
            QuataDex.reportProblem(screen);
            // reportProblem starts the screenshot editor from the activity, and its intent is
            // taken to build the real editor activity.
            Intent editorIntent = shadowOf(screen).getNextStartedActivity();
            assertNotNull("no screenshot editor opened", editorIntent);
            ScreenshotEditorActivity editor = Robolectric.buildActivity(ScreenshotEditorActivity.class, editorIntent)
                    .setup().get();
            // The go-report button sends the report, and the packet arrives asynchronously, hence
            // the wait.
            editor.findViewById(R.id.quatadex_overlay_go_report).performClick();
            waitFor(() -> !server.packets().isEmpty());

            // The packet carries the API key and a messages array; the first message is a PROBLEM
            // with one screenshot URL under the server's /files/ path.
            JSONObject packet = new JSONObject(server.packets().get(0));
            assertEquals("test-key", packet.getString("appkey"));
            JSONObject message = packet.getJSONArray("messages").getJSONObject(0);
            assertEquals("PROBLEM", message.getString("type"));
            JSONArray screenshots = message.getJSONArray("screenshots");
            assertEquals(1, screenshots.length());
            String shot = screenshots.getString(0);
            assertTrue(shot, shot.startsWith(url + "/files/"));
            // The file name after the last slash must match a non-empty file held by the server.
            assertTrue(server.file(shot.substring(shot.lastIndexOf('/') + 1)).length > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackWithoutScreenshotReachesTheServer() throws Exception {
        QuataDexServer server = new QuataDexServer();
        String url = server.start();
        try {
            Application app = startSession(url);

            // Opens the editor directly with the FEEDBACK type and no screenshot.
            ScreenshotEditorActivity.start(app, null, null, true, Protocol.MC.ReportType.FEEDBACK);
            ScreenshotEditorActivity editor = Robolectric.buildActivity(ScreenshotEditorActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Tapping the text overlay opens a popup where the title and message are typed.
            editor.findViewById(R.id.quatadex_feedback_overlay_text).performClick();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            ((TextView) popup.findViewById(R.id.quatadex_report_title)).setText("Door");
            ((TextView) popup.findViewById(R.id.quatadex_report_message_edit)).setText("It sticks");
            editor.findViewById(R.id.quatadex_feedback_overlay_report).performClick();
            waitFor(() -> !server.packets().isEmpty());

            JSONObject message = new JSONObject(server.packets().get(0)).getJSONArray("messages").getJSONObject(0);
            assertEquals("FEEDBACK", message.getString("type"));
            assertEquals("It sticks", message.getString("message"));
            // Feedback sent this way carries an empty screenshots array.
            assertEquals(0, message.getJSONArray("screenshots").length());
        } finally {
            server.stop();
        }
    }

    /** Starts a session against the stand-in server and waits until it has logged in. */
    private static Application startSession(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuataDex.start(app, new Configuration.ConfigurationBuilder(app).withAPIKey("test-key")
                .withServerURL(url).withDefaultUser("tester@example.com").build());
        // The session counts as ready once MyApplication.client's session is no longer offline.
        waitFor(() -> !MyApplication.client.getSession().getSession().isOffline());
        return app;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s and idles the main looper between checks so that posted callbacks
        // run; a timeout fails through assertTrue.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle runs any work posted by the change that satisfied the condition.
        ShadowLooper.idleMainLooper();
    }
}
