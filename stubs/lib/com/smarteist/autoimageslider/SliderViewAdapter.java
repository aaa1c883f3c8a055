// Stand-in for the image slider library com.smarteist.autoimageslider; NOT the real library.
// Written from how this app calls it: subclasses create and bind one view holder per slide.
package com.smarteist.autoimageslider;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    /** SliderView registers here to re-bind when the data changes. */
    final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }
}
