/*
 * Lets a list toggle a position's favorite state and ask which drawable to show for it.
 */
package com.NortaNix.courses.util;

import androidx.annotation.DrawableRes;

import com.NortaNix.R;

public interface FavoritesCallbacks {

    @DrawableRes
    static final int DEFAULT_ICON = R.drawable.ic_star_grey600_24dp;

    void toggleFavorite(int position);

    @DrawableRes int iconForPosition(int position);
}
