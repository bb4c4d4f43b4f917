/*
 * Drives the painter screen through its own buttons and dialogs, then checks the placed brushes
 * and recorded stroke events that every test reads back from the canvas. Each test calls start(),
 * picks a tool by button and list entry, drags across the canvas, and asserts on
 * canvas.getBrushes() and canvas.getSavedPaints(). The undo tests rely on each brush placement,
 * stroke, erase or background change being one undo step, kept in the order made. They also rely
 * on a new change emptying the redo side.
 */
package com.jalbeza.app.draw3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.jalbeza.app.draw3.R;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.domain.FreePaintTool;
import com.jalbeza.app.draw3.undoredo.PaintType;
import com.jalbeza.app.draw3.undoredo.SavedPaint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Brushes, random sets, free paint, the eraser, undo/redo, clear all.
 */
public class PaintingTest extends PainterTestBase {

    /**
     * Picks a brush by its list name, then its size from the dialog that follows. The size must be
     * one of the brusheSizes entries, because its position in that array is the item clicked.
     */
    void brush(String name, String size) {
        choose(R.id.buttonBrush, R.array.brusheNames, name);
        int index = java.util.Arrays.asList(painter.getResources().getStringArray(R.array.brusheSizes)).indexOf(size);
        shadowOf(dialog()).clickOnItem(index);
    }

    @Test
    public void aDragPlacesTheChosenBrushAtTheSpacing() {
        start();
        brush("blue heart", "medium");
        // From x 20 to 300 the medium heart lands every 80 pixels, at 20, 100, 180 and 260. A
        // fifth at 340 would pass the drag's end, hence four brushes.
        drag(20, 200, 300, 200, 28);
        List<Brush> brushes = canvas.getBrushes();
        assertEquals(4, brushes.size());
        for (int i = 0; i < brushes.size(); i++) {
            Brush b = brushes.get(i);
            assertEquals("blue heart", b.selectedAnim);
            // 0.3 is the scale the medium size gives each placed brush.
            assertEquals(0.3f, b.scale, 0.001);
            assertEquals(20 + 80 * i, b.screenRect.centerX(), 1);
        }
    }

