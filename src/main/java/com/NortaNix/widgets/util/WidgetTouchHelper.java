/*
 * ItemTouchHelper callback that lets rows be dragged up or down after a long press, with swiping
 * turned off. Each move is passed to the RecyclerView's adapter when that adapter implements
 * ItemTouchHelperAdapter.
 */
package com.NortaNix.widgets.util;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class WidgetTouchHelper extends ItemTouchHelper.SimpleCallback {

    public WidgetTouchHelper() {
        // Vertical drag only, with no swipe directions.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /**
     * getMovementFlags below returns fixed flags, so these values don't change which directions
     * are allowed.
     */
    public WidgetTouchHelper(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // False is returned when the adapter can't reorder, and the dragged row stays where it is.
        if (recyclerView.getAdapter() instanceof ItemTouchHelperAdapter) {
            ((ItemTouchHelperAdapter)recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Not called, since swiping is turned off both here and in the movement flags.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts on a long press without a call to startDrag.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int swipeFlags = 0;
        // Vertical only, which fits the single-column lists these adapters fill.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
}
