/*
 * Adapter that feeds a grid from two parallel arrays, with one label and one icon resource per
 * cell. getCount follows the label array, so the icon array must be at least as long, or getView
 * fails on the missing index.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid of labels with their icons; gridViewString[i] goes with gridViewImageId[i].
 */
public class CustomGridViewActivity2 extends BaseAdapter {
    private final Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        // An item is its label, and its id is simply the position.
        return gridViewString[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Reuses a recycled cell view when the grid passes one, and inflates gridview_layout2 only
        // for new cells; either way both the text and the image are set again, so no stale content
        // from another position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_layout2, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.android_gridview_text)).setText(gridViewString[i]);
        ((ImageView) convertView.findViewById(R.id.android_gridview_image)).setImageResource(gridViewImageId[i]);
        return convertView;
    }
}
