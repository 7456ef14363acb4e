/*
 * Holds one config row's title and switch; tapping the row flips the switch, and
 * ConfigWidgetAdapter's change listener then reports the new state.
 */
package com.NortaNix.widgets.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

class ConfigWidgetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView titleView;
    SwitchCompat enabledSwitch;

    public ConfigWidgetHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.title);
        enabledSwitch = itemView.findViewById(R.id.enabled);
    }

    @Override
    public void onClick(View v) {
        // The switch is null if the inflated layout has no view with that id.
        if (enabledSwitch != null) {
            enabledSwitch.setChecked(!enabledSwitch.isChecked());
        }
    }
}
