package com.mobile.androidapprecharge;

/**
 * A screen the app's menus open. Its own content is not part of this app yet.
 */
public class superdislist extends androidx.appcompat.app.AppCompatActivity {
}
