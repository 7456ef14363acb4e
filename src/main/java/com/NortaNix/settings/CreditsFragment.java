/*
 * Shows the about/credits screen as one RecyclerView made of labels, text cards and developer
 * cards. onCreate builds the content list once, using Integer string-resource ids for section
 * labels, Pairs of title and body text for text cards, and Developer objects for developer cards.
 * AboutAdapter chooses each row's layout from the item's runtime type, and the inner holders fill
 * those layouts. Tapping a developer card switches between that developer's two pictures. The
 * current picture is stored on the Developer, so it survives view recycling. The fragment is
 * retained, and it sends a screen view to analytics once its activity exists.
 */
package com.NortaNix.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.settings.util.Developer;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.VerticalSpaceItemDecoration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class CreditsFragment extends Fragment {

	/**
	 * Set in onCreateView and used only there.
	 */
	RecyclerView recyclerView;
	/**
	 * Built once in onCreate and read directly by AboutAdapter and DevHolder, so positions in the
	 * adapter are indexes into this list.
	 */
	private ArrayList<Object> content;
        private final int REGULAR_PIC = 0;
        private final int EASTER_EGG_PIC = 1;
	/**
	 * Set in onCreateView before the adapter can create any LabelHolder, whose constructor reads
	 * it.
	 */
	int dividerHeight;
        
	public CreditsFragment() {
		super();
		// A retained instance is kept across configuration changes and does not run onCreate
		// again, so the content list and each developer's picture choice stay as they were.
		this.setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Analytics
		MTSUMobile application = (MTSUMobile) getActivity().getApplication();
		Tracker mTracker = application.getTracker();
		// The application may not supply a tracker; in that case no screen view is sent.
		if (mTracker != null) {
			mTracker.setScreenName("CreditsFragment-Android");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity title is set as soon as the fragment attaches.
		getActivity().setTitle(R.string.credits);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this, the system would not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		// Add cards with 'regular' info to the about section
                content = new ArrayList<>();
                // Integer entries are string-resource ids and become label rows (type 1).
                content.add(R.string.about_background);
                // A Pair with a null first half becomes a text card with its title hidden. Binding
                // casts both halves to Spannable, so each half must be a Spannable or null.
                content.add(new Pair(null, new SpannableString(getString(R.string.about_text))));
                content.add(R.string.developers);

                // Each Developer becomes a developer card (type 3); binding reads its role, name,
                // major, year, its pictures array and picFlag.
                content.add(new Developer("iOS Developer",
                                        "Avery Stone",
					"Computer Science",
                                        "Junior",
					R.drawable.kate,
                                        R.drawable.kate2));
                content.add(new Developer("iOS Developer, Backend Developer",
                                        "Blake Rivers",
					"Computer Science",
                                        "senior",
					R.drawable.bishoy,
                                        R.drawable.bishoy2));
                content.add(new Developer("Android Developer",
                                        "Casey Morgan",
					"Computer Science",
                                        "Senior",
					R.drawable.zube,
                                        R.drawable.zube2));
                content.add(new Developer("Android Developer, Backend Developer",
                                        "Drew Hollis",
					"Computer Science",
                                        "Senior",
					R.drawable.justin,
                                        R.drawable.bishoy2));
                content.add(new Developer("iOS Developer",
                                        "Emery Vance",
					"Computer Science",
                                        "Senior",
					R.drawable.thai,
                                        R.drawable.zube2));
                content.add(new Developer("iOS Developer",
                                        "Finley Brooks",
					"Computer Science",
                                        "Junior",
					R.drawable.luke,
                                        R.drawable.kate2));
                content.add(new Developer("Android Developer",
                                        "Gray Porter",
					"Computer Science",
                                        "Junior",
					R.drawable.eli,
                                        R.drawable.madison2));
               
                
                content.add(new Developer("Team Lead",
                                        "Harper Quinn",
					"Example University graduate",
                                        "Mobile Developer II",
					R.drawable.john,
                                        R.drawable.bishoy2));
                
                // A Pair with a non-null title shows that title above its body text.
                content.add(new Pair<>(new SpannableString(getString(R.string.previous_developers_header)),
                                        new SpannableString(getString(R.string.previous_developers))));
                content.add(new Pair<>(new SpannableString(getString(R.string.previous_interns_header)),
                                        new SpannableString(getString(R.string.previous_interns))));
                 
                content.add(R.string.licenses);
                // License bodies are built from HTML string resources, so their links and
                // formatting come from the resource markup.
                content.add(new Pair<>(new SpannableString(getString(R.string.license_fresco)),
                                        HtmlCompat.fromHtml(getString(R.string.license_fresco_text))));
                content.add(new Pair<>(new SpannableString(getString(R.string.license_butterknife)),
                                        HtmlCompat.fromHtml(getString(R.string.license_butterknife_text))));
                content.add(new Pair<>(new SpannableString(getString(R.string.license_greendao)),
                                        HtmlCompat.fromHtml(getString(R.string.license_greendao_text))));
                content.add(new Pair<>(new SpannableString(getString(R.string.license_jackson_json)),
                                        HtmlCompat.fromHtml(getString(R.string.license_jackson_json_text))));
                content.add(new Pair<>(new SpannableString(getString(R.string.license_pagerslidingtabstrip)),
                                        HtmlCompat.fromHtml(getString(R.string.license_pagerslidingtabstrip_text))));
                content.add(new Pair<>(new SpannableString(getString(R.string.license_retrofit)),
                                        HtmlCompat.fromHtml(getString(R.string.license_retrofit_text))));
		content.add(new Pair<>(new SpannableString(getString(R.string.license_apache)),
                                        HtmlCompat.fromHtml(getString(R.string.license_apache_text))));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops menu items that other components added, so only the about menu
		// appears.
		menu.clear();
		inflater.inflate(R.menu.about, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Button button = new Button(container.getContext());
		button.setFocusable(false);

		final View view = inflater.inflate(R.layout.layout_recycler, container, false);
		Resources res = container.getContext().getResources();

		int cardPadding = res.getDimensionPixelSize(R.dimen.card_divider_height);
		// The chained assignment overwrites cardPadding; defaultPadding ends up equal to the
		// vertical activity margin.
		int defaultPadding = cardPadding = res.getDimensionPixelSize(R.dimen.activity_vertical_margin);
		dividerHeight = res.getDimensionPixelSize(R.dimen.card_divider_height);

		recyclerView = view.findViewById(R.id.recycler);
		recyclerView.setPadding(0, defaultPadding, 0, defaultPadding);
		// When clipping is off, rows draw inside the top and bottom padding while scrolling, and
		// the padding still separates the first and last rows from the edges.
		recyclerView.setClipToPadding(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(R.dimen.card_divider_height));

		// The adapter has no data of its own and reads the fragment's content list.
		AboutAdapter adapter = new AboutAdapter();
		recyclerView.setAdapter(adapter);

		return view;
	}

	/**
	 * Holder for developer cards; it handles its own clicks to switch the picture.
	 */
	class DevHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView roleView;
		TextView nameView;
		TextView majorView;
		TextView yearView;
		ImageView pictureView;
		private View.OnClickListener listener;
		
		public DevHolder(View itemView) {
			super(itemView);
			roleView = itemView.findViewById(R.id.role);
			nameView = itemView.findViewById(R.id.name);
			majorView = itemView.findViewById(R.id.major);
			yearView = itemView.findViewById(R.id.year);


			pictureView = itemView.findViewById(R.id.picture);

			itemView.setOnClickListener(this);
		}
                
                
                // Toggles between the developer's two pictures
                public void onClick(View v){
                    // The card's position is looked up at click time, so the right Developer is
                    // updated even after the holder has been rebound to another row. A flag of 1
                    // switches to pictures[0] and sets 0; a flag of 0 switches to pictures[1] and
                    // sets 1. Any other value leaves the card unchanged.
                    if(((Developer)content.get(getAdapterPosition())).picFlag == 1)
                    {
                        pictureView.setImageResource(((Developer)content.get(getAdapterPosition())).pictures[0]);
                        ((Developer)content.get(getAdapterPosition())).picFlag = 0;
                    }
                    else if(((Developer)content.get(getAdapterPosition())).picFlag == 0)
                    {
                        pictureView.setImageResource(((Developer)content.get(getAdapterPosition())).pictures[1]);
                        ((Developer)content.get(getAdapterPosition())).picFlag = 1;
                    }
                }
                
                public void setOnClickListener(View.OnClickListener listener)
                {
                    this.listener = listener;
                }
	}

	/**
	 * Despite its name, this holder is used for every Pair card, including the background text and
	 * the license cards.
	 */
	class PreviousDevHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		TextView allDevsView;

		public PreviousDevHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.title);
			allDevsView = itemView.findViewById(R.id.all_previous_devs_string);

		}
	}

	/**
	 * The label row's top and bottom padding are each reduced by the divider height, but never
	 * below zero. For example, 16 px of padding with an 8 px divider becomes 8 px, and 4 px
	 * becomes 0.
	 */
	private class LabelHolder extends RecyclerView.ViewHolder {
		TextView textView;

		LabelHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text);
			textView.setPadding(textView.getPaddingLeft(),
					Math.max(0, textView.getPaddingTop() - dividerHeight),
					textView.getPaddingRight(),
					Math.max(0, textView.getPaddingBottom() - dividerHeight));
		}
	}

	public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// Reports no rows if content is still null, as it is before onCreate has run.
			return content != null ? content.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
		        // The types Integer, Developer and Pair do not overlap, so the order of these
		        // checks does not matter; the numbers 1, 3 and 2 must match the cases in
		        // onCreateViewHolder.
		        if (content.get(position) instanceof Integer) {
				return 1;
			}
		        else if (content.get(position) instanceof Developer) {
				return 3;
			} else if (content.get(position) instanceof Pair) {
				return 2;
			}

			return super.getItemViewType(position);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Casting to Integer makes the call unbox to int, so setText treats the value as a
			// string-resource id rather than as text.
			if (holder instanceof LabelHolder) {
				((LabelHolder) holder).textView.setText((Integer) content.get(position));
			}
                        else if (holder instanceof DevHolder) {
                            DevHolder devHolder = (DevHolder) holder;
                            devHolder.roleView.setText( ((Developer)(content.get(position))).role);
                            devHolder.nameView.setText( ((Developer)(content.get(position))).name);
                            // Each content description puts a localized label before the value, so
                            // screen readers announce which field is being read.
                            devHolder.nameView.setContentDescription(getString(R.string.description_dev_name)
					+ ((Developer)(content.get(position))).name);
                            devHolder.majorView.setText( ((Developer)(content.get(position))).major);
                            devHolder.majorView.setContentDescription(getString(R.string.description_dev_major)
					+ ((Developer)(content.get(position))).major);
                            devHolder.yearView.setText(((Developer)(content.get(position))).year);
                            devHolder.yearView.setContentDescription(getString(R.string.description_dev_year)
					+ ((Developer)(content.get(position))).year);
                            // This uses the same rule as the click toggle, with 1 meaning
                            // pictures[1], so a recycled card shows the picture last chosen for
                            // that developer.
                            if(((Developer)(content.get(position))).picFlag == 1)
                                devHolder.pictureView.setImageResource(((Developer)(content.get(position))).pictures[1]);
                            else
                                devHolder.pictureView.setImageResource(((Developer)(content.get(position))).pictures[0]);
			} else if (holder instanceof PreviousDevHolder) {
                            // Both halves are cast to Spannable, so a Pair whose halves are
                            // another CharSequence type would fail here.
                            final Spannable titleString = (Spannable) ((Pair) content.get(position)).first;
                            final Spannable allDevsString = (Spannable) ((Pair) content.get(position)).second;
                            // Visibility is set on both paths because holders are reused; a card
                            // without a title could otherwise keep a title view that an earlier
                            // bind made visible.
                            if (titleString != null) {
                                    ((PreviousDevHolder) holder).titleView.setText(titleString);
                                    ((PreviousDevHolder) holder).titleView.setVisibility(View.VISIBLE);
                            } else
                                    ((PreviousDevHolder) holder).titleView.setVisibility(View.GONE);

                            ((PreviousDevHolder) holder).allDevsView.setText(allDevsString);
                        }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			RecyclerView.ViewHolder viewHolder = null;
			View item;

			// Each case creates the holder that onBindViewHolder checks with instanceof; any other
			// view type gets no holder.
			switch (viewType) {
			case 1:
				item = inflater.inflate(R.layout.holder_label, parent, false);
				viewHolder = new LabelHolder(item);
				break;
                        case 3:
                                item = inflater.inflate(R.layout.fragment_about_developer_card, parent, false);
                                viewHolder = new DevHolder(item);
                                break;

                        case 2:
                                item = inflater.inflate(R.layout.fragment_about_previous_developer_card, parent, false);
                                viewHolder = new PreviousDevHolder(item);
                                break;

			}

			return viewHolder;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
