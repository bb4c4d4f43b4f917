/*
 * Starts Painter through PainterTestBase and checks the first screen, that pausing saves the
 * drawing and the next start restores it, that a broken saved state restores nothing, that the
 * cross promotion starts only on the first start, and that Back finishes the activity. Each start
 * builds a new activity in the same application, so shared preferences written during one start
 * are read by the next.
 */
package com.jalbeza.app.draw3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.jalbeza.app.draw3.R;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.undoredo.SavedPaint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, the saved drawing, the cross promotion, Back.
 */
public class PainterTest extends PainterTestBase {

    @Test
    public void firstStartShowsButtonsBrushesAndTheSkull() {
        start();
        int[] buttons = {R.id.buttonBrush, R.id.buttonBacground, R.id.buttonUndo, R.id.buttonRedo, R.id.buttonTools, R.id.buttonEraser};
        for (int id : buttons) {
            assertTrue(painter.findViewById(id) instanceof Button);
        }
        assertNotNull(painter.bannerContainer);
        // Every name in the brush list has a loaded template with at least one frame.
        for (String name : painter.getResources().getStringArray(R.array.brusheNames)) {
            assertFalse(painter.drawingView.getAvailableAnims().get(name).frames.isEmpty());
        }
        assertEquals("skull.png", canvas.getSelectedBackground().assetPath);
        assertNotNull(canvas.getSelectedBackground().bitmap);
    }

    @Test
    public void leavingSavesTheDrawingAndANewStartRestoresIt() {
        start();
        choose(R.id.buttonBacground, R.array.backgrounds, "lips");
        choose(R.id.buttonBrush, R.array.brusheNames, "ruby");
        // Picks the first row of the dialog that follows the brush choice.
        shadowOf(dialog()).clickOnItem(0);
        // A 200-pixel drag in ten steps places more than one ruby brush.
        drag(50, 200, 250, 200, 10);
        List<Brush> placed = new ArrayList<>(canvas.getBrushes());
        assertTrue(placed.size() > 1);
        choose(R.id.buttonBrush, R.array.brusheNames, "paint");
        // The paint brush is confirmed with its dialog's positive button before painting.
        click(dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        drag(50, 300, 250, 350, 10);
        int strokes = canvas.getSavedPaints().size();
        // Pausing is what writes the state to the shared preferences checked next.
        controller.pause();

        assertTrue(painter.getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).contains("CURRENT_VIEW"));
        start();
        assertEquals(placed.size(), canvas.getBrushes().size());
        for (int i = 0; i < placed.size(); i++) {
            assertEquals("ruby", canvas.getBrushes().get(i).selectedAnim);
            // Each restored brush keeps its animation name, position and screen rectangle, in the
            // same order.
            assertEquals(placed.get(i).x, canvas.getBrushes().get(i).x, 0.01);
            assertEquals(placed.get(i).screenRect, canvas.getBrushes().get(i).screenRect);
        }
        assertEquals(strokes, canvas.getSavedPaints().size());
        SavedPaint end = canvas.getSavedPaints().get(strokes - 1);
        assertEquals("END", end.position);
        // The last event is the stroke's END at the drag's end point, x 250.
        assertEquals(250, end.x, 0.01);
        assertEquals("lips.jpg", canvas.getSelectedBackground().assetPath);
        // The restored background is no change of the user's: undo leaves it.
        canvas.undo();
        assertEquals("lips.jpg", canvas.getSelectedBackground().assetPath);
    }

    @Test
    public void aStateThatDoesNotParseRestoresNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE)
                .edit().putString("CURRENT_VIEW", "{\"brushes\": [").commit();
        start();
        assertTrue(canvas.getBrushes().isEmpty());
        // The background stays null rather than falling back to the skull.
        assertNull(canvas.getSelectedBackground());
    }

    @Test
    public void theCrossPromotionShowsOnceAVersion() {
        start();
        Intent started = shadowOf(painter).getNextStartedActivity();
        assertEquals(CrossPropmotion.class.getName(), started.getComponent().getClassName());
        start();
        // The second start in the same test starts no activity.
        assertNull(shadowOf(painter).getNextStartedActivity());
    }

    @Test
    public void backFinishesThePainter() {
        start();
        painter.onBackPressed();
        assertTrue(painter.isFinishing());
    }
}
