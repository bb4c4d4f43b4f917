/*
 * Turns a text string into animated brushes. The text is drawn black on a white square bitmap
 * three quarters of the screen width wide, every pixel is sampled, and a scaled brush is placed at
 * each black pixel. A brush is dropped if it overlaps an already accepted one by more than
 * MAX_OVERLAP_PERCENT. The "random ..." animation names swap in a RandomPaintTool, so consecutive
 * brushes cycle through a fixed list of animations.
 */
package com.jalbeza.app.draw3.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.camocode.android.common.tools.Tools;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.domain.RandomPaintTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CaptionTool {
	
	private CaptionTool() {}
	
	/**
	 * The most, in percent, that a new brush may overlap one already placed in convertToBrushes.
	 */
	static final int MAX_OVERLAP_PERCENT = 20;

    /**
     * Holds the result: the center of the square bitmap, a radius set to the full width of the
     * text bounds, and brushes placed in bitmap coordinates.
     */
    public static class Caption {
		public int centerX, centerY, radius;
		public List<Brush> brushes = new ArrayList<Brush>();
	}
	
	public static Caption convertToBrush(Context ctx, String selectedAnim, Map<String, Brush> brushes, String text) {
		Caption caption = new Caption();
		Point point = Tools.screenSize(ctx);
		RandomPaintTool randomTool = null;
		// Any name not matched here leaves randomTool null, so every brush is looked up under
		// selectedAnim itself. A null name throws from the string switch.
		switch (selectedAnim) {
            case "random heart": {
                List<String> selectedAnims = new ArrayList<>();
                selectedAnims.add("blue heart");
                selectedAnims.add("orange heart");
                selectedAnims.add("pink heart");
                selectedAnims.add("violet heart");
                randomTool = new RandomPaintTool(selectedAnims);
                break;
            }
            case "random neon": {
                List<String> selectedAnims = new ArrayList<>();
                selectedAnims.add("blue neon");
                selectedAnims.add("green neon");
                selectedAnims.add("pink neon");
                selectedAnims.add("teal neon");
                selectedAnims.add("yellow neon");
                randomTool = new RandomPaintTool(selectedAnims);
                break;
            }
            case "random stone": {
                List<String> selectedAnims = new ArrayList<>();
                selectedAnims.add("sapphire");
                selectedAnims.add("ruby");
                selectedAnims.add("pink diamond");
                selectedAnims.add("diamond");
                selectedAnims.add("blue diamond");
                randomTool = new RandomPaintTool(selectedAnims);
                break;
            }
        }
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		Bitmap.Config conf = Bitmap.Config.ARGB_4444;
		// A 1080-pixel-wide screen gives an 810x810 mask.
		Bitmap bm = Bitmap.createBitmap(point.x * 3 / 4, point.x * 3 / 4, conf);
		Canvas c = new Canvas(bm);
		// White fill ensures only pixels covered by the text can match Color.BLACK later.
		c.drawPaint(p);
		Rect r = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		caption.centerX = r.centerX();
		caption.centerY = r.centerY();
		// draw the text
		Rect textSize = drawCenterText(ctx, c, 0, 0, r.width(), r.height(), text, r.height());
		caption.radius = Math.max(0, textSize.width());
		// Spacing 1 samples every pixel of the mask.
		convertToBrushes(caption.brushes, selectedAnim, brushes, 1, bm, randomTool);
		c.drawPaint(p);
		// The bitmap is only a temporary mask, so it is released once the brushes exist.
		bm.recycle();
		return caption;
	}

	/**
	 * Measures the text, shrinks the size by 5% after each measurement and stops once the measured
	 * width fits. Because the size shrinks after measuring, the drawn text is 5% smaller than the
	 * returned bounds. For example, an 810 height starts measuring at 769 and, if that fits, draws
	 * at about 730. Empty text measures 0 wide and stops on the first pass.
	 */
	private static Rect drawCenterText(Context ctx, Canvas canvas, int dstLeft, int dstTop, int preferredWidth, int preferredHeight, String text, int preferredTextSize) {
		Paint textPaint = new Paint();
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(),"Roboto-Thin.ttf");
		textPaint.setTypeface(tf);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (preferredTextSize * 0.95));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();
		do {
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			textPaint.setTextSize((float) (textPaint.getTextSize() * 0.95));
			if (bounds.width() <= preferredWidth) {
				break;
			}
		} while (true);
		// The x is the horizontal center for centered alignment, and the baseline drops by half
		// the text height so the glyphs sit around the vertical middle.
		canvas.drawText(text, dstLeft + preferredWidth / 2, dstTop + preferredHeight / 2 + (bounds.bottom - bounds.top) / 2, textPaint);
		return bounds;
	}

	/**
	 * Scans a grid of step spacing and tests each candidate against every accepted brush, so the
	 * work grows with the square of the brush count. Only exact opaque black matches, so blended
	 * edge pixels get no brush.
	 */
	private static void convertToBrushes(List<Brush> brushesResult, String selectedAnim, Map<String, Brush> brushes, int spacing, Bitmap bmp, RandomPaintTool randomPaintTool) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Random rn = new Random();
		for (int y = 0; y < height / spacing; y++) {
			for (int x = 0; x < width / spacing; x++) {
				int pX = x * spacing;
				int pY = y * spacing;
				//full pixel is black
				int pixelColor = bmp.getPixel(pX, pY);
				if (pixelColor == Color.BLACK) {
					// A random start offset of 0 to 399 ms keeps brushes out of step. The brush is
					// built before the overlap test, so a RandomPaintTool advances even for
					// brushes that get skipped.
					Brush brush = createBrushInPoint(rn.nextInt(400), pX, pY, selectedAnim, brushes, randomPaintTool);
					boolean skip = false;
					// check overlaps
					for (Brush br : brushesResult) {
						if (Tools.calculatePercentOverlap(br.screenRect, brush.screenRect) > MAX_OVERLAP_PERCENT) {
							skip = true;
							break;
						}
					}
					if (!skip) {
						brushesResult.add(brush);
					}
				}
			}
		}
	}

	private static Brush createBrushInPoint(int offset, int x, int y,
			String selectedAnim, Map<String, Brush> brushes, RandomPaintTool randomTool) {
		if (randomTool != null) {
			selectedAnim = randomTool.getSelectedAnim();
		}
		// brushes must contain the chosen name. The copy shares that template's frames.
		Brush result = new Brush(brushes.get(selectedAnim));
		result.selectedAnim = selectedAnim;
		result.scale = 0.20f;
		// Centers the scaled first frame on the sample point: a 200x200 frame at scale 0.2 becomes
		// 40x40 with its corner at (x-20, y-20).
		result.x = x - result.frames.get(0).bitmap.getWidth() * (result.scale) / 2;
		result.y = y - result.frames.get(0).bitmap.getHeight() * (result.scale) / 2;
		result.width = (int) (result.frames.get(0).bitmap.getWidth() * (result.scale));
		result.height = (int) (result.frames.get(0).bitmap.getHeight() * (result.scale));
		result.setElapsedTime(offset);
		// init computes screenRect, which the overlap test needs.
		result.init();
		return result;
	}
}
