/*
 * Spinner adapter that builds both the closed view and the drop-down rows from
 * R.layout.dialog_item. It uses the parallel AdapterItem array for text and image.
 */
package com.jalbeza.app.draw3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.draw3.R;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {
	
	AdapterItem[] items;
	Context ctx;
	
	/**
	 * The String array only sets the row count for ArrayAdapter, so items must be at least as long
	 * as objects.
	 */
	public SpinnerArrayAdapter(Context context, int textViewResourceId,
			String[] objects, AdapterItem[] items) {
		super(context, textViewResourceId, objects);
		this.items = items;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return getCustomView(position, convertView, parent);
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no row is reused.
		View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item, parent, false);
		
		TextView tvItem = row.findViewById(R.id.textViewItem);
		tvItem.setText(items[position].getName());
		
		ImageView ivImg = row.findViewById(R.id.imageViewItem);
		ivImg.setImageDrawable(items[position].getImg());
		return row;
	}
}
