/*
 * Two Robolectric tests of device screens. The first opens the alarm notifier after a demo login,
 * checks that its alarm list starts hidden and that a tap on its backdrop finishes it. The second
 * starts a local QuataDex server, points the SDK at its URL and waits for the session to come
 * online. It then reports feedback from a bare activity and builds the editor from the intent that
 * report started. The report button is tapped twice: with empty fields no packet is sent, and
 * after filling the popup the first packet's first message is checked. The server is stopped in a
 * finally block.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.ui.view.NotifierActivity;
import com.quatadex.android.MyApplication;
import com.quatadex.android.QuataDex;
import com.quatadex.android.R;
import com.quatadex.android.config.Configuration;
import com.quatadex.android.ui.ScreenshotEditorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.quatadex.QuataDexServer;

/** Device screens whose layouts kept them from opening: the alarm notifier and the feedback editor. */
@RunWith(RobolectricTestRunner.class)
public class ScreensDeviceTest {

    @Test
    public void alarmNotifierOpensAndATapOnItsBackdropClosesIt() throws Exception {
        AppDriver.loginAsDemo();
        // Nothing in the app starts this screen (alarms arrive only by push): it is opened as a push would open it.
        Activity notifier = AppDriver.start(new Intent(AppDriver.context(), NotifierActivity.class));
        assertEquals(View.GONE, notifier.findViewById(com.draroren.loulilouwai.R.id.alarmlist_ly).getVisibility());
        notifier.findViewById(com.draroren.loulilouwai.R.id.myRelativeLayout).performClick();
        // isFinishing turns true right after the tap, so the backdrop's click handler asked the
        // activity to finish.
        assertTrue(notifier.isFinishing());
    }

    @Test
    public void feedbackAsksForTitleAndMessageThenReachesTheServer() throws Exception {
        QuataDexServer server = new QuataDexServer();
        String url = server.start();
        try {
            Application app = (Application) AppDriver.context();
            Configuration config = new Configuration.ConfigurationBuilder(app).withAPIKey("test-key")
                    .withServerURL(url).withDefaultUser("tester@example.com").build();
            QuataDex.start(app, config);
            // Polls for at most 15000 ms until the client session is no longer offline, before any
            // feedback is sent.
            AppDriver.waitFor(() -> !MyApplication.client.getSession().getSession().isOffline(), 15000);
            // A plain activity whose content is one TextView serves as the screen whose feedback
            // is reported.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            screen.setContentView(new TextView(screen));
            AppDriver.idle();
            QuataDex.reportFeedback(screen);
            // Robolectric records started activities instead of launching them, so the editor is
            // built here from the recorded intent.
            Intent editorIntent = shadowOf(screen).getNextStartedActivity();
            Activity editor = Robolectric.buildActivity(ScreenshotEditorActivity.class, editorIntent).setup().get();
            editor.findViewById(R.id.quatadex_feedback_overlay_report).performClick();
            AppDriver.idle();
            // Without a title and a message the report is held back and the description popup opens.
            assertTrue(server.packets().isEmpty());
            // The description popup is found as the latest popup window the application has shown.
            View popup = shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.quatadex_report_title)).setText("Door list");
            ((EditText) popup.findViewById(R.id.quatadex_report_message_edit)).setText("The list is empty");
            editor.findViewById(R.id.quatadex_feedback_overlay_report).performClick();
            // Sending happens asynchronously, so this waits up to 15000 ms for the first packet.
            AppDriver.waitFor(() -> !server.packets().isEmpty(), 15000);
            // Each packet is JSON with a messages array, and only its first entry is checked.
            JSONObject message = new JSONObject(server.packets().get(0)).getJSONArray("messages").getJSONObject(0);
            assertEquals("FEEDBACK", message.getString("type"));
            assertEquals("Door list", message.getString("title"));
            assertEquals("The list is empty", message.getString("message"));
        } finally {
            // Runs even when an assertion fails, so the server is stopped on every path.
            server.stop();
        }
    }
}
