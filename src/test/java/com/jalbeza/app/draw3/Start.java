/*
 * Starts whichever activity the manifest marks as the launcher and saves a picture of its window.
 * setup takes the activity through create, start and resume and makes it visible; idling the main
 * looper then runs what it posted, before the decor view is drawn into a bitmap of the same size.
 * The printed line gives the window size and how many animated brushes the canvas loaded.
 */
package com.jalbeza.app.draw3;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalbeza.app.draw3.view.DrawingView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Android host's part: launches the app's launcher activity, lets it lay out and writes what
 * its window shows to target/screen.png. Run with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows the manifest
        // rather than naming an activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DrawingView drawing = activity.findViewById(R.id.drawing);
        System.out.println("Started " + activity.getClass().getName() + " " + window.getWidth() + "x" + window.getHeight()
                + ", brushes loaded: " + drawing.getAvailableAnims().size() + ", screen: target/screen.png");
    }
}
