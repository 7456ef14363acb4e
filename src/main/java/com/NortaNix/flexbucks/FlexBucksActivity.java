/*
 * Shows the user's accounts and balances in a vertical list. onCreate sets up the RecyclerView
 * with a linear layout. A background thread then fetches the accounts through XMLParser and hands
 * them to the UI thread, which stores them and attaches an AccountListAdapter.
 */
package com.NortaNix.flexbucks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;
import com.NortaNix.flexbucks.util.Account;
import com.NortaNix.flexbucks.util.AccountListAdapter;
import com.NortaNix.util.XMLParser;

import java.util.ArrayList;

public class FlexBucksActivity extends AppCompatActivity {

    /**
     * Static, so the loaded list can be reached without an activity instance; it stays null until
     * the first load reaches the UI thread.
     */
    public static ArrayList<Account> accounts;
    public static RecyclerView accountsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flex_bucks);

        accountsList = findViewById(R.id.flex_bucks_recycler);

        accountsList.setLayoutManager(new LinearLayoutManager(this));

        // The balances are downloaded off the main thread, where Android forbids network access,
        // then shown on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Account> loaded = XMLParser.getAccounts();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning here, on the UI thread, sets the field and the adapter
                        // together.
                        accounts = loaded;
                        AccountListAdapter adapter = new AccountListAdapter(FlexBucksActivity.this, accounts);
                        accountsList.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

}
