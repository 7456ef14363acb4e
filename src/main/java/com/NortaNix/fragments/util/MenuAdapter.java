package com.NortaNix.fragments.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.NortaNix.R;

import java.util.ArrayList;

/**
 * Adapter for the sliding menu, which mixes two row kinds: items with an icon and a title, and
 * headers with a title only.
 */
public class MenuAdapter extends ArrayAdapter<MenuItem>{
	private final Activity context;
	private final ArrayList<MenuItem> list;
	static class ViewHolder {
		ImageView icon;
		TextView title;
		boolean header;
	}

	public MenuAdapter(Activity context, int layoutId, ArrayList<MenuItem> list) {
		super(context, layoutId, list);
		this.context = context;
		this.list = list;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// ReUse views
		if (view != null) {
			// A recycled view may have been built for the other row kind. A header holder has no
			// icon, so a mismatched view is dropped and inflated again.
			viewHolder = (ViewHolder) view.getTag();
			// We've just avoided calling findViewById() on resource everytime
			// just use the viewHolder
			if (viewHolder.header != list.get(position).isHeader()) {
				// If here the type of cell have changed so us a new one
				view = null;
			}
		}
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			if (!list.get(position).isHeader()) {
				view = inflater.inflate(R.layout.sliding_menu_item, parent, false);
				// Build the ViewHolder and attach it to the view
				viewHolder = new ViewHolder();
				viewHolder.icon = view.findViewById(R.id.row_icon);
				viewHolder.title = view.findViewById(R.id.row_title);
				view.setTag(viewHolder); // Way to attach a ViewHolder to a View
				view.setTag(R.id.row_icon, viewHolder.icon);
				view.setTag(R.id.row_title, viewHolder.title);
			} else {
				view = inflater.inflate(R.layout.sliding_menu_header_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.title = view.findViewById(R.id.row_title);
				view.setTag(viewHolder);
				view.setTag(R.id.row_title, viewHolder.title);
			}
			// Records the kind this view was built for, so the next reuse can compare it against
			// its row.
			viewHolder.header = list.get(position).isHeader();
		}
		// Set the right data ( we use the ViewHolder )
		if (!list.get(position).isHeader()) {
			// Only item rows set a drawable, because the icon field stays null in a header holder.
			viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, list.get(position).getImage()));
		}
		viewHolder.title.setText(context.getResources().getString(list.get(position).getText()));
		// Shadow radius is 2px with an offset of 7px right and 4px down, in black at alpha 50 of
		// 255.
		viewHolder.title.setShadowLayer(2f, 7f, 4f, Color.argb(50, 0, 0, 0));

		return view;
	}
}
