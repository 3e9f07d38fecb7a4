/*
 * Plays a bundled raw video as a silent, looping live wallpaper. Each engine ties one MediaPlayer
 * to its surface's lifecycle. When the surface is created, the engine fixes a portrait-shaped
 * buffer and builds a player that prepares asynchronously. When the surface changes, it re-fixes
 * the buffer and reapplies the stored frame rate, and when the surface is destroyed, it releases
 * the player. Playback starts only once both the visible and prepared flags hold, whichever of the
 * two events arrives last.
 */
package com.evvilin.firedragonlivewallpaper;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine implements SurfaceHolder.Callback {

        private MediaPlayer mediaPlayer;
        /**
         * visible mirrors the last visibility callback. prepared is set by the prepared listener
         * and cleared on release, and together they gate the start and pause calls.
         */
        private boolean visible = false;
        private boolean prepared = false;

        // fixed portrait buffer (in px)
        private int fixedW = 0;
        private int fixedH = 0;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceHolder.addCallback(this);
            setTouchEventsEnabled(false);
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            visible = isVisible;
            // With no player yet, or one still preparing, only the flag is kept; the prepared
            // listener reads it and starts playback.
            if (mediaPlayer == null || !prepared) return;

            if (visible) {
                tryStart();
            } else {
                try { mediaPlayer.pause(); } catch (Throwable ignored) {}
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Fix the buffer size first, then init player
            applyFixedPortraitSize(holder);
            initPlayer(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Re-apply the portrait buffer size when the surface changes
            applyFixedPortraitSize(holder);
            applyFrameRate(holder.getSurface());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
        }

        /**
         * Uses the surface frame, or the display size when the frame is empty, and orders it as
         * short side by long side, so a 1920x1080 frame gives 1080x1920. The cached size skips
         * setFixedSize when the result has not changed.
         */
        private void applyFixedPortraitSize(SurfaceHolder holder) {
            int w = holder.getSurfaceFrame().width();
            int h = holder.getSurfaceFrame().height();
            if (w <= 0 || h <= 0) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
            int targetW = Math.min(w, h);
            int targetH = Math.max(w, h);

            if (targetW == fixedW && targetH == fixedH) return;
            fixedW = targetW;
            fixedH = targetH;

            try {
                holder.setFixedSize(fixedW, fixedH);
            } catch (Throwable ignored) {}
        }

        private void initPlayer(Surface surface) {
            // Releasing first keeps at most one player per engine if surfaceCreated runs again.
            releasePlayer();

            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.firedragon);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                mediaPlayer.setSurface(surface);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);

                // Scale to fill the surface, cropping the video where needed
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                // Marks the player ready, reapplies silence and the stored frame rate, and starts
                // playback only if the wallpaper is already visible. Otherwise a later
                // onVisibilityChanged(true) starts it.
                mediaPlayer.setOnPreparedListener(mp -> {
                    prepared = true;
                    mp.setVolume(0f, 0f);
                    applyFrameRate(surface);
                    if (visible) tryStart();
                });

                // Returning true marks errors as handled, so MediaPlayer does not go on to call a
                // completion listener after an error.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> true);
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                // On an I/O failure the half-built player is released, which leaves mediaPlayer
                // null so visibility changes do nothing.
                releasePlayer();
            }
        }

        private void applyFrameRate(Surface surface) {
            if (surface == null) return;
            // The preference is read on every call, so a new value takes effect at the next
            // surface change or player preparation.
            int fps = Prefs.getFps(VideoWallpaperService.this);

            // Only available on Android 11+ (API 30)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    surface.setFrameRate(fps, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                } catch (Throwable ignored) {}
            }
        }

        private void tryStart() {
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0f, 0f);
                    mediaPlayer.start();
                }
            } catch (Throwable ignored) {}
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                try { mediaPlayer.stop(); } catch (Throwable ignored) {}
                try { mediaPlayer.release(); } catch (Throwable ignored) {}
                mediaPlayer = null;
                // Clearing prepared stops onVisibilityChanged from touching a player until a new
                // one finishes preparing.
                prepared = false;
            }
        }
    }
}
