/*
 * Shows the details of one building passed in through intent extras, and lets the user open it on
 * the map or follow its web links. onCreate copies the extras into a Building, fills a header view
 * from it, hides rows whose values are blank, and places that header above a ListView whose rows
 * come from the building's link strings. The map button and the menu item both read that Building.
 * Each one either starts FragmentActivity with a one-point map bundle or shows a toast when a
 * coordinate is -1. BuildingListAdapter uses the inflater field set in onCreate, so onCreate must
 * run before any row is drawn.
 */
package com.NortaNix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NortaNix.buildings.util.Building;
import com.NortaNix.map.util.MapPoint;

import java.util.ArrayList;

public class BuildingInfoActivity extends AppCompatActivity {

    /**
     * Keys for the extras onCreate reads. Callers must set address, abbreviation, title, hours,
     * latitude, longitude and description, because onCreate trims those values with no null check;
     * only department may be left out.
     */
    public static final String TITLE_EXTRA = "com.NortaNix.BuildingInfoActivity.title";
    public static final String ADDRESS_EXTRA = "com.NortaNix.BuildingInfoActivity.address";
    public static final String ABBREV_EXTRA = "com.NortaNix.BuildingInfoActivity.abbreviation";
    public static final String HOURS_EXTRA = "com.NortaNix.BuildingInfoActivity.hours";
    public static final String DESCRIPTION_EXTRA = "com.NortaNix.BuildingInfoActivity.desc";
    public static final String LINKS_ARRAY_EXTRA = "com.NortaNix.BuildingInfoActivity.links";
    public static final String DEPARTMENT_EXTRA = "com.NortaNix.BuildingInfoActivity.dept";
    public static final String LATITUDE_EXTRA = "com.NortaNix.BuildingInfoActivity.lat";
    public static final String LONGITUDE_EXTRA = "com.NortaNix.BuildingInfoActivity.lon";

    // Contains info for the building
    private Building display_building;
    /**
     * Set in onCreate and later used by BuildingListAdapter.getView to inflate each link row.
     */
    private LayoutInflater inflater;

    /**
     * Turns a flat list of alternating description and link strings into pairs. An entry at even
     * index i starts a new BuildingLink at i/2 with that description, and the next odd entry fills
     * in its link. For example ["Map", "u1", "Hours", "u2"] gives two links, ("Map", "u1") and
     * ("Hours", "u2"); with an odd count the last BuildingLink gets a description and no link.
     */
    private ArrayList<BuildingLink> convertStringArrayToLinkArray(ArrayList<String> list){
        ArrayList<BuildingLink> return_list = new ArrayList<>(list.size()/2);

        for (int i=0; i<list.size(); i++) {
            if (i%2 == 0) {
                return_list.add(new BuildingLink());
                return_list.get(i/2).setDesc(list.get(i));
            }
            else
                return_list.get(i/2).setLink(list.get(i));
        }

        return return_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_info);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ListView lstBuildingLinks = findViewById(R.id.listView);

        LinearLayout listHeader = (LinearLayout)inflater.inflate(R.layout.building_detail_header, null);

        ImageButton btnMapIt = listHeader.findViewById(R.id.buildingMapIt);
        TextView txtBuildingAddress = listHeader.findViewById(R.id.buildingAddr);
        TextView txtBuildingDescription = listHeader.findViewById(R.id.description);
        TextView txtBuildingHours = listHeader.findViewById(R.id.buildingHours);
        TextView txtBuildingDepartment = listHeader.findViewById(R.id.buildingDept);
        TextView txtBuildingAbbreviation = listHeader.findViewById(R.id.buildingAbbr);
        TextView txtBuildingTitle = listHeader.findViewById(R.id.buildingTitle);

        Intent intent = getIntent();

