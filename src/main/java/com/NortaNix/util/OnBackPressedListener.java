package com.NortaNix.util;

/**
 * A screen that handles the Back key itself.
 */
public interface OnBackPressedListener {
    /** @return true when the press was used and the activity should do nothing more. */
    boolean onBackPressed();
}
