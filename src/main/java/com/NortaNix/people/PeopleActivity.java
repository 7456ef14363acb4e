/*
 * Shows one person's details from a Person passed in the launching intent and offers dial, email,
 * map and add-contact actions for that person. onCreate fills the text views and hides rows whose
 * data is missing. For faculty it also parses the room field into mRoom and mBuilding, which the
 * map button uses later; N/A in mBuilding means there is no location to show. The map button looks
 * up the building in the local database through DBAdapter, reads coordinates from the cursor, and
 * starts FragmentActivity with a bundle holding a single map point. The options menu repeats the
 * email action and builds a contact-insert intent.
 */
package com.NortaNix.people;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.FragmentActivity;
import com.NortaNix.R;
import com.NortaNix.datamodels.Person;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.util.DBAdapter;

public class PeopleActivity extends AppCompatActivity{
    private TextView dept;
    private TextView email_address;
    private TextView po_box;
    private TextView name;
    private TextView title;
    private TextView room_num;
    private TextView tele;
    private ImageButton callButton;
    private ImageButton emailButton;
    private ImageButton mapItButton;

    /**
     * This is set once in onCreate from the intent extra, and every click handler and menu action
     * reads it.
     */
    private Person mPersonNate;
    /**
     * Both fields hold N/A when no location applies. mRoom starts as the raw room field and is
     * then overwritten with the parsed room.
     */
    private String mBuilding;
    private String mRoom;

    private DBAdapter dba;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        //Set up the toolbar
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get hold of the passed data, a person from the search results
        Intent peopleIntent = getIntent();
        // Precondition: the launching intent must carry a Person under this key, because the next
        // line dereferences it.
        mPersonNate = peopleIntent.getParcelableExtra("PeopleActivity.person");

        mRoom = mPersonNate.getRoomNum();

        //Initialize the widgets
        callButton = findViewById(R.id.image_phone);
        emailButton = findViewById(R.id.image_mail);
        mapItButton = findViewById(R.id.image_location);

        name = findViewById(R.id.name);
        dept = findViewById(R.id.department);
        email_address = findViewById(R.id.mail);
        po_box = findViewById(R.id.po_box);
        room_num = findViewById(R.id.location);
        title = findViewById(R.id.title);
        tele = findViewById(R.id.phone);

        //Set all the data extracted from the passed person.
        dept.setText(mPersonNate.getDept());
        email_address.setText(mPersonNate.getEmail());
        po_box.setText(mPersonNate.getPOBox());
        name.setText(mPersonNate.getName());
        title.setText(mPersonNate.getTitle());

        // A null or empty phone number hides the whole phone row instead of showing a blank value.
        if(mPersonNate.getTeleNum() == null || mPersonNate.getTeleNum().isEmpty()) {
            findViewById(R.id.phone_row).setVisibility(View.GONE);
        } else {
            tele.setText(mPersonNate.getTeleNum());
        }

        if (mPersonNate.getPOBox() == null || mPersonNate.getPOBox().isEmpty()) {
            findViewById(R.id.po_box_row).setVisibility(View.GONE);
        } else {
            po_box.setText(mPersonNate.getPOBox());
        }

        // Only faculty get a portrait and an office location. Anyone else has both hidden and
        // mBuilding set to N/A, which makes the map button do nothing. getType must not be null
        // here.
        if (!mPersonNate.getType().equalsIgnoreCase("Faculty")) {
            findViewById(R.id.portrait_wrapper).setVisibility(View.GONE);
            findViewById(R.id.location_row).setVisibility(View.GONE);
            room_num.setVisibility(View.GONE);

            mBuilding = "N/A";
            mRoom = "N/A";
        } else {
            // The person's uid fills the %s in the image path, so each faculty member's portrait
            // is fetched by uid.
            Uri photoPath = Uri.parse(String.format("https://www.university.example/empimages/%s.jpg", mPersonNate.getUid()));
            ImageView photoView = findViewById(R.id.portrait);
            photoView.setImageURI(photoPath);

            //Get the room number and building from the place and room field
            if(mRoom == null) {
                findViewById(R.id.location_row).setVisibility(View.GONE);
                mRoom = "N/A";
                mBuilding = "N/A";
            } else {
                // The room field is split on single spaces. With four or more tokens the second is
                // taken as the room and the fourth as the building, so A 101 B KOM gives room 101,
                // building KOM and the text KOM 101. With fewer tokens the first token becomes the
                // building alone: KOM shows KOM, with the room set to N/A.
                String[] splitStr = mRoom.split(" ");
                if(splitStr.length >= 4) {
                    mRoom = splitStr[1];
                    mBuilding = splitStr[3];
                    room_num.setText(mBuilding + " " + mRoom);
                } else {
                    mBuilding = splitStr[0];
                    mRoom = "N/A";
                    room_num.setText(mBuilding);

                    // An empty room field splits to one empty token, which hides the location row.
                    // In that case mBuilding holds the empty text rather than N/A.
                    if(mBuilding.trim().isEmpty()) {
                        findViewById(R.id.location_row).setVisibility(View.GONE);
                    }
                }
            }
        }

