/*
 * Checks that the FlexBucks activity lists each account or plan with its number and balance. The
 * test launches the app, starts FlexBucksActivity from an explicit intent, and waits until the
 * RecyclerView has an adapter and three child views. It then compares the nine texts that begin at
 * "FlexBucks".
 */
package com.NortaNix.flexbucks;

import static com.NortaNix.settings.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.AppHost;
import com.NortaNix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The FlexBucks balances, opened by its intent in the running app. */
@RunWith(RobolectricTestRunner.class)
public class FlexBucksTest {
    @Test
    public void showsEachAccountAndPlanWithItsBalance() throws Exception {
        Activity main = AppHost.launch(null);
        Activity flexBucks = AppHost.start(new Intent(main, FlexBucksActivity.class));
        RecyclerView list = flexBucks.findViewById(R.id.flex_bucks_recycler);
        // Three children, one for each account or plan, each showing a name, a number and a
        // balance.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3, "the balances");
        List<String> texts = AppHost.texts(flexBucks);
        List<String> expected = Arrays.asList("FlexBucks", "800123456", "125.5",
                "Raider Funds", "800123456-RF", "40.0", "Block 100 Meal Plan", "MP-100", "62.0");
        // Only the window of expected.size() texts starting at "FlexBucks" is compared, so texts
        // outside the list are ignored.
        assertEquals(expected, texts.subList(texts.indexOf("FlexBucks"), texts.indexOf("FlexBucks") + expected.size()));
    }
}
