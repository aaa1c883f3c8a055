/*
 * Checks the menu screens' tile grids. Each ActivityServices tile opens its screen with the
 * rechargetypelang and rechargetype extras it should carry. Each user type's ActivityMore grid
 * lists its labels in order and opens the matching screen, and a label with no branch shows Coming
 * soon without starting anything.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenusTest extends AppTestSupport {

    /** Taps tile i of the grid (its adapter view) and returns the label the tile shows. */
    private static String tap(GridView grid, int i) {
        // getView builds the tile without a recycled view, and performItemClick runs the grid's
        // click listener as a tap would, with no layout needed.
        View tile = grid.getAdapter().getView(i, null, grid);
        grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
        return ((TextView) tile.findViewById(R.id.android_gridview_text)).getText().toString();
    }

    /** Each tile: label, screen, rechargetypelang, rechargetype ("-" = no extra). */
    @Test
    public void servicesTilesOpenTheirScreensWithTheirExtras() {
        // There is one array per grid, matched to ids by index; for example, Credit Card has a
        // rechargetype but no rechargetypelang, and BookA Cylinder's two extras differ in spacing.
        String[][][] grids = {{
                {"Mobile Recharge", "SelectOperator", "Prepaid", "Prepaid"}, {"DTH", "SelectOperator", "DTH", "DTH"},
                {"Google Play", "ActivityGooglePlay", "-", "-"}, {"FASTag Recharge", "SelectOperator", "FASTag", "FASTag"}}, {
                {"Electricity", "SelectOperator", "Electricity", "Electricity"}, {"Broadband", "SelectOperator", "Broadband", "Broadband"},
                {"Postpaid", "SelectOperator", "Postpaid", "Postpaid"}, {"Water", "SelectOperator", "Water", "Water"},
                {"Piped Gas", "SelectOperator", "Piped Gas", "Piped Gas"},
                {"BookA Cylinder", "SelectOperator", "Book A Cylinder", "BookA Cylinder"}, {"Landline", "SelectOperator", "Landline", "Landline"}}, {
                {"Insurance", "SelectOperator", "Insurance", "Insurance"}, {"Loan Repayment", "SelectOperator", "Loan Repayment", "Loan Repayment"},
                {"Credit Card", "ActivityCreditCard", "-", "Credit Card"}, {"Cable TV", "SelectOperator", "Cable TV", "Cable TV"},
                {"Municipal Tax", "SelectOperator", "Municipal Tax", "Municipal Tax"}, {"Metro", "SelectOperator", "Metro", "Metro"}}};
        int[] ids = {R.id.grid_view_image_text2, R.id.grid_view_image_text3, R.id.grid_view_image_text4};
        ActivityServices activity = start(ActivityServices.class);
        for (int g = 0; g < 3; g++) {
            GridView grid = activity.findViewById(ids[g]);
            // Comparing counts first makes an extra or missing tile fail here instead of going
            // unchecked.
            assertEquals(grids[g].length, grid.getAdapter().getCount());
            for (int i = 0; i < grids[g].length; i++) {
                String[] want = grids[g][i];
                assertEquals(want[0], tap(grid, i));
                // started() both asserts and consumes the intent, so each tap is checked only
                // against its own screen.
                Intent intent = started(activity);
                assertEquals(want[0], "com.mobile.androidapprecharge." + want[1], intent.getComponent().getClassName());
                assertEquals(want[0], want[2], extra(intent, "rechargetypelang"));
                assertEquals(want[0], want[3], extra(intent, "rechargetype"));
            }
        }
    }

    private static String extra(Intent intent, String name) {
        // An absent extra is mapped to -, so a missing extra compares equal to the table's -.
        return intent.hasExtra(name) ? intent.getStringExtra(name) : "-";
    }

    @Test
    public void moreShowsTheGridOfEachUserTypeAndOpensEachLabelsScreen() {
        String[] shared = {"Daily Report", "Paid User", "Free Users", "Premium Users", "Super User", "Commission", "Recharge History",
                "Bank Details", "Account Report", "Complain List", "Search Transaction", "Payment Request"};
        String[] premium = {"Daily Report", "Add Users", "Premium Users", "Super User", "Paid User", "Free Users", "Commission",
                "Recharge History", "Bank Details", "Account Report", "Complain List", "Search Transaction", "Payment Request"};
        String[] superUser = {"Daily Report", "Add Users", "Super User", "Paid User", "Free Users", "Premium Users", "Commission",
                "Recharge History", "Bank Details", "Account Report", "Complain List", "Search Transaction", "Payment Request"};
        // Free User and API User share the Paid User list, and Administrator and Super Admin share
        // the Premium User list.
        Object[][] types = {{"Paid User", shared}, {"Free User", shared}, {"API User", shared}, {"Premium User", premium},
                {"Super User", superUser}, {"Administrator", premium}, {"Super Admin", premium}};
        // Label-to-class pairs are kept in one string, where each label is followed by = and its
        // class name up to the next space.
        String screens = "Daily Report=ActivityAcstmt Add Users=Adduser Premium Users=superdislist Super User=DistributorList "
                + "Paid User=RetailerList Free Users=userslist Commission=Comm Recharge History=Rechargehistory Bank Details=Bankdetails "
                + "Account Report=ActivityAccountReport Complain List=ComplainHistory Search Transaction=SearchTransaction Payment Request=Paymentreq";
        signIn("9000000001", "pass123");
        for (Object[] type : types) {
            // The type is written before each start, so each new ActivityMore builds its grid for
            // that type.
            prefs().edit().putString("Usertype", (String) type[0]).commit();
            ActivityMore activity = start(ActivityMore.class);
            GridView grid = activity.findViewById(R.id.grid_view_image_text2);
            String[] labels = new String[grid.getAdapter().getCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = tap(grid, i);
                Intent intent = started(activity);
                // Splitting on the label and = keeps the text after it up to the next space; for
                // example, Bank Details gives Bankdetails.
                String screen = screens.split(labels[i] + "=")[1].split(" ")[0];
                assertEquals(labels[i], "com.mobile.androidapprecharge." + screen, intent.getComponent().getClassName());
                // Only Commission, Bank Details and Payment Request carry rechargetype DTH, and
                // every other screen gets no such extra.
                boolean dth = Arrays.asList("Commission", "Bank Details", "Payment Request").contains(labels[i]);
                assertEquals(labels[i], dth ? "DTH" : null, intent.getStringExtra("rechargetype"));
            }
            // The order is compared after the loop, so a wrong screen fails first and names its
            // label before any order mismatch is reported.
            assertArrayEquals((String) type[0], (String[]) type[1], labels);
        }
    }

    @Test
    public void moreSaysComingSoonForALabelWithoutAScreen() {
        prefs().edit().putString("Usertype", "Paid User").commit();
        ActivityMore activity = start(ActivityMore.class);
        // Every label of the four lists has a branch; a label renamed in its array (as the code's comment warns) falls through.
        activity.gridViewString2[0] = "Wallet Transfer";
        // tap reads the label from a freshly built tile, so the changed array entry shows up as
        // Wallet Transfer.
        assertEquals("Wallet Transfer", tap(activity.findViewById(R.id.grid_view_image_text2), 0));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        // No intent is queued, so the unknown label starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
