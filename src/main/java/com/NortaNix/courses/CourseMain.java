package com.NortaNix.courses;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.NortaNix.R;
import com.NortaNix.fragments.BaseTabbedFragment;
import com.NortaNix.login.util.Term;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;

import java.util.ArrayList;

/**
 * View for course side of application- includes lookup, planner and favorites.
 *
 */
public class CourseMain extends BaseTabbedFragment implements
        GetTermListTask.GetTermListTaskListener {

    private GetTermListTask getTermListTask;
    /**
     * Must match the cases handled in getItem and getPageTitle.
     */
    private static final int TAB_COUNT = 3;

    public CourseMain() {
        super();
        // Set the string resource for the title that should appear in the action bar.
        setActionBarTitle(R.string.course_lookup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No container means no view is built.
        if (container == null) {
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set up adapter.
        setAdapter(new CoursePageAdapter(getChildFragmentManager()));
        // Do other stuff.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancels the term download once it has started. Cancelling a finished task has no effect.
        if(getTermListTask != null && getTermListTask.getStatus() != AsyncTask.Status.PENDING ) {
            getTermListTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTermListRetrieved(ArrayList<Term> terms) {
        Log.d("COURSES", "Tabbed fragment retrieved term list");
        // Pass it on.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof GetTermListTask.GetTermListTaskListener) {
                ((GetTermListTask.GetTermListTaskListener) fragment).onTermListRetrieved(terms);
            }
        }
    }

    @Override
    public ArrayList<Term> requestTermList() {
        ArrayList<Term> terms = null;
        // First try to get the term list from the parent fragment, if the parent is a
        // GetTermListTaskListener.
        final Fragment parentFragment = getParentFragment();
        // Delegates upward when this fragment is itself nested under a term list listener.
        if (parentFragment instanceof GetTermListTask.GetTermListTaskListener) {
            terms = ((GetTermListTask.GetTermListTaskListener) parentFragment).requestTermList();
        } else if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            synchronized (MTSUMobile.getTermList()) {
                // An empty shared list means the terms are not loaded yet, so a download is
                // started and null is returned.
                if (MTSUMobile.getTermList().isEmpty()) {
                    getTermListTask = new GetTermListTask(this);
                    getTermListTask.execute();
                } else {
                    Log.d("LOOKUP_DEBUG", "Has term list");
                    terms = MTSUMobile.getTermList();
                }
            }
        }

        return terms;
    }

    /**
     * PageAdapter class that dictates which fragment is displayed within each page
     * regarding the under-coursesmain tabs
     *
     */
    class CoursePageAdapter extends FragmentStatePagerAdapter {

        /**
         * FragmentStatePagerAdapter may destroy off-screen pages and call getItem again, so each
         * call returns a new fragment.
         */
        CoursePageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CourseLookup();
                case 1:
                    return new CoursePlanner();
                case 2:
                    return new CourseFavorites();
            }

            // Unreachable while getCount returns TAB_COUNT.
            return null;
        }

        /**
         * Returns the total amount of tabs within the ViewPager
         */
        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        /**
         * Returns the titles of the remaining tabs located in coursesmain
         * @param position of the list of tabs
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Lookup";
                case 1:
                    return "Planner";
                case 2:
                    return "Favorites";
            }
            // Fallback title for positions outside the three tabs.
            return "Page";
        }
    }
}
