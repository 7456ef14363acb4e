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

/** J37: the Mail web view and its inbox menu, and the other web-view sections, in the running app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
    private static final String STUDENT = "https://portal.office.com";
    private static final String FACULTY = "https://owa.campus.example/owa/auth/logon.aspx";

    private static String open(Activity main, androidx.fragment.app.Fragment screen) {
        AppScreens.closeDrawer(main);
        ((MainActivity) main).switchContent(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded(main);
    }

    private static String loaded(Activity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void mailOpensTheChosenInboxAndItsMenuSwitchesIt() throws Exception {
        Activity main = AppHost.launch(null);
        assertEquals(STUDENT, open(main, new Mail()));
        assertEquals("Mail", ((MainActivity) main).getSupportActionBar().getTitle().toString());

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

    /** The web sections as their drawer cases make them. */
    @Test
    public void webSectionsLoadTheirPages() throws Exception {
        Activity main = AppHost.launch(null);
        String[][] sections = {
                {"Library", "https://library.mtsu.edu/"},
                {"myMT", "https://mtsu.edu/mymt"},
                {"D2L", "https://elearn.mtsu.edu/d2l/lp/auth/saml/login"},
                {"SSC", "https://mtsu.campus.eab.com/cas/schools/287-middle_tennessee_state_university/ldap_sessions/new"}};
        int[] titles = {R.string.library, R.string.my_mt, R.string.d2l, R.string.ssc_feature};
        for (int i = 0; i < sections.length; i++) {
            BaseWebviewFragment section = new BaseWebviewFragment();
            section.setFeatureID(sections[i][0]);
            section.setURL(sections[i][1]);
            section.setActionBarTitle(titles[i]);
            assertEquals(sections[i][1], open(main, section));
            assertEquals(main.getString(titles[i]), ((MainActivity) main).getSupportActionBar().getTitle().toString());
        }
        // Back walks the pages visited in the section first, then leaves for Home
        WebView page = main.findViewById(R.id.webview);
        shadowOf(page).pushEntryToHistory(sections[3][1]);
        shadowOf(page).pushEntryToHistory("https://mtsu.campus.eab.com/cas/help");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sections[3][1], page.getUrl());
        assertTrue(((MainActivity) main).getCurrentContent() instanceof BaseWebviewFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MainActivity) main).getCurrentContent() instanceof Home);
        // a section given no address opens the campus home page
        assertEquals("https://www.campus.example/", open(main, new BaseWebviewFragment()));
    }
}
