package com.NortaNix.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Turns HTML into styled text with the same legacy rules on every Android version. The result is
 * the SpannableStringBuilder that {@link Html#fromHtml} builds.
 */
public class HtmlCompat {
    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(source, imageGetter, tagHandler);
    }
}
