package com.NortaNix.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.R;

/**
 * Shows one class of the schedule from the String extras ScheduleFragment puts on the intent:
 * courseTitle, courseID, instructor, time, days, building, room, grade and dates. A missing extra
 * leaves its text empty.
 */
public class ClassInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("courseTitle"));

        ((TextView) findViewById(R.id.course_title)).setText(intent.getStringExtra("courseTitle"));
        ((TextView) findViewById(R.id.course_id)).setText(intent.getStringExtra("courseID"));
        ((TextView) findViewById(R.id.instructor)).setText(intent.getStringExtra("instructor"));
        ((TextView) findViewById(R.id.days)).setText(intent.getStringExtra("days"));
        ((TextView) findViewById(R.id.time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.building)).setText(intent.getStringExtra("building"));
        ((TextView) findViewById(R.id.room)).setText(intent.getStringExtra("room"));
        ((TextView) findViewById(R.id.dates)).setText(intent.getStringExtra("dates"));
        ((TextView) findViewById(R.id.grade)).setText(intent.getStringExtra("grade"));
    }
}
