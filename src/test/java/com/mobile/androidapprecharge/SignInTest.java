/*
 * Drives the SignIn screen through its form: login() starts it, fills user name and password and
 * clicks the login button, and each test then waits for the outcome. The tests check the saved
 * prefs, the toast and which activity is started.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestSupport {

    private SignIn login(String user, String password) {
        SignIn s = start(SignIn.class);
        ((EditText) s.findViewById(R.id.etUserName)).setText(user);
        ((EditText) s.findViewById(R.id.etPassword)).setText(password);
        s.findViewById(R.id.bttnLogin).performClick();
        return s;
    }

    @Test
    public void rightCredentialsAreSavedAndOpenHome() {
        // The padded user name is saved trimmed as "9000000001", so input is trimmed before
        // sign-in.
        SignIn s = login(" 9000000001 ", "pass123");
        waitFor(s::isFinishing);
        assertEquals("9000000001", prefs().getString("Username", null));
        assertEquals("pass123", prefs().getString("Password", null));
        assertEquals(ActivityMain.class.getName(), started(s).getComponent().getClassName());
        assertNoSecretInUrl("login.aspx");
    }

    @Test
    public void wrongPasswordOrNoServerStaysSignedOut() {
        SignIn s = login("9000000001", "wrong");
        assertEquals("Invalid User Name or Password", waitForToast());
        // With the backend stopped, the same click fails to connect and shows "Error!" rather than
        // the bad-credentials message.
        backend.stop();
        ShadowToast.reset();
        s.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Error!", waitForToast());
        // After both failures nothing is saved, the screen stays open and no activity is started.
        assertFalse(prefs().contains("Username"));
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
