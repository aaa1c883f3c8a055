/*
 * Turns a list of GridItemActivationreport objects into rows of the given layout for a grid or
 * list view. Each new row gets a ViewHolder stored in its tag, so a recycled row reuses its eight
 * looked-up TextViews. setGridData replaces the list and refreshes the view; getView fills the
 * texts and colours the status by its value. The context must be an Activity, because getView
 * casts it to reach the layout inflater.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapterActivationreport extends ArrayAdapter<GridItemActivationreport> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * The initial empty list is replaced as soon as the constructor runs.
     */
    private ArrayList<GridItemActivationreport> mGridData = new ArrayList<GridItemActivationreport>();

    public GridViewAdapterActivationreport(Context mContext, int layoutResourceId, ArrayList<GridItemActivationreport> mGridData) {
        // The superclass keeps the constructor's list, while getCount and getView read mGridData,
        // which setGridData can later point elsewhere.
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItemActivationreport> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    /** Counts the list set last, which getView reads, not the one given to the constructor. */
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // Any Context that is not an Activity makes this cast throw ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tv_bal_type = (TextView) row.findViewById(R.id.tv_bal_type);
            holder.tv_payment_mode = (TextView) row.findViewById(R.id.tv_payment_mode);
            holder.tv_Amount = (TextView) row.findViewById(R.id.tv_Amount);
            holder.tv_status = (TextView) row.findViewById(R.id.tv_status);
            holder.tv_transaction_id = (TextView) row.findViewById(R.id.tv_transaction_id);
            holder.tv_reason = (TextView) row.findViewById(R.id.tv_reason);
            holder.tv_remarks = (TextView) row.findViewById(R.id.tv_remarks);
            holder.tv_payment_date = (TextView) row.findViewById(R.id.tv_payment_date);
            // Storing the holder lets a recycled row take the else branch and skip the
            // findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // position lies between 0 and getCount() - 1, so it indexes the current mGridData.
        GridItemActivationreport item = mGridData.get(position);
        holder.tv_bal_type.setText(item.getMode());
        holder.tv_payment_mode.setText(item.getPaymentMode());
        holder.tv_Amount.setText("\u20b9 " + item.getAmount());
        holder.tv_status.setText(item.getStatus());
        holder.tv_transaction_id.setText(item.getTranNo());
        holder.tv_reason.setText(item.getReason());
        holder.tv_remarks.setText(item.getRemarks());
        holder.tv_payment_date.setText(item.getPaymentDate());

        // A recycled row may carry another status's colour, so the layout's colour comes first.
        holder.tv_status.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.text_dark));
        // A match rewrites the text in its canonical case, e.g. "accepted" becomes green
        // "Accepted"; below API 23 each branch does nothing, so the received text and the dark
        // colour remain.
        if (item.getStatus().equalsIgnoreCase("Accepted")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status.setTextColor(mContext.getColor(R.color.greendark));
                holder.tv_status.setText("Accepted");
            }

        }
        else if (item.getStatus().equalsIgnoreCase("Rejected")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status.setTextColor(mContext.getColor(R.color.red_non_refundable_color));
                holder.tv_status.setText("Rejected");
            }
        }
        else if (item.getStatus().equalsIgnoreCase("Pending")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status.setTextColor(mContext.getColor(R.color.orange));
                holder.tv_status.setText("Pending");
            }
        }

        return row;
    }

    /**
     * Caches the row's views; one instance lives in each inflated row's tag.
     */
    static class ViewHolder {
        TextView tv_bal_type, tv_payment_mode, tv_Amount, tv_status, tv_transaction_id, tv_reason, tv_remarks, tv_payment_date;
    }

}
