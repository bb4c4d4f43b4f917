/*
 * Runs a live wallpaper that replays a saved drawing. A JSON snapshot holds the background, the
 * animated brushes and the recorded stroke points. It is read from the application object or from
 * the WALLPAINTER_STATE preferences and turned into shared service fields. The engine rasterizes
 * the recorded strokes once into an off-screen layer. It then redraws the background, that layer
 * and the brushes on a 50 ms handler loop while visible. The engine listens to WALLPAINTER_STATE,
 * so a new snapshot rebuilds the fields and the layer, and a double tap opens the Painter activity
 * when the shortcut preference allows it.
 */
package com.jalbeza.app.draw3.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.camocode.android.common.tools.BitmapTools;
import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.R;
import com.jalbeza.app.draw3.activities.Painter;
import com.jalbeza.app.draw3.application.WallpainterApplication;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.domain.Frame;
import com.jalbeza.app.draw3.undoredo.PaintType;
import com.jalbeza.app.draw3.undoredo.SavedBrush;
import com.jalbeza.app.draw3.undoredo.SavedChange;
import com.jalbeza.app.draw3.undoredo.SavedPaint;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PainterWallpaperService extends WallpaperService implements
        Const {
    /**
     * Fallback fill used when no background bitmap is set; it becomes null after a snapshot
     * without a colour, and then drawFrame leaves only the cleared canvas behind the layer.
     */
    private Integer backgroundColor = 0xffc169fb;

    /**
     * Live brush instances drawn each frame; the list is replaced, not cleared, on every snapshot
     * load.
     */
    private List<Brush> brushes = new ArrayList<Brush>();
    /**
     * Cache of template brushes keyed by name, filled lazily by loadBrush and kept across snapshot
     * loads, so each name's frames are built from resources once.
     */
    Map<String, Brush> availableAnims = new LinkedHashMap<String, Brush>();
    /**
     * Parallel to definitions: the name at index i selects the frame array resource at index i.
     */
    String[] brushesNames;
    TypedArray definitions;

    /**
     * Recorded stroke points in replay order, consumed by redrawPaint.
     */
    List<SavedPaint> savedPaints = new ArrayList<SavedPaint>();

    private Frame background = null;

    GestureDetector mGestureDetector;

    /**
     * Off-screen layer holding the rasterized strokes; created by the engine constructor, which
     * recycles any earlier one first.
     */
    Bitmap bitmapFreePaint = null;
    Canvas canvasFreePaint = null;

    /**
     * Builds a template brush from a typed array of drawables, wrapping each bitmap in a Frame
     * with the same value 200; the typed array is recycled once all frames are read.
     */
    private Brush addBrush(int arrayNumber, String selectedAnim) {
        Brush brush = new Brush();
        brush.selectedAnim = selectedAnim;
        TypedArray myAnim = getResources()
                .obtainTypedArray(arrayNumber);
        for (int i = 0; i < myAnim.length(); i++) {
            Frame frame = new Frame(((BitmapDrawable) myAnim.getDrawable(i))
                    .getBitmap(), 200);
            brush.frames.add(frame);
        }
        myAnim.recycle();
        return brush;
    }

    /**
     * Searches brushesNames linearly and caches the matching template in availableAnims; for
     * example, a name at index 2 takes its frames from the resource id at index 2 of definitions.
     */
    private void loadBrush(String brushName) {
        int i;
        for (i = 0; i < brushesNames.length; i++) {
            if (brushesNames[i].equals(brushName)) {
                break;
            }
        }
        // Unknown brush name: nothing to load
        if (i >= brushesNames.length) {
            return;
        }
        Brush b = addBrush(definitions.getResourceId(i, 0), brushesNames[i]);
        availableAnims.put(brushesNames[i], b);
    }

    /**
     * Replaces all drawable state with what the JSON describes. Brush and paint lists are reset
     * before parsing, so a null parse leaves no brushes and no strokes, while background and
     * colour stay as they were.
     */
    private void refreshLiveWallpaperFromJson(String json) {

        brushes = new ArrayList<Brush>();
        savedPaints = new ArrayList<SavedPaint>();

        SavedChange fromJson = new GsonBuilder().create().fromJson(json, SavedChange.class);
        if (fromJson != null) {
            Log.d("drawanimated", "State read: " + fromJson.getTimestamp());

            // The old background bitmap is recycled before any new one is decoded.
            if (background != null) {
                background.recycle();
                background = null;
            }
            if (fromJson.getBackgroundColor() != null) {
                backgroundColor = fromJson.getBackgroundColor();
            } else {
                backgroundColor = null;
            }
            // Drawable, external file and asset are checked in that order, and the last one
            // assigned wins: an asset overrides a file, which overrides a drawable.
            if (fromJson.getBackgroundDrawable() != null) {
                Frame frame = new Frame(((BitmapDrawable) getResources().getDrawable(fromJson.getBackgroundDrawable())).getBitmap(), 0);
                frame.drawableId = fromJson.getBackgroundDrawable();
                background = frame;
            }
            if (fromJson.getBackgroundFile() != null) {
                // The decode size is capped: a saved 1080x1920 request becomes 720x1280, while
                // 600x1000 passes unchanged.
                Bitmap bitmapFromExternalFile = BitmapTools.getBitmapFromExternalFile(getApplicationContext(),
                        fromJson.getBackgroundFile(),
                        Math.min(fromJson.getWidth(), 720), // Maximum 720 width
                        Math.min(fromJson.getHeight(), 1280)); // Maximum 1280 height
                Frame frame = new Frame(bitmapFromExternalFile, 0);
                frame.filePath = fromJson.getBackgroundFile();
                background = frame;
            }

            if (fromJson.getBackgroundFileAsset() != null) {
                Bitmap bitmapFromAsset = BitmapTools.getBitmapFromAsset(
                        this,
                        fromJson.getBackgroundFileAsset(),
                        Math.min(fromJson.getWidth(), 720), // Maximum 720 width
                        Math.min(fromJson.getHeight(), 1280)); // Maximum 1280 height
                Frame frame = new Frame(bitmapFromAsset, 0);
                frame.assetPath = fromJson.getBackgroundFileAsset();
                background = frame;
            }

            if (fromJson.getBrushes() != null) {
                for (SavedBrush savedBrush : fromJson.getBrushes()) {
                    if (savedBrush.selectedAnim != null) {

                        // An unknown name triggers a load; a name missing from brushesNames stays
                        // absent, and the next check drops that saved brush.
                        if (availableAnims.get(savedBrush.selectedAnim) == null) {
                            loadBrush(savedBrush.selectedAnim);
                        }

                        if (availableAnims.get(savedBrush.selectedAnim) != null) {
                            // Each saved brush gets its own copy of the template, then takes its
                            // saved position, size, scale and animation progress before init.
                            Brush brush = new Brush(availableAnims.get(savedBrush.selectedAnim));
                            brush.scale = savedBrush.scale;
                            brush.x = savedBrush.x;
                            brush.y = savedBrush.y;
                            brush.width = savedBrush.width;
                            brush.height = savedBrush.height;
                            brush.setCurrentFrame(savedBrush.currentFrame);
                            brush.setElapsedTime(savedBrush.elapsedTime);
                            brush.init();
                            brushes.add(brush);
                        }
                    }
                }
            }

            if (fromJson.getPaints() != null) {
                savedPaints.addAll(fromJson.getPaints());
            }
        }
    }

    /**
     * Re-reads brush resources and the latest snapshot before building the engine, because the
     * engine constructor rasterizes savedPaints at once.
     */
    @Override
    public Engine onCreateEngine() {

        // The detector is replaced on each engine creation. A double tap opens the painter only
        // while prefSettingsShortcut is true in default preferences, and a missing value counts as
        // true.
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefSettingsShortcut", true)) {
                    Intent painter = new Intent(getApplicationContext(), Painter.class);
                    painter.setAction("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS");
                    // The start comes from a service context, not an activity, so the new-task
                    // flag is required.
                    painter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(painter);
                }
                return true;
            }
        });

        brushesNames = getResources().getStringArray(R.array.brusheNames);
        // A typed array from an earlier engine creation is recycled before a new one is obtained.
        if (definitions != null) {
            definitions.recycle();
        }
        definitions = getResources().obtainTypedArray(R.array.brusheDefinition);

        // JSON held by the application object takes precedence, and the stored
        // CURRENT_LIVE_WALLPAPER string is only a fallback; with neither, the shared fields keep
        // their current values.
        String json = ((WallpainterApplication) getApplication()).getJson();
        SharedPreferences prefs = this.getSharedPreferences(
                "WALLPAINTER_STATE", Context.MODE_PRIVATE);
        if (json == null) {
            Log.i("drawanimated", "Json from preferences");
            json = prefs.getString("CURRENT_LIVE_WALLPAPER", null);
        } else {
            Log.i("drawanimated", "Json from application");
        }
        if (json != null) {
            refreshLiveWallpaperFromJson(json);
        }
        Log.i("drawanimated", " size: " + savedPaints.size());
        WallpaperPainterEngine engine = new WallpaperPainterEngine();
        // Registering on WALLPAINTER_STATE lets the engine reload when the snapshot there changes;
        // onDestroy unregisters from the same file.
        prefs.registerOnSharedPreferenceChangeListener(engine);
        return engine;
    }

    /**
     * One drawing surface: it owns the paints, the path and the frame loop, and reads the outer
     * service's brushes, background and free-paint layer.
     */
    private class WallpaperPainterEngine extends Engine implements Const,
            SharedPreferences.OnSharedPreferenceChangeListener {

        private int screenHeight;
        private int screenWidth;
        private boolean mVisible;

        private Paint paint;
        private Paint paintBlur;
        private Paint bitmapPaint;

        private Path mPath;

        private long lastRefresh = System.currentTimeMillis();

        /**
         * Previous touch point in 8-pixel cells, not pixels.
         */
        private int lastX, lastY;

        int orientation = Configuration.ORIENTATION_PORTRAIT;

        /**
         * Sizes come from the default display; dst and the free-paint layer are built from these
         * initial values.
         */
        private WallpaperPainterEngine() {
            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager wm = (WindowManager) getBaseContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            dst = new Rect(0, 0, screenWidth,
                    screenHeight);

            this.bitmapPaint = new Paint();

            if (mPath == null) {
                mPath = new Path();
            }

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBlur.set(paint);
            MaskFilter glowBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
            paintBlur.setMaskFilter(glowBlur);

            orientation = getResources().getConfiguration().orientation;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                setOffsetNotificationsEnabled(true);
            }
            if (bitmapFreePaint != null) {
                bitmapFreePaint.recycle();
            }
            // The layer covers 95% of the screen height, e.g. 1824 rows on a 1920-pixel display,
            // and drawFrame draws it at the top-left.
            bitmapFreePaint = Bitmap.createBitmap(screenWidth, (int) (screenHeight * .95f), Bitmap.Config.ARGB_4444);
            canvasFreePaint = new Canvas(bitmapFreePaint);


            setTouchEventsEnabled(true);
            // Saved strokes are rasterized into the layer here and when the stored JSON changes;
            // drawFrame only copies the layer.
            redrawPaint(canvasFreePaint);
        }

        /**
         * Full-screen target that the background bitmap is scaled into.
         */
        private final Rect dst;

        /**
         * Ends the path at the last cell, converted back to pixels by multiplying by 8, and draws
         * it with the main paint. PAINT strokes with glow also get the blurred copy on top. The
         * path is then reset for the next stroke.
         */
        private void onTouchEnd(PaintType paintType, boolean glow, Canvas c) {
            mPath.lineTo(lastX * 8, lastY * 8);
            c.drawPath(mPath, paint);
            switch (paintType) {
                case PAINT:
                    if (glow) {
                        c.drawPath(mPath, paintBlur);
                    }
                    break;
                default:
                    break;
            }

            mPath.reset();
        }

        private void onTouchMove(float eventX, float eventY) {
            // Points are snapped to 8-pixel cells, and a segment is added only after a move of at
            // least 3 cells on an axis, curving to the midpoint. For example, last cell 10 and x
            // 110 give cell 13 and dx 3, so the control x is 80 and the end x is (13+10)*8/2 = 92.
            // Smaller moves are skipped without updating the last cell.
            final int cellX = (int) (eventX) / 8, cellY = (int) (eventY) / 8;
            float dx = Math.abs(cellX - lastX);
            float dy = Math.abs(cellY - lastY);
            if (dx >= 3 || dy >= 3) {
                mPath.quadTo(lastX * 8, lastY * 8, (cellX + lastX) * 8 / 2,
                        (cellY + lastY) * 8 / 2);
                lastX = cellX;
                lastY = cellY;
            }
        }

        /**
         * Starts a new path at the raw pixel point, while storing the cell it falls in for later
         * segments.
         */
        private void onTouchStart(float eventX, float eventY) {
            mPath.reset();
            mPath.moveTo(eventX, eventY);
            lastX = (int) eventX / 8;
            lastY = (int) eventY / 8;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending frames are cancelled so the handler stops calling into a destroyed engine.
            mHandler.removeCallbacks(mIteration);
            getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            Log.i("drawanimated", "onDestroy ");
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     final int xPixelOffset, int yPixelOffset) {
            // Any page scroll restarts the frame timer.
            iteration();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.i("drawanimated", "onSharedPreferenceChanged " + key);
            // Only the snapshot key matters: its state is reloaded, the stroke layer is rasterized
            // again, and the next scheduled frame shows it.
            if (key.equals("CURRENT_LIVE_WALLPAPER")) {
                String json = sharedPreferences.getString("CURRENT_LIVE_WALLPAPER", null);
                if (json != null) {
                    refreshLiveWallpaperFromJson(json);
                    redrawPaint(canvasFreePaint);
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            Log.i("drawanimated", "onSurfaceChanged " + width);
            this.screenWidth = width;
            this.screenHeight = height;
            orientation = getResources().getConfiguration().orientation;

            // Schedules the loop and also draws one frame at once.
            iteration();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            // Clearing mVisible stops iteration from posting further frames.
            this.mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Touches only feed the double-tap detector and add no strokes.
            mGestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                iteration();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }

        /**
         * Draws one frame in order: clear, then the background bitmap scaled to dst (or else the
         * colour), then the stroke layer, then each brush advanced by the milliseconds since the
         * previous frame.
         */
        protected void drawFrame() {

            long now = System.currentTimeMillis();
            long delta = now - lastRefresh;
            lastRefresh = now;

            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                try {
                    // lockCanvas can return null when the surface is not ready, and that frame is
                    // then skipped.
                    c = holder.lockCanvas();
                    if (c != null) {
                        c.drawColor(0, PorterDuff.Mode.CLEAR);

                        if (background != null && background.bitmap != null) {
                            c.drawBitmap(background.bitmap, null, dst, bitmapPaint);
                        } else if (backgroundColor != null) {
                            c.drawColor(backgroundColor);
                        }

                        // Draw the saved free paint layer.
                        c.drawBitmap(bitmapFreePaint, 0,0, bitmapPaint);

                        for (Iterator<Brush> iterator = brushes.iterator(); iterator
                                .hasNext(); ) {
                            Brush brush = iterator.next();
                            brush.draw(c, delta, bitmapPaint);
                        }
                    }
                } finally {
                    // Posting in finally keeps a drawing error from leaving the surface locked;
                    // the outer catch then only logs.
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            } catch (Exception ex) {
                Log.e("drawanimated", "Failed to draw something...", ex);
            }
        }

        private Handler mHandler = new Handler();
        /**
         * Each run schedules the next run before drawing, giving about one frame every 50 ms while
         * visible.
         */
        private Runnable mIteration = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
            }
        };

        protected void iteration() {
            // Removing first keeps at most one pending frame, however often this is called.
            mHandler.removeCallbacks(mIteration);
            if (mVisible) {
                mHandler.postDelayed(mIteration, 50);
            }
        }

        /**
         * The main stroke uses the given size and colour. The glow is 1.3 times wider and 80% as
         * bright, e.g. size 10 gives a 13-pixel glow. The xfermode is reset so each recorded point
         * starts as normal paint.
         */
        private void setPaint(float size, int color) {
            paint.setStrokeWidth(size);
            paintBlur.setStrokeWidth(size * 1.3f);
            paint.setColor(color);
            float[] hsb = new float[3];
            Color.colorToHSV(color, hsb);
            hsb[2] *= 0.8f;
            paintBlur.setColor(Color.HSVToColor(hsb));

            paint.setXfermode(null);

        }

        /**
         * Clears the layer and replays every recorded point through the same start, move and end
         * steps a live touch would use, setting the paints for each point.
         */
        private void redrawPaint(final Canvas c) {
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            for (SavedPaint savedPaint : savedPaints) {
                setPaint(savedPaint.stroke, savedPaint.color);
                switch (savedPaint.paintType) {
                    case PAINT:
                        paint.setXfermode(null);
                        break;
                    case ERASER:
                        // Eraser points draw with CLEAR, so the stroke removes pixels from the
                        // layer; onTouchEnd adds glow only for PAINT.
                        paintBlur.setAlpha(0xff);
                        paint.setXfermode(new PorterDuffXfermode(
                                PorterDuff.Mode.CLEAR));

                        break;

                    default:
                        break;
                }
                // A START without a later END leaves its path undrawn.
                switch (savedPaint.position) {

                    case "START":
                        onTouchStart(savedPaint.x, savedPaint.y);
                        break;
                    case "MOVETO":
                        onTouchMove(savedPaint.x, savedPaint.y);
                        break;
                    case "END":
                        onTouchEnd(savedPaint.paintType, savedPaint.glow, c);
                        break;

                    default:
                        break;
                }

            }
            mPath.close();
        }
    }
}
