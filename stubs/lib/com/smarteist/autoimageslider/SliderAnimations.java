// Stand-in for the image slider library com.smarteist.autoimageslider; NOT the real library.
// Written from how this app calls it. The value is only stored; pages switch without a transition.
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
