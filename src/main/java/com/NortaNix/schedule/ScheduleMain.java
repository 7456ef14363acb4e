/*
 * Hosts the My Classes section as two tabbed pages, the class schedule and the progress reports,
 * and coordinates the term list both pages need. A page asks through requestTermList; this
 * fragment either hands back the shared list held by MTSUMobile or starts one download and returns
 * null. When the download reports back, onTermListRetrieved forwards the list to each child page
 * that listens for it. The adapter must be installed in onActivityCreated before the base class
 * runs, and any started download is cancelled when the view goes away.
 */
package com.NortaNix.schedule;

import android.os.AsyncTask;
import android.os.Bundle;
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
 * "My Classes": tabs for the class schedule and the progress reports. It owns the term-list
 * download for both pages and passes the list on to them.
 */
public class ScheduleMain extends BaseTabbedFragment implements
        GetTermListTask.GetTermListTaskListener {

    /**
     * The single download this fragment may have started; null until requestTermList first finds
     * the shared list empty.
     */
    private GetTermListTask getTermListTask;
    /**
     * Must match the cases handled in getItem and getPageTitle.
     */
    private static final int TAB_COUNT = 2;

    public ScheduleMain() {
        super();
        // The action bar title is given as a string resource rather than text.
        setActionBarTitle(R.string.my_classes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container nothing is inflated, and the base class is never asked to build its
        // tabs.
        if (container == null) {
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before calling the base method, which expects the adapter to be in place when it
        // wires up the pager.
        setAdapter(new SchedulePageAdapter(getChildFragmentManager()));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // PENDING means execute was never called; a running task is stopped, and cancelling one
        // that already finished has no effect, so no result arrives after the view is gone.
        if (getTermListTask != null && getTermListTask.getStatus() != AsyncTask.Status.PENDING) {
            getTermListTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onTermListRetrieved(ArrayList<Term> terms) {
        // Every child page that implements the listener, such as GradesFragment, is told;
        // GradesFragment then rebuilds its spinner only if the shared list is non-empty and its
        // views exist.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof GetTermListTask.GetTermListTaskListener) {
                ((GetTermListTask.GetTermListTaskListener) fragment).onTermListRetrieved(terms);
            }
        }
    }

    @Override
    public ArrayList<Term> requestTermList() {
        // Stays null unless a ready list is found, so callers treat null as "not yet". For
        // example, a first call with an empty shared list starts a download and returns null; a
        // call while it runs also returns null; once the shared list is filled, the list itself is
        // returned.
        ArrayList<Term> terms = null;
        final Fragment parentFragment = getParentFragment();
        // A parent that also listens owns the download, so the request is passed up instead of
        // starting a second one here.
        if (parentFragment instanceof GetTermListTask.GetTermListTaskListener) {
            terms = ((GetTermListTask.GetTermListTaskListener) parentFragment).requestTermList();
        } else if (getTermListTask == null || getTermListTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Locks on the shared list object, the same lock GradesFragment takes, so the
            // emptiness check and the decision to download happen as one step.
            synchronized (MTSUMobile.getTermList()) {
                // An empty shared list means the terms are not loaded yet, so a download is
                // started and null is returned.
                if (MTSUMobile.getTermList().isEmpty()) {
                    getTermListTask = new GetTermListTask(this);
                    getTermListTask.execute();
                } else {
                    terms = MTSUMobile.getTermList();
                }
            }
        }

        return terms;
    }

    /**
     * Gives the page for each tab: My Classes, then Progress Reports.
     */
    class SchedulePageAdapter extends FragmentStatePagerAdapter {

        SchedulePageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ScheduleFragment();
                case 1:
                    return new GradesFragment();
            }

            // Unreachable while getCount returns TAB_COUNT.
            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "My Classes";
                case 1:
                    return "Progress Reports";
            }
            // Returned for any position other than 0 or 1.
            return "Page";
        }
    }
}
