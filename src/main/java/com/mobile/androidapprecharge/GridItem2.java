package com.mobile.androidapprecharge;

/**
 * Row type named by the home and report screens' lists.
 */
public class GridItem2 {
}
