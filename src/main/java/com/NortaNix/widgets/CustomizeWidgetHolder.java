/*
 * Turns the whole card into a button: onBind attaches a click listener, replacing any earlier one,
 * that opens CustomizeHomeActivity from the card's context.
 */
package com.NortaNix.widgets;

import android.content.Intent;
import android.view.View;

import com.NortaNix.CustomizeHomeActivity;
import com.NortaNix.widgets.util.WidgetHolder;

public class CustomizeWidgetHolder extends WidgetHolder {
    public CustomizeWidgetHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), CustomizeHomeActivity.class);
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
