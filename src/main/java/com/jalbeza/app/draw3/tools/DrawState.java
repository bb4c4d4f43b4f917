/*
 * Captures a DrawingView as JSON and stores it in the WALLPAINTER_STATE preferences under a given
 * name. getJsonString copies each brush into a SavedBrush, keeps only the newest 4000 saved
 * paints, records the background and view size, and serializes with Gson including nulls.
 * saveState calls it and commits synchronously.
 */
package com.jalbeza.app.draw3.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.undoredo.SavedBrush;
import com.jalbeza.app.draw3.undoredo.SavedChange;
import com.jalbeza.app.draw3.view.DrawingView;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class DrawState implements Const {
	
	private DrawState() {}
	
	public static String getJsonString(DrawingView view) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		SavedChange sch = new SavedChange();
		// Animation progress (elapsed time and current frame) is saved along with position and
		// size, so brushes can resume mid-animation.
		for (Brush b : view.getBrushes()) {
			sch.getBrushes().add(
					new SavedBrush(b.x, b.y, b.scale, b
							.selectedAnim, b.width, b.height, b
							.getElapsedTime(), b
							.getCurrentFrame()));
		}
		// keep at most the last 4000 paints
		int startIndex = (view
				.getSavedPaints().size() - 4000) < 0 ? 0
				: (view
						.getSavedPaints()
						.size() - 4000);
		// With 4500 paints startIndex is 500 and the last 4000 are kept; with 3000 nothing is
		// skipped.
		ImmutableList paints = FluentIterable.from(
				view.getSavedPaints()).skip(
				startIndex).toList();
		sch.getPaints().addAll(paints);

		sch.setBackgroundColor(view
				.getSelectedBackgroundColor());
		// Drawable id, file path and asset path are copied independently, so more than one can be
		// set. Without a background the drawable is written as an explicit null because of
		// serializeNulls.
		if (view.getSelectedBackground() != null) {
			if (view.getSelectedBackground().drawableId != null)
				sch.setBackgroundDrawable(view
						.getSelectedBackground().drawableId);
			if (view
					.getSelectedBackground().filePath != null) {
				sch.setBackgroundFile(view
						.getSelectedBackground().filePath);
			}
			if (view
					.getSelectedBackground().assetPath != null) {
				sch.setBackgroundFileAsset(view
						.getSelectedBackground().assetPath);
			}
		} else {
			sch.setBackgroundDrawable(null);
		}
		sch.setWidth(view.getWidth());
		sch.setHeight(view.getHeight());
		Log.i("drawanimated", "prepared state: "
				+ sch.getBrushes().size());
		Log.i("drawanimated", "prepared state: "
				+ sch.getPaints().size());

		String json = gson.toJson(sch);
		Log.i("drawanimated", "prepared state size: "
				+ json.length());
		return json;
	}
	
	public static void saveState(DrawingView view, Context ctx, String name, int width, int height) {
		SharedPreferences pref = ctx.getSharedPreferences(
				"WALLPAINTER_STATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		String json = getJsonString(view);
		edit.putString(name, json);
		// commit writes synchronously and returns whether it succeeded. The log then reads the
		// stored string back to report its length.
		boolean res = edit.commit();
		Log.i("drawanimated", "Saved wallpaper: "
				+ pref.getString(name, "").length()
				+ " result: " + res);
	}
}
