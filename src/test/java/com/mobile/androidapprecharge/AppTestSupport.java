package com.mobile.androidapprecharge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.RechargeBackend;

/**
 * Starts the backend stand-in for each test and points the app's URL setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected RechargeBackend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = new RechargeBackend();
        backend.start();
        context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit()
                .putString("BaseUrl", backend.baseUrl()).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs in as the app does once SignIn succeeded, before the screen under test starts. */
    protected void signIn(String userName, String password) {
        prefs().edit().putString("Username", userName).putString("Password", password).commit();
    }

    protected android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** Runs the main looper until the condition holds, as background requests finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asserts that the page was requested and that no request for it carried the password or PIN in its URL. */
    protected void assertNoSecretInUrl(String page) {
        List<String> lines = backend.requestLog().stream().filter(line -> line.contains(page)).collect(Collectors.toList());
        assertFalse(page + " not requested", lines.isEmpty());
        for (String line : lines) {
            assertFalse(line, line.matches(".*[?&](Password|PIN)=.*"));
        }
    }

    /** The next activity the given one started, asserting there is one. */
    protected static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }
}
