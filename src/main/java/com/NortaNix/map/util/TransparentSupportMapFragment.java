/*
 * A map fragment whose root view gets a transparent FrameLayout laid over it at full width and
 * height. The layer is added last, so it is drawn above the map.
 */
package com.NortaNix.map.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

public class TransparentSupportMapFragment extends SupportMapFragment {
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view must be a ViewGroup, because the overlay is added to it below.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    FrameLayout frameLayout = new FrameLayout(getActivity());
    // Transparent layer laid over the whole map
    frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    ((ViewGroup) view).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }

}