    @Test
    public void aRandomSetCyclesThroughItsMembers() {
        start();
        brush("random neon", "small");
        // Sweeping from 0 to 720 at the same 80-pixel spacing yields ten brushes, at 0, 80 and so
        // on up to 720.
        drag(0, 100, 720, 100, 72);
        String[] cycle = {"green neon", "pink neon", "teal neon", "yellow neon", "blue neon"};
        assertEquals(10, canvas.getBrushes().size());
        for (int i = 0; i < 10; i++) {
            // The random set hands out its members in a fixed order and starts again after the
            // fifth, so brush i is cycle[i % 5].
            assertEquals(cycle[i % 5], canvas.getBrushes().get(i).selectedAnim);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paintDrawsAStrokeWithTheChosenWidthColourAndGlow() {
        start();
        choose(R.id.buttonBrush, R.array.brusheNames, "paint");
        // Choosing paint opens the stroke dialog. It is kept here because its positive button is
        // pressed only after the colour dialog closes.
        AlertDialog stroke = dialog();
        ((SeekBar) stroke.findViewById(R.id.dialog_seekbar)).setProgress(21);
        ((CheckBox) stroke.findViewById(R.id.checkBoxGlow)).setChecked(true);
        click(stroke.findViewById(R.id.imageButtonPaintColor));
        // Dragging the picker pointer to 0 sets the tool's colour at once, before the colour
        // dialog is confirmed, which is why the tool can be read on the next line.
        dragColourPointer(dialog().findViewById(R.id.picker), 0);
        int color = ((FreePaintTool) canvas.getSelectedTool()).color;
        assertEquals(Color.RED, color);
        click(dialog().findViewById(R.id.buttonOkColor));
        click(stroke.getButton(AlertDialog.BUTTON_POSITIVE));
        // Seek-bar progress 21 is stored as a stroke width of 10. Width and colour both reach the
        // WALLPAINTER_STATE preferences once the stroke dialog is confirmed.
        assertEquals(10, painter.getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_STROKE", 1));
        assertEquals(color, painter.getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_COLOR", 0));

        // Snapshot taken before drawing, so that pixels can be compared row by row afterwards.
        Bitmap clean = screenOfCanvas();
        drag(40, 300, 280, 300, 12);
        List<SavedPaint> paints = canvas.getSavedPaints();
        // A 12-step drag records 14 events: a START first, MOVETO events in between, and an END
        // last.
        assertEquals(14, paints.size());
        assertEquals("START", paints.get(0).position);
        assertEquals("MOVETO", paints.get(1).position);
        assertEquals("END", paints.get(13).position);
        for (SavedPaint p : paints) {
            assertEquals(PaintType.PAINT, p.paintType);
            assertEquals(color, p.color);
            assertEquals(10, p.stroke, 0);
            assertTrue(p.glow);
        }
        Bitmap painted = screenOfCanvas();
        // Row 200 lies outside the stroke and must be unchanged, while row 300, under the stroke,
        // must differ.
        assertEquals(clean.getPixel(160, 200), painted.getPixel(160, 200));
        assertNotEquals(clean.getPixel(160, 300), painted.getPixel(160, 300));
    }

    @Test
    public void theEraserRemovesBrushesUnderTheFinger() {
        start();
        brush("ruby", "small");
        // A one-step drag onto a single point places one brush. Two are placed this way, at y 100
        // and y 300.
        drag(100, 100, 100, 100, 1);
        drag(100, 300, 100, 300, 1);
        Brush kept = canvas.getBrushes().get(1);
        painter.findViewById(R.id.buttonEraser).performClick();
        // Eraser width item 2, which is recorded as a stroke of 60 on each eraser event.
        shadowOf(dialog()).clickOnItem(2);
        // The eraser sweep covers only y 100, so only the first brush goes and the one at y 300
        // remains.
        drag(60, 100, 140, 100, 4);
        assertEquals(1, canvas.getBrushes().size());
        assertEquals(kept, canvas.getBrushes().get(0));
        // Four steps plus START and END make six eraser events.
        assertEquals(6, canvas.getSavedPaints().size());
        for (SavedPaint p : canvas.getSavedPaints()) {
            assertEquals(PaintType.ERASER, p.paintType);
            assertEquals(60, p.stroke, 0);
        }
    }

    @Test
    public void undoAndRedoStepOverEveryChange() {
        start();
        brush("diamond", "small");
        drag(100, 100, 100, 100, 1);
        // A copy is taken, since the canvas list changes as undo and redo run.
        List<Brush> placed = new ArrayList<>(canvas.getBrushes());
        choose(R.id.buttonBrush, R.array.brusheNames, "paint");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        drag(10, 400, 200, 400, 5);
        // Stroke count before erasing. The later eraser drag adds its own events to this same
        // list.
        int strokes = canvas.getSavedPaints().size();
        painter.findViewById(R.id.buttonEraser).performClick();
        shadowOf(dialog()).clickOnItem(0);
        drag(100, 100, 100, 100, 1);
        // Four changes now stand: brush, paint stroke, eraser and background. Undo walks them back
        // newest first.
        choose(R.id.buttonBacground, R.array.backgrounds, "web");

        painter.findViewById(R.id.buttonUndo).performClick();
        // Undoing the background change restores skull.png, the background in place before it.
        assertEquals("skull.png", canvas.getSelectedBackground().assetPath);
        painter.findViewById(R.id.buttonUndo).performClick();
        // Undoing the eraser brings the diamond back and takes out the eraser's events, leaving
        // only the paint events.
        assertEquals(placed, canvas.getBrushes());
        assertEquals(strokes, canvas.getSavedPaints().size());
        painter.findViewById(R.id.buttonUndo).performClick();
        assertEquals(0, canvas.getSavedPaints().size());
        painter.findViewById(R.id.buttonUndo).performClick();
        assertEquals(0, canvas.getBrushes().size());

        painter.findViewById(R.id.buttonRedo).performClick();
        assertEquals(placed, canvas.getBrushes());
        painter.findViewById(R.id.buttonRedo).performClick();
        assertEquals(strokes, canvas.getSavedPaints().size());
        painter.findViewById(R.id.buttonRedo).performClick();
        assertEquals(0, canvas.getBrushes().size());
        // Redoing the eraser removes the brush again and re-adds the three events of its one-step
        // drag.
        assertEquals(strokes + 3, canvas.getSavedPaints().size());
        painter.findViewById(R.id.buttonRedo).performClick();
        assertEquals("web.jpg", canvas.getSelectedBackground().assetPath);
    }

    @Test
    public void aNewChangeDropsWhatWasUndone() {
        start();
        brush("sapphire", "small");
        drag(100, 100, 100, 100, 1);
        // After the undo, a new placement at x 200 clears the redo side. The redo below therefore
        // has nothing to bring back, and only the brush at 200 remains.
        painter.findViewById(R.id.buttonUndo).performClick();
        drag(200, 200, 200, 200, 1);
        painter.findViewById(R.id.buttonRedo).performClick();
        assertEquals(1, canvas.getBrushes().size());
        assertEquals(200, canvas.getBrushes().get(0).screenRect.centerX(), 1);
    }

    @Test
    public void clearAllEmptiesTheDrawing() {
        start();
        brush("pink heart", "big");
        drag(20, 100, 300, 100, 10);
        choose(R.id.buttonBrush, R.array.brusheNames, "paint");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        drag(10, 400, 200, 400, 5);
        // Clear all empties both lists, and an undo right after it does not bring the brushes
        // back.
        choose(R.id.buttonTools, R.array.tools, "clear all");
        assertTrue(canvas.getBrushes().isEmpty());
        assertTrue(canvas.getSavedPaints().isEmpty());
        painter.findViewById(R.id.buttonUndo).performClick();
        assertTrue(canvas.getBrushes().isEmpty());
    }
}
