/*
 * Downloads an RSS news feed, parses its items into EventsObject entries and shows them in a
 * RecyclerView with pull-to-refresh; tapping an entry opens EventActivity. GetNewsListTask fills a
 * list of its own in the background, and onPostExecute swaps it in as newsList with a new adapter,
 * so the displayed list is never changed while parsing. onCreate starts the first load, onResume
 * starts another when the adapter is empty and no uncancelled task is running, and a swipe refresh
 * asks for a copy no older than zero seconds. onPause and onDestroyView cancel the current task.
 */
package com.NortaNix.events;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NortaNix.EventActivity;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.events.util.EventsAdapter;
import com.NortaNix.events.util.EventsObject;
import com.NortaNix.util.HtmlCompat;
import com.NortaNix.util.RecyclerItemClickListener;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class News extends Fragment
{
  private EventsAdapter mNewsAdapter;
  /**
   * Only one task is tracked; starting a new one replaces this reference.
   */
  private GetNewsListTask getNewsListTask;
  private ArrayList<EventsObject> newsList;
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mSwipeRefresh;
  
  public News()
  {
    super();
    // A retained instance does not go through onCreate again on recreation, so the first load is
    // not repeated.
    setRetainInstance(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The list and adapter are replaced here. A task fills a list of its own, and onPostExecute
    // then makes it newsList and builds a new adapter over it.
    newsList = new ArrayList<EventsObject>();
    // The recycler is looked up through the activity, after onCreateView has inflated it.
    mRecyclerView = getActivity().findViewById(R.id.recycler);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mNewsAdapter = new EventsAdapter(newsList);
    mRecyclerView.setAdapter(mNewsAdapter);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // Clicks are detected from touch events on the recycler, not by listeners on each row.
    mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        // This reads the newsList field at click time; it is the list of the adapter shown, so
        // positions match it.
        EventsObject newsObject = newsList.get(position);
        Intent eventIntent = new Intent(getActivity(), EventActivity.class);
        eventIntent.putExtra("com.NortaNix.EventTitle", newsObject.getTitle());
        // The date string is passed as the subtitle of the event screen.
        eventIntent.putExtra("com.NortaNix.EventSubtitle", newsObject.getDateString());
        eventIntent.putExtra("com.NortaNix.EventDescription", newsObject.getDescription());
        getActivity().startActivity(eventIntent);
      }
    }));
  }
  
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    getActivity().supportInvalidateOptionsMenu();
    ((MainActivity) getActivity()).onSectionAttached(R.string.news);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    getNewsListTask = new GetNewsListTask();
    // No argument is passed, so this load uses the default cache age of 300.
    getNewsListTask.execute();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if(container == null)
    {
      return null;
    }
    return(inflater.inflate(R.layout.fragment_recyclerview_content, container, false));
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Any task that has started is cancelled, including a finished one, where cancelling has no
    // effect.
    if((getNewsListTask != null) && (getNewsListTask.getStatus() != AsyncTask.Status.PENDING))
    {
      getNewsListTask.cancel(true);
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // A pending or running task is cancelled, so a load started in onCreate does not finish while
    // paused.
    if((getNewsListTask != null) && (getNewsListTask.getStatus() != AsyncTask.Status.FINISHED))
    {
      getNewsListTask.cancel(true);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // A filled adapter is reattached only if the recycler has lost it; no new fetch is made.
    if((mNewsAdapter != null) && !mNewsAdapter.isEmpty())
    {
      if(mRecyclerView.getAdapter() == null)
      {
        mRecyclerView.setAdapter(mNewsAdapter);
      }
    }
    else
    {
      if(getNewsListTask == null)
      {
        getNewsListTask = new GetNewsListTask();
        getNewsListTask.execute();
      }
      else if((getNewsListTask.getStatus() != AsyncTask.Status.RUNNING) || getNewsListTask.isCancelled())
      {
        // A fetch that onPause cancelled still reports RUNNING until it returns.
        getNewsListTask.cancel(true);
        getNewsListTask = new GetNewsListTask();
        getNewsListTask.execute();
      }
    }
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    mSwipeRefresh = view.findViewById(R.id.swipe_layout);
    mSwipeRefresh.setColorSchemeResources(R.color.mtsu_blue);
    mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
    { 
      @Override 
      public void onRefresh() 
      { 
        if(getNewsListTask == null)
        {
          getNewsListTask = new GetNewsListTask();
          // "0" becomes max-age=0, asking caches for a fresh copy instead of the default 300
          // seconds.
          getNewsListTask.execute(String.valueOf(0));
        }
        else if(getNewsListTask.getStatus() != AsyncTask.Status.RUNNING)
        {
          getNewsListTask.cancel(true);
          getNewsListTask = new GetNewsListTask();
          getNewsListTask.execute(String.valueOf(0));
        }
      } 
    });
  }

  private class GetNewsListTask extends AsyncTask<String, Void, Boolean>
  {   
    private ArrayList<EventsObject> stories; // filled off the main thread, shown once complete

    @Override
    protected Boolean doInBackground(String... cache)
    {
      // The default allows a cached response up to 300 seconds old.
      String cacheParam = String.valueOf(300);
      if(cache.length > 0)
      {
        cacheParam = cache[0];
      }
      try
      {
        URL url = new URL("https://campus-news.example/feed/");
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(5000);
        connection.addRequestProperty("Cache-Control", "max-age=" + cacheParam);
        BufferedInputStream buffStr = new BufferedInputStream(connection.getInputStream());
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // The encoding comes from the Content-Encoding header; when that is null the parser
        // detects it.
        xpp.setInput(buffStr, connection.getContentEncoding());
        int eventType = xpp.getEventType();
        // Tags seen before the first item, such as the channel title, land in this object, which
        // is never added to stories.
        EventsObject newsCurrent = new EventsObject();
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
          if(eventType == XmlPullParser.START_TAG) 
          {
            if(xpp.getName().equals("item"))
            {
              newsCurrent = new EventsObject();
              newsCurrent.setType("News");
            }
            else if(xpp.getName().equals("title"))
            {
              // next() moves to the element's text so getText returns its content.
              xpp.next();
              newsCurrent.setTitle(xpp.getText());
            }
            else if(xpp.getName().equals("link"))
            {
              xpp.next();
              newsCurrent.setLink(xpp.getText());
            }
            else if(xpp.getName().equals("pubDate"))
            {
              xpp.next();
              newsCurrent.setDate(xpp.getText());
              
            }
            else if(xpp.getName().equals("description"))
            {
              xpp.next();
              // HTML is reduced to plain text.
              newsCurrent.setDescription(HtmlCompat.fromHtml(xpp.getText()).toString());
            }
          }
          else if (eventType == XmlPullParser.END_TAG) 
          {
            if (xpp.getName().equals("item"))
            {
              // An entry is added only when its item closes, so items the parse never finishes are
              // left out.
              stories.add(newsCurrent);
            }
          }
          eventType = xpp.next();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
        return Boolean.FALSE;
      }
      return Boolean.TRUE;
    }
    
    @Override
    protected void onPostExecute(Boolean success)
    {
      super.onPostExecute(success);
      if(!isCancelled())
      {
        // Success also needs the fragment to still be attached; otherwise the error toast path
        // runs.
        if(success && getActivity() != null)
        {
          // The task's own list becomes the shown list, and the click handler then reads it
          // through newsList.
          newsList = stories;
          mNewsAdapter = new EventsAdapter(newsList);
          mRecyclerView.setAdapter(mNewsAdapter);
          mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        else
        {
          Toast.makeText(getContext(), "Unable to load feed at this time", Toast.LENGTH_LONG).show();
        }
      }
      // The spinner is cleared after each completed run, whether it loaded or failed.
      mSwipeRefresh.setRefreshing(false);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Each run fills a fresh list, so a refresh does not append duplicates. The old adapter
      // and newsList keep their list until onPostExecute.
      stories = new ArrayList<EventsObject>();
    }
  }
}
