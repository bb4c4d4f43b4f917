package com.jalbeza.app.draw3.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.draw3.view.DrawingView;

import java.util.Arrays;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives Painter as a user does: its buttons, the list dialogs' items, touches on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PainterTestBase {

    ActivityController<Painter> controller;
    Painter painter;
    DrawingView canvas;

    Painter start() {
        controller = Robolectric.buildActivity(Painter.class).setup();
        painter = controller.get();
        canvas = painter.drawingView;
        shadowOf(getMainLooper()).idle();
        return painter;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the button, then the row named item of the list that the array resource fills. */
    void choose(int buttonId, int arrayId, String item) {
        painter.findViewById(buttonId).performClick();
        int index = Arrays.asList(painter.getResources().getStringArray(arrayId)).indexOf(item);
        shadowOf(dialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    /** A finger down at the first point, moving in steps to the second, then up. */
    void drag(float x0, float y0, float x1, float y1, int steps) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            touch(t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(t + steps * 10 + 10, MotionEvent.ACTION_UP, x1, y1);
    }

    void touch(long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags the colour wheel's pointer along its ring, from where it starts (the top) to the given
     * angle (0 is the right, PI / 2 the bottom), as a finger on its knob does.
     */
    void dragColourPointer(View wheel, double angle) {
        Resources res = wheel.getResources();
        float centre = wheel.getWidth() / 2f;
        int ring = wheel.getWidth() / 2 - res.getDimensionPixelSize(com.larswerkman.holocolorpicker.R.dimen.color_wheel_thickness)
                - res.getDimensionPixelSize(com.larswerkman.holocolorpicker.R.dimen.color_pointer_halo_radius);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            double a = -Math.PI / 2 + (angle + Math.PI / 2) * Math.min(i, 4) / 4;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, centre + ring * (float) Math.cos(a), centre + ring * (float) Math.sin(a), 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    Bitmap screenOfCanvas() {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }
}
