/*
 * Shows one event's title, subtitle and description. The activity only hosts PlaceholderFragment,
 * which reads those three strings from the host activity's intent extras and puts them into its
 * own layout once the activity has been created.
 */
package com.NortaNix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class EventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On a fresh start the fragment is added here. After recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Runs after onCreateView, so getView returns the inflated layout here. A missing extra
         * leaves the matching TextView empty.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Display the information in the UI
            Intent intent = getActivity().getIntent();

            String title = intent.getStringExtra("com.NortaNix.EventTitle");
            String subtitle = intent.getStringExtra("com.NortaNix.EventSubtitle");
            String description = intent.getStringExtra("com.NortaNix.EventDescription");

            ((TextView)getView().findViewById(R.id.title)).setText(title);
            ((TextView)getView().findViewById(R.id.subtitle)).setText(subtitle);
            ((TextView)getView().findViewById(R.id.details)).setText(description);
        }

        /**
         * The empty public constructor lets the framework recreate the fragment after a
         * configuration change or a process restore.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            return inflater.inflate(R.layout.fragment_event, container, false);
        }
    }
}
