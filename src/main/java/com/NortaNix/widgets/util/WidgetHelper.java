/*
 * Holds the widget type tables and saves and loads the user's widget list. AVAILABLE_WIDGETS lists
 * five layouts in a fixed order, and WIDGET_NAMES maps nine layouts to display titles, which
 * ConfigWidgetAdapter uses for row titles. save writes each (layout, enabled) pair as one line,
 * "entryName:true" or "entryName:false", to a private file. loadCustom reads that file back, and
 * loadPreset reads a raw resource. Both loaders skip lines that start with an apostrophe and
 * return the other lines as unparsed text. Both return null when reading fails.
 */
package com.NortaNix.widgets.util;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import com.NortaNix.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetHelper {

    public static final String FILE_WIDGETS_DEFAULT = "widgets_presets_default";

    private static final String FILE_WIDGETS_CUSTOM = "widgets_custom";

    /**
     * A public, mutable list whose order is set by the static block below.
     */
    public static final List<Integer> AVAILABLE_WIDGETS = new ArrayList<>();

    static {
        AVAILABLE_WIDGETS.add(R.layout.widget_quick_links);
        AVAILABLE_WIDGETS.add(R.layout.widget_student_schedule);
        AVAILABLE_WIDGETS.add(R.layout.widget_weather);
        AVAILABLE_WIDGETS.add(R.layout.widget_numbers);
        AVAILABLE_WIDGETS.add(R.layout.widget_upcoming_dates);
    }

    /**
     * A HashMap, so iterating it gives no set order.
     */
    public static final Map<Integer, String> WIDGET_NAMES = new HashMap<>();

    static {
        WIDGET_NAMES.put(R.layout.widget_alerts, "Campus Alerts");
        WIDGET_NAMES.put(R.layout.widget_quick_links, "Quick Links");
        WIDGET_NAMES.put(R.layout.widget_customize_home, "Customize Home");
        WIDGET_NAMES.put(R.layout.widget_student_schedule, "Today's Schedule");
        WIDGET_NAMES.put(R.layout.widget_weather, "Campus Weather");
        WIDGET_NAMES.put(R.layout.widget_numbers, "Campus Numbers");
        WIDGET_NAMES.put(R.layout.widget_upcoming_dates, "Upcoming Dates");
        WIDGET_NAMES.put(R.layout.widget_to_do, "To Do List");
        WIDGET_NAMES.put(R.layout.widget_recent_games, "Recent Game");
    }

    public static ArrayList<String> loadCustom(Context context) {

        ArrayList<String> returnList = new ArrayList<String>();

        try {
            // A missing file returns null, while a saved but empty file returns an empty list, so
            // callers can tell "never saved" apart from "saved nothing".
            if(context.getFileStreamPath(FILE_WIDGETS_CUSTOM).exists()) {
                InputStream inputStream = context.openFileInput(FILE_WIDGETS_CUSTOM);

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);


                String line;
                while ((line = reader.readLine()) != null) {
                    // The line is trimmed before the test, so indented apostrophe lines are
                    // skipped too. Blank lines are kept as empty strings.
                    if(line.trim().startsWith("'") == false)
                        returnList.add(line);
                }

                inputStream.close();

            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return returnList;
    }

    public static ArrayList<String> loadPreset(Context context, String presetName) {
        ArrayList<String> returnList = new ArrayList<String>();
        try{
            // getIdentifier returns 0 when no raw resource has that name; openRawResource then
            // throws, and the catch below returns null.
            InputStream inputStream = context.getResources().openRawResource(context.getResources().getIdentifier("raw/" + presetName, "raw", context.getPackageName()));

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                if(line.trim().startsWith("'") == false)
                    returnList.add(line);
            }

            inputStream.close();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        return returnList;
    }

    public static void save(Context context, ArrayList<Pair<Integer, Boolean>> items) {
        try {
            // MODE_PRIVATE replaces any existing file, so each save rewrites the whole list.
            FileOutputStream fs = context.openFileOutput(FILE_WIDGETS_CUSTOM, Context.MODE_PRIVATE);

            Log.d("FILE_CUSTOM", "Saving...");
            // A null list leaves an empty file, which loadCustom then reads as an empty list, not
            // null.
            if(items!=null) {
                for (Pair<Integer, Boolean> p : items) {
                    // Writes the resource entry name rather than the numeric id:
                    // (R.layout.widget_weather, true) becomes "widget_weather:true".
                    fs.write((context.getResources().getResourceEntryName(p.first) + ":" + p.second + "\n").getBytes());
                }
            }
            fs.close();

        } catch (FileNotFoundException e) {
            // Errors are only printed; the caller isn't told whether the save worked.
            System.out.println("Error file not found in Home.");
        } catch (IOException e) {
            System.out.println("Error writing to \"saved_widgets.txt\" in Home.");
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
