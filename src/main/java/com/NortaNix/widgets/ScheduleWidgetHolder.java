/*
 * Shows a home-screen card listing the courses saved in the "saved_schedule" file for one chosen
 * weekday, sorted by time. Each line of that file is a course whose fields are separated by "|":
 * title, building, day letters and a time range. onBind wires seven day buttons to setActiveDay,
 * which collapses the content frame, reloads the list through setUpSchedule and expands it again.
 * The chosen day lives in a static field shared by every instance. When the file cannot be read,
 * the card instead offers to open the schedule screen; each course row can open the map at its
 * building.
 */
package com.NortaNix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.buildings.util.Building;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.roboto_views.ButtonRobotoCondensed;
import com.NortaNix.schedule.ScheduleFragment;
import com.NortaNix.schedule.util.Course;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.widgets.util.WidgetHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleWidgetHolder extends WidgetHolder
{
	/**
	 * Day letters as they appear in the file's day field; S means Saturday and there is no Sunday
	 * letter, so nothing is ever listed for Sunday.
	 */
	private enum Day { M, T, W, R, F, S }

	/**
	 * Preference key: 0 (the default) hides today's courses whose time value is not after the
	 * current time, 1 lists all of today's courses.
	 */
	public static final String SCHEDULE_PREF = "schedulePref";

	/**
	 * Refreshed at the start of every setUpSchedule, so "today" and the current time are read anew
	 * on each reload.
	 */
	private static Calendar mCalendar = Calendar.getInstance();
	/**
	 * Uses Calendar.DAY_OF_WEEK numbering (1 = Sunday to 7 = Saturday), or -1 before any day is
	 * chosen; being static, every holder shares it and each constructor resets it.
	 */
	private static int viewingDay;
	/**
	 * These are color resource ids, turned into actual colors through ContextCompat.getColor when
	 * a day button is restyled.
	 */
	private static final int COLOR_TEXT_INACTIVE = R.color.text_clickable;
	private static final int COLOR_TEXT_ACTIVE = R.color.text_light;
	private static final int COLOR_BACKGROUND_INACTIVE = android.R.color.transparent;
	private static final int COLOR_BACKGROUND_ACTIVE = R.color.blue_accent_dark;
	
	private ButtonRobotoCondensed sundayButton;
	private ButtonRobotoCondensed mondayButton;
	private ButtonRobotoCondensed tuesdayButton;
	private ButtonRobotoCondensed wednesdayButton;
	private ButtonRobotoCondensed thursdayButton;
	private ButtonRobotoCondensed fridayButton;
	private ButtonRobotoCondensed saturdayButton;
	private RecyclerView recycler;
	/**
	 * The day button currently drawn as active; setActiveDay switches it back to the inactive
	 * colors before highlighting the new day.
	 */
	private ButtonRobotoCondensed activeButton;
	private FrameLayout contentFrame;
	private ArrayList<View> daysList;
	
	private ImageButton removeScheduleButton;
	private View scheduleContentWrapper;
	private DBAdapter dbAdapter;
	/**
	 * Backing list for ScheduleAdapter; every change to it is followed by notifyDataSetChanged so
	 * the recycler redraws.
	 */
	private ArrayList<Course> scheduleContent = new ArrayList<Course>();
	
	private class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public int getItemCount()
		{
			return scheduleContent.size();
		}
	
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if (holder instanceof CourseScheduleViewHolder)
			{
				// Each bind also replaces the map button's listener with one holding this row's
				// title and building, so a recycled row never maps the course it showed before.
				Course course = scheduleContent.get(position);
				((CourseScheduleViewHolder)holder).timeText.setText(course.getTime());
				((CourseScheduleViewHolder)holder).titleText.setText(course.getTitle());
				((CourseScheduleViewHolder)holder).locationText.setText(course.getBuilding());
				((CourseScheduleViewHolder)holder).mapButton.setOnClickListener(
					new MapScheduleCourseBuildingOnClickListener(course.getTitle(), course.getBuilding()));
			}
		}
	
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The row is inflated with attachToRoot false because the RecyclerView attaches it
			// itself.
			return new CourseScheduleViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.widget_schedule_item, parent, false));
		}
	}
	
	private class CourseScheduleViewHolder extends RecyclerView.ViewHolder
	{
		TextView timeText;
		TextView titleText;
		TextView locationText;
		ImageButton mapButton;
	
		CourseScheduleViewHolder(View v)
		{
			super(v);
			timeText = v.findViewById(R.id.schedule_event_time);
			titleText = v.findViewById(R.id.section_title);
			locationText = v.findViewById(R.id.location);
			mapButton = v.findViewById(R.id.mapit_button);
		}
	}

	public ScheduleWidgetHolder(View itemView)
	{
		super(itemView);

		removeScheduleButton = itemView.findViewById(R.id.remove_schedule_button);
		scheduleContentWrapper = itemView.findViewById(R.id.schedule_content_wrapper);
		recycler = itemView.findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
		recycler.setItemAnimator(new DefaultItemAnimator());
		recycler.setAdapter(new ScheduleAdapter());
		contentFrame = itemView.findViewById(R.id.content_frame);
		// Day buttons are later picked by index day-1, so the touchable views of day_wrapper must
		// come in Sunday-to-Saturday order.
		daysList = ((LinearLayout)itemView.findViewById(R.id.day_wrapper)).getTouchables();
		viewingDay = -1;               

		sundayButton = itemView.findViewById(R.id.sundayButton);
		mondayButton = itemView.findViewById(R.id.mondayButton);
		tuesdayButton = itemView.findViewById(R.id.tuesdayButton);
		wednesdayButton = itemView.findViewById(R.id.wednesdayButton);
		thursdayButton = itemView.findViewById(R.id.thursdayButton);
		fridayButton = itemView.findViewById(R.id.fridayButton);
		saturdayButton = itemView.findViewById(R.id.saturdayButton);
	}

	@Override
	public void onBind()
	{
		// Starts from the empty state; setUpSchedule then switches to the list view only if the
		// saved file opens.
		formatForNoSchedule();
		itemView.findViewById(R.id.schedule_no_content_wrapper).setEnabled(true);
		scheduleContentWrapper.setVisibility(View.GONE);
		// On the first bind viewingDay is still -1, so no course matches; when the file exists
		// this shows the "no classes" message until setActiveDay below reloads for today.
		setUpSchedule();

		sundayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(1);
		}});

		mondayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(2);
		}});
		
		tuesdayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(3);
		}});
		
		wednesdayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(4);
		}});
		
		thursdayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(5);
		}});
		
		fridayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(6);
		}});
		
		saturdayButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v)
		{
			setActiveDay(7);
		}});
		// Keeps the day already chosen on a rebind. In that case setActiveDay does nothing, since
		// the day is unchanged, and the setUpSchedule call above has already drawn the list.
		setActiveDay(viewingDay == -1?mCalendar.get(Calendar.DAY_OF_WEEK):viewingDay);
	}
    
	/**
	 * Case-insensitive match of a day letter, e.g. "w" gives W; any other text, or null, gives
	 * null.
	 */
	private static Day fromString(String day)
	{
		if (day != null)
		{
			for (Day d : Day.values())
			{
				if (day.equalsIgnoreCase(d.toString()))
				{
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * dayOfWeek uses Calendar.DAY_OF_WEEK numbering (1 = Sunday to 7 = Saturday), the same numbers as
	 * the day buttons.
	 */
	private boolean checkScheduleDay(Day day, int dayOfWeek)
	{
		boolean selectedDay = false;			
		// Switching on a null Day throws NullPointerException; setUpSchedule catches it, so an
		// unknown letter in the file is skipped.
		switch (day)
		{
			case M:
				selectedDay = dayOfWeek == Calendar.MONDAY;
				break;
			case T:
				selectedDay = dayOfWeek == Calendar.TUESDAY;
				break;
			case W:
				selectedDay = dayOfWeek == Calendar.WEDNESDAY;
				break;
			case R:
				selectedDay = dayOfWeek == Calendar.THURSDAY;
				break;
			case F:
				selectedDay = dayOfWeek == Calendar.FRIDAY;
				break;
			case S:
				selectedDay = dayOfWeek == Calendar.SATURDAY;
				break;
			default:
				System.out.println("Unknown day sent to checkScheduleDay.");
		}
		return selectedDay;
	}

	private void formatForNoSchedule()
	{
		// The no-content wrapper doubles as a button that opens the schedule screen.
		if (itemView == null) return;
		scheduleContent.clear();
		if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
		scheduleContentWrapper.setVisibility(View.GONE);
		itemView.findViewById(R.id.schedule_no_content_wrapper).setVisibility(View.VISIBLE);
		itemView.findViewById(R.id.schedule_no_content_wrapper).setOnClickListener(addScheduleOnClickListener);
	}
    
	private void setUpSchedule()
	{
		Context context = itemView.getContext();
		mCalendar = Calendar.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
		// 0 hides today's finished courses, 1 shows them.
		int schedulePref = prefs.getInt(SCHEDULE_PREF, 0);

		// Created once and reused by the map listener, which depends on it having been set here
		// first.
		if (dbAdapter == null) dbAdapter = new DBAdapter(context);

		FileInputStream fis = null;
		try
		{
			// Get the text file and break it up into lines.
			fis = context.openFileInput("saved_schedule");
			// A missing file throws FileNotFoundException from openFileInput, which lands in the
			// catch below and shows the empty state.
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			// clean up
			itemView.findViewById(R.id.schedule_no_content_wrapper).setVisibility(View.GONE);
			itemView.findViewById(R.id.default_message_wrapper).setVisibility(View.GONE);
			scheduleContentWrapper.setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.schedule_content_wrapper).setOnClickListener(null);
			
			ArrayList<Course> scheduleTimeline = new ArrayList<Course>();

			// Current time in hours
			float currentTime = mCalendar.get(Calendar.HOUR) + (mCalendar.get(Calendar.MINUTE) / 60f);

			// Add 12 to current time to fit with our 24hr format.
			if (mCalendar.get(Calendar.AM_PM) == 1)
			{
				// Calendar.HOUR runs 0-11 and AM_PM is 1 after noon, so 2:45 PM gives 2 + 0.75 +
				// 12 = 14.75.
				currentTime += 12f;
			}
			// Whether the schedule contains any course for the viewing day.
			boolean currentDayExists = false;
			String line;
			// Fill up the schedule bar.
			while ((line = bufferedReader.readLine()) != null)
			{
				// Fields by index: 0 title, 1 building, 2 day letters, 3 time text. A line with
				// fewer than four fields throws, and the whole reload falls back to the empty
				// state.
				String[] section = line.split("[|]");
				
				boolean scheduledThisDay = false;
				// E.g. "M W F" gives ["M","W","F"]; the loop stops at the first letter that
				// matches viewingDay.
				String[] listOfDays = section[2].split(" ");
				for (int i = 0; i < listOfDays.length && !scheduledThisDay; i++)
				{
					try
					{
						// With viewingDay at -1 no letter matches, so nothing is listed.
						scheduledThisDay = checkScheduleDay(fromString(listOfDays[i]),
							viewingDay);
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}
				}
				
				if (scheduledThisDay)
				{
					currentDayExists = true;

					// Parse out each course for the day.
					Course course = new Course();
					// Set time

					course.setTime(section[3]);

					// Set location
					course.setBuilding(section[1]);
					// Set section
					course.setTitle(section[0]);
			
					// Time of course in hours
					float actualTime = 0;

					// Set value
					Pattern p = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*(PM|AM)");
					// The first find skips the start time; the second time in the text sets the
					// course's sort value, e.g. "9:00 AM - 10:15 AM" yields 10:15.
					Matcher m = p.matcher(section[3]);
					m.find(); // first hit is easy to get
					if (m.find()) // get second if available
					{
						// PM adds 12 except for hour 12: "1:30 PM" gives 13.5, "12:15 PM" gives
						// 12.25, and "12:15 AM" also gives 12.25.
						if (!m.group(3).equals("AM") && Float.parseFloat(m.group(1)) != 12f)
						{
							actualTime = (Float.parseFloat(m.group(1)) +
								(Float.parseFloat(m.group(2)) / 60f) + 12f);
						}
						else
						{
							actualTime = (Float.parseFloat(m.group(1)) +
								(Float.parseFloat(m.group(2)) / 60f));
						}

						// With only one time in the text, setValue is skipped and the course keeps
						// Course's own default value.
						course.setValue(actualTime);
					}
					
					Boolean duplicate = false;

					// Make sure the class starts after the current time.
					if (viewingDay == mCalendar.get(Calendar.DAY_OF_WEEK))
					{
						// On today with preference 0, only courses whose value is later than now
						// are kept, e.g. 10.25 is dropped at 14.75; preference 1 keeps them all.
						if ((course.getValue() > currentTime && schedulePref == 0) ||
							schedulePref == 1)
						{
							// A course counts as a duplicate when its time, building and title all
							// equal one already kept; only the first copy is listed.
							for (Course t : scheduleTimeline)
							{
								if (t.getTime().equals(course.getTime()) &&
									t.getBuilding().equals(course.getBuilding()) &&
									t.getTitle().equals(course.getTitle()))
								{
									duplicate = true;
									break;
								}
							}
							if (!duplicate) scheduleTimeline.add(course);
						}
					}
					else
					{
						// Days other than today keep every course, with the same duplicate check.
						for (Course t : scheduleTimeline)
						{
							if (t.getTime().equals(course.getTime()) &&
								t.getBuilding().equals(course.getBuilding()) &&
								t.getTitle().equals(course.getTitle()))
							{
								duplicate = true;
								break;
							}
						}
						if (!duplicate) scheduleTimeline.add(course);
					}
				}
			}

			fis.close();

			// If there are no courses for the day (no classes or passed).
			if (scheduleTimeline.isEmpty())
			{
				scheduleContent.clear();
				// Empties the list before showing a message, so rows from the previously viewed
				// day are not left on screen.
				if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
				// Check to see if the current day exists in the file. If it does, they are done for the day
				if (viewingDay == mCalendar.get(Calendar.DAY_OF_WEEK) && currentDayExists)
				{
					((TextView)itemView.findViewById(R.id.default_message)).
						setText(R.string.default_message_schedule_done);
				}
				else
				{
					// They have no classes for the day
					((TextView)itemView.findViewById(R.id.default_message)).
						setText(R.string.default_message_schedule_empty);
				}
				// The remove button stays available because a schedule file does exist, even if
				// this day has nothing in it.
				itemView.findViewById(R.id.default_message_wrapper).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.default_message).setVisibility(View.VISIBLE);
				addRemoveScheduleButton();
				return;
			}

			recycler.setVisibility(View.VISIBLE);
			// sort scheduleTimeline by the value attribute of the items
			Collections.sort(scheduleTimeline, new Comparator<Course>()
			{
				// Ascending by value, so the earliest time value comes first; equal values compare
				// as 0.
				public int compare(Course o1, Course o2)
				{
					return (o1.getValue() == o2.getValue() ? 0 :
						(o1.getValue() < o2.getValue() ? -1 : 1));
				}
			});
			// Clears and refills the same list object the adapter reads, instead of swapping in a
			// new list.
			scheduleContent.clear();
			scheduleContent.addAll(scheduleTimeline);
			if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
			addRemoveScheduleButton();
		}

		// No saved schedule could be read.
		catch (Exception e)
		{
			// A line that can't be read ends the loop before the file is closed.
			try { if (fis != null) fis.close(); } catch (Exception closing) { }
			// Any failure, whether a missing file or an unreadable or short line, ends here and
			// resets the card to the no-schedule state.
			formatForNoSchedule();
		}
	}
    
	private void setActiveDay(final int day)
	{
		Context context = itemView.getContext();
		// Choosing the day already shown does nothing, with no reload and no animation.
		if (viewingDay != day)
		{
			if (activeButton != null)
			{
				activeButton.setTextColor(ContextCompat.getColor(context, COLOR_TEXT_INACTIVE));
				activeButton.setBackgroundColor(ContextCompat.getColor(context, COLOR_BACKGROUND_INACTIVE));
			}
			// day is 1-7, so Sunday (1) selects the first touchable in day_wrapper.
			activeButton = itemView.findViewById(daysList.get(day-1).getId());
			activeButton.setTextColor(ContextCompat.getColor(context, COLOR_TEXT_ACTIVE));
			activeButton.setBackgroundColor(ContextCompat.getColor(context, COLOR_BACKGROUND_ACTIVE));
			viewingDay = day;
			// The list is reloaded only after the collapse ends, so it never changes while at full
			// height.
			collapse(contentFrame);
		}
	}

	private void addRemoveScheduleButton()
	{
		removeScheduleButton.setVisibility(View.VISIBLE);
		removeScheduleButton.setOnClickListener(removeScheduleOnClickListener);
	}

	private void collapse(final View view)
	{
		// Duration is height in dp times 2 ms, e.g. 300 px at density 2 gives 150 dp and 300 ms.
		final int initialHeight = view.getMeasuredHeight();
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// The final frame sets nothing, so the height stays at the last value reached
				// before it.
				if (interpolatedTime == 1)
				{ }
				else
				{
					// E.g. from 300 px at interpolatedTime 0.5 the height becomes 150 px.
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}
			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		// Collapse speed of 0.5dp/ms
		a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density) * 2);
		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Reloads for the new viewingDay while the frame is collapsed, then grows it to
				// fit the new content.
				setUpSchedule();
				expand(contentFrame);
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		view.startAnimation(a);
	}

	private void expand(final View view)
	{
		view.measure(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		final int targetHeight = view.getMeasuredHeight();
		// Starts at 1 px rather than 0 so the view still takes part in layout while it grows.
		view.getLayoutParams().height = 1;
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// Ends on WRAP_CONTENT rather than the measured pixel height, so later changes to
				// the content still resize the frame.
				view.getLayoutParams().height = interpolatedTime == 1
					? LinearLayout.LayoutParams.WRAP_CONTENT
					: (int)(targetHeight * interpolatedTime);
				view.requestLayout();
			}
			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		// Expansion speed of 0.5dp/ms
		a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density) * 2);
		view.startAnimation(a);
	}
	
	private View.OnClickListener addScheduleOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Bundle args = new Bundle();
			// Tells ScheduleFragment it was opened from the home screen; the cast needs this
			// view's context to be a MainActivity.
			args.putBoolean("fromHome", true);
			Fragment scheduleFrag = new ScheduleFragment();
			scheduleFrag.setArguments(args);
			((MainActivity)view.getContext()).switchContent(scheduleFrag);
		}
	};

	private View.OnClickListener removeScheduleOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View view)
		{	
			try
			{
				final Dialog dialog = new Dialog(view.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_confirmation);
				// The dialog cannot be cancelled, so it closes only through Ok or Cancel.
				dialog.setCancelable(false);
				((TextView)dialog.findViewById(R.id.text)).setText(
					view.getContext().getText(R.string.schedule_confirm_remove));
				// Set up buttons
				((Button)dialog.findViewById(R.id.Ok)).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deleting the file makes later reloads fail to open it and show the empty
						// state.
						v.getContext().deleteFile("saved_schedule");
						removeScheduleButton.setVisibility(View.INVISIBLE);
						formatForNoSchedule();
						dialog.dismiss();
					}
				});
				((Button)dialog.findViewById(R.id.Cancel)).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			} catch (Exception e) {}
		}
	};

	private class MapScheduleCourseBuildingOnClickListener implements View.OnClickListener
	{
		private String mTitle;
		private String mLocation;
	
		public MapScheduleCourseBuildingOnClickListener(String title, String location)
		{
			mTitle = title;
			mLocation = location;
		}
	
		@Override
		public void onClick(View view)
		{
			String building;
			Boolean started;
			Boolean stopped;
			Boolean found;
			Building buildingObject = new Building();
			Cursor cursor;
	
			try
			{
				// The listener can outlive the holder's view.
				if (itemView == null) return;
	
				// The building code is the first word of the location, e.g. "ABC 101" gives "ABC".
				building = mLocation.split(" ")[0];
	
				// get cursor of all buildings
				if (!dbAdapter.isOpen())
				{
					// dbAdapter was created in setUpSchedule, which onBind runs before any row
					// exists.
					dbAdapter.open();
				}
				found = false;
				// set start and stop indicators to false
				started = false;
				stopped = false;
	
				cursor = dbAdapter.getAllBuildings();
	
				// if cursor has contents and is not at the end
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					// started is set on the first pass only; the loop ends on a match or after
					// moveToNext fails on the last row.
					while (!started || !stopped)
					{
						if (!started)
						{
							started = true;
						}
						// Cursor columns used: 1 title, 2 abbreviation, 3 department, 4
						// description, 5 latitude, 6 longitude, 7 hours.
						if (cursor.getString(2).equals(building))
						{
	
							found = true;
							buildingObject = new Building();
							buildingObject.setAbbr(cursor.getString(2));
							buildingObject.setDepartment(cursor.getString(3));
							buildingObject.setDescription(cursor.getString(4));
							buildingObject.setHours(cursor.getString(7));
							buildingObject.setLatitude(cursor.getString(5));
							buildingObject.setLongitude(cursor.getString(6));
							buildingObject.setTitle(cursor.getString(1));
							break;
						}
						if (!cursor.moveToNext())
						{
							stopped = true;
						}
					}
				} // end if database has contents
	
				// Cursor and adapter are closed on both found and not-found paths, but not when an
				// exception skips here.
				cursor.close();
				dbAdapter.close();
	
				if (found)
				{
					Bundle b = new Bundle();
					b.putString("com.NortaNix.map.source", "Schedule, Home");
					// A single map point built from the course's title and location plus the
					// matched building's abbreviation and coordinates.
					b.putParcelableArray("com.NortaNix.map.points",
						new MapPoint[] {new MapPoint(mTitle, mLocation, buildingObject.getAbbr(),
						buildingObject.getLatitude(), buildingObject.getLongitude())});
	
					Intent i = new Intent(view.getContext(), FragmentActivity.class);
					// FragmentActivity receives the target name and the argument bundle as
					// separate extras.
					i.putExtra("FragmentActivity.target", "Map");
					i.putExtra("FragmentActivity.argsBundle", b);
					view.getContext().startActivity(i);
				}
				else
				{
					Toast.makeText(view.getContext(), "Unable to map course", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
