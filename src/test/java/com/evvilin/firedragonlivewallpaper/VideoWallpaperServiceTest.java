/*
 * Drives the wallpaper engine through a mocked SurfaceHolder and Robolectric's shadowed
 * MediaPlayer. Setup finds the service through the wallpaper intent, builds its engine and
 * captures the one surface callback it registers. Each test then feeds surface and visibility
 * events through that callback and engine. It reads back the player's state, the buffer size
 * requested on the holder, and the frame rates recorded by a Surface subclass. Prefs is written
 * before the events to steer the frame rate.
 */
package com.evvilin.firedragonlivewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Drives the wallpaper as the wallpaper system does: find, create, attach a surface, show, hide. */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the shadow create listener, so tests can count the players the engine creates and
     * reach the newest one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every rate the engine asks the surface for, in call order. Assertions read the last entry.
     */
    private final List<Float> frameRates = new ArrayList<>();
    private final Surface surface = new Surface() {
        @Override
        public void setFrameRate(float frameRate, int compatibility) {
            frameRates.add(frameRate);
        }
    };
    private final SurfaceHolder holder = mock(SurfaceHolder.class);
    private WallpaperService.Engine engine;
    private SurfaceHolder.Callback callback;

    @Before
    public void bindWallpaper() throws Exception {
        // The host gives the video's length; the player itself is the real one, shadowed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // A call out of the player's state puts it in its error state, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        when(holder.getSurface()).thenReturn(surface);

        // Resolving by the wallpaper service intent requires the manifest to declare the service.
        // The first match is taken.
        ResolveInfo found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.serviceInfo.permission);
        // Building WallpaperInfo parses the service's wallpaper meta-data, so a missing or
        // malformed entry fails setup here.
        WallpaperInfo info = new WallpaperInfo(context, found);

        // The class is loaded by the name WallpaperInfo reports, so the test exercises whichever
        // service the manifest declares.
        engine = Robolectric.setupService(
                Class.forName(info.getServiceName()).asSubclass(WallpaperService.class)).onCreateEngine();
        engine.onCreate(holder);
        ArgumentCaptor<SurfaceHolder.Callback> added = ArgumentCaptor.forClass(SurfaceHolder.Callback.class);
        // verify defaults to exactly one call, so onCreate must register a single callback.
        verify(holder).addCallback(added.capture());
        callback = added.getValue();
    }

    private void createSurface(Rect frame) {
        // Stubbed before the events fire, so code reading the frame inside surfaceCreated or
        // surfaceChanged sees this Rect.
        when(holder.getSurfaceFrame()).thenReturn(frame);
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, PixelFormat.RGBX_8888, frame.width(), frame.height());
    }

    private ShadowMediaPlayer prepared() {
        // With a zero preparation delay, running pending main-looper work completes the
        // asynchronous prepare.
        shadowOf(getMainLooper()).idle();
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void playsTheVideoLoopedAndMutedInAPortraitBufferWhileVisible() {
        Prefs.setFps(context, 24);
        // A 2400 by 1080 landscape frame is expected to come back as a 1080 by 2400 request, with
        // width and height swapped.
        createSurface(new Rect(0, 0, 2400, 1080));
        engine.onVisibilityChanged(true);
        ShadowMediaPlayer player = prepared();

        verify(holder).setFixedSize(1080, 2400);
        assertEquals(State.STARTED, player.getState());
        assertTrue(players.get(0).isLooping());
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
        assertEquals(24f, frameRates.get(frameRates.size() - 1), 0f);

        // Hiding pauses the same player rather than releasing it, and showing again resumes it.
        engine.onVisibilityChanged(false);
        assertEquals(State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(State.STARTED, player.getState());

        callback.surfaceDestroyed(holder);
        // Destroying the surface ends the player. A count of one proves that resuming did not
        // create a second player.
        assertEquals(State.END, player.getState());
        assertEquals(1, players.size());
    }

    @Test
    public void visibilityBeforeThePlayerExistsStartsItOncePrepared() {
        // Visibility arrives before any surface exists, so the engine must remember it and start
        // the player once it is prepared.
        engine.onVisibilityChanged(true);
        createSurface(new Rect(0, 0, 1080, 2400));

        assertEquals(State.STARTED, prepared().getState());
    }

    @Test
    public void anUnchangedSizeIsNotRequestedAgainButANewFrameRateIsApplied() {
        createSurface(new Rect(0, 0, 1080, 2400));
        Prefs.setFps(context, 50);
        // Same size as before but a new setting, so setFixedSize must not repeat while the frame
        // rate of 50 is still applied.
        callback.surfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 2400);

        verify(holder, times(1)).setFixedSize(anyInt(), anyInt());
        assertEquals(50f, frameRates.get(frameRates.size() - 1), 0f);
    }

    @Test
    @Config(qualifiers = "land")
    public void aZeroSizedFrameFallsBackToTheDisplaySize() {
        // An empty Rect has zero width and height. Robolectric's default display turned landscape
        // is 470 by 320, and the expected request puts it in portrait order.
        createSurface(new Rect());

        verify(holder).setFixedSize(320, 470);
    }
}
