/*
 * Exercises the entries of the tools menu and checks their results outside the canvas as well:
 * files in external storage, toasts, started intents, the application object and shared
 * preferences. Each test starts the painter and picks an entry from R.array.tools. The caption
 * test feeds raw touch events so it can inspect the canvas between the move and the lift. The
 * photo tests install a media provider before start, so that saving gets a content uri to report.
 */
package com.jalbeza.app.draw3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalbeza.app.draw3.R;
import com.jalbeza.app.draw3.application.WallpainterApplication;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.wallpaper.PainterWallpaperService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Text, save as photo, share, set as wallpaper, spacing.
 */
public class ToolsTest extends PainterTestBase {

    /**
     * Opens the text tool, selects the brush whose spinner label equals the given name, types the
     * caption and confirms. Nothing is placed until a touch lifts on the canvas.
     */
    void caption(String brush, String text) {
        choose(R.id.buttonTools, R.array.tools, "text");
        AlertDialog dialog = dialog();
        Spinner spinner = dialog.findViewById(R.id.spinnerBrush);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(brush)) {
                spinner.setSelection(i);
            }
        }
        ((EditText) dialog.findViewById(R.id.editTextCaption)).setText(text);
        click(dialog.findViewById(R.id.buttonFinisCaption));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCaptionOfBrushesLandsWhereTheFingerLifts() {
        start();
        caption("orange heart", "Hi");
        long t = SystemClock.uptimeMillis();
        // Down and move alone place nothing; the caption is placed on ACTION_UP.
        touch(t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(t + 10, MotionEvent.ACTION_MOVE, 150, 200);
        assertTrue(canvas.getBrushes().isEmpty());
        touch(t + 20, MotionEvent.ACTION_UP, 160, 250);

        List<Brush> brushes = canvas.getBrushes();
        // The two letters drawn in brushes take more than five of them.
        assertTrue(brushes.size() > 5);
        float left = Float.MAX_VALUE, right = 0, top = Float.MAX_VALUE, bottom = 0;
        for (Brush b : brushes) {
            assertEquals("orange heart", b.selectedAnim);
            left = Math.min(left, b.screenRect.left);
            right = Math.max(right, b.screenRect.right);
            top = Math.min(top, b.screenRect.top);
            bottom = Math.max(bottom, b.screenRect.bottom);
        }
        // The bounding box of all placed brushes must be centred near the lift point (160, 250),
        // within 20 pixels across and 40 down.
        assertEquals(160, (left + right) / 2, 20);
        assertEquals(250, (top + bottom) / 2, 40);
        // The caption is one change.
        canvas.undo();
        assertTrue(canvas.getBrushes().isEmpty());
    }

    @Test
    public void anEmptyCaptionPlacesNothing() {
        start();
        // With empty text, even a full drag and lift leaves the canvas empty.
        caption("orange heart", "");
        drag(100, 100, 160, 250, 3);
        assertTrue(canvas.getBrushes().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAsPhotoWritesAJpegAndAddsItToTheMediaStore() throws IOException {
        MediaProvider media = MediaProvider.install();
        start();
        choose(R.id.buttonTools, R.array.tools, "save as photo");
        // The photo goes into the wallpainter folder of external storage, named wallpainter_
        // followed by digits.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "wallpainter").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("wallpainter_\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // FF then D8 is the JPEG start-of-image marker, so the file holds JPEG data.
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
        assertEquals(1, media.rows.size());
        assertTrue(media.rows.get(0).length() > 0);
        // The toast joins the saved_photo text with the uri the media store returned.
        assertEquals(painter.getString(R.string.saved_photo) + " content://media/external/images/media/1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeWrittenShowsTheFailureAndFreesTheMenu() throws IOException {
        start();
        File folder = new File(Environment.getExternalStorageDirectory(), "wallpainter");
        folder.getParentFile().mkdirs();
        // A plain file named wallpainter takes the folder's place, so the photo cannot be written
        // inside it.
        assertTrue(folder.createNewFile());
        // Unpaid, the save waits for the interstitial.
        ((WallpainterApplication) painter.getApplication()).setPremium(false);
        choose(R.id.buttonTools, R.array.tools, "save as photo");
        assertEquals(painter.getString(R.string.failed_saved_photo), ShadowToast.getTextOfLatestToast());
        // The tools menu opens again afterwards, so the failed save did not leave it locked.
        painter.findViewById(R.id.buttonTools).performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAPhotoSendsTheSavedUri() {
        MediaProvider.install();
        start();
        // Clears the intents started by start(), so the next one taken is the share chooser.
        shadowOf(painter).clearNextStartedActivities();
        choose(R.id.buttonTools, R.array.tools, "share a photo");
        Intent chooser = shadowOf(painter).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the uri of the photo just added to the
        // media store.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperHandsTheDrawingOnAndOpensThePicker() {
        start();
        shadowOf(painter).clearNextStartedActivities();
        choose(R.id.buttonBrush, R.array.brusheNames, "ruby");
        // Takes the first size in the list.
        shadowOf(dialog()).clickOnItem(0);
        drag(100, 100, 100, 100, 1);
        choose(R.id.buttonTools, R.array.tools, "set as wallpaper");

        // Setting the wallpaper puts the drawing's JSON on the application and under
        // CURRENT_LIVE_WALLPAPER, the key the wallpaper service reads.
        String json = ((WallpainterApplication) painter.getApplication()).getJson();
        assertTrue(json.contains("\"selectedAnim\":\"ruby\""));
        assertEquals(json, painter.getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER", null));
        // The system's live wallpaper picker then opens with this app's wallpaper service
        // preselected.
        Intent picker = shadowOf(painter).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(painter, PainterWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void theChosenSpacingIsKeptAcrossStarts() {
        start();
        choose(R.id.buttonTools, R.array.tools, "spacing");
        // Item 2 of the spacing list is the value of the dense integer resource.
        shadowOf(dialog()).clickOnItem(2);
        int dense = painter.getResources().getInteger(R.integer.dense);
        assertEquals(dense, (int) ((WallpainterApplication) painter.getApplication()).getSpacing());

        // A fresh application object on the same base context, created as on a new start, must
        // read the spacing back from storage.
        WallpainterApplication next = new WallpainterApplication();
        ReflectionHelpers.callInstanceMethod(next, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();
        assertEquals(dense, (int) next.getSpacing());
    }
}
