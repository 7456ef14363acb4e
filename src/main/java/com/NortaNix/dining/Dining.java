/*
 * Shows the dining locations stored in the local database as a list, and each row can open a
 * details screen or a map of its building. onResume starts GetDiningTask while diningLocations is
 * empty. The task builds the adapter in onPreExecute, reads every dining row off the UI thread,
 * then adds the rows to diningLocations and attaches the adapter in onPostExecute. The fragment is
 * retained, so a filled diningLocations survives activity recreation and later resumes only
 * rebuild the adapter. One DBAdapter field is shared by the task and the map click handler; both
 * open it on demand and close it after reading, and onPause closes it too.
 */
package com.NortaNix.dining;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.NortaNix.DiningInfoActivity;
import com.NortaNix.FragmentActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.dining.util.DiningObject;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Dining extends Fragment
{
  /**
   * Taken from the container in onCreateView and used for the adapter, the DBAdapter and toasts;
   * it stays null when onCreateView returns no view.
   */
  private Context context;
  /**
   * Created lazily by the task or by a map click, because either may run first; it is open only
   * during a read.
   */
  private DBAdapter dbAdapter;
  private ArrayAdapter<DiningObject> diningListAdapter;
  /**
   * Shared by the task and the adapter; once it is non-empty, the fragment treats loading as done
   * and never queries again.
   */
  private ArrayList<DiningObject> diningLocations;
  private ListView mainListView; 
  /**
   * Kept so onPause can cancel a load that is still running.
   */
  private GetDiningTask myGetDiningTask;
  
  public Dining()
  {
    super();
    // A retained instance keeps diningLocations across activity recreation, which lets onResume
    // skip the database.
    setRetainInstance(true); 
  }
  
  public void onActivityCreated(Bundle savedInstanceState) 
  {
    super.onActivityCreated(savedInstanceState);
    // The list is found through the activity, so this needs the layout from onCreateView to be
    // attached already.
    mainListView = getActivity().findViewById(R.id.diningList);
    View header = getActivity().getLayoutInflater().inflate(R.layout.event_list_header, mainListView, false);
    // The header is added before onResume sets any adapter; the false flag makes it unselectable.
    mainListView.addHeaderView(header,null,false);
    // The tracker can be null, and then no screen hit is sent.
    Tracker t = ((MTSUMobile)getActivity().getApplication()).getTracker();
    if(t != null)
    {
      t.setScreenName("Dining-Android");
      t.send(new HitBuilders.ScreenViewBuilder().build());
    }
  }
  
 public void onAttach(Context context)
  {
    super.onAttach(context);
    getActivity().supportInvalidateOptionsMenu();
    ((MainActivity) getActivity()).onSectionAttached(R.string.dining);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This fragment contributes no menu items.
    setHasOptionsMenu(false);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // With no container there is nothing to attach to, so no view is made and context stays unset.
    if (container == null)
    {
      return null;
    }
    context=container.getContext();
    return inflater.inflate(R.layout.fragment_dining, container, false);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Closing here keeps the database from staying open while the fragment is paused.
    if (dbAdapter != null && dbAdapter.isOpen())
    {
      dbAdapter.close();
    }
    // A cancelled task never reaches onPostExecute, so diningLocations stays empty and the next
    // onResume starts a new load.
    if((myGetDiningTask != null) && (myGetDiningTask.getStatus() == AsyncTask.Status.RUNNING))
    {
      myGetDiningTask.cancel(true);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if(diningLocations == null)
    {
      diningLocations = new ArrayList<DiningObject>();
    }
    // The database is queried only while the list is empty, so returning to the fragment reuses
    // rows already loaded, shown in the list view of the current activity.
    if(diningLocations.isEmpty())
    {
      myGetDiningTask = new GetDiningTask();
      myGetDiningTask.execute();
    }
    else
    {
      diningListAdapter = new Dining.DiningArrayAdapter(context, diningLocations);
      mainListView.setAdapter(diningListAdapter);
    }
  }
  
  public class DiningArrayAdapter extends ArrayAdapter<DiningObject>
  {
    private LayoutInflater myInflater; 

    public DiningArrayAdapter(Context context, ArrayList<DiningObject> diningArray)
    {
      super(context, R.layout.dining_list_view_item, diningArray);
      this.myInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
      // Count and items come from the diningLocations field, not the list passed to the
      // constructor; here both are the same list.
      return diningLocations.size();
    }
    
    @Override
    public DiningObject getItem(int position)
    {
      return diningLocations.get(position);
    }

    public long getItemId(int position)
    {
      // The row id is the position itself.
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Final so the click listeners below bind to this row's location.
      final DiningObject location = diningLocations.get(position);
      TextView title;
      TextView description;
      RelativeLayout specials;
      RelativeLayout mapIt;

      /** Create a new view holder if convertView is null */
      if (convertView == null)
      {
        convertView = myInflater.inflate(R.layout.dining_list_view_item, parent, false);
        // hours and deal are only stored in the holder; this method never sets their text.
        TextView hours = convertView.findViewById(R.id.hours);
        TextView deal = convertView.findViewById(R.id.deal);
        title = convertView.findViewById(R.id.fragment_dining_title);
        description = convertView.findViewById(R.id.dining_description);
        specials = convertView.findViewById(R.id.dining_specials);
        mapIt = convertView.findViewById(R.id.dining_mapIt);

        /** Store the view holder  */
        convertView.setTag(new DiningViewHolder(title, description, specials, mapIt, hours, deal));
        
        
      }
      else
      {
        /** Get the view holder from the convertView */
        DiningViewHolder holder = (DiningViewHolder)convertView.getTag();
        title = holder.getTitle();
        description = holder.getDescription();
        holder.getHoursDescription();
        holder.getSpecialsDescription();
        specials = holder.getSpecials();
        mapIt = holder.getMapIt();
      }
      /** Update the current row */
      title.setText(location.getTitle());
      description.setText(location.getDescription());
      // Listeners are set on every bind, because a recycled row must act on its new location and
      // not on the one it showed before.
      specials.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent specialsIntent = new Intent(getActivity(), DiningInfoActivity.class);
          // A null field, as from a NULL database column, is replaced by a fixed message; the
          // empty-string defaults of DiningObject pass through unchanged.
          if(location.getHours() == null)
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.hours", "No information was found");
          }
          else
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.hours", location.getHours());
          }
          if(location.getDescription() == null)
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.details", "No information was found");
          }
          else
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.details", location.getDescription());
          }
          if(location.getSpecials() == null)
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.specials", "No information was found");
          }
          else
          {
            specialsIntent.putExtra("com.NortaNix.DiningInfoActivity.specials", location.getSpecials());
          }
          getActivity().startActivity(specialsIntent);
        }
      });
      mapIt.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // A click can come after onPause has closed the adapter or before any load created it,
          // so both cases are handled here.
          if(dbAdapter == null)
          {
            dbAdapter = new DBAdapter(context);
          }
          if(!dbAdapter.isOpen())
          {
            dbAdapter.open();
          }
          // getBuildingId gives -1 when the stored building value is not a number.
          Cursor diningBuildingCursor = dbAdapter.getBuilding(location.getBuildingId());
          double latitude, longitude;
          String code, name;
          // With no matching building row, nothing is shown and the resources are just released.
          if(diningBuildingCursor != null && diningBuildingCursor.getCount() >= 1)
          {
            try
            {
              // Columns 1, 2, 5 and 6 are read as name, code, latitude and longitude.
              name = diningBuildingCursor.getString(1);
              code = diningBuildingCursor.getString(2);
              // parseDouble throws on a null or non-numeric value, and the catch below turns that
              // into a toast.
              latitude = Double.parseDouble(diningBuildingCursor.getString(5));
              longitude = Double.parseDouble(diningBuildingCursor.getString(6));
              Bundle bundle = new Bundle();
              bundle.putString("com.NortaNix.map.source", "Dining");
              // The map target receives a one-element MapPoint array titled with the dining
              // location name.
              bundle.putParcelableArray("com.NortaNix.map.points",new MapPoint[]{new MapPoint(location.getTitle(), name, code, latitude, longitude)});
              diningBuildingCursor.close();
              dbAdapter.close();
              Intent mapIntent = new Intent(getContext(), FragmentActivity.class);
              mapIntent.putExtra("FragmentActivity.target","Map");
              mapIntent.putExtra("FragmentActivity.argsBundle", bundle);
              // The cursor and database are closed before the new activity starts.
              startActivity(mapIntent);
            }
            catch(Exception e)
            {
              Toast.makeText(context, "Unable to map this location.",Toast.LENGTH_LONG).show();
              diningBuildingCursor.close();
              dbAdapter.close();
            }
          }
          else
          {
            if(diningBuildingCursor != null)
            {
              diningBuildingCursor.close();
            }
            dbAdapter.close();
          }
        }
      });
      return convertView;
    }
  }
  /**
   * Holds the views found in a row so a recycled row skips findViewById; the constructor stores
   * hrs as hoursDescription and deal as specialsDescription.
   */
  public class DiningViewHolder
  {
    TextView hours;
    TextView title;
    TextView description;
    TextView hoursDescription;
    TextView specialsDescription;
    RelativeLayout specials;
    RelativeLayout mapIt;

    DiningViewHolder(TextView title, TextView description, RelativeLayout specials, RelativeLayout mapIt, TextView hrs, TextView deal )
    {
      this.title = title;
      this.description = description;
      this.specialsDescription = deal;
      this.hoursDescription = hrs;
      this.specials = specials;
      this.mapIt = mapIt;
    }

    public TextView getDescription()
    {
      return description;
    }
    
    public TextView getHours()
    {
      return hours;
    }
    
    public TextView getHoursDescription()
    {
      return hoursDescription;
    }

    public RelativeLayout getMapIt()
    {
      return(mapIt);
    }
    
    public RelativeLayout getSpecials()
    {
      return specials;
    }
    
    public TextView getSpecialsDescription()
    {
      return specialsDescription;
    }
    
    public TextView getTitle()
    {
      return title;
    }
  }
  /**
   * Reads every dining row in the background, then adds the rows to diningLocations and attaches
   * the adapter on the UI thread.
   */
  private class GetDiningTask extends AsyncTask<Void, Void, Boolean>
  {
    public ProgressDialog progress;
    // Rows are gathered here and added to diningLocations only in onPostExecute, which a cancelled
    // load never reaches.
    private ArrayList<DiningObject> rows = new ArrayList<DiningObject>();
    
    @Override
    protected Boolean doInBackground(Void... params)
    {
      // dbAdapter exists here because onPreExecute, which creates it, runs before this on the UI
      // thread.
      if(!dbAdapter.isOpen())
      {
        dbAdapter.open();
      }
      Cursor diningCursor = dbAdapter.getAllDiningLocations();
      // An empty cursor leaves rows empty, and onPostExecute then reports no data.
      if(diningCursor.getCount() > 0)
      {
        // Columns 1 to 5 are read as title, building id, specials, hours and description.
        for(Boolean valid = diningCursor.moveToFirst(); valid; valid = diningCursor.moveToNext())
        {
          DiningObject dining = new DiningObject();
          dining.setTitle(diningCursor.getString(1));
          dining.setBuildingId(diningCursor.getString(2));
          dining.setSpecials(diningCursor.getString(3));
          dining.setHours(diningCursor.getString(4));
          dining.setDescription(diningCursor.getString(5));
          rows.add(dining);
        }
      }
      diningCursor.close();
      dbAdapter.close();
      // TRUE is returned even when no rows were found; emptiness is checked through the adapter
      // instead.
      return Boolean.TRUE;
    }
    
    @Override
    protected void onPostExecute(Boolean success)
    {
      super.onPostExecute(success);
      // Runs on the UI thread, so the shared list changes only where the adapter reads it.
      diningLocations.addAll(rows);
      mainListView.setAdapter(diningListAdapter);
      // The adapter counts diningLocations, so this sees the rows just added; with none, a no-data
      // dialog is shown.
      if(diningListAdapter.isEmpty())
      {
        MTSUMobile.noDataDialog(getActivity());
      }
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Only a null or empty list is replaced, so the adapter below is built over the list that
      // will be shown.
      if(diningLocations == null || diningLocations.isEmpty())
      {
        diningLocations = new ArrayList<DiningObject>();
      }
      // Built before the background work so onPostExecute can attach it at once.
      diningListAdapter = new Dining.DiningArrayAdapter(context, diningLocations);
      if(dbAdapter == null)
      {
        dbAdapter = new DBAdapter(context);
      }
    }
  }
}
