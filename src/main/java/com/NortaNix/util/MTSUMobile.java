package com.NortaNix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Typeface;

import com.NortaNix.R;
import com.NortaNix.datamodels.DaoMaster;
import com.NortaNix.datamodels.DaoSession;
import com.NortaNix.login.util.Authorization;
import com.NortaNix.login.util.Term;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The application: loads the Roboto faces the custom views draw with, and holds the state the
 * screens share (the MyBanner login, its authorization token and the term list).
 */
public class MTSUMobile extends Application {
    /** [0] the username as typed, [1] the password as LogIn stores it. */
    public static String[] myBannerCredentials = {"", ""};

    public static Typeface ROBOTO_REGULAR, ROBOTO_BOLD, ROBOTO_ITALIC, ROBOTO_BOLDITALIC;
    public static Typeface ROBOTO_LIGHT, ROBOTO_LIGHT_ITALIC;
    public static Typeface ROBOTO_CONDENSED, ROBOTO_CONDENSED_BOLD, ROBOTO_CONDENSED_ITALIC, ROBOTO_CONDENSED_BOLDITALIC;

    // One list for the whole app: callers synchronize on it and GetTermListTask fills it in place.
    private static final ArrayList<Term> termList = new ArrayList<>();
    private static final Authorization authorization = new Authorization("", null, null);

    // The greenDAO database of the ADA overlay: the helper is made in onCreate, the database is
    // opened on the first session asked for.
    private static DbHelper dbHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco draws the remote pictures (portraits, team logos); its pipeline without native
        // code runs on every device and host.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                        .build(),
                null, false);
        ROBOTO_REGULAR = font("Roboto-Regular");
        ROBOTO_BOLD = font("Roboto-Bold");
        ROBOTO_ITALIC = font("Roboto-Italic");
        ROBOTO_BOLDITALIC = font("Roboto-BoldItalic");
        ROBOTO_LIGHT = font("Roboto-Light");
        ROBOTO_LIGHT_ITALIC = font("Roboto-LightItalic");
        ROBOTO_CONDENSED = font("Roboto-Condensed");
        ROBOTO_CONDENSED_BOLD = font("Roboto-Condensed-Bold");
        ROBOTO_CONDENSED_ITALIC = font("Roboto-Condensed-Italic");
        ROBOTO_CONDENSED_BOLDITALIC = font("Roboto-Condensed-BoldItalic");
        // Sessions belong to the helper they were opened with, so a new helper starts without one
        dbHelper = new DbHelper(this, "datamodels.sqlite");
        daoMaster = null;
        daoSession = null;
    }

    private Typeface font(String name) {
        return Typeface.createFromAsset(getAssets(), "fonts/" + name + ".ttf");
    }

    /** The screen-view tracker the screens report to. */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    /** The helper of the greenDAO database. */
    public static DbHelper getDbHelper() {
        return dbHelper;
    }

    /** The shared session; what it loads stays cached in it. */
    public static synchronized DaoSession getSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    /** A session of its own, with an empty cache (used to replace the stored data). */
    public static DaoSession getNewSession() {
        return getDaoMaster().newSession();
    }

    private static synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(dbHelper.getWritableDb());
        }
        return daoMaster;
    }

    public static ArrayList<Term> getTermList() {
        return termList;
    }

    public static void setAuthorization(Authorization auth) {
        authorization.setAndClear(auth);
    }

    public static void clearAuthorization() {
        authorization.clear();
    }

    /** The token of the current login; empty when nobody is logged in. */
    public static char[] getAuthToken() {
        return authorization.getToken();
    }

    /** Tells the user that a screen's data has not been downloaded yet. */
    public static void noDataDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_data_title)
                .setMessage(R.string.no_data_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
