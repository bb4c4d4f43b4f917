/*
 * Feeds AdapterItem arrays into list rows built from R.layout.dialog_item, showing each item's
 * name and drawable and animating the image when the item carries a resource id. Row views are
 * reused through a ViewHolder stored as the view tag.
 */
package com.jalbeza.app.draw3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.app.draw3.R;

public class BrushAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	private static final int RESOURCE = R.layout.dialog_item;

	public BrushAdapter(Context context, AdapterItem[] objects) {
		super(context, RESOURCE, objects);
		inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row is inflated and its two child views are looked up once; recycled rows get
		// them back from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(RESOURCE, null);
			holder = new ViewHolder();
			holder.textViewItem = convertView
					.findViewById(R.id.textViewItem);
			holder.imageViewItem = convertView
					.findViewById(R.id.imageViewItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AdapterItem item = (AdapterItem) getItem(position);
		holder.textViewItem.setText(item.getName());
		holder.imageViewItem.setImageDrawable(item.getImg());
		// The id is loaded as an animation resource, so it must name an animation and not a
		// drawable.
		if(item.getImgId()!=null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), item.getImgId());
			if(animation!=null) {
				holder.imageViewItem.startAnimation(animation);
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView textViewItem;
		ImageView imageViewItem;
	}

}
