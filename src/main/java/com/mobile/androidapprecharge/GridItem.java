package com.mobile.androidapprecharge;

/**
 * One tile of the home grids: its title and icon.
 */
public class GridItem {
    private String title;
    private int opimage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOpimage() {
        return opimage;
    }

    public void setOpimage(int opimage) {
        this.opimage = opimage;
    }
}
