/*
 * Caches a list row's root and text views for reuse on recycling.
 */
package com.NortaNix.fragments.util;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class SimpleViewHolder {
	public RelativeLayout layoutRoot;
	public TextView mainTextView, monthTextView, subTextView;
}