        // Each screen keeps its own building, which its map button and menu handler read.
        display_building = new Building();
        display_building.setAddr(intent.getStringExtra(ADDRESS_EXTRA).trim());
        display_building.setAbbr(intent.getStringExtra(ABBREV_EXTRA).trim());
        display_building.setTitle(intent.getStringExtra(TITLE_EXTRA).trim());
        display_building.setHours(intent.getStringExtra(HOURS_EXTRA).trim());
        // The coordinates arrive as strings; the later checks treat a getLatitude or getLongitude
        // of -1 as a building that cannot be mapped.
        display_building.setLatitude(intent.getStringExtra(LATITUDE_EXTRA).trim());
        display_building.setLongitude(intent.getStringExtra(LONGITUDE_EXTRA).trim());
        display_building.setBuildingLinkStrings(intent.getStringArrayListExtra(LINKS_ARRAY_EXTRA));

        // If there's no description, make it GONE
        if (((intent.getStringExtra(DESCRIPTION_EXTRA)).trim()).equals("")){
            listHeader.findViewById(R.id.description_header).setVisibility(View.GONE);
            listHeader.findViewById(R.id.description).setVisibility(View.GONE);
        } else {
            // Only a non-blank description is stored on the Building; otherwise it is never set,
            // and both its heading and its text are hidden.
            display_building.setDescription(intent.getStringExtra(DESCRIPTION_EXTRA).trim());
        }

        // If there's no department, make it GONE
        if (intent.getStringExtra(DEPARTMENT_EXTRA) == null || (intent.getStringExtra(DEPARTMENT_EXTRA).trim()).equals(""))
            listHeader.findViewById(R.id.department_row).setVisibility(View.GONE);
        else {
            display_building.setDepartment(intent.getStringExtra(DEPARTMENT_EXTRA).trim());

            String department = display_building.getDepartment();
            // Capitalizes only the first letter and keeps the rest as given: "biology" becomes
            // "Biology" and a single "x" becomes "X". The blank case never gets here because the
            // check above filters it out.
            department = department.length() > 1 ? department.substring(0,1).toUpperCase() + department.substring(1) : department.toUpperCase();
            txtBuildingDepartment.setText(department);
        }


        // If there's no hours, make it GONE
        if (display_building.getHours() == null || display_building.getHours().trim().equals(""))
            listHeader.findViewById(R.id.hours_row).setVisibility(View.GONE);
        else
            txtBuildingHours.setText(display_building.getHours());

        // With no link strings the whole links section of the header is hidden, and the ListView
        // then has no rows besides the header.
        if (display_building.getBuildingLinkStrings().isEmpty())
            listHeader.findViewById(R.id.links_layout).setVisibility(View.GONE);

        txtBuildingTitle.setText(display_building.getTitle());
        txtBuildingAbbreviation.setText(display_building.getAbbr());
        txtBuildingAddress.setText(display_building.getAddr());
        txtBuildingDescription.setText(display_building.getDescription());

