/*
 * Shows one directory entry, received as a Person parcel in the launching intent, with rows hidden
 * when the phone, PO box or location is missing, plus call, email and map buttons and menu actions
 * for email and adding a contact. onCreate splits the person's room string into the mRoom and
 * mBuilding fields. The map button's listener later reads those fields, looks up the building's
 * coordinates through DBAdapter, and opens FragmentActivity on its map target with a single
 * MapPoint. Non-faculty entries and null rooms set both fields to "N/A", and the map listener
 * treats that value as nothing to show.
 */
package com.NortaNix;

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

import com.NortaNix.datamodels.Person;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.util.DBAdapter;

public class PeopleActivity extends AppCompatActivity {

    private Person mPersonNate;// A custom user
    /**
     * Starts as the raw room string from the Person and is later replaced by the parsed room part
     * or "N/A".
     */
    private String mRoom; // Custom user's room number
    private String mBuilding;// Custom user's building
    private ImageButton callButton;
    private ImageButton emailButton;
    private ImageButton mapItButton;
    private TextView dept;
    private TextView email_address;
    private TextView name;
    private TextView po_box;
    private TextView room_num;
    private TextView tele;
    private TextView title;
    private DBAdapter dba;// used for building coords


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set names variables

        mPersonNate = getIntent().getParcelableExtra("PeopleActivity.person");
        // If the intent carries no "PeopleActivity.person" extra, getParcelableExtra returns null
        // and this call throws.
        mRoom = mPersonNate.getRoomNum();
        callButton = findViewById(R.id.image_phone);
        emailButton = findViewById(R.id.image_mail);
        mapItButton = findViewById(R.id.image_location);

        dept = findViewById(R.id.department);
        email_address = findViewById(R.id.mail);
        name = findViewById(R.id.name);
        po_box = findViewById(R.id.po_box);
        room_num = findViewById(R.id.location);
        title = findViewById(R.id.title);
        tele = findViewById(R.id.phone);


        dept.setText(mPersonNate.getDept());
        email_address.setText(mPersonNate.getEmail());
        po_box.setText(mPersonNate.getPOBox());
        name.setText(mPersonNate.getName());
        title.setText(mPersonNate.getTitle());

        //Set Phone Number, remove row if its not set
        if (mPersonNate.getTeleNum() == null || mPersonNate.getTeleNum().isEmpty()) {
            findViewById(R.id.phone_row).setVisibility(View.GONE);
        } else {
            tele.setText(mPersonNate.getTeleNum());
        }

        //Set the PO Box, remove the row if it is not set
        if (mPersonNate.getPOBox() == null || mPersonNate.getPOBox().isEmpty()) {
            findViewById(R.id.po_box_row).setVisibility(View.GONE);
        } else {
            po_box.setText(mPersonNate.getPOBox());
        }

        //Remove the portrait and location display if it is not a faculty member
        if (!mPersonNate.getType().equalsIgnoreCase("Faculty")) {
            findViewById(R.id.portrait_wrapper).setVisibility(View.GONE);
            findViewById(R.id.location_row).setVisibility(View.GONE);
            room_num.setVisibility(View.GONE);
            // "N/A" in mBuilding makes the map button's listener return without doing anything.
            mBuilding = "N/A";
            mRoom = "N/A";
        } else {
            //It is a faculty member so try and fetch the photo
            Uri img_uri = Uri.parse(String.format("http://www.university.example/empimages/%s.jpg", mPersonNate.getUid()));
            ImageView photo = findViewById(R.id.portrait);
            photo.setImageURI(img_uri);

            //Extract out the building and room from the room_num
            if (mRoom == null) {
                findViewById(R.id.location_row).setVisibility(View.GONE);
                mRoom = "N/A";
                mBuilding = "N/A";
            } else {
                // Splits on single spaces. A string of four or more words such as "Rm 120 in BAS"
                // gives room "120" (values[1]) and building "BAS" (values[3]), shown as "BAS 120".
                // A shorter string such as "BAS" becomes the building, with room "N/A".
                String[] values = mRoom.split(" ");

                if (values.length > 3) {
                    mRoom = values[1];
                    mBuilding = values[3];

                    room_num.setText(mBuilding + " " + mRoom);
                } else {
                    mBuilding = values[0];
                    mRoom = "N/A";

                    room_num.setText(mBuilding);
                    // An empty room string splits to a single "" element, so the row is hidden.
                    // mBuilding stays "" rather than "N/A", so the map button still reaches the
                    // database lookup.
                    if (mBuilding.trim().isEmpty()) {
                        findViewById(R.id.location_row).setVisibility(View.GONE);
                    }
                }
            }
        }

