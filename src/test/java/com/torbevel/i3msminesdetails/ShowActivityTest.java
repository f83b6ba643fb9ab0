package com.torbevel.i3msminesdetails;

import static com.torbevel.i3msminesdetails.EpassTestSupport.start;
import static com.torbevel.i3msminesdetails.EpassTestSupport.startCircle;
import static com.torbevel.i3msminesdetails.EpassTestSupport.loadedPage;
import static com.torbevel.i3msminesdetails.EpassTestSupport.tableRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The details screen, opened from a circle screen's button, against the e-pass stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    @Before
    public void setUp() throws Exception {
        EpassTestSupport.trackBackgroundWork();
        EpassTestSupport.useStub();
    }

    @Test
    public void mineButtonOpensEscapedTransportTableAndBackLeaves() throws Exception {
        // The zero-padded date is the one MainActivity sends when no day was picked.
        JodaActivity joda = startCircle(JodaActivity.class, "12/05/2026");
        joda.findViewById(R.id.joda_m_tarini_prasad_mohanty).performClick();
        Intent details = shadowOf(joda).getNextStartedActivity();

        ShowActivity show = start(ShowActivity.class, details);
        String page = loadedPage(show);
        assertTrue(page.contains("<h2>Transportation Details</h2>"));
        assertEquals(4, tableRows(page));
        assertTrue(page.contains("<tr><td>1</td><td>OD20H2369</td><td>Iron Ore</td><td>28.90</td>"
                + "<td>TARINI PRASAD MOHANTY</td><td>JHARSUGUDA</td><td>VEDANTA LTD JHARSUGUDA</td>"
                + "<td>TP700037</td><td>12/05/2026 15:01</td><td>MOHANTY &amp; SONS TRANSPORT</td></tr>"));
        assertFalse(page.contains("MOHANTY & SONS"));

        show.onBackPressed();
        assertTrue(show.isFinishing());
    }
}
