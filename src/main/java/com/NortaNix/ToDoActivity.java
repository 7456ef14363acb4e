/*
 * Shows one to-do item passed in as a Parcelable extra, lets the user edit its note with a live
 * count of characters left, and offers a share action whose text follows the edits. On each pause
 * the note is copied into the item, and the item is stored under its time stamp in a serialized
 * TreeMap in the private file "user_to_do". Any entry with the same time stamp is replaced. The
 * TextWatcher, the share intent and onPause all work on the same mItem.
 */
package com.NortaNix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.NortaNix.widgets.util.ToDoItem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.TreeMap;

public class ToDoActivity extends AppCompatActivity
{

    private ToDoItem mItem;
    private Intent mShareIntent;

    /**
     * Subject is the title and body is the title, a newline and the note, the same format the
     * TextWatcher rebuilds after each edit.
     */
    private Intent getDefaultShareIntent()
    {
        Intent i = new Intent(Intent.ACTION_SEND);

        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, mItem.getTitle());
        i.putExtra(Intent.EXTRA_TEXT, String.valueOf(mItem.getTitle() + "\n" + mItem.getNote()));

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_do);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mItem = this.getIntent().getParcelableExtra("com.NortaNix.widgets.util.ToDoItem");

        String titleText;

        // Only the displayed title becomes "N/A"; mItem keeps its empty title, so the shared text
        // still starts with an empty line.
        if(mItem.getTitle().length() != 0)
        {
            titleText = mItem.getTitle();
        }
        else
        {
            titleText = "N/A";
        }

        final TextView lengthCounter = findViewById(R.id.length_note);
        TextView toDoNote = findViewById(R.id.note);

        ((TextView)findViewById(R.id.title)).setText(titleText);
        toDoNote.setText(mItem.getNote());
        toDoNote.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows NOTE_MAX_LENGTH minus the current length in brackets; with 19 characters
                // left the counter turns red, and with 20 it stays grey.
                lengthCounter.setText("[" + String.valueOf(ToDoItem.NOTE_MAX_LENGTH - s.toString().length()) + "]");
                if(ToDoItem.NOTE_MAX_LENGTH - s.toString().length() < 20)
                {
                    lengthCounter.setTextColor(ContextCompat.getColor(ToDoActivity.this, R.color.alert_red));
                }
                else
                {
                    lengthCounter.setTextColor(ContextCompat.getColor(ToDoActivity.this, R.color.grey_detail));
                }

                mItem.setNote(s.toString());
                // mShareIntent is null until the options menu is created. After that, edits update the
                // share text in place.
                if(mShareIntent != null)
                {
                    mShareIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(mItem.getTitle() + "\n" + mItem.getNote()));
                }
            }
        });

        // The note was set before the watcher was attached, so the watcher did not run for it and
        // the counter is set here once for the starting text.
        int remainingLength = ToDoItem.NOTE_MAX_LENGTH - mItem.getNote().length();

        lengthCounter.setText("[" + String.valueOf(remainingLength) + "]");
        if(remainingLength < 20)
        {
            lengthCounter.setTextColor(ContextCompat.getColor(this, R.color.alert_red));
        }
        else {
            lengthCounter.setTextColor(ContextCompat.getColor(this, R.color.grey_detail));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_to_do, menu);

        // mShareIntent is kept as a field so the TextWatcher can change its EXTRA_TEXT after each
        // edit.
        ShareActionProvider mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));

        mShareIntent = getDefaultShareIntent();

        mShareActionProvider.setShareIntent(mShareIntent);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        TreeMap<Long, ToDoItem> toDoItemMap;

        TextView toDoNote = findViewById(R.id.note);

        // Without an item or a note view there is nothing to store, so the file is left untouched.
        if(mItem == null || toDoNote == null)
        {
            return;
        }

        try
        {
            // The whole map is read and rewritten on each pause. With no file yet an empty map is
            // started; a file that cannot be read is left as it is, with the items it holds.
            FileInputStream fileIn = this.openFileInput("user_to_do");
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);

            // The file holds the whole map of items keyed by their time stamps, and it is read
            // back as one object.
            toDoItemMap = (TreeMap<Long, ToDoItem>)objectIn.readObject();

            objectIn.close();
            fileIn.close();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            toDoItemMap = new TreeMap<Long, ToDoItem>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            return;
        }
        catch(OptionalDataException e)
        {
            e.printStackTrace();
            return;
        }
        catch(StreamCorruptedException e)
        {
            e.printStackTrace();
            return;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return;
        }

        // Takes the note from the view at pause time so the stored item matches what is on screen.
        mItem.setNote(String.valueOf(toDoNote.getText()));

        // put replaces an item with the same time stamp, so editing an item again updates its
        // entry and adds no copy.
        toDoItemMap.put(mItem.getTimeStamp(), mItem);

        // Write the map back out to the file
        try
        {
            // MODE_PRIVATE rewrites the whole file with the updated map. A write error is only
            // printed, and this pause's change is not stored.
            FileOutputStream fileOut = this.openFileOutput("user_to_do", MODE_PRIVATE);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);

            objectOut.writeObject(toDoItemMap);

            objectOut.close();
            fileOut.close();

        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

}