        // Sets up phone button
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user must
                // still press call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPersonNate.getTeleNum()));
                startActivity(intent);
            }
        });

        // Sets up email button
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mPersonNate.getEmail(), null));
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });

        // Sets up location button
        mapItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilding.equals("N/A"))
                    return;
                // A new adapter is opened on each tap, and every path below closes it again along
                // with the cursor.
                dba = new DBAdapter(PeopleActivity.this);
                if (!dba.isOpen()) {
                    dba.open();
                }

                final Cursor buildingCursor = dba.getBuilding(mBuilding);

                // A null cursor and an empty cursor are handled the same way: resources are
                // released and the user sees a toast.
                if (buildingCursor == null || buildingCursor.getCount() < 1) {
                    if (buildingCursor != null) {
                        buildingCursor.close();
                    }
                    dba.close();

                    Toast.makeText(PeopleActivity.this, "Unable to locate this person's office", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // -1 marks a missing coordinate. Columns 5 and 6 hold latitude and longitude
                    // as text. If latitude parses but longitude fails, lng stays -1 and the check
                    // below still rejects the result.
                    double lat = -1;
                    double lng = -1;

                    try {
                        lat = Double.parseDouble(buildingCursor.getString(5));
                        lng = Double.parseDouble(buildingCursor.getString(6));
                    } catch (NumberFormatException e) {
                        //Do nothing, let lat stay to -1
                    }

                    buildingCursor.close();
                    dba.close();

                    // If we don't get any lat or lng nothing to do.
                    if (lat == -1 || lng == -1) {
                        Toast.makeText(PeopleActivity.this, "Unable to locate this person's office", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The marker label is the building alone, such as "BAS", or the building and
                    // room when a room was parsed, such as "BAS 120".
                    String locationMarkerLabel = mBuilding;

                    if (!mRoom.equals("N/A")) {
                        locationMarkerLabel = mBuilding + " " + mRoom;
                    }

                    Bundle peopleBundle = new Bundle();
                    peopleBundle.putString("com.NortaNix.map.source", "People");
                    // The map receives one point carrying the person's name, the label, the
                    // building and the coordinates.
                    peopleBundle.putParcelableArray("com.NortaNix.map.points", new MapPoint[]{new MapPoint(mPersonNate.getName(), locationMarkerLabel, mBuilding, lat, lng)});

                    // FragmentActivity picks the map screen from the "Map" target extra and
                    // receives the point bundle under the args key.
                    Intent startIntent = new Intent(PeopleActivity.this, FragmentActivity.class);
                    startIntent.putExtra("FragmentActivity.target", "Map");
                    startIntent.putExtra("FragmentActivity.argsBundle", peopleBundle);
                    startActivity(startIntent);
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_person, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Does the same thing as the email button, from the toolbar menu.
        if (id == R.id.action_email) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mPersonNate.getEmail(), null));
            startActivity(Intent.createChooser(intent, "Send email"));
            return true;
        }

        // Opens the system contact editor pre-filled. Faculty entries get a work phone, work
        // email, department as company and job title. Other entries get only the email, typed as
        // other.
        if (id == R.id.action_add_contact) {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, mPersonNate.getName());

            //If it is a faculty member then we can add more extras
            if (mPersonNate.getType().equalsIgnoreCase("Faculty")) {
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mPersonNate.getTeleNum())
                        .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, mPersonNate.getEmail())
                        .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, mPersonNate.getDept());
                contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mPersonNate.getTitle());
            } else {
                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, mPersonNate.getEmail())
                        .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            }

            contactIntent.putExtra("com.android.contacts.action.FORCE_CREATE", true);

            startActivity(contactIntent);

            return true;
        }

        // Items not handled above, such as the up arrow, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