        // The button's behavior is chosen once here: it maps the building only when neither
        // coordinate is -1, and otherwise it shows a toast.
        if (display_building.getLatitude() != -1 && display_building.getLongitude() != -1){
            btnMapIt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    Bundle mapArgs = new Bundle();
                    // The source string tells the map screen which caller sent the points; the
                    // menu path below sends "Buildings, Menu" instead.
                    mapArgs.putString("com.NortaNix.map.source", "Buildings");
                    // A one-element MapPoint array holding the title, the abbreviation twice, and
                    // the coordinates.
                    mapArgs.putParcelableArray("com.NortaNix.map.points",
                            new MapPoint[] { new MapPoint(
                                display_building.getTitle(),
                                display_building.getAbbr(),
                                display_building.getAbbr(),
                                display_building.getLatitude(),
                                display_building.getLongitude()
                            )});

                    // Opens FragmentActivity with target "Map" and the bundle above as its
                    // argsBundle extra; the menu item builds the same intent.
                    Intent intent = new Intent(BuildingInfoActivity.this, FragmentActivity.class);
                    intent.putExtra("FragmentActivity.target", "Map");
                    intent.putExtra("FragmentActivity.argsBundle", mapArgs);
                    BuildingInfoActivity.this.startActivity(intent);
                }
            });
        } else {
            btnMapIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(BuildingInfoActivity.this, "Unable to map this building",
                            Toast.LENGTH_LONG).show();
                }
            });
        }


        ArrayList<BuildingLink> buildingLinks = convertStringArrayToLinkArray(display_building.getBuildingLinkStrings());
        BuildingListAdapter buildingAdapter = new BuildingListAdapter(this, R.layout.building_detail_link_card, buildingLinks);
        // The header is added before setAdapter, an order ListView requires on older Android
        // releases.
        lstBuildingLinks.addHeaderView(listHeader);
        lstBuildingLinks.setAdapter(buildingAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_building_info, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_map_it) {

            // Uses the same -1 check as the header button, so the menu item and the button agree
            // on which buildings can be mapped.
            if (display_building.getLatitude() != -1 && display_building.getLongitude() != -1) {

                Bundle mapArgs = new Bundle();
                mapArgs.putString("com.NortaNix.map.source", "Buildings, Menu");
                mapArgs.putParcelableArray("com.NortaNix.map.points",
                        new MapPoint[] { new MapPoint(
                                display_building.getTitle(),
                                display_building.getAbbr(),
                                display_building.getAbbr(),
                                display_building.getLatitude(),
                                display_building.getLongitude()
                        )});

                Intent intent = new Intent(BuildingInfoActivity.this, FragmentActivity.class);
                intent.putExtra("FragmentActivity.target", "Map");
                intent.putExtra("FragmentActivity.argsBundle", mapArgs);
                startActivity(intent);
            } else {
                Toast.makeText(BuildingInfoActivity.this, "Unable to map this building",
                        Toast.LENGTH_LONG).show();
            }
            // The map item always counts as handled, whether it opened the map or showed the
            // toast; any other item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies one card per BuildingLink below the header. It keeps its own reference to the list
     * so getView can read both the description and the link for a position.
     */
    class BuildingListAdapter extends ArrayAdapter<BuildingLink> {
        ArrayList<BuildingLink> links;
        int layoutResource;

        public BuildingListAdapter(Context context, int layoutResource, ArrayList<BuildingLink> links)
        {
            super(context, layoutResource, links);

            this.layoutResource = layoutResource;
            this.links = links;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Captured as final so the click listener created below opens this position's link,
            // not the link of whatever row is later bound to this view.
            final String link = links.get(position).getLink();

            ViewHolder viewHolder;
            // A recycled convertView already carries its ViewHolder as a tag, so the findViewById
            // lookups run only when a new row is inflated.
            if(null == v)
            {
                viewHolder = new ViewHolder();
                v = inflater.inflate(layoutResource, null);

                viewHolder.root = v.findViewById(R.id.layout_root);
                viewHolder.description = v.findViewById(R.id.text_link_description);
                viewHolder.link = v.findViewById(R.id.text_building_link);

                v.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder)v.getTag();
            }

            // Display the data from the links list
            viewHolder.description.setText(links.get(position).getDesc().trim());
            // The accessibility label is the trimmed description joined with the action_link
            // string resource.
            viewHolder.root.setContentDescription(links.get(position).getDesc().trim() + getText(R.string.action_link));
            viewHolder.link.setText(link.trim().replaceFirst("http://", ""));

            // The listener is set on every bind and replaces the one a recycled row had, so each
            // row opens its current link.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank link does nothing on tap; otherwise the untrimmed string is parsed
                    // and handed to whatever app handles ACTION_VIEW.
                    if (!link.trim().equals("")) { // If the link isn't empty
                        // Open the link in a browser
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(link));
                        startActivity(webIntent);
                    }
                }
            });

            return v;
        }
    }

    class ViewHolder{
        View root;
        TextView description;
        TextView link;
    }

    private class BuildingLink {
        String desc;
        String link;

        public String getDesc() {return desc;}
        public String getLink() {return link;}

        public void setDesc(String desc) {this.desc = desc;}
        public void setLink(String link) {this.link = link;}
    }
}
