/*
 * Checks each way of setting the canvas background through the background button's list: templates
 * from assets, a colour from the picker dialog, a picture from the gallery and a photo from the
 * camera. Gallery and camera results are fed back through Robolectric's shadow activity, and
 * MediaProvider answers the content Uri a picked picture arrives as. Failing paths are checked by
 * the background staying as it was and by the toast shown.
 */
package com.jalbeza.app.draw3.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalbeza.app.draw3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The background from a template, a colour, a gallery picture or a camera photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest extends PainterTestBase {

    /**
     * A solid 60 by 100 JPEG, so a decoded background can be recognised by its width of 60.
     */
    static void writeJpeg(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void everyTemplateOpens() {
        start();
        String[] templates = {"web", "lips", "skull", "heart", "hearts", "butterfly", "clover", "flower", "dollar", "spider", "spidersweb"};
        // Paired by index with templates: choosing each name must load the asset at the same
        // position.
        String[] assets = {"web.jpg", "lips.jpg", "skull.png", "heart.jpg", "hearts.jpg", "butterfly_template.png", "clover.jpg", "flower.jpg", "dollar.jpg", "spider.jpg", "spidersweb.jpg"};
        for (int i = 0; i < templates.length; i++) {
            choose(R.id.buttonBacground, R.array.backgrounds, templates[i]);
            assertEquals(assets[i], canvas.getSelectedBackground().assetPath);
            assertNotNull(assets[i], canvas.getSelectedBackground().bitmap);
        }
    }

    @Test
    public void aPickedColourReplacesThePicture() {
        start();
        choose(R.id.buttonBacground, R.array.backgrounds, "color");
        // Moving the pointer half way round, to the left side of the wheel, gives cyan.
        dragColourPointer(dialog().findViewById(R.id.picker), Math.PI);
        assertNull(canvas.getSelectedBackground());
        int color = canvas.getSelectedBackgroundColor();
        assertEquals(Color.CYAN, color);
        // The pixel shows the colour is actually drawn, since no picture covers it.
        assertEquals(color, screenOfCanvas().getPixel(100, 300));
        // each colour the picker reported is a step of its own; undoing them brings the picture back
        for (int i = 0; i < 20 && canvas.getSelectedBackground() == null; i++) {
            canvas.undo();
        }
        assertEquals("skull.png", canvas.getSelectedBackground().assetPath);
    }

    @Test
    public void aGalleryPictureBecomesTheBackground() throws IOException {
        // The provider is installed before the activity starts, so the content Uri handed back
        // resolves to it.
        MediaProvider media = MediaProvider.install();
        File picture = File.createTempFile("picture", ".jpg");
        writeJpeg(picture);
        start();
        shadowOf(painter.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(R.id.buttonBacground, R.array.backgrounds, "gallery");
        Intent chooser = shadowOf(painter).getNextStartedActivityForResult().intent;
        // The gallery request arrives wrapped in a chooser; the ACTION_PICK intent itself is its
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(painter).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media.add(picture)));
        // The provider reports the file's path, which the background keeps; the width of 60 shows
        // that this JPEG is what was decoded.
        assertEquals(picture.getPath(), canvas.getSelectedBackground().filePath);
        assertEquals(60, canvas.getSelectedBackground().bitmap.getWidth());
    }

    @Test
    public void aPictureThatDoesNotDecodeLeavesTheBackground() throws IOException {
        MediaProvider media = MediaProvider.install();
        // createTempFile leaves an empty file, which cannot decode as a picture.
        File notAPicture = File.createTempFile("notes", ".jpg");
        start();
        shadowOf(painter.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(R.id.buttonBacground, R.array.backgrounds, "gallery");
        Intent chooser = shadowOf(painter).getNextStartedActivityForResult().intent;
        shadowOf(painter).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media.add(notAPicture)));
        assertEquals("skull.png", canvas.getSelectedBackground().assetPath);
        assertEquals(painter.getString(R.string.failed_to_read_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraPhotoBecomesTheBackground() throws IOException {
        start();
        shadowOf(painter.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        choose(R.id.buttonBacground, R.array.backgrounds, "photo");
        Intent camera = shadowOf(painter).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written after the capture request and before its result, which carries no
        // data, so the background can only come from this file.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        writeJpeg(photo);

        shadowOf(painter).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), canvas.getSelectedBackground().filePath);
        assertNotNull(canvas.getSelectedBackground().bitmap);
    }

    @Test
    public void aRefusedCameraPermissionShowsItsToast() {
        start();
        // Drops the activities started so far, so the next check sees only what choosing photo
        // starts.
        shadowOf(painter).clearNextStartedActivities();
        choose(R.id.buttonBacground, R.array.backgrounds, "photo");
        // Without the permissions granted, choosing photo asks for them instead of starting the
        // camera.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(painter).getNextStartedActivity().getAction());
        String[] asked = shadowOf(painter).getLastRequestedPermission().requestedPermissions;
        // One refusal for each of the three permissions asked for.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        painter.onRequestPermissionsResult(shadowOf(painter).getLastRequestedPermission().requestCode, asked, refused);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(painter).getNextStartedActivity());
        assertEquals("Cannot take a photo without permission.", ShadowToast.getTextOfLatestToast());
    }
}
