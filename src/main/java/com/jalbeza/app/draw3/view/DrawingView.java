/*
 * Draws the picture in layers on each frame: a background bitmap or colour, an offscreen stroke
 * layer, the paint stroke in progress, the placed animated brushes, a caption being placed and the
 * eraser's sprite, then schedules the next frame. Touches go to the active caption first,
 * otherwise to the branch for the selected tool's type; each tool gathers a stroke from
 * ACTION_DOWN to ACTION_UP and records it in the UndoManager as one change. Stroke events pile up
 * in getSavedPaints() and are replayed onto the layer as they arrive, and again by redrawPaint
 * whenever the layer is rebuilt. The getters return the live collections, not copies.
 */
package com.jalbeza.app.draw3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.application.WallpainterApplication;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.domain.EraserTool;
import com.jalbeza.app.draw3.domain.Frame;
import com.jalbeza.app.draw3.domain.FreePaintTool;
import com.jalbeza.app.draw3.domain.PaintTool;
import com.jalbeza.app.draw3.domain.Tool;
import com.jalbeza.app.draw3.tools.CaptionTool;
import com.jalbeza.app.draw3.undoredo.BackgroundChange;
import com.jalbeza.app.draw3.undoredo.DrawChange;
import com.jalbeza.app.draw3.undoredo.EraserChange;
import com.jalbeza.app.draw3.undoredo.FreePaintChange;
import com.jalbeza.app.draw3.undoredo.PaintType;
import com.jalbeza.app.draw3.undoredo.SavedPaint;
import com.jalbeza.app.draw3.undoredo.UndoManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The canvas: background, stroke layer and animated brushes. A touch works with the selected tool,
 * or places the active caption, and every finished stroke goes into the history.
 */
public class DrawingView extends View implements Const {

    /**
     * Brush templates by name, the animated ones here and the eraser sprites below; a touch draws
     * a copy made by newBrush, not the template itself.
     */
    private final Map<String, Brush> availableAnims = new LinkedHashMap<>();
    private final Map<String, Brush> availableErasers = new LinkedHashMap<>();
    /**
     * Every placed brush that onDraw animates; placeBrushes and placeCaption add to it and erase
     * removes from it.
     */
    private final List<Brush> brushes = new ArrayList<>();
    /**
     * Every stroke event of the drawing in order, paint and eraser alike; redrawPaint replays the
     * whole list, so taking events out of it and calling redrawPaint removes those strokes from
     * the layer.
     */
    private final List<SavedPaint> savedPaints = new ArrayList<>();
    private final UndoManager manager = new UndoManager();
    private final Random random = new Random();

    private Tool selectedTool;
    private boolean glow = false;
    /**
     * Where the background bitmap is scaled to in onDraw; a background colour fills the whole
     * canvas instead.
     */
    private Rect dst;
    private Frame selectedBackground;
    /**
     * Shown only while no background bitmap can be drawn: onDraw prefers selectedBackground
     * whenever its bitmap exists and is not recycled.
     */
    private Integer selectedBackgroundColor;

    /**
     * The caption being placed, drawn shifted by captionDx/captionDy until the finger lifts.
     */
    private CaptionTool.Caption activeCaption;
    private float captionDx, captionDy;

    // The stroke in progress: its brushes, its paint events, the brushes it erased.
    private List<Brush> strokeBrushes;
    private List<SavedPaint> strokePaints;
    /**
     * Where placeBrushes put the stroke's last brush, for measuring the spacing to the next one.
     */
    private float lastBrushX, lastBrushY;
    /**
     * The eraser's sprite under the finger, replaced on each touch and dropped on ACTION_UP.
     */
    private Brush eraserSprite;

