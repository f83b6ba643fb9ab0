/*
 * Checks how the circle screens and the details screen behave when the server answers with an
 * error status or with JSON of the wrong shape. Each test points the app's requests at a server
 * that gives one fixed status and body to every call. It then starts screens and reads their
 * labels, progress bars, toasts or loaded page. setUp sends the app's AsyncTasks to tracked
 * threads, so starting a screen waits for its requests, and tearDown stops the server that the
 * test created.
 */
package com.torbevel.i3msminesdetails;

import static com.torbevel.i3msminesdetails.EpassTestSupport.buttons;
import static com.torbevel.i3msminesdetails.EpassTestSupport.id;
import static com.torbevel.i3msminesdetails.EpassTestSupport.prefix;
import static com.torbevel.i3msminesdetails.EpassTestSupport.start;
import static com.torbevel.i3msminesdetails.EpassTestSupport.startCircle;
import static com.torbevel.i3msminesdetails.EpassTestSupport.loadedPage;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screens show when the API fails or answers in another shape. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorPathsTest {
    /**
     * Assigned by each test through useServerAnswering and stopped in tearDown, so every test must
     * set it before tearDown runs.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        EpassTestSupport.trackBackgroundWork();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Each circle screen keeps plain labels, hides its progress bar and says what it could not load. */
    private static void assertPlainLabelsAndFailureToasts(boolean leaseReplyFails) throws Exception {
        // Goes through the eleven circle classes in MainActivityTest's map; reset clears earlier
        // toasts so each screen's toasts are checked on their own.
        for (Class<?> circle : MainActivityTest.CIRCLES.values()) {
            ShadowToast.reset();
            Activity screen = startCircle(circle.asSubclass(Activity.class), "12/5/2026");
            String prefix = prefix(circle);
            for (Button button : buttons(screen.getWindow().getDecorView())) {
                // A count is appended after ": ", so a colon in any label would mean a count was
                // set despite the failure.
                assertFalse(button.getText().toString(), button.getText().toString().contains(":"));
            }
            // The bar must be hidden even on failure, which is what the visible-bar check in
            // onPostExecute does.
            assertNotEquals(prefix, View.VISIBLE, screen.findViewById(id(prefix + "progressBar")).getVisibility());
            assertTrue(prefix, ShadowToast.showedToast("Could not load the transport counts"));
            // Bolangir asks for no lease counts.
            if (leaseReplyFails && circle != BolangirActivity.class) {
                assertTrue(prefix, ShadowToast.showedToast("Could not load the mine counts"));
            }
        }
    }

    @Test
    public void failedRequestsLeavePlainLabelsAndSaySo() throws Exception {
        // With status 500 every request returns no body, so no screen has anything to parse.
        server = EpassTestSupport.useServerAnswering(500, "[]");
        assertPlainLabelsAndFailureToasts(true);
    }

    @Test
    public void detailsReplyWithoutAnArrayItNeedsSetsNoCountAndSaysSo() throws Exception {
        // The lease call needs an array; the details call needs all four arrays.
        server = EpassTestSupport.useServerAnswering(200,
                "{\"RttDirectDestination\":[],\"outStateDetails\":[],\"RttRailway\":[]}");
        // false skips the mine-count toast check for this reply.
        assertPlainLabelsAndFailureToasts(false);
    }

    /** The page that the details screen loads when the server answers so. */
    private String detailsPageForReply(int status, String body) throws Exception {
        server = EpassTestSupport.useServerAnswering(status, body);
        // Circle "7" with tag dtd and flag G, the extras that a direct-to-destination button
        // sends.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                .putExtra("date", "12/5/2026").putExtra("tag", "dtd")
                .putExtra("ActionFlag", "G").putExtra("intCircleId", "7");
        return loadedPage(start(ShowActivity.class, details));
    }

    @Test
    public void detailsReplyThatIsNotAnArrayShowsNoDetails() throws Exception {
        // A JSON object where a list of details is expected must give the no-details page.
        assertTrue(detailsPageForReply(200, "{\"Message\":\"An error has occurred.\"}").contains("No details available"));
    }

    @Test
    public void failedDetailsRequestSaysSo() throws Exception {
        assertTrue(detailsPageForReply(500, "[]").contains("Could not load the details"));
    }
}
