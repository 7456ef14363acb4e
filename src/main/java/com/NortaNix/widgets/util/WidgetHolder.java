/*
 * Base holder whose onBind lets WidgetAdapter fill in any widget type without knowing its content
 * or position.
 */
package com.NortaNix.widgets.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class WidgetHolder extends RecyclerView.ViewHolder {

    public WidgetHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind();
}
