// Stand-in for the image slider library com.smarteist.autoimageslider; NOT the real library.
// Written from how this app calls it: only the click-listener interface is provided.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {
    /** Told the index of an indicator dot the user tapped. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
