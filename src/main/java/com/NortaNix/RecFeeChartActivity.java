package com.NortaNix;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.recreation.util.FeeChartAdapter;
import com.NortaNix.recreation.util.MemberInfo;
import com.NortaNix.util.DBAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists every fee chart row from the database, rebuilt on each resume.
 */
public class RecFeeChartActivity extends AppCompatActivity {

    private ArrayList<MemberInfo> feeChartList = new ArrayList<>(); //array list to store the objects in the array the getters and setters were meant for
    private ListView recFeeListView; //listview for recreational fee chart

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "RecFeeChart Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Feature");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "recfeechart-activity");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        setContentView(R.layout.activity_recfeechart);
        recFeeListView = findViewById(R.id.rec_fee_listview);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading here rather than in onCreate picks up database changes each time the screen
        // returns.
        DBAdapter dba = new DBAdapter(this);

        if (!dba.isOpen()) {
            dba.open();
        }

        Cursor cursor = dba.getAllFeeCharts(); //gets all data

        feeChartList.clear(); //drops rows loaded by an earlier resume

        // On an empty cursor isAfterLast is already true, so the loop is skipped and the list
        // stays empty.
        cursor.moveToFirst(); //brings pointer to beginning of cursor
        while (cursor.isAfterLast() == false) { //checks if reached end

            MemberInfo feeRow = new MemberInfo(); //object to store data taken at each row

            // Relies on the column order of getAllFeeCharts: 1 is the type, 2 is four months, 4 is
            // eight months and 5 is twelve months. Column 3 is not read.
            feeRow.setMemberType(cursor.getString(1)); //sets the member type

            feeRow.setFourMonthCost(cursor.getString(2)); //sets the four month cost

            feeRow.setEightMonthCost(cursor.getString(4)); // sets the eight month cost

            feeRow.setTwelveMonthCost(cursor.getString(5)); // sets the twelve month cost

            feeChartList.add(feeRow); //adds it to the feeChartList

            cursor.moveToNext(); //moves the pointer to the next row in the database
        }
        cursor.close();
        dba.close();

        // A new adapter is attached on every resume, over the same cleared and refilled list.
        FeeChartAdapter recFeeArrayAdapter = new FeeChartAdapter(this, feeChartList); //sets the array adapter for the array list
        recFeeListView = findViewById(R.id.rec_fee_listview); //listview id to array list
        recFeeListView.setAdapter(recFeeArrayAdapter); //sets the adapter
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    //No options menu for Fee Chart
}
