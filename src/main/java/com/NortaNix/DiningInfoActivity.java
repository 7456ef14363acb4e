/*
 * Shows a dining location's hours and specials, both read as plain strings from the launching
 * intent's extras. A missing extra shows as empty text, since TextView treats null as empty.
 */
package com.NortaNix;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DiningInfoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_info);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtSpecials = findViewById(R.id.deal);
        TextView txtHours = findViewById(R.id.hours);


        // The extra keys are written inline here, so a caller must use exactly these two strings.
        txtHours.setText(getIntent().getStringExtra("com.NortaNix.DiningInfoActivity.hours"));
        txtSpecials.setText(getIntent().getStringExtra("com.NortaNix.DiningInfoActivity.specials"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dining_info, menu);
        return true;
    }

}
