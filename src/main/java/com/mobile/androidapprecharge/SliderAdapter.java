/*
 * Feeds the auto image slider: Items swaps in a new list of SliderItem and refreshes the view,
 * onCreateViewHolder inflates image_slider_layout_item, and onBindViewHolder loads each slide's
 * URL into its ImageView with Picasso.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides of the home slider: each loads its image URL with Picasso.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 until Items is called.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void Items(List<SliderItem> sliderItems) {
        // The caller's list is kept by reference, so later changes the caller makes to it appear
        // only after another notifyDataSetChanged.
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        Picasso.get().load(mSliderItems.get(position).getImageUrl()).into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;

        SliderAdapterVH(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so binding only has to load the image.
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
