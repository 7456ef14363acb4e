/*
 * Card holder with nothing to bind: onBind is empty, so its inflated layout is shown unchanged.
 */
package com.NortaNix.widgets;

import android.view.View;

import com.NortaNix.widgets.util.WidgetHolder;

public class BrandingWidgetHolder extends WidgetHolder {
    public BrandingWidgetHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind() {

    }
}
