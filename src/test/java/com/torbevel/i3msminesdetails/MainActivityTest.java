package com.torbevel.i3msminesdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Map<Integer, Class<?>> CIRCLES = new LinkedHashMap<>();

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
}
