/*
 * Stores the wallpaper's frame-rate setting in a private SharedPreferences file. Writes are
 * clamped to the 5–60 range, and reads return 30 when nothing has been saved.
 */
package com.evvilin.firedragonlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    private Prefs() {}

    private static final String FILE = "video_lwp_prefs";
    private static final String KEY_FPS = "fps";
    public static final int FPS_MIN = 5;
    public static final int FPS_MAX = 60;
    public static final int FPS_DEFAULT = 30;

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getFps(Context ctx) {
        return sp(ctx).getInt(KEY_FPS, FPS_DEFAULT);
    }

    public static void setFps(Context ctx, int fps) {
        // Out-of-range values are clamped rather than rejected: 0 is stored as 5 and 120 as 60.
        if (fps < FPS_MIN) fps = FPS_MIN;
        if (fps > FPS_MAX) fps = FPS_MAX;
        sp(ctx).edit().putInt(KEY_FPS, fps).apply();
    }
}
