/*
 * Checks how a Brush steps through its animation frames as draw is called with elapsed
 * milliseconds. Each draw adds its time to an elapsed count. Once that count reaches the frame
 * time, the brush moves to the next frame and keeps the remainder, wrapping after the last frame.
 * A brush with one frame stays on it.
 */
package com.jalbeza.app.draw3.domain;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    /**
     * A blank 10 by 10 frame shown for 200 milliseconds.
     */
    static Frame frame() {
        return new Frame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 200);
    }

    @Test
    public void aBrushShowsItsNextFrameOnceTheFrameTimeHasPassed() {
        Brush brush = new Brush();
        brush.frames.add(frame());
        brush.frames.add(frame());
        // init runs after the frames are added and before the first draw.
        brush.init();
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // 150 is under the 200 ms frame time, so frame 0 stays.
        brush.draw(canvas, 150, new Paint());
        assertEquals(0, brush.getCurrentFrame());
        brush.draw(canvas, 100, new Paint());
        // 150 + 100 = 250 passes 200, so frame 1 shows and 250 - 200 = 50 is carried over.
        assertEquals(1, brush.getCurrentFrame());
        assertEquals(50, brush.getElapsedTime());
        brush.draw(canvas, 300, new Paint());
        // 50 + 300 = 350 passes 200 again and wraps from the last frame back to 0.
        assertEquals(0, brush.getCurrentFrame());

        Brush still = new Brush();
        still.frames.add(frame());
        still.init();
        still.draw(canvas, 1000, new Paint());
        assertEquals(0, still.getCurrentFrame());
    }
}
