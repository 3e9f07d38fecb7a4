/*
 * Checks that the frame-rate setting reads 30 when unset and pins writes to the 5 to 60 range.
 */
package com.evvilin.firedragonlivewallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fpsDefaultsTo30AndIsStoredClampedTo5Through60() {
        assertEquals(30, Prefs.getFps(context));

        // 100 is above the top bound and reads back as 60. 0 is below the bottom bound and reads
        // back as 5.
        Prefs.setFps(context, 100);
        assertEquals(60, Prefs.getFps(context));
        Prefs.setFps(context, 0);
        assertEquals(5, Prefs.getFps(context));
        Prefs.setFps(context, 24);
        assertEquals(24, Prefs.getFps(context));
        // Reads the raw preferences file, so the stored value is checked and not just what the
        // getter reports.
        assertEquals(24, context.getSharedPreferences("video_lwp_prefs", Context.MODE_PRIVATE).getInt("fps", 0));
    }
}
