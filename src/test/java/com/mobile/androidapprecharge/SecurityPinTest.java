/*
 * Drives the four-digit PIN keypad through the create, confirm and login flows. Create passes the
 * typed digits to the confirm screen in the Data extra. Confirm saves them as HomePin only when
 * they match, and login compares the entry against HomePin, opening ActivityMain on success. The
 * filled-circle count and the password field show the entry state, and each wrong attempt clears
 * both.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecurityPinTest extends AppTestSupport {

    /**
     * KEYS is indexed by digit, so KEYS[7] is the button for 7.
     */
    private static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
            R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    private ActivitySecurityPin pin(Class<? extends ActivitySecurityPin> type, Intent intent) {
        // The cast lets start accept the confirm screen class, which extends ActivitySecurityPin.
        return start((Class<ActivitySecurityPin>) type, intent);
    }

    private ActivitySecurityPin pin(String type) {
        return pin(ActivitySecurityPin.class, new Intent(context, ActivitySecurityPin.class).putExtra("Type", type));
    }

    private static void type(Activity activity, String digits) {
        // c - '0' turns a digit character into its index, for example '5' becomes 5; any character
        // outside 0 to 9 would fall outside KEYS.
        for (char c : digits.toCharArray()) activity.findViewById(KEYS[c - '0']).performClick();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String typed(Activity activity) {
        return ((TextView) activity.findViewById(R.id.password_field)).getText().toString();
    }

    /** How many of the four circles are filled. */
    private static int filled(Activity activity) {
        int n = 0;
        for (int id : new int[]{R.id.imageview_circle1, R.id.imageview_circle2, R.id.imageview_circle3, R.id.imageview_circle4}) {
            // A circle counts as filled when its drawable was created from pin_circle2.
            if (shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.pin_circle2) n++;
        }
        return n;
    }

    @Test
    public void createdPinIsConfirmedSavedAndThenUnlocksTheApp() {
        ActivitySecurityPin create = pin("Create");
        assertEquals("Create Security PIN", title(create));
        // Typing the fourth digit completes the PIN and moves on without a separate confirm tap.
        type(create, "2580");
        Intent next = started(create);
        assertEquals(ActivitySecurityPinConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals("Create", next.getStringExtra("Type"));
        assertEquals("2580", next.getStringExtra("Data"));

        ActivitySecurityPin confirm = pin(ActivitySecurityPinConfirm.class, next);
        assertEquals("Confirm Security PIN", title(confirm));
        type(confirm, "2581");
        // A mismatch shows a toast, clears the entry and the circles, and saves nothing.
        assertEquals("PIN does not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", typed(confirm));
        assertEquals(0, filled(confirm));
        assertFalse(prefs().contains("HomePin"));
        type(confirm, "2580");
        assertEquals("2580", prefs().getString("HomePin", null));
        Intent main = started(confirm);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(confirm.isFinishing());

        ActivitySecurityPin login = pin("Login");
        assertEquals("Enter PIN", title(login));
        type(login, "2580");
        main = started(login);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that the login route sets that bit, whatever
        // other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPinClearBackspaceAndForgot() {
        // Seeding HomePin directly skips the create flow.
        prefs().edit().putString("HomePin", "1234").commit();
        ActivitySecurityPin login = pin("Login");
        type(login, "12");
        assertEquals(2, filled(login));
        // Backspace removes the last digit and one circle, and clear then removes the rest.
        login.findViewById(R.id.t9_key_backspace).performClick();
        assertEquals("1", typed(login));
        assertEquals(1, filled(login));
        login.findViewById(R.id.t9_key_clear).performClick();
        assertEquals("", typed(login));
        assertEquals(0, filled(login));

        type(login, "4321");
        assertEquals("Wrong PIN!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", typed(login));
        assertEquals(0, filled(login));
        // A wrong PIN keeps the screen open for another try.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tv_forgot_pin).performClick();
        Intent forgot = started(login);
        assertEquals(ActivityForgotOTP.class.getName(), forgot.getComponent().getClassName());
        // Tapping forgot PIN opens the OTP screen with Type set to Edit.
        assertEquals("Edit", forgot.getStringExtra("Type"));
    }
}
