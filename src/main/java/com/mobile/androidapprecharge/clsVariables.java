package com.mobile.androidapprecharge;

import android.content.Context;

/**
 * App-wide settings. DomailUrl is the backend's base URL, ending in "mobile4/": the base_url
 * resource, unless "BaseUrl" in the MyPrefsUrl preferences points it elsewhere.
 */
public class clsVariables {

    public static String DomailUrl(Context context) {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE)
                .getString("BaseUrl", context.getString(R.string.base_url));
    }

    /**
     * True when the signed-in user has one wallet ("wallettype" 1 from the login answer), so the
     * second balance is hidden.
     */
    public static boolean SingleWallet(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getBoolean("wallettype", false);
    }
}
