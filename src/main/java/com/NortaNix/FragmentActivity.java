/*
 * Hosts one screen inside a generic activity: the launching Intent names the screen with one of
 * the TARGET_ strings, and onCreate maps that string to a new fragment. The fragment gets the
 * optional argument bundle and is placed in the layout's fragment container. Callers build the
 * Intent with EXTRA_TARGET_FRAGMENT set to a constant from this class, as MainActivity does for
 * alerts, so the constants and the switch cases must stay in step.
 */
package com.NortaNix;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.NortaNix.alert.AlertPage;
import com.NortaNix.courses.CourseLookup;
import com.NortaNix.courses.SchedulerResults;
import com.NortaNix.customs.AboutCustoms;
import com.NortaNix.customs.CustomsChecklist;
import com.NortaNix.customs.CustomsFaqs;
import com.NortaNix.customs.CustomsMain;
import com.NortaNix.customs.CustomsSessionsFragment;
import com.NortaNix.map.MapFragment;
import com.NortaNix.numbers.Numbers;
import com.NortaNix.settings.CreditsFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FragmentActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate. The first holds a TARGET_ value; the second holds an
     * optional Bundle that becomes the fragment's arguments.
     */
    public static final String EXTRA_TARGET_FRAGMENT = "FragmentActivity.target";
    public static final String EXTRA_ARGS_BUNDLE = "FragmentActivity.argsBundle";

    /**
     * Each value must match a case in onCreate. A string with no matching case leaves the activity
     * with an empty container and reports no error.
     */
    public static final String TARGET_CUSTOMS = "Customs";
    public static final String TARGET_CUSTOMS_CHECKLIST = "CustomsChecklist";
    public static final String TARGET_CUSTOMS_FAQS = "CustomsFaqs";
    public static final String TARGET_ABOUT_CUSTOMS = "AboutCustoms";
    public static final String TARGET_MAP = "Map";
    public static final String TARGET_ALERTS = "Alerts";
    public static final String TARGET_RESOURCES = "Numbers";
    public static final String TARGET_SCHEDULER_RESULTS = "SchedulerResults";
    public static final String TARGET_COURSE_LOOKUP = "CourseLookup";
    public static final String TARGET_SESSIONS = "Sessions";
    public static final String TARGET_CREDITS_PAGE = "Credits";

    //Firebase
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseCrashlytics crashlytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        // The layout's toolbar becomes the action bar, so the next step can enable the up arrow on
        // it.
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FirebaseCrashlytics.getInstance().log("Crashlytics detected crash in FragmentActivity.java");

        // A missing extra yields null, which is logged and leaves f null. An unknown name falls
        // through the switch, and f also stays null.
        String target = this.getIntent().getStringExtra(EXTRA_TARGET_FRAGMENT);
        Fragment f = null;

        if (target != null) {
            switch (target) {
                case TARGET_CUSTOMS:
                    f = new CustomsMain();
                    break;
                case TARGET_CUSTOMS_CHECKLIST:
                    f = new CustomsChecklist();
                    break;
                case TARGET_CUSTOMS_FAQS:
                    f = new CustomsFaqs();
                    break;
                case TARGET_ABOUT_CUSTOMS:
                    f = new AboutCustoms();
                    break;
                case TARGET_RESOURCES:
                    f = new Numbers();
                    break;
                case TARGET_MAP:
                    f = new MapFragment();
                    break;
                case TARGET_SESSIONS:
                    f = new CustomsSessionsFragment();
                    break;
                case TARGET_ALERTS:
                    f = new AlertPage();
                    break;
                case TARGET_SCHEDULER_RESULTS:
                    f = new SchedulerResults();
                    break;
                case TARGET_COURSE_LOOKUP:
                    f = new CourseLookup();
                    break;
                case TARGET_CREDITS_PAGE:
                    f = new CreditsFragment();
                    break;
            }
        } else {
            Log.e("Fragment Activity", "EXTRA_TARGET_FRAGMENT not provided to Intent");
        }

        // Arguments are attached before the transaction commits, so the fragment can read them in
        // its own lifecycle callbacks. If the Intent carries no argument bundle, null is passed.
        // replace swaps out any fragment already in the container.
        if (f != null) {
            f.setArguments(this.getIntent().getBundleExtra(EXTRA_ARGS_BUNDLE));
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f).commit();
        }

    }
}
