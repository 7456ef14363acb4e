package com.NortaNix;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would here (README: `mvn -B test -Dtest=StartApp`): the launcher
 * intent, the splash screen's sync against the stand-in servers, then the screen it lands on,
 * whose texts are printed and whose picture goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch(null);
        System.out.println("Landed on " + activity.getClass().getSimpleName() + ":");
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        AppHost.screenshot(activity, "target/start-screen.png");
        System.out.println("Screenshot: target/start-screen.png");
    }
}
