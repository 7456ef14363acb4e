/*
 * Backs a RecyclerView that shows one card per Course in the given list. onCreateViewHolder
 * inflates the section card layout, and onBindViewHolder fills its text fields from the Course at
 * that position. It hides the title when there is none and formats location and meeting time,
 * collapsing them to N/A or TBA. An optional FavoritesCallbacks, set after construction, chooses
 * the star icon for each row and gets told when a star is tapped. When it gives no icon, the star
 * is hidden and the CRN is prefixed instead.
 */
package com.NortaNix.courses.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.ArrayList;
import java.util.Locale;

public class SectionArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; then no row shows a star and clicks do nothing.
     */
    private FavoritesCallbacks mFavoritesCallbacks;
    /**
     * The adapter reads this list directly, so changes made by the caller show up only after the
     * usual notify calls.
     */
    private final ArrayList<Course> list;
    
    public SectionArrayAdapter(ArrayList<Course> list) {
        this.list = list;
    }
    
    @Override
    public int getItemCount(){
        // A null list is treated as empty, so the RecyclerView draws no rows.
        return list != null ? list.size() : 0;
    }
    
    @Override public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position){
        // Only SectionHolder is ever created, so this check always passes for holders from this
        // adapter.
        if(rHolder instanceof SectionHolder) {
            SectionHolder holder = (SectionHolder) rHolder;
            // Trimmed to drop surrounding whitespace from the section string.
            holder.sectionText.setText(list.get(position).getCourse().trim());
            holder.instructorText.setText(list.get(position).getInstructor());
            holder.typeText.setText(list.get(position).getType());
            
            //A course title may or may not exist in the object, if it is missing then set its visibility to the hidden
            final String title = list.get(position).getTitle();
            // Both null and empty titles hide the row.
            if(title == null || title.isEmpty()) {
                //Clear the text so it doesn't appear if recycling a previously set view
                holder.titleText.setText("");
                // GONE also removes the space, so the card shrinks when there is no title.
                holder.titleText.setVisibility(View.GONE);
            } else {
                //Set the title, and ensure the visibility is set too
                holder.titleText.setText(title);
                holder.titleText.setVisibility(View.VISIBLE);
            }
            
            //----------------------------LOCATION--------------------------------------
            if(list.get(position).getBuilding().equals("N/A")) {
                holder.locationText.setText("N/A");
            } else if(list.get(position).getBuilding().equals("TBA")) {
                holder.locationText.setText("TBA");
            } else {
                // Any other building is shown together with its room, for example building SCI and
                // room 101 give SCI 101.
                holder.locationText.setText(list.get(position).getBuilding() + " " + list.get(position).getRoom());
            }
            
            //----------------------------MEETING DAYS-----------------------------------
            //Means the course does not meet (and therefore doesn't have a time to meet either)
            if(list.get(position).getMeetDays().equals("N/A")) {
                holder.timeText.setText("N/A");
            } else {
                // Days and time are joined with a space, for example MWF and 9:00-9:50 give MWF
                // 9:00-9:50.
                holder.timeText.setText(list.get(position).getMeetDays() + " " + list.get(position).getMeetTime());
            }
            
            // Used directly as text, so the count must already be a String.
            holder.availableText.setText(list.get(position).getNumberAvailable());
    
            // 0 means no icon: either the callbacks are unset or they decline this row.
            int iconStar = 0;
            // The holder's current adapter position is used, so the icon matches the item this
            // holder now shows.
            if(mFavoritesCallbacks != null) iconStar = mFavoritesCallbacks.iconForPosition(holder.getAdapterPosition());
            // A nonzero value is taken as a drawable resource id.
            if(iconStar != 0) {
                // Show image which will allow user to favorite this course.
                holder.favoriteButton.setImageResource(iconStar);
                // The holder is the click target, and its onClick routes star taps to
                // toggleFavorite.
                holder.favoriteButton.setOnClickListener(holder);
                holder.favoriteButton.setVisibility(View.VISIBLE);
    
                holder.crnText.setText(list.get(position).getCRN());
            } else {
                // If there is no icon, don't show the image at all. We also
                // remove its onClickListener, since it's not in use.
                holder.favoriteButton.setOnClickListener(null);
                // The click listener is removed as well, so a recycled holder cannot toggle a row
                // that shows no star.
                holder.favoriteButton.setVisibility(View.GONE);

                // Without a star the CRN gets a label: 12345 shows as CRN 12345. Locale.US keeps
                // the format fixed.
                holder.crnText.setText(String.format(Locale.US, "CRN %s", list.get(position).getCRN()));
            }
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the view itself; passing the
        // parent still lets the layout params resolve.
        View view = inflater.inflate(R.layout.fragment_courselookup_section_card, parent, false);
        return new SectionHolder(view);
    }
    
    /**
     * Rows already bound keep their old star until they are rebound.
     */
    public void setFavoritesCallbacks(FavoritesCallbacks favoritesCallbacks) {
        mFavoritesCallbacks = favoritesCallbacks;
    }

    /**
     * Inner (non-static) class, so onClick can reach the adapter's mFavoritesCallbacks.
     */
    class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView crnText;
        TextView sectionText;
        TextView titleText;
        TextView instructorText;
        TextView locationText;
        TextView timeText;
        TextView typeText;
        TextView availableText;
        ImageButton favoriteButton;

        /**
         * Looks up every child view once, so binding never needs findViewById.
         */
        public SectionHolder(View rootView){
            super(rootView);
            sectionText = rootView.findViewById(R.id.section);
            crnText = rootView.findViewById(R.id.crn);
            titleText = rootView.findViewById(R.id.title);
            instructorText = rootView.findViewById(R.id.instructor);
            locationText = rootView.findViewById(R.id.location);
            timeText = rootView.findViewById(R.id.time);
            typeText = rootView.findViewById(R.id.type);
            availableText = rootView.findViewById(R.id.available);
            favoriteButton = rootView.findViewById(R.id.favorite);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks from any view other than the star and does nothing when no callbacks
            // are set; the position is read at click time, so shifts in the list are followed.
            if(v == favoriteButton && mFavoritesCallbacks != null) {
                mFavoritesCallbacks.toggleFavorite(getAdapterPosition());
            }
        }
    }
}
