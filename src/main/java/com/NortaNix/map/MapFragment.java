package com.NortaNix.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.NortaNix.MainActivity;
import com.NortaNix.MapSettingsActivity;
import com.NortaNix.R;
import com.NortaNix.datamodels.AdaOverlay;
import com.NortaNix.datamodels.AdaPath;
import com.NortaNix.datamodels.AdaRoute;
import com.NortaNix.datamodels.DaoSession;
import com.NortaNix.map.util.BusLocation;
import com.NortaNix.map.util.MapMarker;
import com.NortaNix.map.util.MapPoint;
import com.NortaNix.map.util.Model;
import com.NortaNix.map.util.TransparentSupportMapFragment;
import com.NortaNix.util.DBAdapter;
import com.NortaNix.util.MTSUMobile;
import com.NortaNix.util.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;

/**
 * Shows the campus map with the buildings passed in the arguments, the user-selected parking lots
 * and bus routes, live bus positions for the drawn routes and, if enabled, the ADA overlay.
 * Coordinates from the database, the arguments and the ADA data are stored as integer microdegrees
 * and divided by 1E6 before use; for example, 35847182 becomes 35.847182. Bus positions from the
 * tracking server are plain degrees.
 */
@SuppressWarnings("deprecation")
public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Key for a Parcelable array of MapPoint. A latitude or longitude of -1 means the point has no
     * location, and such points are skipped both when drawing markers and when fitting the camera.
     */
    public static final String MAP_POINTS_EXTRA = "com.NortaNix.map.points";
    public static final String MAP_SOURCE_EXTRA = "com.NortaNix.map.source";
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    private static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 1;
    private static final String PREF_LOCATION_PERMISSION_REQUESTED = "location_permission_requested";
    // The Google Map object that can be created once the application context become viable
    private GoogleMap mMap;
    private DBAdapter dbAdapter;
    // The user-selected lots to have their outlines drawn on the map
    private ArrayList<Model> lotList;
    private ArrayList<Model> routeList;
    private TransparentSupportMapFragment mMapFragment;
    // Selected lots that have already been drawn fully on the map
    private Hashtable<String, Boolean> isDrawnLotTable;
    // Database-mirroring table of all the user-selected lots
    private Hashtable<String, ArrayList<MapMarker>> drawnLotTable;
    // Database-mirroring table of all the user-selected routes
    private Hashtable<String, MapMarker> drawnRouteTable;
    // Map representing MapMarkers of all the currently tracked buses
    private Hashtable<Short, MapMarker> drawnBusLocationTable;
    // Drawable of the stop markers and of the bus markers, keyed by route name
    private Hashtable<String, Integer> stopIconTable;
    private Hashtable<String, Integer> busIconTable;
    // PreferenceSettings copy for whether to show satellite view
    private boolean isSatelliteView;
    private boolean showADARoutes;
    private Runnable busTrackingRunnable;
    private Handler busTrackingHandler;
    private GetBusLocationDataTask busLocationTask;
    /**
     * Holds every marker added by drawIconsOnMap.
     */
    private List<Marker> bundleMarkerList = new ArrayList<Marker>();
    /**
     * Delay in milliseconds between bus location polls, so a new request starts about once a
     * second while any route is drawn.
     */
    private int timer = 1000;
    /**
     * Guards against posting busTrackingRunnable twice, which would run two polling loops at once.
     * It is cleared in onPause and whenever no route is drawn.
     */
    private boolean timerStarted = false;
    // ADA data
    private ArrayList<MapPoint> adaPoints;
    private Map<Integer, AdaRoute> adaRoutes;
    private Map<Integer, MapMarker> drawnAdaRoutes;

    private boolean mHasAskedPermission;

    public MapFragment() {
        // The retained instance keeps its fields, including mMap and dbAdapter, across
        // configuration changes, so onResume can skip getMapAsync when mMap is already set.
        setRetainInstance(true);
    }

    /**
     * Applies UI settings and map type, resets the camera to campus, draws argument markers, and
     * redraws lots, routes and ADA routes. It runs on every onResume once the map exists, so the
     * camera always returns to campus center and the current preferences apply.
     */
    private void configMap() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        mMap.setMapType(isSatelliteView ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
        LatLng campusCenter = new LatLng(35.847182, -86.361868);
        // Zoom level 14 shows the whole campus. The same center and zoom are used by the
        // campus-center menu action.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(campusCenter, 14));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If directed from an Intent with building extras, display those on the map
            String source = bundle.getString(MapFragment.MAP_SOURCE_EXTRA);
            crashlytics.log("MapActivity source: " + (source == null ? "unknown" : source));

            // Markers are added right away, but the camera is not moved until layout, because
            // newLatLngBounds needs the map view to have a size.
            final Parcelable[] points = bundle.getParcelableArray(MapFragment.MAP_POINTS_EXTRA);

            if (points != null) {
                for (int i = 0; i < points.length; i++) {
                    MapPoint point = (MapPoint) points[i];
                    if (point != null && point.getLatitude() != -1 && point.getLongitude() != -1) {
                        drawIconsOnMap(point.getLatitude() / 1E6,
                                point.getLongitude() / 1E6,
                                point.getTitle(),
                                point.getSnippet(),
                                null);
                    }
                }
            }

            // Move the map camera to zoom in on the building(s) once the map view has been laid out
            final View mapView = mMapFragment.getView();
            // The listener runs once after layout and removes itself, so later layout passes do
            // not move the camera again.
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    // We check which build version we are using.
                    @Override
                    public void onGlobalLayout() {
                        // Counts points per building abbreviation. Several rooms in one building
                        // collapse to a single entry, so the camera centers on them instead of
                        // fitting bounds.
                        Map<String, Integer> uniqueBuildingVisits = new HashMap<>();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        if (points != null) {
                            for (Parcelable p : points) {
                                MapPoint point = (MapPoint) p;
                                if (point != null && point.getLatitude() != -1 && point.getLongitude() != -1) {
                                    if (!uniqueBuildingVisits.containsKey(point.getBuildingAbbrev())) {
                                        uniqueBuildingVisits.put(point.getBuildingAbbrev(), 1);
                                    } else {
                                        int countThusFar = uniqueBuildingVisits.get(point.getBuildingAbbrev());
                                        uniqueBuildingVisits.put(point.getBuildingAbbrev(), countThusFar + 1);
                                    }
                                    LatLng pointLatLng = new LatLng(point.getLatitude() / 1E6,
                                            point.getLongitude() / 1E6);
                                    builder.include(pointLatLng);
                                }
                            }
                        }

                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // With a single building, the camera only pans to its located points and
                        // keeps the current zoom. If no point has a location, the map size is 0 and
                        // the camera stays on campus center.
                        if (uniqueBuildingVisits.size() == 1 && points != null) {
                            CameraUpdate cu = CameraUpdateFactory.newLatLng(builder.build().getCenter());
                            mMap.animateCamera(cu);
                        } else if (uniqueBuildingVisits.size() > 1) {
                            int padding;
                            if (mMapFragment.getView() != null) {
                                // One third of the shorter side keeps the markers away from the
                                // edges. For a 1080x1920 view, the padding is 360 px.
                                padding = Math.min(mMapFragment.getView().getWidth(),
                                        mMapFragment.getView().getHeight()) / 3;
                            } else {
                                padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                            }
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                            mMap.animateCamera(cu);
                        }
                    }
                });
            }
        }

        busTrackingHandler = new Handler();
        // The runnable re-posts itself after each run, so polling continues until removeCallbacks
        // is called in onPause or drawRoutes.
        busTrackingRunnable = new Runnable() {

            @Override
            public void run() {
                // Do asynchronous operation to fetch bus locations. A poll starts only once the
                // previous one has ended, onPostExecute included, so the background thread never
                // changes the bus table while the main thread reads it.
                if (busLocationTask == null || busLocationTask.getStatus() == AsyncTask.Status.FINISHED) {
                    busLocationTask = new GetBusLocationDataTask();
                    busLocationTask.execute();
                }
                // Repeat this same runnable after the timer delay
                busTrackingHandler.postDelayed(this, timer);
            }
        };
        // drawnRouteTable is already filled when the map was configured before, so polling resumes
        // here. On a first configuration the table is empty, and drawRoutes starts the timer
        // instead.
        if (!drawnRouteTable.isEmpty()) {
            busTrackingHandler.postDelayed(busTrackingRunnable, timer);
            this.timerStarted = true;
        }

        // lotList and routeList must already be rebuilt by onResume before these calls, since both
        // methods read the selections from them.
        drawLots();
        drawRoutes();

        if (showADARoutes) {
            getAdaJson(getContext());
        } else if (drawnAdaRoutes != null) {
            // Switched off in the map settings: the lines drawn earlier leave the map
            for (MapMarker marker : drawnAdaRoutes.values()) {
                marker.getPolyline().remove();
            }
            drawnAdaRoutes.clear();
        }
    }

    /**
     * Constructs the polygonal shape of a lot based on the coordinates parsed
     * from the SQL database. Each point is appended to the PolygonOptions object
     * being held in MapMarker lotMarker, which corresponds to the the particular
     * lot that the point is associated with. The lot's shape is not actually created
     * until it is added to the map in drawLots().
     *
     * @param currentLot - Name of the lot the point corresponds to
     * @param currentPt  - The coordinates of the point as a LatLng object
     * @param lotID      - A unique ID associated with the lot, stored in the SQL database
     */
    private void createPolygons(String currentLot, LatLng currentPt, String lotID) {
        // One lot name can map to several lot IDs, each with its own polygon. A point is only
        // appended to the polygon whose ID matches. currentLot must already have a list in
        // drawnLotTable.
        for (int i = 0; i < drawnLotTable.get(currentLot).size(); i++) {
            // If the point belongs to the lot in question
            if (drawnLotTable.get(currentLot).get(i).getId().equals(lotID)) {
                drawnLotTable.get(currentLot).get(i).getPolygonOptions().add(currentPt);
            }
        }
    }

    /**
     * Constructs the route of the given bus line with the most recently parsed point,
     * 'currentPt', from the SQL database. Each point is added to the MapMarker
     * drawnRouteTable[RouteName] to be read later when the routes are actually drawn.
     *
     * @param routeName - Name of the route the current point is a part of
     * @param currentPt - Coordinates of the next point, as a LatLng object
     */
    private void createPolyline(String routeName, LatLng currentPt, int isStopPoint) {

        // Rows with a stop flag of 0 are path vertices. Any other value makes a stop marker
        // instead, and the stop markers are kept apart so they are not joined into the line.
        if (isStopPoint == 0) {
            drawnRouteTable.get(routeName).getPolylineOptions().add(currentPt);
        } else {
            MarkerOptions stopMarkerOptions = new MarkerOptions();
            stopMarkerOptions.position(currentPt);
            stopMarkerOptions.title(routeName + " stop");
            // routeName must be a key of stopIconTable (red, blue, green or silver) for an icon
            // resource to be found.
            stopMarkerOptions.icon(BitmapDescriptorFactory.fromResource(stopIconTable.get(routeName)));
            drawnRouteTable.get(routeName).getMarkerOptionsList().add(stopMarkerOptions);
        }
    }

    /**
     * Display a marker on the map at the lat/long specified as parameters.
     *
     * @param latitude  - The latitude coordinate for the new marker.
     * @param longitude - The longitude coordinate for the new marker.
     * @param title     - The title that will appear on the new marker.
     * @param snippet   - The snippet that will be displayed below the title on the new marker.
     */
    private void drawIconsOnMap(double latitude, double longitude, String title, String snippet, @Nullable BitmapDescriptor bitmap) {
        Marker marker;
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng coordinate = new LatLng(latitude, longitude);

        if (bitmap != null) {
            markerOptions.icon(bitmap);
        }
        markerOptions.position(coordinate);
        markerOptions.snippet(snippet);
        markerOptions.title(title);

        // The map must be ready before this is called, because mMap is dereferenced directly.
        marker = mMap.addMarker(markerOptions);
        bundleMarkerList.add(marker);

    }

    /**
     * Downloads the ADA overlay and replaces the stored routes, paths and points with it. On
     * success, on an empty body and on failure alike, drawAdaRoutes then draws whatever is stored,
     * so the last saved overlay is still shown when the download fails.
     */
    public void getAdaJson(final Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://mobileapps.example/app/")
                .addConverterFactory(JacksonConverterFactory.create())
                .build();

        AdaOverlayService service = retrofit.create(AdaOverlayService.class);
        Call<AdaOverlay> call = service.fetchOverlay();
        call.enqueue(new Callback<AdaOverlay>() {

            @Override
            public void onResponse(Call<AdaOverlay> call, Response<AdaOverlay> response) {
                if (response.body() != null) {
                    DaoSession session = MTSUMobile.getNewSession();
                    AbstractDao<AdaRoute, Long> routeDao = session.getAdaRouteDao();
                    AbstractDao<AdaPath, Long> pathDao = session.getAdaPathDao();
                    AbstractDao pointDao = session.getAdaPointDao();

                    AdaOverlay overlay = response.body();

                    // Store routes
                    routeDao.deleteAll();
                    MTSUMobile.getDbHelper().resetIdSequence(
                            getContext(), routeDao);
                    routeDao.insertInTx(overlay.getRoutes());

                    pathDao.deleteAll();
                    MTSUMobile.getDbHelper().resetIdSequence(
                            getContext(), pathDao);
                    for (AdaRoute route : overlay.getRoutes()) {
                        for (AdaPath path : route.getPath()) {
                            // Paths are linked to their route through the route ID, so the routes
                            // are inserted before the paths are written.
                            path.setRoute_num(route.getId());
                        }

                        pathDao.insertInTx(route.getPath());
                    }

                    // Store points
                    pointDao.deleteAll();
                    MTSUMobile.getDbHelper().resetIdSequence(
                            getContext(), pointDao);
                    pointDao.insertInTx(overlay.getPoints());
                }

                drawAdaRoutes();
            }

            @Override
            public void onFailure(Call<AdaOverlay> call, Throwable t) {
                Toast.makeText(context, "Failed to load ADA info", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                drawAdaRoutes();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is the map fragment - let's make sure it exists.
        FragmentManager fm = getChildFragmentManager();
        // A restored child map fragment is reused so that a second map is not stacked into the
        // same container.
        mMapFragment = (TransparentSupportMapFragment) fm.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = new TransparentSupportMapFragment();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }

        Tracker tracker = ((MTSUMobile) getActivity().getApplication()).getTracker();
        if (tracker != null) {
            tracker.setScreenName("MapFragment-Android");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @SuppressWarnings("MissingSuperCall")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Invalidating the menu makes the activity call onCreateOptionsMenu again, so the map menu
        // replaces the previous screen's items.
        getActivity().supportInvalidateOptionsMenu();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onSectionAttached(R.string.map);
        }
        getActivity().setTitle(R.string.map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The persisted flag records that location permission was already denied once.
        // onRequestPermissionsResult uses it to show the rationale dialog only once.
        setHasOptionsMenu(true);

        FirebaseCrashlytics.getInstance().log("Crashlytics detected crash in MapFragment.java");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read the persisted flag
        mHasAskedPermission = prefs.getBoolean(PREF_LOCATION_PERMISSION_REQUESTED, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items contributed by the host or other fragments, so only the map
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The adapter survives view recreation because the instance is retained, so it is only
        // built the first time.
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(container.getContext());
        }

        // These tables are rebuilt with every view, so lots, routes and bus markers tracked for an
        // earlier view are no longer referenced and get rebuilt from the database.
        drawnRouteTable = new Hashtable<String, MapMarker>();
        drawnBusLocationTable = new Hashtable<Short, MapMarker>();
        isDrawnLotTable = new Hashtable<String, Boolean>();
        drawnLotTable = new Hashtable<String, ArrayList<MapMarker>>();
        lotList = new ArrayList<Model>();
        routeList = new ArrayList<Model>();

        // Keys are the route names used by the bus route tables. A route name outside these four
        // has no stop or bus icon.
        stopIconTable = new Hashtable<String, Integer>();
        stopIconTable.put("red", R.drawable.red_stop_icon);
        stopIconTable.put("blue", R.drawable.blue_stop_icon);
        stopIconTable.put("green", R.drawable.green_stop_icon);
        stopIconTable.put("silver", R.drawable.silver_stop_icon);

        busIconTable = new Hashtable<String, Integer>();
        busIconTable.put("red", R.drawable.bus_icon_red);
        busIconTable.put("blue", R.drawable.bus_icon_blue);
        busIconTable.put("green", R.drawable.bus_icon_green);
        busIconTable.put("silver", R.drawable.bus_icon_silver);

        return inflater.inflate(R.layout.fragment_mapit, container, false);
    }

    @Override
    public void onDestroyView() {
        try {

            //Attempt to remove the map fragment
            getActivity().getSupportFragmentManager().beginTransaction().remove(mMapFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            System.out.println("DEBUG: Caught an exception in onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        System.out.println("Map ready");
        mMap = googleMap;
        // A null map ends setup here with a message. configMap is not called, and mMap stays null,
        // so the next onResume asks for the map again.
        if (mMap == null) {
            Toast.makeText(getActivity(), "Map failed to load", Toast.LENGTH_LONG).show();
            crashlytics.log("Crash and Error in google onMapReady");
            return;
        }

        // Show the user's location if the permission has been granted
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        configMap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(getContext(), MapSettingsActivity.class));
                return true;
            case R.id.action_campus_center:
                // The menu can be used before onMapReady has delivered the map.
                if (mMap == null) {
                    Toast.makeText(getActivity(), "Map has not loaded",
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                LatLng campusCenter = new LatLng(35.847182, -86.361868);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(campusCenter, 14));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (busTrackingHandler != null && busTrackingRunnable != null)
            busTrackingHandler.removeCallbacks(busTrackingRunnable);

        this.timerStarted = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION:
                // If the request was cancelled, the result arrays are empty.
                if (permissions.length == 1 &&
                        permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting clears the persisted denial flag, so a later denial will show the
                    // rationale dialog again.
                    mHasAskedPermission = false;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean(PREF_LOCATION_PERMISSION_REQUESTED, false).apply();
                    if (mMap != null) {
                        // We want to double-check the status of our location permission before making the call anyway
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                        }
                    }
                    // Permission was denied.
                } else {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The rationale is only shown on the first denial. After that the flag is
                    // persisted, and later denials stay silent.
                    if (!prefs.getBoolean(PREF_LOCATION_PERMISSION_REQUESTED, false)) {
                        showPermissionRationale();
                    }

                    // Store the flag in a persistent way
                    mHasAskedPermission = true;
                    prefs.edit().putBoolean(PREF_LOCATION_PERMISSION_REQUESTED, true).apply();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read the map preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Preferences are read on every resume so that changes made in MapSettingsActivity take
        // effect as soon as the user returns.
        isSatelliteView = prefs.getBoolean("mapSatellite", false);
        showADARoutes = prefs.getBoolean("mapAdaRoutes", false);

        lotList = new ArrayList<Model>();
        routeList = new ArrayList<Model>();
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(getContext());
        }

        if (!dbAdapter.isOpen()) dbAdapter.open();

        Cursor lotCursor = dbAdapter.getAllLots();
        Cursor routeCursor = dbAdapter.getAllRoutes();

        routeCursor.moveToFirst();

        String currentRowName;
        String prefKey;
        boolean checked;
        boolean routeIsShuttle;
        Hashtable<String, Boolean> added = new Hashtable<String, Boolean>();

        // Grab all IDs in the route table to check for preferences
        routeCursor.moveToFirst();
        // The route table can hold several rows with the same name (column 1), so `added` keeps
        // only the first. Column 3 equal to 1 marks a shuttle, and shuttle names are left out of
        // routeList. Their names are not put in `added`, so later rows with that name are checked
        // again.
        while (!routeCursor.isAfterLast()) {
            if (!added.containsKey(routeCursor.getString(1))) {

                currentRowName = routeCursor.getString(1);
                routeIsShuttle = (routeCursor.getInt(3) == 1);

                // Shuttle routes are left out of the route list
                if (!routeIsShuttle) {
                    prefKey = "route-" + currentRowName;

                    // Selection preferences are keyed as "route-<name>" and "lot-<name>". A
                    // missing key counts as not selected.
                    checked = prefs.getBoolean(prefKey, false);
                    routeList.add(new Model(currentRowName, checked));

                    added.put(currentRowName, Boolean.TRUE);
                }
                routeCursor.moveToNext();
            } else {
                routeCursor.moveToNext();
            }
        }
        routeCursor.close();
        added.clear();

        // Grab all IDs in the lot table to check for preferences
        lotCursor.moveToFirst();
        while (!lotCursor.isAfterLast()) {
            if (!added.containsKey(lotCursor.getString(1))) {
                currentRowName = lotCursor.getString(1);
                prefKey = "lot-" + currentRowName;

                checked = prefs.getBoolean(prefKey, false);
                lotList.add(new Model(currentRowName, checked));

                added.put(currentRowName, Boolean.TRUE);
            }
            lotCursor.moveToNext();
        }
        lotCursor.close();

        // The adapter is closed after reading. drawLots and drawRoutes reopen it themselves when
        // they need it.
        dbAdapter.close();

        // The first resume waits for onMapReady, which calls configMap. Later resumes reuse the
        // retained map directly.
        if (mMap == null) {
            mMapFragment.getMapAsync(this);
        } else {
            configMap();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Request permission to set setMyLocationEnabled(true)
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is made on every start while permission is not granted. The result is
            // handled in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Draws every ADA route as a polyline. Routes are loaded from the database only while the
     * in-memory map is empty, so once loaded they are reused on each call.
     */
    void drawAdaRoutes() {

        if (this.adaRoutes == null) this.adaRoutes = new HashMap<>();
        if (this.adaRoutes.isEmpty()) {
            // PULL FROM DATABASE
            AbstractDao<AdaRoute, Long> routeDao = MTSUMobile.getSession().getAdaRouteDao();
            List<AdaRoute> routes = routeDao.loadAll();
            for (AdaRoute route : routes) {
                this.adaRoutes.put(route.getId().intValue(), route);
            }
        }

        if (this.adaRoutes == null || this.adaRoutes.size() == 0)
            return;

        if (this.drawnAdaRoutes == null) {
            this.drawnAdaRoutes = new HashMap<>();
        } else {
            // Polylines from an earlier call are removed before redrawing, so repeated calls do
            // not stack duplicate lines.
            for (Integer key : this.drawnAdaRoutes.keySet()) {
                MapMarker marker = this.drawnAdaRoutes.get(key);
                marker.getPolyline().remove();
            }
            this.drawnAdaRoutes.clear();
        }

        Set<Integer> keys = this.adaRoutes.keySet();
        for (Integer index : keys) {
            AdaRoute route = this.adaRoutes.get(index);

            MapMarker newRoute = this.drawnAdaRoutes.get(index);
            if (newRoute == null) {
                newRoute = new MapMarker();
                this.drawnAdaRoutes.put(index, newRoute);
            }

            PolylineOptions pathOptions = new PolylineOptions();
            pathOptions.width(4)
                    .color(route.getType() == 1 ? Color.argb(255, 204, 100, 255) : Color.argb(255, 255, 153, 0));

            for (int i = 0; i < route.getPath().size(); i++) {
                AdaPath currentPt = route.getPath().get(i);
                pathOptions.add(new LatLng(currentPt.getLat() / 1E6, currentPt.getLng() / 1E6));
            }
            newRoute.setPolylineOptions(pathOptions);
            newRoute.setPolyline(mMap.addPolyline(newRoute.getPolylineOptions()));
        }
    }

    /**
     * Draws each user-selected lot on the map as a closed shape, each shaded with a
     * color associated with the given lot outline in the database. Only the new selected
     * lots are drawn if they are not currently marked as drawn in isDrawnLotTable.
     * All others are removed from the map and any changes are reflected in the
     * isDrawnLotTable and drawnLotTable respectively.
     */
    void drawLots() {
        // Lots are drawn in three steps: register each listed lot as undrawn, collect polygon
        // outlines for the selected lots from the database, and then add or remove polygons.
        // isDrawnLotTable makes a lot that is already on the map skip the step of adding polygons
        // again.
        if (lotList == null || lotList.size() == 0) {
            return;
        }

        int poly_alpha = 125;
        // Opaque grey in ARGB form.
        int border_color = 0xff888888; // grey

        // Mark every newly listed lot as not yet drawn
        for (int i = 0; i < lotList.size(); i++) {
            if (!isDrawnLotTable.containsKey(lotList.get(i).getName())) {
                isDrawnLotTable.put(lotList.get(i).getName(), Boolean.FALSE);
            }
        }

        // Parse through Lot table creating PolygonOptions objects and fill the options with the respective
        // points. The polygon objects will only be created when selected by the user.
        ArrayList<String> IDs = new ArrayList<String>();
        String currentSelectedLot;
        Cursor lotCursor;
        Cursor lotPointCursor;

        if (!dbAdapter.isOpen()) dbAdapter.open();
        lotCursor = dbAdapter.getAllLots();
        lotPointCursor = dbAdapter.getAllLotPointsWithColors();

        for (int i = 0; i < lotList.size(); i++) {

            currentSelectedLot = lotList.get(i).getName();

            if (lotList.get(i).isSelected()) {
                lotCursor.moveToFirst();

                // Grab all IDs in the lot table from a given name
                while (!lotCursor.isAfterLast()) {
                    if (lotCursor.getString(1).equals(currentSelectedLot)) {
                        IDs.add(lotCursor.getString(0));

                        // Column 2 holds the color as a hex string, with the first six characters
                        // giving red, green and blue. For example, "FF8800" gives 255, 136, 0. It
                        // is drawn with alpha 125 of 255, or about 49 percent opacity.
                        int red = Integer.valueOf(lotCursor.getString(2).substring(0, 2), 16);
                        int green = Integer.valueOf(lotCursor.getString(2).substring(2, 4), 16);
                        int blue = Integer.valueOf(lotCursor.getString(2).substring(4, 6), 16);

                        int shade_color = Color.argb(poly_alpha, red, green, blue);

                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.strokeWidth(1.5f).strokeColor(border_color).fillColor(shade_color);
                        MapMarker polyMarker = new MapMarker();
                        polyMarker.setPolygonOptions(polygonOptions);
                        polyMarker.setId(lotCursor.getString(0));

                        // If this is the first iteration through the lotTable for the current lot
                        // create the marker list for it in the drawnLotTable
                        if (drawnLotTable.get(currentSelectedLot) == null) {
                            ArrayList<MapMarker> markerList = new ArrayList<MapMarker>();
                            markerList.add(polyMarker);
                            drawnLotTable.put(currentSelectedLot, markerList);
                        } else {
                            // If the lot is already in the drawnLotTable but not drawn yet,
                            // add this polygon to its list
                            if (!isDrawnLotTable.get(currentSelectedLot).booleanValue()) {
                                drawnLotTable.get(currentSelectedLot).add(polyMarker);
                            }
                        }
                    }
                    lotCursor.moveToNext();
                }// End lotCursor loop

                // Fill the PolygonOptions objects with the associated lat/long points
                lotPointCursor.moveToFirst();
                while (!lotPointCursor.isAfterLast()) {
                    // Lot point rows give the latitude in column 1, the longitude in column 2 and
                    // the owning lot ID in column 3. Each point goes to the polygon with that ID.
                    String lotTableIdString = lotPointCursor.getString(3);
                    for (int j = 0; j < IDs.size(); j++) {
                        if (IDs.get(j).equals(lotTableIdString)) {
                            createPolygons(currentSelectedLot, new LatLng(lotPointCursor.getDouble(1) / 1E6, lotPointCursor.getDouble(2) / 1E6), lotTableIdString);
                            break;
                        }
                    }
                    lotPointCursor.moveToNext();
                }

                // Draw all the PolygonObjects in drawnLotTable[Lot_name]
                for (int k = 0; k < drawnLotTable.get(currentSelectedLot).size(); k++) {
                    if (!isDrawnLotTable.get(currentSelectedLot).booleanValue()) {
                        drawnLotTable.get(currentSelectedLot).get(k).setPolygon(mMap.addPolygon(
                                drawnLotTable.get(currentSelectedLot).get(k).getPolygonOptions()));
                    }
                }
                // Marked as drawn so that later calls neither add the polygons again nor append to
                // them.
                isDrawnLotTable.put(currentSelectedLot, Boolean.TRUE);
            }
            // User has deselected the currently parsed lot in lotList so remove it from the map
            else if (drawnLotTable.get(currentSelectedLot) != null) {
                for (int m = 0; m < drawnLotTable.get(currentSelectedLot).size(); m++) {
                    // Every polygon of the deselected lot is removed from the map. The lot is then
                    // dropped from the table, so selecting it again rebuilds it from the database.
                    drawnLotTable.get(currentSelectedLot).get(m).getPolygon().remove();
                }
                isDrawnLotTable.put(currentSelectedLot, Boolean.FALSE);
                drawnLotTable.remove(currentSelectedLot);
            }// End else
        }// End for loop

        lotCursor.close();
        lotPointCursor.close();
    }

    /**
     * Explains why location is needed and lets the user ask again. Declining only closes the
     * dialog.
     */
    public void showPermissionRationale() {
        Log.d("MAP", "permission check");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Location Permission");
        alertBuilder.setMessage(R.string.map_permission_reasoning);
        alertBuilder.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
                dialog.dismiss();
            }
        });
        alertBuilder.setNegativeButton(R.string.action_no_thanks, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Draws each user-selected route on the map as a polyline, each shaded with a unique
     * color associated with the given route name in the database. Only the new selected
     * routes are drawn if they do not currently exist on the map, meaning drawnRouteTable
     * does not contain the MapMarker associated with that route. All others are removed from the
     * map and any changes are reflected in the drawnRouteTable.
     */
    void drawRoutes() {
        // A route's polyline and stop markers are only added to the map while getPolyline() is
        // null. A deselected route has its line and stop markers removed and its entry deleted.
        // After the loop, bus polling runs exactly while at least one route is drawn.
        if (routeList == null || routeList.size() == 0) {
            return;
        }

        int stopFlag;
        String currentSelectedRoute;
        String routeId = null;
        Cursor routeCursor, routePointCursor;
        if (!dbAdapter.isOpen()) dbAdapter.open();
        routeCursor = dbAdapter.getAllRoutes();
        routePointCursor = dbAdapter.getAllRoutePoints();


        for (int i = 0; i < routeList.size(); i++) {
            currentSelectedRoute = routeList.get(i).getName();

            if (routeList.get(i).isSelected()) {

                routeCursor.moveToFirst();

                // Grab the ID in the route table from a given name
                while (!routeCursor.isAfterLast()) {
                    if (routeCursor.getString(1).equals(currentSelectedRoute)) {
                        // Routes are matched by name in column 1, and only the first matching row
                        // supplies the ID (column 0) and color (column 2). The color hex is read
                        // the same way as in drawLots, with alpha 125.
                        routeId = routeCursor.getString(0);

                        int red = Integer.valueOf(routeCursor.getString(2).substring(0, 2), 16);
                        int green = Integer.valueOf(routeCursor.getString(2).substring(2, 4), 16);
                        int blue = Integer.valueOf(routeCursor.getString(2).substring(4, 6), 16);

                        int poly_alpha = 125;
                        int color = Color.argb(poly_alpha, red, green, blue);

                        if (drawnRouteTable.get(currentSelectedRoute) == null) {

                            MapMarker mapRoute = new MapMarker();
                            drawnRouteTable.put(currentSelectedRoute, mapRoute);
                            PolylineOptions lineOptions = new PolylineOptions();
                            lineOptions.width(6).color(color);
                            drawnRouteTable.get(currentSelectedRoute).setPolylineOptions(lineOptions);
                        }
                        break;
                    }
                    routeCursor.moveToNext();
                }// End routeCursor loop

                // Fill the PolylineOptions objects with the associated lat/long points
                routePointCursor.moveToFirst();
                while (!routePointCursor.isAfterLast()) {

                    // Route point rows give the latitude in column 1, the longitude in column 2,
                    // the route ID in column 3 and the stop flag in column 4, which createPolyline
                    // uses.
                    stopFlag = routePointCursor.getInt(4);

                    if (routePointCursor.getString(3).equals(routeId)) {
                        createPolyline(currentSelectedRoute, new LatLng(routePointCursor.getDouble(1)
                                / 1E6, routePointCursor.getDouble(2) / 1E6), stopFlag);
                        routePointCursor.moveToNext();
                    } else {
                        routePointCursor.moveToNext();
                    }

                }// End routePointCursor while loop

                //draw on map
                if (drawnRouteTable.get(currentSelectedRoute).getPolyline() == null) {

                    drawnRouteTable.get(currentSelectedRoute).setPolyline(mMap.addPolyline(drawnRouteTable.get(currentSelectedRoute).getPolylineOptions()));

                    for (int j = 0; j < drawnRouteTable.get(currentSelectedRoute).getMarkerOptionsList().size(); j++) {
                        drawnRouteTable.get(currentSelectedRoute).getMarkerList().add(mMap.addMarker(drawnRouteTable.get(currentSelectedRoute).getMarkerOptionsList().get(j)));
                    }
                }

            }
            // User has deselected the currently parsed route in routeList so remove it from the map
            else if (drawnRouteTable.containsKey(currentSelectedRoute)) {

                if (drawnRouteTable.get(currentSelectedRoute).getPolyline() != null)
                    drawnRouteTable.get(currentSelectedRoute).getPolyline().remove();

                for (int m = 0; m < drawnRouteTable.get(currentSelectedRoute).getMarkerList().size(); m++) {
                    drawnRouteTable.get(currentSelectedRoute).getMarkerList().get(m).remove();
                }

                drawnRouteTable.remove(currentSelectedRoute);

            }// End else

        }// End for loop

        // The first selected route starts polling. Later calls leave a running timer alone, so the
        // runnable is never posted twice.
        if (!drawnRouteTable.isEmpty() && !this.timerStarted) {
            busTrackingHandler.postDelayed(busTrackingRunnable, timer);
            this.timerStarted = true;
        } else if (drawnRouteTable.isEmpty()) {
            busTrackingHandler.removeCallbacks(busTrackingRunnable);
            this.timerStarted = false;

            // With no routes left, each bus marker is removed and flagged empty, so the next poll
            // after a route is selected creates a fresh marker instead of moving a removed one.
            for (Short key : drawnBusLocationTable.keySet()) {
                if (drawnBusLocationTable.get(key).getMarkerList().size() > 0) {
                    drawnBusLocationTable.get(key).getMarkerList().get(0).remove();
                } else
                    Log.d("DEBUG_MAP", "MarkerList empty in Click Listener");
                drawnBusLocationTable.get(key).empty = true;
            }
        }

        routePointCursor.close();
        if (routeCursor != null)
            routeCursor.close();
    }

    /**
     * Retrofit endpoint for the ADA overlay, resolved against the base URL set in getAdaJson.
     */
    public interface AdaOverlayService {
        @GET("json/ada-json.php")
        Call<AdaOverlay> fetchOverlay();
    }

    // Background Async Task to fetch realtime BusLocation Data
    private class GetBusLocationDataTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Called on the background thread to parse all bus locations sent by the server
         */
        @Override
        protected Boolean doInBackground(Void... param) {
            int busRoute;
            String response;
            String routeColor;

            try {
                XMLParser parser = new XMLParser();

                response = parser.getHttp("http://rhmobileapps.example:8888");

                // The server answers with this literal text when no bus reports a position. Any
                // other non-null response is parsed as records.
                if (response != null && !response.trim().equals("No locations in memory")) {

                    // Every bus starts a poll as not found. Buses missing from this response keep
                    // found false and are removed in onPostExecute.
                    for (Short key : drawnBusLocationTable.keySet())
                        drawnBusLocationTable.get(key).found = false;

                    // Records are separated by '|' and fields by ','. The fields are bus ID, route
                    // number, latitude and longitude, for example "12,1,35.84,-86.36". A malformed
                    // record throws and stops parsing of the rest, so buses not reached yet are
                    // removed in this cycle.
                    String[] busRecords = response.split("\\|");

                    // Split up the locations into their respective bus route arrays,
                    // making all the hashmaps along the way
                    for (String currentBus : busRecords) {
                        MapMarker newBus;

                        // Split up the row of location data
                        String[] params = currentBus.split(",");

                        // Put all the data from the parsed row into a new map object
                        BusLocation newLocation = new BusLocation();
                        newLocation.id = Short.parseShort(params[0]);
                        newLocation.lat = Double.parseDouble(params[2]);
                        newLocation.lng = Double.parseDouble(params[3]);
                        busRoute = Short.parseShort(params[1]);

                        // Map the route number to its color
                        switch (busRoute) {
                            case 1:
                                routeColor = "red";
                                break;
                            case 2:
                                routeColor = "blue";
                                break;
                            case 3:
                                routeColor = "green";
                                break;
                            default:
                                routeColor = "silver";
                                break;
                        }//End switch


                        // Only buses on a route currently drawn are tracked, and buses on other
                        // routes are skipped.
                        if (drawnRouteTable.containsKey(routeColor)) {

                            // A bus never seen before, or one whose marker was removed, gets new
                            // marker options. In that case newLat and newLng stay 0, which
                            // onPostExecute reads as "add a marker" rather than "move it".
                            if (!drawnBusLocationTable.containsKey(newLocation.id) || drawnBusLocationTable.get(newLocation.id).empty) {
                                newBus = new MapMarker();
                                drawnBusLocationTable.put(newLocation.id, newBus);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(newLocation.lat, newLocation.lng)).title(String.valueOf(newLocation.id)).icon(BitmapDescriptorFactory.fromResource((busIconTable.get(routeColor))));
                                drawnBusLocationTable.get(newLocation.id).getMarkerOptionsList().add(markerOptions);
                                drawnBusLocationTable.get(newLocation.id).found = true;
                            } else {
                                drawnBusLocationTable.get(newLocation.id).newLat = newLocation.lat;
                                drawnBusLocationTable.get(newLocation.id).newLng = newLocation.lng;
                                drawnBusLocationTable.get(newLocation.id).found = true;
                            }
                        }// End if
                    }// End for-each loop

                } else if (response == null || response.trim().equals("No locations in memory")) {
                    // No bus reports a position: every bus is marked not found, so onPostExecute
                    // removes its marker from the map
                    for (Short key : drawnBusLocationTable.keySet())
                        drawnBusLocationTable.get(key).found = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true. onPostExecute does not read the result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task leaves the markers untouched.
            if (this.isCancelled()) {
                return;
            }
            // Draw, move or remove each bus marker according to the latest update
            boolean stillFound;
            for (Short key : drawnBusLocationTable.keySet()) {
                stillFound = drawnBusLocationTable.get(key).found;

                if (stillFound) {
                    // Then the marker is legitimate and should be drawn/moved accordingly
                    if (drawnBusLocationTable.get(key).newLat == 0 && drawnBusLocationTable.get(key).newLng == 0) {
                        // This is a new bus location and it does not yet exist on the map
                        if (drawnBusLocationTable.get(key).getMarkerOptionsList().size() > 0) {
                            drawnBusLocationTable.get(key).getMarkerList().add(mMap.addMarker(drawnBusLocationTable.get(key).getMarkerOptionsList().get(0)));
                        } else {
                            Log.d("DEBUG_MAP", "MarkerOptionsList empty in PostExecute");
                        }

                    } else { // This bus already exists on the map, move it to the new location
                        if (drawnBusLocationTable.get(key).getMarkerList().size() > 0)
                            drawnBusLocationTable.get(key).getMarkerList().get(0).setPosition(new LatLng(drawnBusLocationTable.get(key).newLat, drawnBusLocationTable.get(key).newLng));
                        else {
                            Log.d("DEBUG_MAP", "MarkerList empty in PostExecute");
                        }
                    }
                } else { // This bus was not updated on the most recent scheduled task execution, therefore it must have disconnected
                    // Remove old bus marker
                    if (drawnBusLocationTable.get(key).getMarkerList().size() > 0)
                        drawnBusLocationTable.get(key).getMarkerList().get(0).remove();
                    else {
                        Log.d("DEBUG_MAP", "MarkerList empty in PostExecute; nothing to remove");
                    }

                    // Mark it as empty
                    drawnBusLocationTable.get(key).empty = true;
                }
            }
        }
    }
}
