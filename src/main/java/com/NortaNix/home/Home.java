/*
 * Shows the home screen as a vertical list of card layouts. On every resume it rebuilds the list
 * of layout resource IDs: a branding card and an alerts card come first, then the cards from the
 * user's saved layout or the default preset, and a customize card comes last. It then tells the
 * adapter, which was created once in onCreate around that same list. onCreateView attaches that
 * adapter to the RecyclerView and onDestroyView detaches it. The options menu opens social profile
 * pages, trying an app link before falling back to a web address.
 */
package com.NortaNix.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.widgets.util.WidgetAdapter;
import com.NortaNix.widgets.util.WidgetHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class Home extends Fragment {

    /**
     * The ID and handle are placed into the app-specific links in onOptionsItemSelected. The plain
     * URLs are the web fallbacks opened when no app takes those links.
     */
    public static final String FACEBOOK_MTSU_ID = "100000000000";
    public static final String FACEBOOK_MTSU_URL = "https://www.facebook.com/exampleuniversity";
    public static final String YOUTUBE_MTSU_URL = "https://www.youtube.com/user/exampleuniversitynews";

    public static final String TWITTER_MTSU_ID = "ExampleUniversity";
    public static final String TWITTER_MTSU_URL = "https://twitter.com/ExampleUniversity";
    public static final String INSTAGRAM_MTSU_URL = "https://www.instagram.com/exampleuniversity/";
    /**
     * This path form goes to an intent limited to one package. INSTAGRAM_MTSU_URL is opened
     * instead if that intent fails.
     */
    public static final String INSTAGRAM_INTENT_MTSU_URL = "https://www.instagram.com/_u/exampleuniversity";

    /**
     * Layout resource IDs in display order. The adapter holds this same list object, so it must be
     * cleared and refilled in place and never reassigned, or the adapter would keep showing a
     * stale list.
     */
    private ArrayList<Integer> widgetList;

    private RecyclerView mRecyclerView;
    private WidgetAdapter displayAdapter;
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Appends without clearing, so callers must clear widgetList first, as onResume does, or cards
     * repeat. Each preset entry is "name" or "name:flag". For example, "x:false" is skipped, while
     * "x" and "x:TRUE" are added. Boolean.valueOf gives false for any flag other than "true" in
     * any case, so "x:yes" is hidden.
     */
    private void loadWidgets() {

        ArrayList<String> preset = WidgetHelper.loadCustom(getActivity());

        // Will load the default preset unless the user has a custom layout
        if (preset == null) {
            preset = WidgetHelper.loadPreset(getActivity(), "widgets_presets_default");
        }

        // These two cards always lead the list, whatever the preset holds.
        widgetList.add(R.layout.widget_branding);
        widgetList.add(R.layout.widget_alerts);

        if (preset != null) {
            for (String widgetName : preset) {
                // Only the first two tokens are read, and any further ":" parts are ignored.
                String[] tokens = widgetName.split(":");

                String name = tokens[0];

                boolean show;
                if (tokens.length > 1) {
                    show = Boolean.valueOf(tokens[1]);
                } else {
                    show = true;
                }

                if (show) {
                    try {
                        // getResourceId returns -1 when the lookup throws, and 0 for an unknown
                        // name. The id > 0 check drops both.
                        int id = this.getResourceId(name,"layout",getActivity().getPackageName());
                        // getIdentifier gives 0 for a name with no layout, such as a card since removed.
                        if (id > 0) {
                            widgetList.add(id);
                        }
                    }
                    catch (Exception e) {
                        crashlytics.log(String.format("Widget class failed to load: %s\nReason: %s",name,e.getMessage()));
                        crashlytics.log(String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            }
        }
        // Always appended last, so the user can reach the customize screen even when the preset is
        // empty or missing.
        widgetList.add(R.layout.widget_customize_home);

        // The whole list was rebuilt, so a full data-set change is signalled rather than
        // item-level updates.
        displayAdapter.notifyDataSetChanged();
    }

    /**
     * Returns getIdentifier's result: 0 when no resource of that name and type exists. It returns
     * -1 if the lookup throws, for example when getResources is called while the fragment is not
     * attached to a context.
     */
    public int getResourceId(String resourceName, String resourceType, String packageName)
    {
        try {
            return getResources().getIdentifier(resourceName, resourceType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the application class to be MTSUMobile. The screen view is sent only
        // when a tracker exists.
        MTSUMobile application = (MTSUMobile) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        if (tracker != null) {
            tracker.setScreenName("Home-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Asks the activity to rebuild its options menu so this fragment's menu appears. Then it
        // reports the section title to MainActivity, which must be the host.
        getActivity().supportInvalidateOptionsMenu();
        ((MainActivity)getActivity()).onSectionAttached(R.string.mtsu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and the adapter are built once per fragment instance, before any view exists,
        // so onCreateView can attach the adapter and onResume can fill the list.
        setHasOptionsMenu(true);
        crashlytics.log("crash in Home.java");
        widgetList = new ArrayList<>();
        displayAdapter = new WidgetAdapter(getContext(), widgetList);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only the home
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means there is nowhere to show the view, so no UI is created.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mRecyclerView = rootView.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(displayAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The adapter lives on the fragment and outlives the view. Detaching it lets the
        // RecyclerView and its item views be released.
        if (mRecyclerView != null) mRecyclerView.setAdapter(null);
        mRecyclerView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Facebook, Instagram and Twitter each try an app link first. startActivity throws
        // ActivityNotFoundException when nothing handles it, and the catch opens the web URL
        // instead. YouTube opens its web URL directly, with no fallback.
        switch (item.getItemId()) {
            case R.id.action_facebook:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + FACEBOOK_MTSU_ID)));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_MTSU_URL)));
                }
                return true;
            case R.id.action_instagram:
                Uri uri = Uri.parse(INSTAGRAM_INTENT_MTSU_URL);
                Intent igIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Limits the intent to that package. If no matching activity is found there,
                // startActivity throws and the browser URL is used.
                igIntent.setPackage("com.instagram.android");

                try {
                    startActivity(igIntent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_MTSU_URL)));
                }
                return true;
            case R.id.action_twitter:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + TWITTER_MTSU_ID)));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_MTSU_URL)));
                }
                return true;
            case R.id.action_youtube:
                Intent ytIntent = new Intent(Intent.ACTION_VIEW);
                ytIntent.setData(Uri.parse(YOUTUBE_MTSU_URL));
                startActivity(ytIntent);
                return true;
            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so layout changes made on the customize screen
        // appear when the user returns.
        widgetList.clear();
        loadWidgets();
    }
}
