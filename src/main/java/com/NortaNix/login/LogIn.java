/*
 * Takes a username and password and posts them on a background task to a report endpoint. When the
 * reply holds a non-empty token, it stores the authorization and switches the activity to the
 * requested destination. ButterKnife binds the views in onCreateView, and the binding's listeners
 * send editor actions, clicks and checkbox changes to the handlers here. The remember-me flag and
 * the remembered username live in default shared preferences, which are written when the box
 * changes, on each submit and when the view is destroyed. isSubmitting is set before the task runs
 * and cleared when it finishes or is cancelled, so a second request cannot start while one is
 * running.
 */
package com.NortaNix.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.NortaNix.MainActivity;
import com.NortaNix.R;
import com.NortaNix.login.util.Authorization;
import com.NortaNix.schedule.ScheduleMain;
import com.NortaNix.schedule.util.AcademicProgressReports;
import com.NortaNix.schedule.util.ReportHandler;
import com.NortaNix.util.CustomTabsCompat;
import com.NortaNix.util.GetTermListTask;
import com.NortaNix.util.MTSUMobile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LogIn extends Fragment {

    /**
     * The only destination that onPostExecute handles. Any other value logs an error, and the user
     * stays on this screen after a successful login.
     */
    public static final String DESTINATION_MY_CLASSES = "MyClasses";
    private static final String PREF_USERNAME = "pipeline_name";
    private static final String PREF_REMEMBER_USER = "remember_user";
    private static final String URL_CHANGE_PASSWORD = "http://www.university.example/password_change.php";

    /**
     * Set in GetTokenTask.onPreExecute and cleared in onPostExecute, onCancelled and onResume.
     * doLoginAction reads it as a guard.
     */
    private Boolean isSubmitting = false;
    private String destination;
    private boolean doRememberUser = false;
    private GetTokenTask getTokenTask;
    private GetTermListTask getTermListTask;

    /**
     * Assigned in onCreateView and must be set before onDestroyView calls unbind.
     */
    Unbinder bindings; // Unbinds the view from this Fragment on destroy

    @BindView(R.id.login) Button login;
    @BindView(R.id.remember_me) CheckBox rememberMe;
    @BindView(R.id.username) EditText username;
    @BindView(R.id.password) EditText password;

    @OnClick(R.id.help)
    public void onHelpClick() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.login_help_button)
                .setMessage(R.string.login_help)
                .setPositiveButton(R.string.action_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.login_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button opens the password change page in a custom tab.
                        CustomTabsCompat.launchUrl(LogIn.this.getContext(), URL_CHANGE_PASSWORD);
                    }
                })
                .show();
    }

    @OnEditorAction(R.id.password)
    public boolean onLoginEditorAction(int actionId) {
        // Any of these four keyboard actions submits the form. Other actions are logged and return
        // false, so the default handling runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                doLoginAction();
                return true;
            default:
                Log.d("Editor Action", String.valueOf(actionId));
                return false;
        }
    }

    @OnClick(R.id.login)
    public void onLoginClick() {
        doLoginAction();
    }

    @OnCheckedChanged(R.id.remember_me)
    public void onRememberMeCheckedChanged() {
        // The checkbox state is saved as soon as it changes, so the preference is correct even if
        // the user never submits. setChecked in onViewCreated and onResume can also trigger this,
        // writing back the value it just read.
        doRememberUser = rememberMe.isChecked();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(PREF_REMEMBER_USER, doRememberUser);
        editor.apply();
    }

    private void doLoginAction() {
        // Blocks a new request while a token task is between onPreExecute and its finish or
        // cancel.
        if (!isSubmitting) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // Hides the soft keyboard, using the password field's window token.
                    inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
                }

                // Save the username, if user wants to
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                // Saving or removing the username depends on the flag from the checkbox.
                if (doRememberUser) {
                    editor.putString(PREF_USERNAME, username.getText().toString());
                }
                else {
                    editor.remove(PREF_USERNAME);
                }
                editor.apply();

                String usernameStr;
                String passwordStr;

                // Encoded because the values are joined into a form body with & and =. For
                // example, "a&b" becomes "a%26b", so it cannot split the body. The fallback sends
                // the raw trimmed text.
                try {
                    usernameStr = URLEncoder.encode(username.getText().toString().trim(), "UTF-8");
                    passwordStr = URLEncoder.encode(password.getText().toString().trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    usernameStr = username.getText().toString().trim();
                    passwordStr = password.getText().toString().trim();
                }

                // A new task is made for each submit, because an AsyncTask instance can be
                // executed only once.
                getTokenTask = new GetTokenTask();
                getTokenTask.execute(usernameStr, passwordStr);
            } catch (Exception e) {
                Log.e("ERROR IN LOGIN ON-CLICK", "Error: " + e.toString());
            }
        }
    }

    /**
     * Creates the fragment with its arguments. onCreate reads both arguments from getArguments(),
     * so a fragment made with the plain constructor has null arguments and would fail there.
     */
    public static LogIn newInstance(String destination, boolean loginExpired) {
        LogIn instance = new LogIn();
        Bundle args = new Bundle();
        args.putString("destination", destination);
        args.putBoolean("loginExpired", loginExpired);
        instance.setArguments(args);
        return instance;
    }

    public LogIn() {
        // The fragment instance is kept across configuration changes, so destination and the
        // running tasks survive when the activity is re-created.
        this.setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity().supportInvalidateOptionsMenu();
        ((MainActivity)getActivity()).onSectionAttached(R.string.login);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destination = getArguments().getString("destination");
        if (getArguments().getBoolean("loginExpired")) {
            Toast.makeText(getContext(), "Your session has timed out.\nPlease re-enter your credentials.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        bindings = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound view fields. The rest of this method touches only preferences.
        bindings.unbind();

        // Check remember me once more before destroying the view, so that we don't keep a username we shouldn't
        if (!doRememberUser) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.remove(PREF_USERNAME);
            editor.apply();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Running tasks are cancelled when the screen pauses. onPostExecute is then skipped and
        // onCancelled clears isSubmitting.
        if (getTokenTask != null && getTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTokenTask.cancel(true);
        }
        if (getTermListTask != null && getTermListTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTermListTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so a new submit is allowed after returning to the screen.
        isSubmitting = false;

        // Get the term list if it hasn't been loaded yet
        getTermListTask = new GetTermListTask(null);
        if (MTSUMobile.getTermList().isEmpty()) {
            getTermListTask.execute();
        }

        // Refill our user credentials, if they were saved for this session
        if (!MTSUMobile.myBannerCredentials[0].equals("")) {
            // Index 0 holds the username and index 1 the stored password, each character raised by
            // 97 in onPostExecute. Subtracting 97 here reverses that: a stored value of 146
            // becomes 49.
            StringBuilder dencryptedPassword = new StringBuilder();
            for (int i = 0; i < MTSUMobile.myBannerCredentials[1].length(); i++) {
                int charVal = MTSUMobile.myBannerCredentials[1].charAt(i);
                charVal -= 97;
                dencryptedPassword.append((char) charVal);
            }
            if (username != null && password != null) {
                username.setText(MTSUMobile.myBannerCredentials[0]);
                password.setText(dencryptedPassword.toString());
            }
        }

        // These saved values are then applied, so the username field ends with the saved name or
        // "" and the password field ends blank, whatever was filled in above.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean shouldRememberUser = prefs.getBoolean(PREF_REMEMBER_USER, false);
        String savedUsername = prefs.getString(PREF_USERNAME, "");

        rememberMe.setChecked(shouldRememberUser);
        username.setText(savedUsername);

        // Always leave the password field blank
        password.setText("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restores the checkbox and the saved username when the view is first built. onResume
        // applies the same values again.
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        boolean shouldRememberUser = prefs.getBoolean(PREF_REMEMBER_USER, false);
        String savedUsername = prefs.getString(PREF_USERNAME, "");

        rememberMe.setChecked(shouldRememberUser);
        username.setText(savedUsername);
    }

    /**
     * An inner class, so it reads and writes the fragment's fields and views. It expects the
     * username and password as params, already URL-encoded.
     */
    public class GetTokenTask extends AsyncTask<String, String, Authorization> {

        String requestBody;

        @Override
        protected Authorization doInBackground(String... params) {
            // Called with fewer than two values, it throws instead of posting an incomplete body.
            if (params.length < 2) {
                throw new IllegalArgumentException(
                        "Insufficient arguments passed to GetTokenTask.execute(username, password)"
                );
            }
            URL newURL = null;
            HttpURLConnection connection = null;

            // Kept as a field and sent as the POST body, for example
            // "loginName=abc&password=x%26y".
            requestBody = "loginName=" + params[0] + "&password=" + params[1];
            try {
                newURL = new URL("https://webapps.university.example/MobileApps/AcadProgressRpt");
                connection = (HttpURLConnection) newURL.openConnection();

                connection.setRequestMethod("POST");
                // max-age=0 asks caches not to serve a stored reply.
                connection.addRequestProperty("Cache-Control", "max-age=" + 0);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // A failed connect is only logged here. getOutputStream below then connects again,
                // and any IOException it throws goes to the outer catch, which leads to a null
                // result.
                try {
                    Log.d("NetworkConnection", "Attempting to connect to: " + newURL.toString());
                    connection.connect();
                    Log.d("NetworkConnection", "Connected successfully to: " + newURL.toString());
                } catch (IOException e) {
                    Log.e("NetworkConnection", "Connection failed", e);
                } finally {
                    Log.d("NetworkConnection", "Connection worked");
                }

                // Write everything to the server
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(requestBody);
                out.flush();
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                ReportHandler reportHandler = new ReportHandler();
                // The reply stream is parsed into a report that carries the authorization. If the
                // report is null or any step throws, the result is null.
                AcademicProgressReports myReport = reportHandler.getReportData(reader);
                if (myReport != null) {
                    return myReport.getAuth();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Authorization result) {
            super.onPostExecute(result);
            isSubmitting = false;
            // A cancelled task shows nothing, since the fragment may no longer be in front.
            if (!isCancelled()) {
                Context context = getContext();
                if (result != null) {
                    // String.valueOf turns a null token into "null", so only an empty token takes
                    // the failure branch. The valid message then picks the toast: "False" clears
                    // the password, "Expired" reports a timeout, anything else is a general
                    // failure.
                    if (String.valueOf(result.getToken()).equals("")) {
                        if (result.getValidMessage().equals("False")) {
                            Toast.makeText(context, "Invalid Username or Password.\nPlease re-enter.", Toast.LENGTH_LONG).show();
                            password.setText("");
                            MTSUMobile.myBannerCredentials[1] = "";
                        }
                        else if (result.getValidMessage().equals("Expired")) {
                            Toast.makeText(context, "Your session has timed out.\nPlease re-enter your credentials.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(context, "Unable to log in", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // On success the authorization is stored globally, and the username and
                        // shifted password go into the shared array that onResume reads back.
                        MTSUMobile.setAuthorization(result);

                        MTSUMobile.myBannerCredentials[0] = username.getText().toString();
                        StringBuilder encryptedPass = new StringBuilder();
                        // Each character is raised by 97. For example, '1' (49) is stored as the
                        // character 146.
                        for (int i = 0; i < password.getText().toString().length(); i++) {
                            int charVal = password.getText().toString().charAt(i);
                            charVal += 97;
                            encryptedPass.append((char) charVal);
                        }
                        MTSUMobile.myBannerCredentials[1] = encryptedPass.toString();

                        ScheduleMain scheduleMain = null;
                        // destination must be non-null here, because a switch on a null String
                        // throws NullPointerException.
                        switch (destination) {
                            case DESTINATION_MY_CLASSES:
                                scheduleMain = new ScheduleMain();
                                break;
                            default:
                                break;
                        }

                        // Clear the password field once it isn't needed anymore
                        password.setText("");

                        // Navigate to destination, or give error message if invalid destination
                        if (scheduleMain != null) {
                            ((MainActivity) LogIn.this.getActivity()).switchContent(scheduleMain);
                        }
                        else {
                            Log.e("LogIn", "Invalid LogIn destination");
                        }
                    }
                }
                else {
                    // No answer: the server could not be reached or its answer was unreadable
                    Toast.makeText(context, "Unable to log in", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the guard so the user can submit again after a cancel.
            super.onCancelled();
            isSubmitting = false;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute, before doInBackground. It sets the guard
            // before any second tap can be handled.
            super.onPreExecute();
            isSubmitting = true;
        }
    }
}
