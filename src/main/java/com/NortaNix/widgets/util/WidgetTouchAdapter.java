/*
 * Reorders a caller's list of objects in place when onItemMove is called, using adjacent swaps and
 * a single move notice. It makes no holders of its own and reports a count of 0.
 */
package com.NortaNix.widgets.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class WidgetTouchAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    private List<Object> mItems;

    public WidgetTouchAdapter(List<Object> items) {
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

    @Override
    public boolean onItemMove(int posFrom, int posTo) {
        // Moving from 4 to 1 swaps (4,3), (3,2) and (2,1): the item lands at 1 and the three items
        // it passed each shift down by one.
        if (posFrom < posTo) {
            for (int i = posFrom; i < posTo; i++) {
                Collections.swap(mItems, i, i + 1);
            }
        } else {
            for (int i = posFrom; i > posTo; i--) {
                Collections.swap(mItems, i, i - 1);
            }
        }

        notifyItemMoved(posFrom, posTo);
        // Always reports the move as done.
        return true;
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
