package com.NortaNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * The host's part of starting the app under Robolectric: it fires the manifest's launcher
 * intent, lets the main thread's clock run while the splash screen syncs, and starts each
 * activity the app asks for, as Android would.
 */
public class AppHost {
    /** Launches the app from its launcher intent and returns the activity it lands on. */
    public static Activity launch(Intent extras) throws Exception {
        return launchController(extras).get();
    }

    /** As launch, keeping the controller of the activity it lands on, to pause or resume it. */
    public static ActivityController<? extends Activity> launchController(Intent extras) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.NortaNix");
        if (extras != null) {
            launch.putExtras(extras);
        }
        ActivityController<? extends Activity> splash = startController(launch);
        // the splash screen polls its sync every second and gives up after 15 s
        for (int second = 0; second < 20; second++) {
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            if (next != null) {
                // as on Android, the finished splash screen pauses, the next screen starts, and
                // then the splash screen stops and is destroyed
                splash.pause();
                ActivityController<? extends Activity> main = startController(next);
                splash.stop().destroy();
                return main;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        throw new AssertionError("the splash screen never moved on");
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static Activity start(Intent intent) throws Exception {
        return startController(intent).get();
    }

    /** As start, keeping the activity's controller. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> startController(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // On Android the views of a window that is shown learn that they are visible (Fresco loads
        // a picture only then); Robolectric keeps its windows hidden and never tells them.
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView(),
                "dispatchVisibilityAggregated", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The texts of the visible text views on an activity's screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Lets the app run, the main thread's clock and the background threads, in small steps until
     * the condition holds (15 s at most).
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 100; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (condition.call()) {
                return;
            }
            Thread.sleep(150);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs step while no server answers: every connection goes to a port where nothing listens. */
    public static void withoutNetwork(Step step) throws Exception {
        routed(uri -> new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)), step);
    }

    /** Runs step while each connection goes through the proxy that route names (null: as before). */
    public static void routed(Function<URI, Proxy> route, Step step) throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                Proxy proxy = route.apply(uri);
                return proxy != null ? Collections.singletonList(proxy) : network.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(network);
        }
    }
}
