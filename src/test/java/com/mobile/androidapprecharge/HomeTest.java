/*
 * Drives ActivityMain against the test backend. It covers the signed-out and signed-in home
 * screens, refresh after the backend's user data changes, sign-out when the stored password is
 * refused, a refresh error while the backend is down, and header buttons gated by sign-in and the
 * payment gateway. Helpers bind grid tiles by hand to read their titles and click views to see
 * which screen opens, and settle() waits for queued background requests.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestSupport {

    /** Waits until every request started so far (they run one after another) has been answered and handled. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // A marker task queued on AsyncTask's serial executor runs only after every task queued
        // before it, so once its flag is set those requests are done, and waitFor keeps idling the
        // main looper so their results are applied.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    /** Binds each tile of a grid's adapter as the grid does and returns the row views by title. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<String, View> tiles(RecyclerView.Adapter adapter, ViewGroup parent) {
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each tile gets a fresh holder of view type 0, because reusing one holder would
            // overwrite the earlier rows kept in the map.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            // Rows are keyed by title, so if two tiles share a title only the last row view is
            // kept.
            rows.put(text(holder.itemView, R.id.tvTitle), holder.itemView);
        }
        return rows;
    }

    static List<String> titles(Activity a, int grid) {
        RecyclerView rv = a.findViewById(grid);
        return new ArrayList<>(tiles(rv.getAdapter(), rv).keySet());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the class of the screen that opened, or null. */
    static String open(Activity a, View v) {
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against what that click started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private String open(Activity a, int id) {
        return open(a, a.findViewById(id));
    }

    private void refresh(Activity a) {
        a.findViewById(R.id.imgRefresh).performClick();
        // Clicking refresh starts new requests, so settle() waits for them before the test reads
        // the screen.
        settle();
    }

    @Test
    public void signedOutShowsNewsSliderAndBothGrids() {
        ActivityMain a = start(ActivityMain.class);
        settle();
        View root = a.getWindow().getDecorView();
        assertTrue(text(root, R.id.tvNews).startsWith("Welcome! Prepaid, DTH, Google Play"));
        ViewGroup slider = a.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(1, slider.getChildCount());
        assertEquals("₹ 0", text(root, R.id.tv_main_bal));
        assertEquals(View.GONE, a.findViewById(R.id.units).getVisibility());
        assertEquals(List.of("Prepaid", "DTH", "Data Card", "Postpaid", "Electricity", "DTH Connection", "Landline", "More"),
                titles(a, R.id.rvService));
        assertEquals(List.of("Subscription", "Autopool", "Daily Report", "Commission", "Recharge History", "Bank Details",
                "Complain List", "More"), titles(a, R.id.rvService2));
    }

    @Test
    public void signedInShowsTheUserAndRefreshReloads() {
        signIn("9000000001", "pass123");
        ActivityMain a = start(ActivityMain.class);
        settle();
        View root = a.getWindow().getDecorView();
        assertEquals("Asha Retail", text(root, R.id.tvHomeTitle));
        assertEquals("Paid User", text(root, R.id.tvHomeTitle2));
        assertEquals("₹ 500.00", text(root, R.id.bal));
        assertEquals("₹ 500.00", text(root, R.id.tv_main_bal));
        assertEquals("10", text(root, R.id.units));
        assertEquals(List.of("Subscription", "Autopool", "Daily Report", "Premium Users", "Super User", "Paid User", "Free Users", "More"),
                titles(a, R.id.rvService2));

        // Adding the same number again changes that account's details on the backend, so the next
        // refresh must show the new balance and user type.
        backend.addUser("9000000001", "pass123", "1234", "Asha Retail", "Super User", true, "750.00");
        refresh(a);
        assertEquals("₹ 750.00", text(root, R.id.bal));
        assertEquals("Super User", text(root, R.id.tvHomeTitle2));
        assertEquals("Add Users", titles(a, R.id.rvService2).get(3));
        assertNoSecretInUrl("login.aspx");
        assertNoSecretInUrl("getusertype.aspx");

        // With user type User2 the services grid shrinks to two tiles, and the wallet, add-money,
        // notification and history controls are hidden.
        backend.addUser("9000000001", "pass123", "1234", "Asha Retail", "User2", true, "750.00");
        refresh(a);
        assertEquals(List.of("Prepaid", "DTH"), titles(a, R.id.rvService));
        for (int id : new int[]{R.id.ll_service2, R.id.addmoney, R.id.notification, R.id.history_id}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void refusalClearsPrefsAndOpensSignIn() {
        signIn("9000000001", "pass123");
        ActivityMain a = start(ActivityMain.class);
        settle();
        assertEquals("yes", prefs().getString("KycStatus", null));

        // Changing the password on the backend makes the app's stored credentials fail on refresh,
        // which must wipe every MyPrefs value, show the Logout toast and send the user to SignIn.
        backend.addUser("9000000001", "changed", "1234", "Asha Retail", "Paid User", true, "500.00");
        refresh(a);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(ShadowToast.showedToast("Logout"));
        assertEquals(SignIn.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshWithTheBackendDownSaysSoAndCanBeRetried() {
        signIn("9000000001", "pass123");
        ActivityMain a = start(ActivityMain.class);
        settle();
        backend.stop();
        // The toast record is reset so that waitForToast sees only a toast raised by this refresh.
        ShadowToast.reset();
        refresh(a);
        assertEquals("Server Error", waitForToast());
        // After the failure the refresh icon returns and its spinner is hidden, so the user can
        // try again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgRefresh).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.refreshProgress).getVisibility());
    }

    @Test
    public void headerIsGatedBySignInAndAddMoneyByGateway() {
        ActivityMain a = start(ActivityMain.class);
        settle();
        for (int id : new int[]{R.id.history_id, R.id.notification, R.id.addmoney}) {
            // Signed out, the history, notification and add-money buttons all open SignIn instead
            // of their own screens, while the profile button opens its screen either way.
            assertEquals(SignIn.class.getName(), open(a, id));
        }
        assertEquals(EditProtofile.class.getName(), open(a, R.id.profile_click));

        signIn("9000000001", "pass123");
        refresh(a);
        assertEquals(ActivityAccountReport.class.getName(), open(a, R.id.history_id));
        assertEquals(Notification.class.getName(), open(a, R.id.notification));
        assertEquals(ActivityAddmoney.class.getName(), open(a, R.id.addmoney));

        // For the second account, add-money starts nothing and shows Service Unavailable, which
        // the test name ties to the payment gateway.
        signIn("9000000002", "pass456");
        refresh(a);
        assertNull(open(a, R.id.addmoney));
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
    }
}
