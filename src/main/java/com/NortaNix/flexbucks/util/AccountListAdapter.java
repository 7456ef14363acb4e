/*
 * Binds a list of Account objects to RecyclerView rows. onCreateViewHolder inflates account_item,
 * and the ViewHolder looks up its text views once; onBindViewHolder fills the name, ID and balance
 * from the account at that position. The list is stored as given, so the row count follows its
 * current size.
 */
package com.NortaNix.flexbucks.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {

    private List<Account> accounts;
    private Context context;

    public AccountListAdapter(Context context, List<Account> accounts) {
        this.accounts = accounts;
        this.context = context;
    }

    /**
     * Returns the context passed to the constructor; inflation uses the parent's context instead.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        Account account = accounts.get(pos);
        holder.name.setText(account.getAccountName());
        holder.id.setText(account.getAccountID());
        // Double.toString prints the raw value, so 10 shows as "10.0" and 12.345 as "12.345", with
        // no currency format or rounding.
        holder.balance.setText(Double.toString(account.getBalance()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_item, parent, false);

        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public TextView balance;
        public TextView min;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.account_name_text_view);
            id = itemView.findViewById(R.id.account_id_text_view);
            balance = itemView.findViewById(R.id.account_balance_text_view);
            min = itemView.findViewById(R.id.account_min_text_view);
        }
    }
}
