package com.NortaNix.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a web page in a Custom Tab, or in any browser when no Custom Tab can be shown.
 */
public class CustomTabsCompat {
    public static void launchUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        try {
            new CustomTabsIntent.Builder().build().launchUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
