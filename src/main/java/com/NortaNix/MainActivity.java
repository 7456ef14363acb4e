/*
 * Runs the main screen, which swaps content fragments in one container and coordinates a
 * navigation drawer, back handling, saved state, alert deep links and an HTTP response cache.
 * Other code changes screens through switchContent, which clears the back stack first, or through
 * switchContentAndAddToBackstack, which keeps the prior screen reachable with back. onBackPressed
 * chooses between closing the drawer, letting the fragment consume the press, returning to Home,
 * or exiting after a second press. The current fragment and title are saved under "mContent" and
 * "mTitle" and read back in onCreate. Alerts are checked in both onNewIntent and onResume.
 */
package com.NortaNix;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NortaNix.home.Home;
import com.NortaNix.util.OnBackPressedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.IOException;

/**
 * The main activity of the MTSU Mobile app. It is used as a container for Fragments.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * True during a 2-second window after the first back press on an empty back stack. A second
     * press within that window exits.
     */
    private boolean backWillExit = false;
    /**
     * Posted with a 2000 ms delay to close the exit window. A second press after that shows the
     * toast again instead of exiting.
     */
    private Runnable setBackToNotExit = new Runnable() {
        @Override
        public void run() {
            backWillExit = false;
        }
    };

    private void myOnBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With entries on the back stack, the default handler pops one, so the two-press rule
        // applies only at a root screen.
        if (fm.getBackStackEntryCount() == 0) {
            if (!backWillExit) {
                Toast.makeText(this, "Press back again to exit MTSU Mobile", Toast.LENGTH_SHORT).show();
                backWillExit = true;
                new Handler().postDelayed(setBackToNotExit, 2000);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void printPushNotificationToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("GCM PN", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.d("GCM PN", token);


                    }
                });
    }

    /**
     * Opens the alerts screen in FragmentActivity when the current Intent carries the boolean
     * extra "ALERT" set to true. The extra is then removed, so the screen opens once for that
     * Intent.
     */
    private void processAlerts() {
        if (getIntent().getBooleanExtra("ALERT", false)) {
            Intent alertIntent = new Intent(this, FragmentActivity.class);
            alertIntent.putExtra(FragmentActivity.EXTRA_TARGET_FRAGMENT,
                    FragmentActivity.TARGET_ALERTS);
            // Removing the extra matters because onResume runs this method on every return to the
            // activity. If the extra stayed, the alerts screen would reopen each time.
            getIntent().removeExtra("ALERT");
            startActivity(alertIntent);
        }
    }

    /**
     * Restores the action bar.
     */
    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // mTitle holds whatever onSectionAttached, setActionBarTitle or the saved state last
        // stored.
        actionBar.setTitle(mTitle);
    }

    public Fragment getCurrentContent() {
        // Returns whichever fragment currently sits in R.id.container. onBackPressed, onCreate and
        // onSaveInstanceState all read the current screen through this method.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment == null){
            Log.d("getCurrentContent","Oh no! findFragmentById found NULL");
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentContent();
        FragmentManager fm = getSupportFragmentManager();
        // The order of checks matters. An open drawer takes the press first. Next, a fragment
        // implementing OnBackPressedListener may consume it by returning true. Then any root
        // screen other than Home goes to Home. Only Home, or a screen with back stack entries,
        // reaches the pop-or-exit logic.
        if (mNavigationDrawerFragment.isVisible()) {
            mNavigationDrawerFragment.closeDrawer();
        } else if (currentFragment instanceof OnBackPressedListener
                && ((OnBackPressedListener) currentFragment).onBackPressed()) {
            // do nothing.
        } else if (!(currentFragment instanceof Home)
                && fm.getBackStackEntryCount() == 0) {
            System.out.println("HERE C, current class: "+currentFragment.getClass().getName());
            System.out.println("Going home!");
            switchContent(new Home());
        } else {
            System.out.println("HERE D, current class: "+currentFragment.getClass().getName());
            myOnBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = this.getSupportFragmentManager();

        // The drawer fragment is declared in the layout, so it can be found by id once
        // setContentView has run.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                fm.findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        Fragment currentFragment = getCurrentContent();

        // On recreation, the fragment saved under "mContent" and the saved title replace the ones
        // found above.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
            mTitle = savedInstanceState.getCharSequence("mTitle");
        }
        // On a fresh start Home is shown through switchContent. The replace below then places
        // whichever fragment was chosen.
        if (currentFragment == null) {
            currentFragment = new Home();
            switchContent(currentFragment);
        }

        fm.beginTransaction().replace(R.id.container, currentFragment).commit();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Installs a cache of 10 * 1024 * 1024 = 10,485,760 bytes in an "http" folder
                // under the app cache directory; onStop flushes it. A failure is only logged, and
                // startup continues.
                HttpResponseCache.install(new File(getCacheDir(), "http"),
                        10 * 1024 * 1024);
            } catch (IOException e) {
                Log.i("Cache", "HTTP response cache installation failed: " + e);
            }
        }

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
        this.setTitle(R.string.home);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            try {
                getMenuInflater().inflate(R.menu.main, menu);
            } catch (Exception e) {
                // if we fail, we just call the function again to re-inflate
                onCreateOptionsMenu(menu);
            }
            restoreActionBar();
            return true;
        } else {
            //Hide keyboard
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. A window token is needed to
            // hide the keyboard, so both values must be present.
            if (inputManager != null && getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent, so processAlerts sees its "ALERT" extra
        // instead of the extra on the Intent that first started the activity.
        setIntent(intent);
        processAlerts();
    }

    @Override
    protected void onResume() {
        // Alerts are checked here as well, so an Intent that starts the activity fresh, without
        // passing through onNewIntent, is also handled. Because processAlerts removes the extra,
        // running after onNewIntent opens the screen only once.
        processAlerts();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Fragment fragment = getCurrentContent();
        try {
            // Saved under the same key that onCreate reads back. An exception here is logged, and
            // the title is still saved.
            getSupportFragmentManager().putFragment(outState, "mContent", fragment);
        } catch (Exception e) {
            Log.d("CATCH: MainActivity","error here, see comment");
            e.printStackTrace();
        }
        outState.putCharSequence("mTitle", mTitle);
        super.onSaveInstanceState(outState);
    }


    public void onSectionAttached(int titleStringId) {
        // Only stores the title. It reaches the action bar the next time restoreActionBar runs,
        // whereas setActionBarTitle applies it at once.
        mTitle = getString(titleStringId);
    }

    @Override
    protected void onStop() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // flush writes buffered cache operations to the filesystem before the activity stops.
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if (cache != null) {
                cache.flush();
            }
        }
        super.onStop();
    }

    public void setActionBarTitle(int titleStringId) {
        mTitle = getString(titleStringId);
        restoreActionBar();
    }

    /**
     * Makes the given fragment the only screen, with no back stack beneath it. Its class name is
     * used as its tag. commitAllowingStateLoss lets the switch go through even after state has
     * been saved, but the change is then lost if the activity is recreated.
     */
    public void switchContent(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        try {
            // Popping back to the first entry, inclusive, empties the whole back stack. With an
            // empty stack, getBackStackEntryAt throws, and the catch just skips the pop.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception ignored) { }

        //Replace whatever is in the fragment_container view with this fragment
        fm.beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void switchContentAndAddToBackstack(Fragment fragment) {
        Fragment currentFragment = getCurrentContent();
        FragmentManager fm = getSupportFragmentManager();
        //Replace whatever is in the fragment_container view with this fragment,
        //and add the transaction to the back stack so the user can navigate back
        FragmentTransaction transaction = fm.beginTransaction();

        // The back stack entry is named after the outgoing fragment's class. A later back press
        // with entries present goes through myOnBackPressed to the default handler. That handler
        // pops this entry and restores the previous screen.
        transaction.replace(R.id.container, fragment, fragment.getClass().getName()).addToBackStack(currentFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

}
