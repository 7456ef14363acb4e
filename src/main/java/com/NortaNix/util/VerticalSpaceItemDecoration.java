/*
 * Adds the same bottom offset to every row, including the last, so the rows of a RecyclerView are
 * spaced apart.
 */
package com.NortaNix.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given dimension below every row of a RecyclerView.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceResId;

    public VerticalSpaceItemDecoration(@DimenRes int spaceResId) {
        this.spaceResId = spaceResId;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The dimension is looked up through the parent's context on every call and rounded to
        // whole pixels, so it follows that context's density.
        outRect.bottom = parent.getContext().getResources().getDimensionPixelSize(spaceResId);
    }
}
