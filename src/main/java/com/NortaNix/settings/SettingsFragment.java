/*
 * Shows the app's settings as a flat list of rows for PreferenceAdapter: section labels,
 * single-choice options and navigation items. Each option is built with its current choice read
 * from the default SharedPreferences, and the adapter reports changes back through
 * onPreferenceChanged. That method writes a new choice as an int under the row's tag, or opens the
 * map settings or credits screen for a navigation row. The stored index is what the next getInt
 * call in onCreateView reads back as the initial selection.
 */
package com.NortaNix.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.MapSettingsActivity;
import com.NortaNix.R;
import com.NortaNix.calendar.CalendarFragment;
import com.NortaNix.mail.Mail;
import com.NortaNix.widgets.CalendarWidgetHolder;
import com.NortaNix.widgets.ScheduleWidgetHolder;
import com.NortaNix.widgets.WeatherWidgetHolder;

import java.util.ArrayList;

/**
 * The settings screen: the choices the home cards and the mail screen read, and the ways to the
 * map settings and the credits. Each choice is an int in the default SharedPreferences under the
 * key its reader uses.
 */
public class SettingsFragment extends Fragment implements PreferenceAdapter.PreferenceListener {
    /**
     * Tags that identify the navigation rows; they are only compared in onPreferenceChanged and
     * are never written to SharedPreferences.
     */
    private static final String MAP_SETTINGS = "mapSettings";
    private static final String CREDITS = "credits";

    /**
     * Assigned in onCreateView and used in onPreferenceChanged, so changes can only be saved after
     * the view has been created.
     */
    private SharedPreferences sp;

    public static SettingsFragment newInstance(Context context) {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        super.onAttach(context);
        ((MainActivity) getActivity()).onSectionAttached(R.string.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The rows appear in the order they are added: each label is followed by the options of
        // its section.
        ArrayList<Preference> list = new ArrayList<>();
        list.add(Preference.createLabel(getString(R.string.settings_home)));
        // The arguments are the title, the key that doubles as the row's tag, the option names,
        // and the currently selected index. That index is read with a default of 0 when the key
        // was never saved.
        list.add(Preference.createSingleSelect(getString(R.string.settings_calendar_feed),
                CalendarWidgetHolder.FEED_PREF, CalendarFragment.MTCALENDAR_NAMES,
                sp.getInt(CalendarWidgetHolder.FEED_PREF, 0)));
        // For units, the default when nothing is saved is WeatherWidgetHolder.FAHRENHEIT rather
        // than 0.
        list.add(Preference.createSingleSelect(getString(R.string.settings_weather_units),
                WeatherWidgetHolder.TEMP_UNIT_PREF, getResources().getStringArray(R.array.settings_weather_units),
                sp.getInt(WeatherWidgetHolder.TEMP_UNIT_PREF, WeatherWidgetHolder.FAHRENHEIT)));
        list.add(Preference.createSingleSelect(getString(R.string.settings_schedule),
                ScheduleWidgetHolder.SCHEDULE_PREF, getResources().getStringArray(R.array.settings_schedule),
                sp.getInt(ScheduleWidgetHolder.SCHEDULE_PREF, 0)));
        list.add(Preference.createLabel(getString(R.string.mail)));
        list.add(Preference.createSingleSelect(getString(R.string.settings_mail_inbox),
                Mail.MAIL_INBOX_PREF, getResources().getStringArray(R.array.settings_mail_inbox),
                sp.getInt(Mail.MAIL_INBOX_PREF, 0)));
        list.add(Preference.createLabel(getString(R.string.settings_more)));
        // Navigation rows carry only a tag and a null value; tapping one opens a screen instead of
        // saving anything.
        list.add(Preference.createNavigationItem(getString(R.string.settings_map), MAP_SETTINGS, null));
        list.add(Preference.createNavigationItem(getString(R.string.credits), CREDITS, null));

        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is passed as the listener, so the adapter's change and removal callbacks
        // land in the two methods below.
        recycler.setAdapter(new PreferenceAdapter(this, list));
        return view;
    }

    @Override
    public void onPreferenceChanged(Preference p, int position) {
        // Labels and any other row types match no case and are ignored.
        switch (p.getType()) {
            case SINGLE_SELECT:
                // The value is unboxed as an Integer; apply writes it in the background and does
                // not wait for the result.
                sp.edit().putInt(p.getTag(), (Integer) p.getValue()).apply();
                break;
            case NAVIGATION:
                if (MAP_SETTINGS.equals(p.getTag())) {
                    startActivity(new Intent(getContext(), MapSettingsActivity.class));
                } else if (CREDITS.equals(p.getTag())) {
                    // Credits has no activity of its own; FragmentActivity reads the extra to
                    // choose the credits page.
                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT, FragmentActivity.TARGET_CREDITS_PAGE);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Left empty, so a removal reported by the adapter changes no stored setting.
     */
    @Override
    public void onPreferenceListItemRemoved(Preference p, int position) {
    }
}
