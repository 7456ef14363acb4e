package com.NortaNix.roboto_views;

import static com.NortaNix.settings.AppScreens.drawerRow;
import static com.NortaNix.settings.AppScreens.row;
import static com.NortaNix.settings.AppScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.NortaNix.AppHost;
import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Roboto views in the app's layouts draw with the faces loaded from assets/fonts. */
@RunWith(RobolectricTestRunner.class)
public class RobotoViewsTest {
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void layoutsShowTheirRobotoFaces() throws Exception {
        Activity main = AppHost.launch(null);
        // Home's schedule card: condensed day buttons
        assertEquals("fonts/Roboto-Condensed.ttf", font(main.findViewById(R.id.mondayButton)));

        // the map settings' switch rows: light labels
        drawerRow(main, R.string.settings);
        tapRow(main.findViewById(R.id.recycler), "Map settings");
        Activity mapSettings = AppHost.start(shadowOf(main).getNextStartedActivity());
        TextView label = row(mapSettings.findViewById(R.id.recycler), "Satellite view").itemView.findViewById(R.id.text);
        assertEquals("fonts/Roboto-Light.ttf", font(label));

        // the people search results: regular, bold when asked
        TextView name = (TextView) main.getLayoutInflater().inflate(R.layout.list_item_roboto_textview, null);
        assertEquals("fonts/Roboto-Regular.ttf", font(name));
        name.setTypeface(null, Typeface.BOLD);
        assertEquals("fonts/Roboto-Bold.ttf", font(name));
    }
}
