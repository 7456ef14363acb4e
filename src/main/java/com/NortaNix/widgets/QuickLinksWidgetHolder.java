/*
 * Shows a horizontal strip of shortcut icons that open campus web services or an in-app screen.
 * quickLinks is a static list built once when the class loads and shared by every holder. onBind
 * rewrites the first entry's URL from the mail preference. It then gives the RecyclerView a
 * horizontal layout manager and a new QuickLinksAdapter, whose holders act as their own click
 * listeners and decide how to open each link.
 */
package com.NortaNix.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.R;
import com.NortaNix.widgets.util.QuickLink;
import com.NortaNix.widgets.util.WidgetHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class QuickLinksWidgetHolder extends WidgetHolder {
    /**
     * Static, so the URL change made in onBind is seen by every holder. The Mail entry must stay
     * at index 0 because onBind updates that position.
     */
    static List<QuickLink> quickLinks = new ArrayList<>();
    RecyclerView recyclerView;
    public  FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public  FirebaseAnalytics mFirebaseAnalytics;
    static {
        quickLinks.clear();
        quickLinks.add(new QuickLink("https://portal.office.com", "Mail", R.drawable.feature_mtmail_icon));
        quickLinks.add(new QuickLink("https://elearn.university.example/d2l/lp/auth/saml/login", "D2L", R.drawable.feature_d2l_icon));
        quickLinks.add(new QuickLink("https://navigate.university.example/cas/schools/university/ldap_sessions/new",
                "Navigate", R.drawable.feature_ssc_icon));
        quickLinks.add(new QuickLink("https://university.example/portal","Portal", R.drawable.feature_mymt));
        quickLinks.add(new QuickLink("https://news.university.example/","CUSTOMS",R.drawable.customs));
        quickLinks.add(new QuickLink("https://library.university.example/","Library", R.drawable.feature_library_icon));
    }



    public QuickLinksWidgetHolder(View itemView) {
        super(itemView);
        recyclerView =  itemView.findViewById(R.id.recycler);


    }


    private class QuickLinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView label;
        /**
         * Copied from the QuickLink in onBindViewHolder. A null value makes a click show an error
         * toast instead of opening anything.
         */
        String url;

        QuickLinkHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            if (url != null) {


                // Looks the link up again by adapter position to read its title; the title, not
                // the URL, selects the in-app route.
                final QuickLink link = quickLinks.get(getAdapterPosition());

                if(link !=null){
                    crashlytics.log("Quick Links Widget Holder");

                }

                // The CUSTOMS entry opens FragmentActivity with its target extra set to "Customs"
                // instead of a web page.
                if(link.getTitle().equals("CUSTOMS")){

                    Intent i = new Intent(context,FragmentActivity.class);
                    i.putExtra("FragmentActivity.target", "Customs");
                    context.startActivity(i);

                }else

                {
                    try {
                        // Below API 15 the URL goes to whatever app handles ACTION_VIEW. From API
                        // 15 on it opens in a Custom Tab with the mtsu_blue toolbar colour.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            Log.d("WEBPAGE_URL", url);
                            context.startActivity(intent);
                        } else {
                            //open in customtabs
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                            builder.setToolbarColor(ContextCompat.getColor(context, R.color.mtsu_blue));

                            CustomTabsIntent intent = builder.build();
                            // launchUrl needs an Activity, so a context that is not one throws
                            // ClassCastException, which the catch below turns into a toast.
                            intent.launchUrl((Activity) context, Uri.parse(url));


                        }
                    } catch (Exception e) {
                        Log.d("WEBPAGE_OPEN_DEBUG", "Unable to open webpage");
                        Toast.makeText(context, "Unable to open link", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(context, "Unable to open link", Toast.LENGTH_LONG).show();
            }
        }

    }


    private class QuickLinksAdapter extends RecyclerView.Adapter<QuickLinkHolder> {

        @Override
        public int getItemCount() {
            return quickLinks.size();
        }

        @Override
        public void onBindViewHolder(QuickLinkHolder holder, int position) {
            QuickLink ql = quickLinks.get(position);
            holder.url = ql.getUrl();
            holder.icon.setImageResource(ql.getIcon());
            holder.label.setText(ql.getTitle());
            // The holder doubles as the row's click listener and reads the url just set here.
            holder.itemView.setOnClickListener(holder);
        }

        @Override
        public QuickLinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View inflated = inflater.inflate(R.layout.holder_quick_link, parent, false);
            return new QuickLinkHolder(inflated);
        }
    }

    @Override
    public void onBind() {
        // Adds a breadcrumb to the next Crashlytics report; it is logged on every bind, not only
        // on failure.
        crashlytics.log("failure in on Bind");
        //mail card
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        // Example: a stored mailInboxPref of 0, or no stored value, points Mail at the first
        // address below; any other value switches it to the second.
        int mailPref = sp.getInt("mailInboxPref", 0);
        if (!quickLinks.isEmpty()) {
            // update mail url
            String mailUrl = mailPref == 0
                    ? "https://portal.office.com"
                    : "https://owa.university.example/owa/auth/logon.aspx";

            // Changes the shared static entry, so the new URL persists for every later adapter
            // until the next bind changes it.
            quickLinks.get(0).setUrl(mailUrl);
        }


        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(llm);
        // A fresh adapter on each bind makes the strip redraw from the list as just updated.
        recyclerView.setAdapter(new QuickLinksAdapter());
    }


}
