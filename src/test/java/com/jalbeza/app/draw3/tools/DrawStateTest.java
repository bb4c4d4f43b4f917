/*
 * DrawState.getJsonString caps the stroke events it writes at 4000 and keeps the newest. Events
 * are added straight to the view's list with x set to their index. After a round trip through
 * Gson, the first kept x shows how many events were dropped.
 */
package com.jalbeza.app.draw3.tools;

import static org.junit.Assert.assertEquals;

import com.jalbeza.app.draw3.undoredo.PaintType;
import com.jalbeza.app.draw3.undoredo.SavedChange;
import com.jalbeza.app.draw3.undoredo.SavedPaint;
import com.jalbeza.app.draw3.view.DrawingView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawStateTest {

    @Test
    public void theSavedStateKeepsTheLast4000StrokeEvents() {
        DrawingView view = new DrawingView(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 4003; i++) {
            view.getSavedPaints().add(new SavedPaint(i, 0, 0, 1, PaintType.PAINT, "MOVETO", false));
        }
        SavedChange state = new Gson().fromJson(DrawState.getJsonString(view), SavedChange.class);
        assertEquals(4000, state.getPaints().size());
        // 4003 events go in and 4000 come out. The three oldest, with x 0 to 2, are dropped, so
        // the first kept event has x 3.
        assertEquals(3, state.getPaints().get(0).x, 0);
    }
}
