/*
 * Runs each circle screen against the e-pass server built from stubs/ and checks its buttons end
 * to end. Each test calls checkCircle with the circle's class, the circle id it must send and the
 * ids of the buttons expected to show a count. It then uses assertOpens on chosen intents to check
 * the tag, action flag, lessee id and type id they carry. checkCircle relies on setUp having
 * routed the requests and made screen starts wait for background work. It also changes the shadow
 * network state, so its later steps run on Wi-Fi only and then offline.
 */
package com.torbevel.i3msminesdetails;

import static com.torbevel.i3msminesdetails.EpassTestSupport.buttons;
import static com.torbevel.i3msminesdetails.EpassTestSupport.id;
import static com.torbevel.i3msminesdetails.EpassTestSupport.prefix;
import static com.torbevel.i3msminesdetails.EpassTestSupport.start;
import static com.torbevel.i3msminesdetails.EpassTestSupport.startCircle;
import static com.torbevel.i3msminesdetails.EpassTestSupport.loadedPage;
import static com.torbevel.i3msminesdetails.EpassTestSupport.tableRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each circle screen, started as MainActivity starts it, against the e-pass stand-in: counts on
 * the buttons, each count matching the rows of the details screen that its button opens, back to
 * the home screen, a details screen on Wi-Fi alone and none offline.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {
    /**
     * Passed to every screen and expected back unchanged in each details intent.
     */
    private static final String DATE = "12/5/2026";

    @Before
    public void setUp() throws Exception {
        EpassTestSupport.trackBackgroundWork();
        // The server is started once per JVM and reused; only the routed port is set again.
        EpassTestSupport.useStub();
    }

    @Test
    public void behrampur() throws Exception {
        Map<String, Intent> opened = checkCircle(BehrampurActivity.class, "2", "m_ire_ltd_matikhal");
        assertOpens(opened.get("m_ire_ltd_matikhal"), "m", "B", "L127", 1);
    }

    @Test
    public void bhawanipatna() throws Exception {
        Map<String, Intent> opened = checkCircle(BhawanipatnaActivity.class, "3",
                "m_debraj_meher_dedar", "m_debraj_meher_labanyastar", "m_pk_agarwal");
        assertOpens(opened.get("m_pk_agarwal"), "m", "B", "L423", 1);
    }

    @Test
    public void bolangir() throws Exception {
        Map<String, Intent> opened = checkCircle(BolangirActivity.class, "4");
        // Bolangir names no counted buttons. Its outstate button sends tag os and flag H with no
        // lease or type, which read as null and 0.
        assertOpens(opened.get("outstate"), "os", "H", null, 0);
    }

    @Test
    public void jajpur() throws Exception {
        Map<String, Intent> opened = checkCircle(JajpurActivity.class, "6", "m_kalarangiatta_chromite_mines",
                "m_sukinda_chromite_mines_tata", "m_daitari_iron_ore_mines");
        assertOpens(opened.get("m_daitari_iron_ore_mines"), "m", "B", "L146", 1);
    }

    @Test
    public void joda() throws Exception {
        Map<String, Intent> opened = checkCircle(JodaActivity.class, "7", "m_tarini_prasad_mohanty",
                "m_ml_rungta_siljora", "m_tata_joda_west", "r_nayagarh", "r_bolani", "r_deojhar",
                "c_nayagarh_unchecked", "c_nayagarh_checked", "c_lahanda_unchecked", "c_lahanda_checked",
                "c_gandarpada_gauli_unchecked", "c_gandarpada_gauli_checked", "c_nalda_unchecked",
                "c_nalda_checked");
        assertOpens(opened.get("m_tarini_prasad_mohanty"), "m", "B", "L285", 1);
        // Here the r_ buttons carry tag r, flag F and type 2.
        assertOpens(opened.get("r_deojhar"), "r", "F", "R4", 2);
        // The c_*_unchecked buttons carry tag ucg, flag C and type 3.
        assertOpens(opened.get("c_nalda_unchecked"), "ucg", "C", "CGNalda1", 3);
        // dtd carries flag G and no lease or type.
        assertOpens(opened.get("dtd"), "dtd", "G", null, 0);
    }

    @Test
    public void keonjhar() throws Exception {
        Map<String, Intent> opened = checkCircle(KeonjharActivity.class, "8",
                "m_bangur_chromite", "m_utkal_mines", "m_omc_giom");
        assertOpens(opened.get("m_omc_giom"), "m", "B", "L311", 1);
    }

    @Test
    public void koira() throws Exception {
        Map<String, Intent> opened = checkCircle(KoiraActivity.class, "9", "m_sail_kalta", "m_essel_mining",
                "m_amtc", "m_orahuri", "r_roxy", "r_bimalgarh", "r_barsuan", "c_jamdihi_unchecked",
                "c_jamdihi_checked", "c_langaleswar_unchecked", "c_langaleswar_checked",
                "c_koleipos_unchecked", "c_koleipos_checked", "c_barsuan_unchecked", "c_barsuan_checked",
                "c_malda_unchecked", "c_malda_checked", "c_kolmong_unchecked", "c_kolmong_checked");
        assertOpens(opened.get("m_amtc"), "m", "B", "L488", 1);
        assertOpens(opened.get("m_orahuri"), "m", "B", "LOra", 1);
        assertOpens(opened.get("r_barsuan"), "r", "F", "R15", 2);
        assertOpens(opened.get("c_koleipos_checked"), "ccg", "A", "CGkoleipos2", 3);
        // Koira's outstate intent carries type 5, unlike Bolangir's 0.
        assertOpens(opened.get("outstate"), "os", "H", null, 5);
    }

    @Test
    public void koraput() throws Exception {
        Map<String, Intent> opened = checkCircle(KoraputActivity.class, "10", "m_amapavalli", "m_nalco_ltd");
        assertOpens(opened.get("m_nalco_ltd"), "m", "B", "L363", 1);
    }

    @Test
    public void rourkela() throws Exception {
        Map<String, Intent> opened = checkCircle(RourkelaActivity.class, "12",
                "m_ntpc_dulnga_coal_mine", "m_bsl");
        assertOpens(opened.get("m_bsl"), "m", "B", "L531", 1);
    }

    @Test
    public void sambalpur() throws Exception {
        Map<String, Intent> opened = checkCircle(SambalpurActivity.class, "13", "m_baragarh_cement",
                "m_lb_river_colliery", "m_belpahar_ocp");
        assertOpens(opened.get("m_baragarh_cement"), "m", "B", "L36", 1);
    }

    @Test
    public void talcher() throws Exception {
        Map<String, Intent> opened = checkCircle(TalcherActivity.class, "14", "m_talcher_colliery",
                "m_kaniha_ocp", "m_facor_kathpal");
        assertOpens(opened.get("m_talcher_colliery"), "m", "B", "L3", 1);
    }

    /**
     * Starts the screen and checks that the direct, outside-state and the named buttons, and no
     * others, gained a count, that the progress bar is hidden, and that each counted button opens
     * a details screen listing that many rows. Then a tap on Wi-Fi alone, back and an offline tap.
     * Returns the intents that the buttons sent, by id without the circle's prefix.
     */
    private Map<String, Intent> checkCircle(Class<? extends Activity> screenClass, String circleId,
                                            String... countedIds) throws Exception {
        // For example "koira_" for KoiraActivity.
        String prefix = prefix(screenClass);
        Activity screen = startCircle(screenClass, DATE);

        // start has waited for the tasks and run onPostExecute, so a hidden bar here means the
        // reply was handled.
        assertNotEquals(View.VISIBLE, screen.findViewById(id(prefix + "progressBar")).getVisibility());
        List<String> counted = Arrays.asList(countedIds);
        Map<String, Intent> opened = new HashMap<>();
        List<Button> buttons = buttons(screen.getWindow().getDecorView());
        for (Button button : buttons) {
            // Resource names with the prefix removed, so koira_m_amtc becomes m_amtc and can be
            // compared with countedIds.
            String name = screen.getResources().getResourceEntryName(button.getId()).substring(prefix.length());
            String label = button.getText().toString();
            // dtd and outstate must always show a count; any other button must show one exactly
            // when it is named in countedIds.
            boolean summary = name.equals("dtd") || name.equals("outstate");
            // The label must end in ": " and digits, as in "X: 12".
            assertEquals(label, summary || counted.contains(name), label.matches(".*: \\d+"));
            // Buttons without a count are not tapped.
            if (!label.contains(": ")) continue;

            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each tap's intent is read
            // once.
            Intent details = shadowOf(screen).getNextStartedActivity();
            assertEquals(ShowActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(DATE, details.getStringExtra("date"));
            assertEquals(circleId, details.getStringExtra("intCircleId"));
            assertEquals(button.getTag(), details.getStringExtra("tag"));
            opened.put(name, details);

            ShowActivity show = start(ShowActivity.class, details);
            // The number after the last ": ": "Nalda: 7" gives 7, which must equal the number of
            // rows that ShowActivity lists.
            int count = Integer.parseInt(label.substring(label.lastIndexOf(": ") + 2));
            assertEquals(label, count, tableRows(loadedPage(show)));
        }

        // On a Wi-Fi-only device, Wi-Fi alone is enough to open the details.
        EpassTestSupport.useWifiOnlyDevice();
        // Any button will do. The first in layout order is tapped with mobile info null and Wi-Fi
        // connected.
        buttons.get(0).performClick();
        assertEquals(ShowActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Back must start MainActivity and leave the circle screen finishing.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // With both networks disconnected a tap shows the toast and starts nothing, so no started
        // activity is left to read.
        EpassTestSupport.disconnectMobileAndWifi();
        buttons.get(0).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        return opened;
    }

    /**
     * Absent extras come back as null from getStringExtra and 0 from getInt, which is how a
     * missing lease or type is checked.
     */
    private static void assertOpens(Intent details, String tag, String actionFlag, String lesseeCustomId,
                                    int intTypeId) {
        assertEquals(tag, details.getStringExtra("tag"));
        assertEquals(actionFlag, details.getStringExtra("ActionFlag"));
        assertEquals(lesseeCustomId, details.getStringExtra("lesseeCustomId"));
        assertEquals(intTypeId, details.getExtras().getInt("intTypeID"));
    }
}
