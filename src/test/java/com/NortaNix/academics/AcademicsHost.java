package com.NortaNix.academics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.MainActivity;
import com.NortaNix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;



/** What the academics tests do as a user would: drawer rows, typing, taps, waiting for answers. */
class AcademicsHost {
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(what, condition);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer row that reads text. */
    static void openDrawerRow(MainActivity activity, int text) {
        ListView rows = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String wanted = activity.getString(text);
        for (int i = 0; i < rows.getCount(); i++) {
            if (texts(rows.getAdapter().getView(i, null, rows)).contains(wanted)) {
                rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + wanted);
    }

    /** The screen in the main activity's content area. */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Fills in the login form and taps Log In. */
    static void logIn(Activity activity, String name, String password, boolean remember) throws Exception {
        waitFor("the login screen", () -> activity.findViewById(R.id.login) != null);
        View form = activity.findViewById(R.id.login).getRootView();
        ((EditText) form.findViewById(R.id.username)).setText(name);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        CheckBox rememberMe = form.findViewById(R.id.remember_me);
        if (rememberMe.isChecked() != remember) {
            rememberMe.performClick();
        }
        form.findViewById(R.id.login).performClick();
    }

    /** Taps the row at a position of a list, as a finger would. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("row " + position + " is not shown", row != null);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        idle();
    }

    /** The texts of every row of a list, as its adapter draws them, first row first. */
    static List<String> rowTexts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.addAll(texts(holder.itemView));
        }
        return texts;
    }

    /** The child screen of a tabbed screen that is of the given type. */
    static <T extends Fragment> T page(Fragment tabs, Class<T> type) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** The texts of the visible text views under a view, top to bottom. */
    static List<String> texts(View view) {
        return AppHost.texts(view);
    }

    /** Launches the app as its launcher icon does and lands on the main screen. */
    static MainActivity launch() throws Exception {
        return (MainActivity) AppHost.launch(null);
    }
}
