package com.torbevel.i3msminesdetails;

import static com.torbevel.i3msminesdetails.EpassTestSupport.buttons;
import static com.torbevel.i3msminesdetails.EpassTestSupport.start;
import static com.torbevel.i3msminesdetails.EpassTestSupport.startCircle;
import static com.torbevel.i3msminesdetails.EpassTestSupport.loadedPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** What the screens show when the API fails or answers in another shape. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorPathsTest {
    private HttpServer server;

    @Before
    public void setUp() {
        EpassTestSupport.trackBackgroundWork();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void assertPlainLabelsAndProgressBar(JodaActivity joda) {
        for (Button button : buttons(joda.getWindow().getDecorView())) {
            assertFalse(button.getText().toString(), button.getText().toString().contains(":"));
        }
        assertEquals(View.VISIBLE, joda.findViewById(R.id.joda_progressBar).getVisibility());
    }

    @Test
    public void failedRequestsLeavePlainLabelsAndProgressBar() throws Exception {
        server = EpassTestSupport.useServerAnswering(500, "[]");
        assertPlainLabelsAndProgressBar(startCircle(JodaActivity.class, "12/5/2026"));
    }

    @Test
    public void repliesWithoutAnArrayTheyNeedSetNoCount() throws Exception {
        // The lease call needs an array; the details call needs all four arrays.
        server = EpassTestSupport.useServerAnswering(200,
                "{\"RttDirectDestination\":[],\"outStateDetails\":[],\"RttRailway\":[]}");
        assertPlainLabelsAndProgressBar(startCircle(JodaActivity.class, "12/5/2026"));
    }

    @Test
    public void detailsReplyThatIsNotAnArrayShowsNoDetails() throws Exception {
        server = EpassTestSupport.useServerAnswering(200, "{\"Message\":\"An error has occurred.\"}");
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                .putExtra("date", "12/5/2026").putExtra("tag", "dtd")
                .putExtra("ActionFlag", "G").putExtra("intCircleId", "7");
        ShowActivity show = start(ShowActivity.class, details);
        assertTrue(loadedPage(show).contains("No details available"));
    }
}
