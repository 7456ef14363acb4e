/*
 * Robolectric tests of screens that show a WebView inside the main activity. open closes the
 * drawer, swaps in a fragment and idles the main looper, then loaded reads the last URL the
 * WebView was asked to load. Mail's inbox comes from an int preference that its menu writes and
 * that Mail reads each time it opens. The News test opens its page from the drawer and checks that
 * Back steps through the WebView's history before returning to Home.
 */
package com.NortaNix.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.fragments.BaseWebviewFragment;
import com.NortaNix.home.Home;
import com.NortaNix.settings.AppScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web views that the app opens: Mail, with its inbox setting and menu, and the News drawer row. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
    private static final String STUDENT = "https://portal.office.com";
    private static final String FACULTY = "https://owa.campus.example/owa/auth/logon.aspx";

    private static String open(Activity main, androidx.fragment.app.Fragment screen) {
        AppScreens.closeDrawer(main);
        ((MainActivity) main).switchContent(screen);
        // Idling the main looper lets pending work, including the fragment transaction and the
        // first load, run before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loaded(main);
    }

    private static String loaded(Activity main) {
        // The shadow's last loaded URL records the most recent loadUrl call, not a finished page.
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void mailOpensTheChosenInboxAndItsMenuSwitchesIt() throws Exception {
        Activity main = AppHost.launch(null);
        assertEquals(STUDENT, open(main, new Mail()));
        assertEquals("Mail", ((MainActivity) main).getSupportActionBar().getTitle().toString());

        // Choosing faculty mail reloads the WebView at once and stores 1 under MAIL_INBOX_PREF.
        shadowOf(main).clickMenuItem(R.id.action_faculty_mail);
        assertEquals(FACULTY, loaded(main));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt(Mail.MAIL_INBOX_PREF, 0));
        // the choice is kept for the next time Mail opens
        assertEquals(FACULTY, open(main, new Mail()));

        shadowOf(main).clickMenuItem(R.id.action_student_mail);
        assertEquals(STUDENT, loaded(main));
        assertEquals(STUDENT, open(main, new Mail()));
        // only a stored 1 means faculty mail
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt(Mail.MAIL_INBOX_PREF, 2).commit();
        assertEquals(STUDENT, open(main, new Mail()));
    }

    @Test
    public void newsRowLoadsItsPageAndBackWalksItsHistory() throws Exception {
        Activity main = AppHost.launch(null);
        AppScreens.drawerRow(main, R.string.news);
        assertEquals("https://mtsunews.com/", loaded(main));
        assertEquals("News", ((MainActivity) main).getSupportActionBar().getTitle().toString());

        // Back walks the pages visited in the section first, then leaves for Home
        WebView page = main.findViewById(R.id.webview);
        // Two entries are pushed so the WebView can go back one step. The first Back should land
        // on the section's front page and keep the web screen showing.
        shadowOf(page).pushEntryToHistory("https://mtsunews.com/");
        shadowOf(page).pushEntryToHistory("https://mtsunews.com/campus/");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://mtsunews.com/", page.getUrl());
        assertTrue(((MainActivity) main).getCurrentContent() instanceof BaseWebviewFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With no history left to go back through, the second Back leaves the section for Home.
        assertTrue(((MainActivity) main).getCurrentContent() instanceof Home);
    }
}
