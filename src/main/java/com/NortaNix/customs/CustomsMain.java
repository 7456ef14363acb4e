/*
 * Builds the main customs screen as one mixed RecyclerView list. onStart fills the shared content
 * list with a header slot, a row of label links, and titled sections of web links and in-app
 * tools, and the inner adapter picks a row type from each element's class. Link rows handle their
 * own taps, either opening a URL in an external viewer or starting FragmentActivity with a target
 * name extra. An options menu adds email and social-page actions. onCreateView creates the list
 * and adapter, and onStart skips its work when that list is absent.
 */
package com.NortaNix.customs;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.customs.util.CustomsLink;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class CustomsMain extends Fragment {

	private RecyclerView recycler;
	private RecyclerView.Adapter adapter;

	private ArrayList<Object> content;

	public CustomsMain() {
		super();
		setRetainInstance(true);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

        // The application object is cast to MTSUMobile to reach its analytics tracker; the
        // screen-view hit is sent only when a tracker is available.
        MTSUMobile application = (MTSUMobile) getActivity().getApplication();

        Tracker t = application.getTracker();

        if(t != null){
            t.setScreenName("MT Customs-Android");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		// Only a MainActivity host is told which section title to show; any other host gets no
		// callback.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).onSectionAttached(R.string.title_mt_customs);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items the host already inflated, so only this fragment's menu
		// resource is shown.
		menu.clear();
		inflater.inflate(R.menu.menu_customs, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null)
			return null;

		View view = inflater.inflate(R.layout.layout_recycler, container, false);

		recycler = view.findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		content = new ArrayList<>();
		adapter = new CustomsAdapter();
		recycler.setAdapter(adapter);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_customs_email:
                try {
                    // Builds a mailto URI from the address resource, and the chooser lets the user
                    // pick a mail app; if starting fails, a toast is shown instead. Every handled
                    // item returns true to mark the selection consumed.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", getString(R.string.customs_email), null));
                    startActivity(Intent.createChooser(intent, "Send E-mail"));
                }catch (Exception e){
                    Toast.makeText(getContext(),"Unable to send email",Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_customs_facebook:
                try {
                    // Each social action opens its page with ACTION_VIEW; an exception, for
                    // example when no app can handle the link, is caught and reported by a short
                    // toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleorientation")));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_customs_twitter:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleorientation")));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_customs_youtube:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/exampleorientation")));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {

		super.onStart();
		// With no container onCreateView made no view and no list, so there is nothing to fill.
		if (content == null)
			return;
		CustomsLink l;

		// onStart runs each time the fragment becomes visible, so without clearing, every refill
		// would duplicate all rows.
		content.clear();

		// A null element becomes the header row, type 1 in getItemViewType.
		content.add(null);

		// This holder object only marks a position: it is neither null, a String nor a
		// CustomsLink, so getItemViewType gives it type 2, and the label row with the about, FAQ
		// and checklist links is drawn there.
		CustomsHolder holder = new CustomsHolder(getView());
		content.add(holder);

		// Records where the "Quick Links" heading goes, so it can be inserted in front of the
		// links added next.
		int quickLinksIndex = content.size();

		String title;
		String link;

		l = new CustomsLink();
		title = "General Schedule";
		link = "https://www.university.example/customs/documents/freshman-customs-agenda.pdf";
		l.setTitle(title);
		l.setPdf_link(link);
		content.add(l);

		l = new CustomsLink();
		title = "Guest Agenda";
		link = "https://university.example/customs/documents/guest-agenda.pdf";
		l.setTitle(title);
		l.setPdf_link(link);
		content.add(l);

		l = new CustomsLink();
		title = "PipelineMT";
		link = "https://pipeline.university.example";
		l.setTitle(title);
		l.setPdf_link(link);
		content.add(l);

		l = new CustomsLink();
		title = "Schedule Planner";
		link = "http://sched.university.example/#/form";
		l.setTitle(title);
		l.setPdf_link(link);
		content.add(l);

		l = new CustomsLink();
		title = "Presentations";
		link = "https://www.university.example/customs/presentations.php";
		l.setTitle(title);
		l.setPdf_link(link);
		content.add(l);

		// Inserting at the saved index places the heading directly before the five web links and
		// shifts each of them one position down.
		content.add(quickLinksIndex, "Quick Links");

		int toolsIndex = content.size();

		l = new CustomsLink();
		title = "Map";
		// An empty link marks this entry as an in-app tool, so CustomsHolder.onClick routes it by
		// the activity tag set below instead of opening a URL.
		link = "";
		l.setTitle(title);
		l.setPdf_link(link);
        l.setActivity("MAP");
		content.add(l);

		l = new CustomsLink();
		title = "Resources";
		link = "";
        l.setTitle(title);
		l.setPdf_link(link);
        l.setActivity("RESOURCES");
		content.add(l);

		// Worked through: the first saved index is 2, the five links fill positions 2 to 6, and
		// inserting the heading at 2 shifts them to 3 to 7. The tools index is then 8, Map and
		// Resources fill 8 and 9, and inserting "Tools" at 8 leaves a final list of ten elements.
		content.add(toolsIndex, "Tools");

	}

	class CustomsAdapter extends RecyclerView.Adapter {

		public CustomsAdapter() {
			super();
		}

		@Override
		public int getItemCount() {

			return content != null ? content.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {

			// The row type is decided by the element's class: null is the header (1), a String a
			// section heading (4), a CustomsLink a navigation row (3), and anything else the label
			// row (2). onCreateViewHolder uses the same numbers.
			if (content.get(position) == null) {
				return 1;
			} else if (content.get(position) instanceof String) {
				return 4;
			} else if (content.get(position) instanceof CustomsLink) {
				return 3;
			} else {
				return 2;
			}

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			int type = getItemViewType(position);

			switch (type) {

			case 1:
				break;
			case 2:
				LabelHolder labelHolder = (LabelHolder) holder;

				// Each label first tries its web page; if starting that activity throws, it falls
				// back to FragmentActivity with a target name extra that selects the in-app
				// AboutCustoms, CustomsFaqs or CustomsChecklist screen.
				labelHolder.aboutLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://university.example/customs/about.php")));
                        }catch (Exception e){
                            Intent intent = new Intent(getContext(), FragmentActivity.class);
                            intent.putExtra("FragmentActivity.target", "AboutCustoms");
                            startActivity(intent);
                        }
					}
				});

				labelHolder.faqsLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://university.example/customs/faq.php")));
                        }catch (Exception e){
                            Intent intent = new Intent(getContext(), FragmentActivity.class);
                            intent.putExtra("FragmentActivity.target", "CustomsFaqs");
                            startActivity(intent);
                        }
					}
				});

				labelHolder.checklistLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://university.example/how-to-apply/already-admitted.php")));
                        }catch (Exception e){
                            Intent intent = new Intent(getContext(), FragmentActivity.class);
                            intent.putExtra("FragmentActivity.target", "CustomsChecklist");
                            startActivity(intent);
                        }
					}
				});
				break;
			case 3:
				CustomsHolder customsHolder = (CustomsHolder) holder;
				CustomsLink link = (CustomsLink) content.get(position);
				customsHolder.titleView.setText(link.getTitle());
                // The bound position is stored on the holder so that its own onClick can look the
                // link up in content; it is reset on every bind because holders are reused for
                // other rows.
                customsHolder.position = position;
				customsHolder.itemView.setOnClickListener(customsHolder);
				break;
			case 4:
				TextHolder textHolder = (TextHolder) holder;
				textHolder.textView.setText((String) content.get(position));
				break;
			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			// Stays null for any viewType other than 1 to 4; getItemViewType only produces those
			// four.
			RecyclerView.ViewHolder holder = null;

			View view;

			switch (viewType) {

			case 1:
				view = inflater.inflate(R.layout.fragment_customs_header,
						parent, false);
				holder = new HeaderHolder(view);
				break;
			case 2:
				view = inflater.inflate(
						R.layout.fragment_customs_holder_label, parent, false);
				holder = new LabelHolder(view);
				break;
			case 3:
				view = inflater.inflate(R.layout.holder_navigation, parent,
						false);
				holder = new CustomsHolder(view);
				break;
			case 4:
				view = inflater.inflate(R.layout.holder_label, parent, false);
				holder = new TextHolder(view);
				break;
			}

			return holder;
		}

	}

	/**
	 * Acts as its own click listener: the adapter sets it on the row view and stores the position
	 * it was bound to.
	 */
	class CustomsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
		TextView titleView;

		public CustomsHolder(View view) {
			super(view);

			titleView = view.findViewById(R.id.text);
		}

        @Override
        public void onClick(View v) {

            CustomsLink link = (CustomsLink) content.get(position);

            // An empty link means an in-app destination chosen by the activity tag, which maps to
            // a FragmentActivity target name, and an unknown tag shows a toast. A non-empty link
            // is opened with ACTION_VIEW, and any failure is reported by a toast.
            if(link.getPdf_link().equals("")){

                if (link.getActivity().equals("MAP")) {
                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("FragmentActivity.target", "Map");
                    startActivity(intent);
                } else if (link.getActivity().equals("RESOURCES")) {
                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("FragmentActivity.target", "Numbers");
                    startActivity(intent);
                } else if (link.getActivity().equals("SESSIONS")) {
                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("FragmentActivity.target", "Sessions");
                    startActivity(intent);
                } else{
                    Toast.makeText(getContext(), "Content unavailable.", Toast.LENGTH_SHORT).show();
                }
            }
            else{

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link.getPdf_link())));
                }catch (Exception e){
                    Toast.makeText(getContext(), "Could not open content.", Toast.LENGTH_SHORT).show();
                }
            }
        }
	}

	/**
	 * Holds the three tappable labels of the type 2 row, looked up by their view ids.
	 */
	class LabelHolder extends RecyclerView.ViewHolder {

		TextView aboutLabel;
		TextView faqsLabel;
		TextView checklistLabel;

		public LabelHolder(View view) {
			super(view);

			aboutLabel = view.findViewById(R.id.customs_about);
			faqsLabel = view.findViewById(R.id.customs_faqs);
			checklistLabel = view.findViewById(R.id.textView4);
		}
	}

	class HeaderHolder extends RecyclerView.ViewHolder {

		public HeaderHolder(View view) {
			super(view);
		}
	}

	class TextHolder extends RecyclerView.ViewHolder {

		TextView textView;

		public TextHolder(View view) {
			super(view);

			textView = view.findViewById(R.id.text);
		}
	}
}
