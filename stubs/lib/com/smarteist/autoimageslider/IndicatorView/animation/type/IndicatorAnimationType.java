// Stand-in for the image slider library com.smarteist.autoimageslider; NOT the real library.
// Written from how this app calls it. The type is only stored; the stand-in's dots do not animate.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
