/*
 * Drives every away screen through Launch to check three things. The screen opens its own section
 * exactly once on start, its retry button opens the base address without closing the screen, and a
 * recreated screen opens nothing more.
 */
package com.dortaria.webtoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AwayTest {

    @Test
    public void eachScreenOpensItsPageOnceThenTheMainPage() {
        // Each row pairs a class simple name in the away package with the section constant that
        // screen is expected to open.
        String[][] screens = {
                {"dachnie_doma", Config.URL_DACHNIE_DOMA},
                {"klumbi_gryadki_gorki", Config.URL_KLUMBI_GRYADKI_GORKI},
                {"landshaftniy_dizayn", Config.URL_LANDSHAFTNIY_DIZAYN},
                {"parniki_teplici", Config.URL_PARNIKI_TEPLICI},
                {"prudi_basseyni", Config.URL_PRUDI_BASSEYNI},
                {"sadovie_dorozhki", Config.URL_SADOVIE_DOROZHKI},
                {"sadovie_podelki", Config.URL_SADOVIE_PODELKI},
                {"zona_otdiha", Config.URL_ZONA_OTDIHA},
        };
        for (String[] screen : screens) {
            Activity activity = Launch.start(screen[0]);
            assertEquals(Intent.ACTION_VIEW + " " + screen[1], Launch.opened(activity));
            // opened removes the intent it reads, so a null here proves the start opened exactly
            // one page.
            assertEquals(null, Launch.opened(activity));
            activity.findViewById(R.id.retry_button).performClick();
            assertEquals(Intent.ACTION_VIEW + " " + Config.URL_COOCK, Launch.opened(activity));
            assertFalse(activity.isFinishing());
            // Recreating stands in for a configuration change such as rotation. Idling the main
            // looper runs any work posted during recreation before the final check.
            activity.recreate();
            ShadowLooper.idleMainLooper();
            assertEquals(null, Launch.opened(activity));
        }
    }
}
