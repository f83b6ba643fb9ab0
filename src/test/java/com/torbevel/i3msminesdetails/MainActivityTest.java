/*
 * Drives the home screen as the launcher opens it: its date field and picker, the eleven circle
 * buttons, the connection check and the double-back exit. CIRCLES maps each button id to the
 * screen it must open and is shared with ApiErrorPathsTest, which iterates it. Each test builds a
 * fresh MainActivity through launch. Taps are checked through the intent the shadow records and
 * whether the activity is finishing.
 */
package com.torbevel.i3msminesdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * LinkedHashMap keeps insertion order, so every iteration visits the circles in this fixed
     * order.
     */
    static final Map<Integer, Class<?>> CIRCLES = new LinkedHashMap<>();

    static {
        CIRCLES.put(R.id.BehrampurBtn, BehrampurActivity.class);
        CIRCLES.put(R.id.BhawanipatnaBtn, BhawanipatnaActivity.class);
        CIRCLES.put(R.id.BolangirBtn, BolangirActivity.class);
        CIRCLES.put(R.id.JajpurBtn, JajpurActivity.class);
        CIRCLES.put(R.id.jodaBtn, JodaActivity.class);
        CIRCLES.put(R.id.KeonjharBtn, KeonjharActivity.class);
        CIRCLES.put(R.id.KoiraBtn, KoiraActivity.class);
        CIRCLES.put(R.id.KoraputBtn, KoraputActivity.class);
        CIRCLES.put(R.id.RourkelaBtn, RourkelaActivity.class);
        CIRCLES.put(R.id.SambalpurBtn, SambalpurActivity.class);
        CIRCLES.put(R.id.TalcherBtn, TalcherActivity.class);
    }

    private static MainActivity launch() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the launch intent from the manifest, so the test fails if MainActivity is not
        // the launcher entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensHomeScreenWithDateFieldAndElevenCircles() {
        MainActivity home = launch();
        assertTrue(home.findViewById(R.id.date) instanceof EditText);
        for (int id : CIRCLES.keySet()) {
            Button circle = home.findViewById(id);
            assertFalse(circle.getText().toString().isEmpty());
        }
    }

    @Test
    public void dateTapOpensPickerOnTodayWithNoFutureDay() {
        MainActivity home = launch();
        EditText field = home.findViewById(R.id.date);
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker calendar = picker.getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), calendar.getDayOfMonth());

        assertEquals(today.get(Calendar.MONTH), calendar.getMonth());
        assertEquals(today.get(Calendar.YEAR), calendar.getYear());
        // The latest day that can be picked is today.
        Calendar latest = Calendar.getInstance();
        // The latest selectable day must be today and must not lie after the current moment.
        latest.setTimeInMillis(calendar.getMaxDate());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), latest.get(Calendar.DAY_OF_YEAR));
        assertTrue(calendar.getMaxDate() <= System.currentTimeMillis());

        // Calendar months start at 0, so MARCH is 2. The field shows the month plus one with no
        // padding: 3/5/2026.
        calendar.updateDate(2026, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that the dialog's date callback runs before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/5/2026", field.getText().toString());
    }

    @Test
    public void circleTapOpensItsScreenWithTheDateAndFinishes() {
        // The default date is today in MM/dd/yyyy, zero-padded unlike a picked date, as in
        // 03/05/2026.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        for (Map.Entry<Integer, Class<?>> circle : CIRCLES.entrySet()) {
            // A fresh home screen for each circle, since each tap finishes the screen it came
            // from.
            MainActivity home = launch();
            home.findViewById(circle.getKey()).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(circle.getValue().getName(), next.getComponent().getClassName());
            assertEquals(today, next.getStringExtra("date"));
            assertTrue(home.isFinishing());
        }

        MainActivity home = launch();
        ((EditText) home.findViewById(R.id.date)).setText("3/5/2026");
        // A typed date is sent as it stands instead of today's.
        home.findViewById(R.id.KoiraBtn).performClick();
        assertEquals("3/5/2026", shadowOf(home).getNextStartedActivity().getStringExtra("date"));

        // A Wi-Fi-only device has no mobile network info; Wi-Fi alone is enough.
        EpassTestSupport.useWifiOnlyDevice();
        // Launched after the network change so that the new screen sees Wi-Fi only.
        home = launch();
        home.findViewById(R.id.TalcherBtn).performClick();
        assertEquals(TalcherActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineCircleTapShowsToastAndOpensNothing() {
        MainActivity home = launch();
        EpassTestSupport.disconnectMobileAndWifi();
        home.findViewById(R.id.jodaBtn).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // An offline tap must leave the home screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity home = launch();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The second press, 2000 ms after the first, does not exit. The third, 1500 ms after the
        // second, does, so a press that does not exit starts a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
