package com.NortaNix.campuslife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.util.MenuItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the campus-life tests do as a user: open a drawer row, wait for a screen to show what it
 * fetched, tap a row by its text.
 */
class CampusLifeHost {
    /** Launches the app, which lands on Home. */
    static MainActivity launch() throws Exception {
        return (MainActivity) AppHost.launch(null);
    }

    /** Launches the app and picks the drawer row named by the string resource row. */
    static MainActivity openRow(int row) throws Exception {
        return openRow(launch(), row);
    }

    /** Picks the drawer row named by the string resource row. */
    static MainActivity openRow(MainActivity main, int row) throws Exception {
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((MenuItem) drawer.getAdapter().getItem(i)).getText() == row) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                idle();
                return main;
            }
        }
        throw new AssertionError("no drawer row " + main.getString(row));
    }

    /** Lets the main thread run for a moment, as background work delivers its results. */
    static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        AppHost.waitFor(what, condition::getAsBoolean);
    }

    /** Waits until the activity shows text, and returns everything it shows. */
    static List<String> waitForText(Activity activity, String text) throws Exception {
        try {
            waitUntil(text, () -> AppHost.texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " among " + AppHost.texts(activity));
        }
        return AppHost.texts(activity);
    }

    /** The visible text view showing text. */
    static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " among " + AppHost.texts(activity));
        }
        return view;
    }

    /** Taps the visible text view showing text, through the nearest view that takes taps. */
    static void tap(Activity activity, String text) throws Exception {
        View view = find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list that reads taps through a touch listener, as a finger would. */
    static void touch(RecyclerView list, int position) throws Exception {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The day so many days from today, written with the date pattern given. */
    static String inDays(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /**
     * A network that takes every connection and never answers it, as a slow server does, until
     * it is closed: then the network is back and the connections it held fail.
     */
    static class HangingNetwork implements AutoCloseable {
        private final ServerSocket held = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        private final ProxySelector network = ProxySelector.getDefault();
        private final List<String> asked = new CopyOnWriteArrayList<>();

        HangingNetwork() throws IOException {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    asked.add(uri.toString());
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, held.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }

        /** Waits until the app has asked for an address that contains part. */
        void waitForRequest(String part) throws Exception {
            waitUntil("a request for " + part, () -> asked.stream().anyMatch(uri -> uri.contains(part)));
        }

        @Override
        public void close() throws IOException {
            ProxySelector.setDefault(network);
            held.close();
        }
    }
}
