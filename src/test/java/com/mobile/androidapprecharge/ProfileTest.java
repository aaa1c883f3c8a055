/*
 * Checks the profile screen's rows in both sign-in states: which rows are visible, which screen
 * each tap starts, and what logout leaves in the preferences. When signed in, the gated rows open
 * their own screens. When signed out, those rows and the contact arrow open SignIn, while the open
 * rows go to the same screens in both states.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestSupport {

    /**
     * GATED and SIGNED_IN are parallel arrays, so index i pairs a row id (its text or its arrow)
     * with the screen it opens when signed in; OPEN and OPEN_SCREENS are paired the same way for
     * rows that ignore sign-in.
     */
    private static final int[] GATED = {R.id.profile_click, R.id.profile_arrow_click, R.id.change_pin_click, R.id.change_pin_arrow_click,
            R.id.change_pwd_click, R.id.change_pwd_arrow_click, R.id.refer_earn_click, R.id.refer_earn_arrow_click};
    private static final String[] SIGNED_IN = {"EditProfile", "EditProfile", "ChangePin", "ChangePin", "ChangePwd", "ChangePwd",
            "ReferEarn", "ReferEarn"};
    private static final int[] OPEN = {R.id.about_click, R.id.about_click_arrow_click, R.id.privacy_click, R.id.privacy_arrow_click,
            R.id.contact_click};
    private static final String[] OPEN_SCREENS = {"ActivityAboutUs", "ActivityAboutUs", "ActivityTermAndPrivacy",
            "ActivityTermAndPrivacy", "ContactUs"};

    /**
     * Clicks a view and checks the next started intent; the resource entry name is the failure
     * message, so a mismatch names the row, for example refer_earn_arrow_click.
     */
    private static Intent tap(Activity activity, int id, String screen) {
        activity.findViewById(id).performClick();
        Intent intent = started(activity);
        assertEquals(activity.getResources().getResourceEntryName(id),
                "com.mobile.androidapprecharge." + screen, intent.getComponent().getClassName());
        return intent;
    }

    private static void assertRows(Activity activity, int signedIn) {
        // The login button is the inverse of the signed-in rows: passing VISIBLE expects it to be
        // GONE, and passing GONE expects it to be VISIBLE.
        int signedOut = signedIn == View.VISIBLE ? View.GONE : View.VISIBLE;
        assertEquals(signedIn, activity.findViewById(R.id.log_out_click).getVisibility());
        assertEquals(signedIn, activity.findViewById(R.id.log_out_click_arrow).getVisibility());
        assertEquals(signedIn, activity.findViewById(R.id.login_arrow_click2).getVisibility());
        assertEquals(signedOut, activity.findViewById(R.id.bttnLogin_click).getVisibility());
    }

    @Test
    public void signedInRowsOpenTheirScreensAndLogoutClearsTheAccount() {
        signIn("9000000001", "pass123");
        EditProtofile activity = start(EditProtofile.class);
        assertRows(activity, View.VISIBLE);
        for (int i = 0; i < GATED.length; i++) {
            Intent intent = tap(activity, GATED[i], SIGNED_IN[i]);
            if (SIGNED_IN[i].equals("ReferEarn")) assertEquals("refer_earn", intent.getStringExtra("title"));
        }
        for (int i = 0; i < OPEN.length; i++) tap(activity, OPEN[i], OPEN_SCREENS[i]);
        // contact_arrow_click is kept out of OPEN because, when signed out, it leads to SignIn,
        // unlike contact_click.
        tap(activity, R.id.contact_arrow_click, "ContactUs");

        // Logging out from the row returns to ActivityMain and leaves only refer=nodata in the
        // preferences; the arrow used below goes to SignIn and leaves the preferences empty.
        tap(activity, R.id.log_out_click, "ActivityMain");
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of("refer", "nodata"), prefs().getAll());

        signIn("9000000001", "pass123");
        activity = start(EditProtofile.class);
        // Resetting toasts makes the second Logout check see the toast from this tap rather than
        // the one from the first logout.
        ShadowToast.reset();
        tap(activity, R.id.log_out_click_arrow, "SignIn");
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of(), prefs().getAll());
    }

    @Test
    public void signedOutGatedRowsOpenSignIn() {
        EditProtofile activity = start(EditProtofile.class);
        assertRows(activity, View.GONE);
        for (int id : GATED) tap(activity, id, "SignIn");
        for (int i = 0; i < OPEN.length; i++) tap(activity, OPEN[i], OPEN_SCREENS[i]);
        tap(activity, R.id.contact_arrow_click, "SignIn");
        tap(activity, R.id.bttnLogin_click, "SignIn");
    }
}
