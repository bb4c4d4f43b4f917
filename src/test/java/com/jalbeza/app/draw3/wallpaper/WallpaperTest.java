/*
 * Tests the live wallpaper service and its settings activity. The drawing reaches the service only
 * through the CURRENT_LIVE_WALLPAPER string in the WALLPAINTER_STATE preferences. store() writes
 * it here as Gson JSON of a SavedChange built by drawing(). The engine tests read the service's
 * brushes and free-paint bitmap after onCreateEngine and again after the stored string changes.
 * The settings tests check the shortcut preference that gates the double-tap launch, and the ad
 * shown when leaving.
 */
package com.jalbeza.app.draw3.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.jalbeza.app.draw3.activities.Painter;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.undoredo.PaintType;
import com.jalbeza.app.draw3.undoredo.SavedBrush;
import com.jalbeza.app.draw3.undoredo.SavedChange;
import com.jalbeza.app.draw3.undoredo.SavedPaint;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live wallpaper and its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each named brush sits at (50, 60) with scale 0.2 and a 32 by 32 size, on heart.jpg in a 320
     * by 470 drawing.
     */
    static String drawing(String... brushes) {
        SavedChange state = new SavedChange();
        for (String name : brushes) {
            state.getBrushes().add(new SavedBrush(50, 60, 0.2f, name, 32, 32, 0, 0));
        }
        state.setBackgroundFileAsset("heart.jpg");
        state.setWidth(320);
        state.setHeight(470);
        return new Gson().toJson(state);
    }

    void store(String json) {
        // commit writes synchronously, so the stored value is in place before the next line runs.
        app.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit().putString("CURRENT_LIVE_WALLPAPER", json).commit();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEngineShowsTheStoredDrawingAndFollowsItsChanges() {
        // The unknown name has no brush to load, so only ruby and blue neon are kept.
        SavedChange painted = new Gson().fromJson(drawing("ruby", "no such brush", "blue neon"), SavedChange.class);
        String[] positions = {"START", "MOVETO", "MOVETO", "MOVETO", "END"};
        for (int i = 0; i < positions.length; i++) {
            // Five red events of width 10 along y 200, at x 40 through 200.
            painted.getPaints().add(new SavedPaint(40 + 40 * i, 200, Color.RED, 10, PaintType.PAINT, positions[i], false));
        }
        store(new Gson().toJson(painted));
        PainterWallpaperService service = Robolectric.setupService(PainterWallpaperService.class);
        service.onCreateEngine();

        List<Brush> brushes = ReflectionHelpers.getField(service, "brushes");
        assertEquals(2, brushes.size());
        // The rectangle is the stored position plus the stored 32 by 32 size.
        assertEquals(new android.graphics.Rect(50, 60, 82, 92), brushes.get(0).screenRect);
        assertEquals(5, service.savedPaints.size());
        // The stroke is replayed onto the free-paint bitmap: red on its row at x 100, and
        // transparent 0 a hundred pixels below.
        assertEquals(Color.RED, service.bitmapFreePaint.getPixel(100, 200));
        assertEquals(0, service.bitmapFreePaint.getPixel(100, 300));

        // Storing another drawing updates the same service without a new engine, leaving one
        // brush, no events and a cleared bitmap.
        store(drawing("ruby"));
        brushes = ReflectionHelpers.getField(service, "brushes");
        assertEquals(1, brushes.size());
        assertTrue(service.savedPaints.isEmpty());
        assertEquals(0, service.bitmapFreePaint.getPixel(100, 200));
    }

    @Test
    public void brushesAnimateOnADrawingWithNoBackground() {
        SavedChange plain = new Gson().fromJson(drawing("ruby"), SavedChange.class);
        // No background asset, so the test checks that brushes still animate without one.
        plain.setBackgroundFileAsset(null);
        store(new Gson().toJson(plain));
        PainterWallpaperService service = Robolectric.setupService(PainterWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Robolectric attaches no window: the engine gets a surface to lock as the system would give.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface(new SurfaceTexture(0)));
        // Becoming visible starts drawing on the main looper; 500 ms of idle time lets it run, so
        // the brush's elapsed time grows past 0.
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Brush> brushes = ReflectionHelpers.getField(service, "brushes");
        assertTrue(brushes.get(0).getElapsedTime() > 0);
    }

    /**
     * Two down-up pairs 60 ms apart at the same point, after which the main looper runs what the
     * touches posted.
     */
    void doubleTap(WallpaperService.Engine engine) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            engine.onTouchEvent(MotionEvent.obtain(t, t + i * 60, actions[i], 100, 100, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aDoubleTapOpensThePainterUnlessTheShortcutIsOff() {
        store(drawing());
        WallpaperService.Engine engine = Robolectric.setupService(PainterWallpaperService.class).onCreateEngine();
        doubleTap(engine);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Painter.class.getName(), started.getComponent().getClassName());

        // With prefSettingsShortcut false in the default preferences, the same double tap starts
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefSettingsShortcut", false).commit();
        doubleTap(engine);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSettingsScreenKeepsTheShortcutChoice() {
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        CheckBoxPreference shortcut = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("prefSettingsShortcut");
        // The shortcut checkbox is on by default.
        assertTrue(shortcut.isChecked());
        assertTrue(settings.getPreferenceScreen().findPreference("recommendedApps") instanceof PreferenceCategory);

        // Clicking the checkbox turns it off and saves false under prefSettingsShortcut.
        ReflectionHelpers.callInstanceMethod(shortcut, "onClick");
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefSettingsShortcut", true));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsOpenedWithTheSkipAdsActionCloseWithoutAnAd() {
        Intent skipAds = new Intent(app, WallpaperPreferenceActivity.class).setAction("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS");
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class, skipAds).setup().get();
        final boolean[] adShown = {false};
        // The ad manager is swapped for one that only records the call, so any interstitial
        // request would set adShown.
        ReflectionHelpers.setField(settings, "adsManager", new AdsManager(settings) {
            @Override
            public void showInterstitial(Activity activity, ActionAdListener listener) {
                adShown[0] = true;
            }
        });
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back still finishes the screen, and no interstitial was requested.
        assertFalse(adShown[0]);
    }
}