        //Declare userActions
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPersonNate.getTeleNum()));
                startActivity(callIntent);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromParts builds a mailto URI holding the address, and the chooser lets the user
                // pick which app sends it.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mPersonNate.getEmail(), null));
                startActivity(Intent.createChooser(emailIntent, "Send email"));
            }
        });

        mapItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No building was parsed in onCreate, so there is nothing to look up.
                if(mBuilding.equals("N/A")) {
                    return;
                }

                // A fresh DBAdapter is made on each click, and every path below closes it.
                dba = new DBAdapter(PeopleActivity.this);

                if(!dba.isOpen()) {
                    dba.open();
                }

                Cursor buildingCursor = dba.getBuilding(mBuilding);

                if(buildingCursor != null && buildingCursor.getCount() >= 1) { //Item was found in the database?
                    double dblLatitude = -1.0, dblLongitude = -1.0;

                    try {
                        // Columns 5 and 6 of the building row are parsed as latitude and longitude
                        // text.
                        dblLatitude = Double.parseDouble(buildingCursor.getString(5));
                        dblLongitude = Double.parseDouble(buildingCursor.getString(6));
                    } catch (NumberFormatException nfe){
                        //Silently suppress this; a coordinate that could not be parsed stays -1
                    }

                    buildingCursor.close();
                    dba.close();

                    // -1 doubles as the unset marker. A coordinate that fails to parse, or a
                    // stored coordinate of exactly -1, ends here with a toast.
                    if(dblLatitude == -1 || dblLongitude == -1){
                        Toast.makeText(PeopleActivity.this, "Unable to locate this person's office", Toast.LENGTH_LONG).show();
                        return;
                    }

                    /* Setup the marker label */
                    String locationMarkerLabel = mBuilding;
                    // The marker label is the building alone, or "building room" when a room was
                    // parsed, e.g. "KOM 101".
                    if(!mRoom.equals("N/A")) { //Append the room number
                        locationMarkerLabel += " " + mRoom;
                    }

                    Bundle args = new Bundle();
                    args.putString("com.NortaNix.map.source", "People");
                    // The map point carries the person's name, the marker label, the building and
                    // both coordinates, and it sits alongside a source tag of People.
                    args.putParcelableArray("com.NortaNix.map.points", new MapPoint[]{
                            new MapPoint(mPersonNate.getName(), locationMarkerLabel, mBuilding, dblLatitude, dblLongitude)
                    });

                    Intent mapIt = new Intent(PeopleActivity.this, FragmentActivity.class);
                    mapIt.putExtra("FragmentActivity.target", "Map");  //Tell the FragmentActivity to load the map fragment
                    mapIt.putExtra("FragmentActivity.argsBundle", args);  //Put the bundle of arguments into the intent to the FragmentActivity
                    startActivity(mapIt);
                } else {
                    if(buildingCursor != null) {
                        buildingCursor.close();
                    }
                    dba.close();
                    Toast.makeText(PeopleActivity.this, "Unable to locate this person's office", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the email and add-contact items that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_person, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_email) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mPersonNate.getEmail(), null));
            startActivity(Intent.createChooser(emailIntent, "Send email"));
            return true;
        }

        // Opens a new-contact form with the fields prefilled. Faculty get a work phone, a work
        // email, the department as company, and their title. Everyone else gets only an email,
        // marked as the other type.
        if (id == R.id.action_add_contact) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, mPersonNate.getName());
                    if(mPersonNate.getType().equalsIgnoreCase("Faculty")) { //Use work vcard field
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPersonNate.getTeleNum())
                                .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mPersonNate.getEmail())
                                .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mPersonNate.getDept());
                        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mPersonNate.getTitle());
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mPersonNate.getEmail())
                                .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                    }
                    intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                    startActivity(intent);
                    return true;
        }

        // Any item not matched above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