    /**
     * Layer the size of the view holding every finished stroke; paintCanvas draws into it and
     * stays null until the first onSizeChanged, so events recorded before then reach the layer
     * only when it is built.
     */
    private Bitmap paintLayer;
    private Canvas paintCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint();
    /**
     * One shared path: replay builds the current stroke in it, and onDraw draws it live while a
     * paint stroke is in progress.
     */
    private final Path path = new Path();
    /**
     * The last taken point of the path in 8-pixel grid cells, not pixels.
     */
    private int lastX, lastY;
    /**
     * Uptime of the previous frame; 0 means none has been drawn yet, so the first frame hands the
     * brushes a delta of 0.
     */
    private long lastFrame = 0;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same stroke and glow settings as the live wallpaper's engine.
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paintBlur.set(paint);
        paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
    }

    public Map<String, Brush> getAvailableAnims() {
        return availableAnims;
    }

    public Map<String, Brush> getAvailableErasers() {
        return availableErasers;
    }

    public List<Brush> getBrushes() {
        return brushes;
    }

    public List<SavedPaint> getSavedPaints() {
        return savedPaints;
    }

    public UndoManager getManager() {
        return manager;
    }

    public Tool getSelectedTool() {
        return selectedTool;
    }

    public void setSelectedTool(Tool selectedTool) {
        this.selectedTool = selectedTool;
    }

    public boolean isGlow() {
        return glow;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    public void setDst(Rect dst) {
        this.dst = dst;
    }

    public Frame getSelectedBackground() {
        return selectedBackground;
    }

    /**
     * With addToHistory the change is recorded before the value changes, so undo brings back the
     * old one.
     */
    public void setSelectedBackground(Frame background, boolean addToHistory) {
        if (addToHistory) {
            manager.add(new BackgroundChange(this, background));
        }
        selectedBackground = background;
        invalidate();
    }

    public Integer getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    /**
     * As with setSelectedBackground, the change is recorded before the value is set; the colour
     * only shows while no background bitmap can be drawn.
     */
    public void setSelectedBackgroundColor(Integer color, boolean addToHistory) {
        if (addToHistory) {
            manager.add(new BackgroundChange(this, color));
        }
        selectedBackgroundColor = color;
        invalidate();
    }

    /**
     * The caption shows in the middle of the view until a touch moves its centre under the finger.
     */
    public void setActiveCaption(CaptionTool.Caption caption) {
        activeCaption = caption;
        // For a 400 by 800 view and a caption centred on (50, 40), the offsets are 150 and 360.
        captionDx = getWidth() / 2f - caption.centerX;
        captionDy = getHeight() / 2f - caption.centerY;
        invalidate();
    }

    public void undo() {
        manager.undo();
        invalidate();
    }

    public void redo() {
        manager.redo();
        invalidate();
    }

    /**
     * Empties the brushes, the stroke events and the whole history, so nothing can be undone
     * afterwards; the background is left as it is.
     */
    public void clearAll() {
        brushes.clear();
        savedPaints.clear();
        manager.clear();
        redrawPaint();
    }

    /**
     * Frees the drawing cache that saving turns on. The background bitmap stays: undo may bring it
     * back.
     */
    public void recycleBitmap() {
        setDrawingCacheEnabled(false);
    }

    /**
     * Repaints the stroke layer from getSavedPaints().
     */
    public void redrawPaint() {
        if (paintCanvas != null) {
            // The layer is wiped to transparent first, so no event is drawn onto it twice.
            paintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (SavedPaint savedPaint : savedPaints) {
                replay(savedPaint);
            }
            path.close();
        }
        invalidate();
    }

    /**
     * Applies one stroke event to the layer the way PainterWallpaperService's engine replays it:
     * points on an 8-pixel grid joined by quadTo, drawn at END, with a glow pass for glowing paint
     * and CLEAR for the eraser.
     */
    private void replay(SavedPaint event) {
        // Width and colours are set from every event, START and MOVETO included, so the paints
        // match the stroke when END draws it.
        paint.setStrokeWidth(event.stroke);
        paintBlur.setStrokeWidth(event.stroke * 1.3f);
        paint.setColor(event.color);
        float[] hsb = new float[3];
        Color.colorToHSV(event.color, hsb);
        // The glow colour is the stroke colour with its HSV brightness cut to 80 percent.
        hsb[2] *= 0.8f;
        paintBlur.setColor(Color.HSVToColor(hsb));
        // Eraser events draw with CLEAR, which makes the covered layer pixels transparent; every
        // other type draws normally.
        if (event.paintType == PaintType.ERASER) {
            paintBlur.setAlpha(0xff);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }
        switch (event.position) {
            case "START":
                path.reset();
                path.moveTo(event.x, event.y);
                // Coordinates are cast to int before the division, so a point at (100.7, 63) falls
                // in cell (12, 7).
                lastX = (int) event.x / 8;
                lastY = (int) event.y / 8;
                break;
            case "MOVETO":
                int cellX = (int) event.x / 8, cellY = (int) event.y / 8;
                // A point is taken only when it is at least 3 cells, 24 pixels, from the last
                // taken point on either axis; nearer points are dropped. From cell (12, 12), a
                // point at (120, 100) falls in cell (15, 12) and adds a curve with control (96,
                // 96) ending halfway, at (108, 96).
                if (Math.abs(cellX - lastX) >= 3 || Math.abs(cellY - lastY) >= 3) {
                    path.quadTo(lastX * 8, lastY * 8, (cellX + lastX) * 8 / 2, (cellY + lastY) * 8 / 2);
                    lastX = cellX;
                    lastY = cellY;
                }
                break;
            case "END":
                // The path ends with a straight line to the last taken cell, so points dropped
                // since then do not show; it is drawn only here, once per stroke, then reset.
                path.lineTo(lastX * 8, lastY * 8);
                paintCanvas.drawPath(path, paint);
                // The glow flag is stored with each event, so a replay keeps each paint stroke's
                // own glow setting; eraser strokes get no blurred pass.
                if (event.paintType == PaintType.PAINT && event.glow) {
                    paintCanvas.drawPath(path, paintBlur);
                }
                path.reset();
                break;
            default:
                break;
        }
    }

    /**
     * Each new size gets a new layer and the old one is recycled; the strokes are then replayed at
     * their stored pixel positions, unscaled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (paintLayer != null) {
            paintLayer.recycle();
        }
        paintLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintLayer);
        redrawPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        long delta = lastFrame == 0 ? 0 : now - lastFrame;
        lastFrame = now;

        // A recycled bitmap is skipped, so the colour, if one is set, shows instead.
        if (selectedBackground != null && selectedBackground.bitmap != null && !selectedBackground.bitmap.isRecycled()) {
            canvas.drawBitmap(selectedBackground.bitmap, null, dst, bitmapPaint);
        } else if (selectedBackgroundColor != null) {
            canvas.drawColor(selectedBackgroundColor);
        }
        if (paintLayer != null) {
            canvas.drawBitmap(paintLayer, 0, 0, bitmapPaint);
        }
        // A paint stroke shows as it grows; the layer gets it when the finger lifts.
        if (strokePaints != null && selectedTool instanceof FreePaintTool) {
            canvas.drawPath(path, paint);
            if (glow) {
                canvas.drawPath(path, paintBlur);
            }
        }
        // Brushes are drawn after the strokes, so they sit on top of the paint; each is handed the
        // time since the last frame.
        for (Brush brush : brushes) {
            brush.draw(canvas, delta, bitmapPaint);
        }
        if (activeCaption != null) {
            // save and restore keep the caption's offset from reaching the eraser sprite drawn
            // after it.
            canvas.save();
            canvas.translate(captionDx, captionDy);
            for (Brush brush : activeCaption.brushes) {
                brush.draw(canvas, delta, bitmapPaint);
            }
            canvas.restore();
        }
        if (eraserSprite != null) {
            eraserSprite.draw(canvas, delta, bitmapPaint);
        }
        // Keeps the brushes animating while the view is shown.
        postInvalidateDelayed(50);
    }

    /**
     * Every touch is consumed, including actions it ignores such as ACTION_CANCEL, so the view
     * keeps receiving the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX(), y = event.getY();
        // An active caption takes the touch whatever tool is selected. The instanceof checks run
        // in this order, so a tool matching more than one type takes the first matching branch.
        if (activeCaption != null) {
            placeCaption(action, x, y);
        } else if (selectedTool instanceof FreePaintTool) {
            FreePaintTool tool = (FreePaintTool) selectedTool;
            recordPaint(action, new SavedPaint(x, y, tool.color, tool.stroke, PaintType.PAINT, position(action), glow));
            // The stroke's events become one FreePaintChange; setting strokePaints to null also
            // stops onDraw drawing the live path.
            if (action == MotionEvent.ACTION_UP) {
                manager.add(new FreePaintChange(this, strokePaints));
                strokePaints = null;
            }
        } else if (selectedTool instanceof EraserTool) {
            erase(action, x, y);
        } else if (selectedTool instanceof PaintTool) {
            placeBrushes(action, x, y, (PaintTool) selectedTool);
        }
        invalidate();
        return true;
    }

    private static String position(int action) {
        return action == MotionEvent.ACTION_DOWN ? "START" : action == MotionEvent.ACTION_MOVE ? "MOVETO" : "END";
    }

    /**
     * ACTION_DOWN starts the stroke's own list; each event goes into both the whole drawing's list
     * and the stroke's list, which the history entry keeps.
     */
    private void recordPaint(int action, SavedPaint event) {
        if (action == MotionEvent.ACTION_DOWN) {
            strokePaints = new ArrayList<>();
        }
        savedPaints.add(event);
        strokePaints.add(event);
        if (paintCanvas != null) {
            replay(event);
        }
    }

    private void placeCaption(int action, float x, float y) {
        // The offsets put the caption's centre under the finger: a centre of (50, 50) touched at
        // (200, 300) gives 150 and 250.
        captionDx = x - activeCaption.centerX;
        captionDy = y - activeCaption.centerY;
        if (action == MotionEvent.ACTION_UP) {
            // On lift the offset is written into each brush's position, because onDraw stops
            // translating once activeCaption is null.
            for (Brush brush : activeCaption.brushes) {
                brush.x += captionDx;
                brush.y += captionDy;
                brush.init();
            }
            brushes.addAll(activeCaption.brushes);
            manager.add(new DrawChange(this, activeCaption.brushes));
            activeCaption = null;
        }
    }

    private void erase(int action, float x, float y) {
        // The eraser is 20, 40 or 60 pixels wide by the tool's size.
        int width = sizeOf(selectedTool, 20, 40, 60);
        recordPaint(action, new SavedPaint(x, y, Color.TRANSPARENT, width, PaintType.ERASER, position(action), glow));
        if (action == MotionEvent.ACTION_DOWN) {
            strokeBrushes = new ArrayList<>();
        }
        // The eraser's path clears the layer as it grows; clearing twice changes nothing.
        if (paintCanvas != null && action == MotionEvent.ACTION_MOVE) {
            paintCanvas.drawPath(path, paint);
        }
        // A square as wide as the eraser, centred on the finger: width 40 at (100, 100) gives the
        // rectangle (80, 80, 120, 120).
        Rect eraser = new Rect((int) x - width / 2, (int) y - width / 2, (int) x + width / 2, (int) y + width / 2);
        // Loops over a copy because brushes are removed from the list inside the loop; the removed
        // ones are gathered in strokeBrushes for the history entry.
        for (Brush brush : new ArrayList<>(brushes)) {
            if (Rect.intersects(brush.screenRect, eraser)) {
                brushes.remove(brush);
                strokeBrushes.add(brush);
            }
        }
        Brush template = availableErasers.get(((EraserTool) selectedTool).selectedAnim);
        // The sprite is scaled so its first frame is as wide as the eraser, so width 40 over an
        // 80-pixel frame gives 0.5. There is no sprite after lift or when no template has the
        // selected name.
        eraserSprite = action == MotionEvent.ACTION_UP || template == null ? null
                : newBrush(template, null, x, y, (float) width / template.frames.get(0).bitmap.getWidth());
        if (action == MotionEvent.ACTION_UP) {
            // One EraserChange holds both the brushes removed and the eraser events of the stroke.
            manager.add(new EraserChange(this, strokeBrushes, strokePaints));
            strokePaints = null;
        }
    }

    private void placeBrushes(int action, float x, float y, PaintTool tool) {
        if (action == MotionEvent.ACTION_DOWN) {
            strokeBrushes = new ArrayList<>();
        }
        // Lift places no brush, and a stroke that placed none adds no empty step to the history.
        if (action == MotionEvent.ACTION_UP) {
            if (!strokeBrushes.isEmpty()) {
                manager.add(new DrawChange(this, strokeBrushes));
            }
            return;
        }
        int spacing = ((WallpainterApplication) getContext().getApplicationContext()).getSpacing();
        // The stroke's first brush goes down at once, later ones only when the finger is at least
        // spacing pixels from the last. With spacing 30 and the last brush at (50, 200), a touch
        // at (70, 200) places nothing and one at (80, 200) places a brush.
        if (strokeBrushes.isEmpty() || Math.hypot(x - lastBrushX, y - lastBrushY) >= spacing) {
            String name = tool.getSelectedAnim();
            Brush template = availableAnims.get(name);
            if (template != null) {
                // The scale is 0.2, 0.3 or 0.4 by the tool's size. A name with no template places
                // nothing and leaves the last position alone, so spacing keeps counting from the
                // last brush actually placed.
                Brush brush = newBrush(template, name, x, y, sizeOf(tool, 2, 3, 4) / 10f);
                brushes.add(brush);
                strokeBrushes.add(brush);
                lastBrushX = x;
                lastBrushY = y;
            }
        }
    }

    /**
     * The value for the tool's size: small, medium or big.
     */
    private static int sizeOf(Tool tool, int small, int medium, int big) {
        // Any size other than medium or big counts as small.
        switch (tool.selectSize) {
            case "medium":
                return medium;
            case "big":
                return big;
            default:
                return small;
        }
    }

    /**
     * A copy of the template centred on (x, y), set up as CaptionTool sets up a caption's brush.
     */
    private Brush newBrush(Brush template, String name, float x, float y, float scale) {
        Brush brush = new Brush(template);
        Bitmap first = brush.frames.get(0).bitmap;
        brush.selectedAnim = name;
        brush.scale = scale;
        // x and y are the brush's top-left corner, so half the scaled frame is taken off to centre
        // it: a 100 by 60 frame at scale 0.3 touched at (200, 200) gives (185, 191) and a size of
        // 30 by 18.
        brush.x = x - first.getWidth() * scale / 2;
        brush.y = y - first.getHeight() * scale / 2;
        brush.width = (int) (first.getWidth() * scale);
        brush.height = (int) (first.getHeight() * scale);
        // Each copy starts at a random elapsed time from 0 to 399.
        brush.setElapsedTime(random.nextInt(400));
        brush.init();
        return brush;
    }
}
