/*
 * Turns a list of MemberInfo rows into list item views, inflating one fee_chart_item row per entry
 * that shows the category and the four, eight and twelve month costs. The constructor gives
 * ArrayAdapter the same list it keeps in feeChart. getCount, getItem and getView all read feeChart
 * directly, so edits to that list appear once the list view refreshes.
 */
package com.NortaNix.recreation.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.NortaNix.R;

import java.util.ArrayList;

public class FeeChartAdapter extends ArrayAdapter<MemberInfo> {

    private LayoutInflater inflater;

    /**
     * Read by every override below; an empty list gives a count of zero, so no rows are drawn.
     */
    private ArrayList<MemberInfo> feeChart;

    public FeeChartAdapter(Context context, ArrayList<MemberInfo> feeChart){
        super(context, R.layout.fee_chart_item, feeChart);
        this.feeChart = feeChart;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return feeChart.size();
    }

    @Override
    public MemberInfo getItem(int position) {
        return feeChart.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MemberInfo member = feeChart.get(position);

        // A recycled row is reused when one is offered, but the four lookups below still run on
        // every call. The layout must contain all four ids or setText fails on a null view.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.fee_chart_item, parent, false);
        }
        TextView category = convertView.findViewById(R.id.category_textview);
        TextView four_month_cost = convertView.findViewById(R.id.four_month_cost);
        TextView eight_month_cost = convertView.findViewById(R.id.eight_month_cost);
        TextView twelve_month_cost = convertView.findViewById(R.id.twelve_month_cost);

        category.setText(member.getMemberType());
        four_month_cost.setText(member.getFourMonthCost());
        eight_month_cost.setText(member.getEightMonthCost());
        // No six-month cost is read here, so that value never reaches the row.
        twelve_month_cost.setText(member.getTwelveMonthCost());

        return convertView;
    }
}
