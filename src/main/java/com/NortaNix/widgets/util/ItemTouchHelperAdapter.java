/*
 * Lets WidgetTouchHelper pass a drag from one adapter position to another.
 */
package com.NortaNix.widgets.util;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int posFrom, int posTo);
}
