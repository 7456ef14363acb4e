/*
 * Shows web mail inside the shared webview fragment and remembers which of two inboxes the user
 * picked. The choice is kept as an int in the default shared preferences under MAIL_INBOX_PREF.
 * onCreateView reads it to choose the starting URL, and the two menu actions write it and reload
 * the page.
 */
package com.NortaNix.mail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.NortaNix.R;
import com.NortaNix.fragments.BaseWebviewFragment;

public class Mail extends BaseWebviewFragment {
  /**
   * Preference key for the stored inbox. The faculty action writes 1 and the student action writes
   * 0; only 1 selects the second address.
   */
  public static final String MAIL_INBOX_PREF = "mailInboxPref";

  /**
   * Starts on the first address; onCreateView may replace it once the stored preference can be
   * read.
   */
  public Mail() {
    setFeatureID("Mail");
    setURL("https://portal.office.com");
    setActionBarTitle(R.string.mail);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.mail, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(inflater.getContext());
    // Defaults to 0 when nothing has been stored, so a first launch opens the first address. Any
    // value other than 1 also falls back to it.
    int lastInbox = sp.getInt(MAIL_INBOX_PREF, 0);
    if (lastInbox != 1) {
      setURL("https://portal.office.com");
    } else {
      setURL("https://owa.campus.example/owa/auth/logon.aspx");
    }
    return v;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    switch (item.getItemId()) {
      case R.id.action_faculty_mail:
        setURL("https://owa.campus.example/owa/auth/logon.aspx");
        loadPage();
        // History is cleared after the new load, so going back does not return to the other
        // inbox's pages.
        webView.clearHistory();
        editor.putInt(MAIL_INBOX_PREF, 1);
        // apply() writes the preference in the background and returns at once.
        editor.apply();
        return true;
      case R.id.action_student_mail:
        setURL("https://portal.office.com");
        loadPage();
        webView.clearHistory();
        editor.putInt(MAIL_INBOX_PREF, 0);
        editor.apply();
        return true;
      default:
        // Items not handled here go to the base fragment's menu handling.
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
