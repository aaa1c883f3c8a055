/*
 * Checks the home screen's two tile grids: the services grid (rvService) and the reports grid
 * (rvService2). It covers taps when signed out and when signed in with or without KYC, plus the
 * grids' title filter and holder reuse. Every test first calls home(), which stores the started
 * ActivityMain in the field that all the other helpers read, so home() must run before them.
 * grid() maps a shown grid's tiles by title, and rest() builds the tiles behind More in a separate
 * GridViewAdapterAll. tap() and viaDialog() click a tile and return the class name of the screen
 * that opened.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.HomeTest.open;
import static com.mobile.androidapprecharge.HomeTest.settle;
import static com.mobile.androidapprecharge.HomeTest.tiles;
import static com.mobile.androidapprecharge.HomeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTilesTest extends AppTestSupport {
    /**
     * Set only by home(); grid, rest, fragment, tap and viaDialog all read it.
     */
    private ActivityMain a;

    /**
     * A null user skips signIn, so the home screen opens signed out; the grids are read only after
     * settle() returns.
     */
    private ActivityMain home(String user, String password) {
        if (user != null) signIn(user, password);
        a = start(ActivityMain.class);
        settle();
        return a;
    }

    private HomeFragment fragment() {
        // The HomeFragment in R.id.container owns the service2 and service4 lists that rest() and
        // the reports test turn into the tiles behind More.
        return (HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Map<String, View> grid(int id) {
        RecyclerView rv = a.findViewById(id);
        // Uses whatever adapter the RecyclerView holds now; the keys are tile titles, as the
        // tests' get("Prepaid") and get("More") rely on.
        return tiles(rv.getAdapter(), rv);
    }

    /** The tiles behind "More", in an adapter built as the home grid builds its own, plus extra titles. */
    private Map<String, View> rest(List<GridItem> items, String... extra) {
        // Copies first because callers pass List.of(), which throws on add, or
        // fragment().service2, which would otherwise grow with the extra titles.
        List<GridItem> list = new ArrayList<>(items);
        for (String title : extra) {
            GridItem item = new GridItem();
            item.setTitle(title);
            // Each extra tile gets the same drawable; only its title is looked up by the tests.
            item.setOpimage(R.drawable.ic_baseline_add_24);
            list.add(item);
        }
        return tiles(new GridViewAdapterAll(a, list, list, fragment()), a.findViewById(R.id.rvService));
    }

    private String tap(View tile) {
        // Clicks the title text (tvTitle), not the image; the photo is clicked separately where a
        // test needs both.
        return open(a, tile.findViewById(R.id.tvTitle));
    }

    /** Taps the tile, checks its dialog shows, taps the row and returns the screen it opened. */
    private String viaDialog(View tile, int row) {
        tap(tile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The tile must open a dialog here; the row click below must both open a screen and
        // dismiss that dialog.
        assertTrue(dialog.isShowing());
        String opened = open(a, dialog.findViewById(row));
        assertFalse(dialog.isShowing());
        return opened;
    }

    @Test
    public void signedOutTapOpensSignIn() {
        // Signed out, a service tile and a report tile, through either title or photo, as well as
        // both More tiles, must all lead to SignIn.
        home(null, null);
        for (View tile : List.of(grid(R.id.rvService).get("Prepaid"), grid(R.id.rvService2).get("Daily Report"))) {
            assertEquals(SignIn.class.getName(), tap(tile));
            assertEquals(SignIn.class.getName(), open(a, tile.findViewById(R.id.tvPhoto)));
        }
        // More is clicked on tvTitleBig because the More tile shows that view in place of the
        // title and photo, as the holder test below checks.
        assertEquals(SignIn.class.getName(), open(a, grid(R.id.rvService).get("More").findViewById(R.id.tvTitleBig)));
        assertEquals(SignIn.class.getName(), open(a, grid(R.id.rvService2).get("More").findViewById(R.id.tvTitleBig)));
    }

    @Test
    public void withoutKycTheDialogOpensMyKycAndMoreStillOpens() {
        // The second seeded user has no KYC, so a service or report tile shows a dialog instead of
        // its screen.
        home("9000000002", "pass456");
        for (View tile : List.of(grid(R.id.rvService).get("Prepaid"), grid(R.id.rvService2).get("Daily Report"))) {
            // The dialog's positive button sends the user to MyKYC rather than to the tapped
            // service.
            assertEquals(MyKYC.class.getName(), viaDialog(tile, R.id.button_positive));
        }
        // More skips the KYC check: services More opens ActivityServices and reports More opens
        // ActivityMore.
        assertEquals(ActivityServices.class.getName(), open(a, grid(R.id.rvService).get("More").findViewById(R.id.tvTitleBig)));
        assertEquals(ActivityMore.class.getName(), open(a, grid(R.id.rvService2).get("More").findViewById(R.id.tvTitleBig)));
    }

    @Test
    public void eachServiceTitleOpensItsScreenWithItsExtras() {
        home("9000000001", "pass123");
        // Each row holds a title, the screen it should open and its rechargetype extra. A null
        // screen means no intent is sent and the toast "Coming soon" shows instead. Titles and
        // extras can differ: "Loan Repayment" sends "Loan", and "Money transfer" opens SendMoney
        // with "Insurance".
        Object[][] table = {
                {"Prepaid", SelectOperator.class, "Prepaid"}, {"DTH", SelectOperator.class, "DTH"},
                {"Data Card", SelectOperator.class, "Data Card"}, {"Postpaid", SelectOperator.class, "Postpaid"},
                {"Electricity", SelectOperator.class, "Electricity"}, {"DTH Connection", SelectOperator.class, "DTH Connection"},
                {"Landline", SelectOperator.class, "Landline"}, {"Broadband", SelectOperator.class, "Broadband"},
                {"Piped Gas", SelectOperator.class, "Piped Gas"}, {"Book A Cylinder", SelectOperator.class, "Book A Cylinder"},
                {"Insurance", SelectOperator.class, "Insurance"}, {"Water", SelectOperator.class, "Water"},
                {"Loan Repayment", SelectOperator.class, "Loan"}, {"Cable TV", SelectOperator.class, "Cable TV"},
                {"Municipal Tax", SelectOperator.class, "Municipal Tax"}, {"Credit Card", ActivityCreditCard.class, null},
                {"Google Play", ActivityGooglePlay.class, null}, {"Money transfer", SendMoney.class, "Insurance"},
                {"Education Fees", null, null}, {"Bus", null, null}, {"PAN Card", null, null}};
        Map<String, Object[]> expected = new HashMap<>();
        for (Object[] row : table) expected.put((String) row[0], row);

        // A mutable copy, so More can be removed and the tiles from behind More added.
        Map<String, View> all = new HashMap<>(grid(R.id.rvService));
        assertEquals(ActivityServices.class.getName(), open(a, all.remove("More").findViewById(R.id.tvTitleBig)));
        // Adds the tiles behind More (the fragment's service2 list plus a "Money transfer" tile).
        // The keySet check below then requires exactly the 21 titles in the table, with none
        // missing and none extra.
        all.putAll(rest(fragment().service2, "Money transfer"));
        assertEquals(expected.keySet(), all.keySet());
        for (Map.Entry<String, View> tile : all.entrySet()) {
            Object[] row = expected.get(tile.getKey());
            // Clears toasts for each tile, so a "Coming soon" left by an earlier tile cannot pass
            // this tile's check.
            ShadowToast.reset();
            tile.getValue().findViewById(R.id.tvPhoto).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // one this click started.
            Intent intent = shadowOf(a).getNextStartedActivity();
            if (row[1] == null) {
                assertNull(intent);
                assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
                continue;
            }
            // The title is the message, so a failure names the tile that sent no intent.
            assertNotNull(row[0].toString(), intent);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(row[0].toString(), row[2], intent.getStringExtra("rechargetype"));
            // Only SelectOperator screens get rechargetypelang, and it is always the tile title.
            // For example, "Loan Repayment" gets rechargetype "Loan" but rechargetypelang "Loan
            // Repayment"; other screens get none.
            assertEquals(row[1] == SelectOperator.class ? row[0] : null, intent.getStringExtra("rechargetypelang"));
        }
    }

    @Test
    public void eachReportTitleOpensItsScreen() {
        // A Super User with KYC, so report tiles open their screens directly instead of the KYC
        // dialog.
        backend.addUser("9000000003", "pw", "1111", "Sam Super", "Super User", true, "100.00");
        home("9000000003", "pw");
        Object[][] table = {
                {"Daily Report", ActivityAcstmt.class}, {"Add Users", Adduser.class}, {"Premium Users", superdislist.class},
                {"Super User", DistributorList.class}, {"Paid User", RetailerList.class}, {"Free Users", userslist.class},
                {"Commission", Comm.class}, {"Recharge History", Rechargehistory.class}, {"Bank Details", Bankdetails.class},
                {"Complain List", ComplainHistory.class}, {"Search Transaction", SearchTransaction.class},
                {"Downline Transactions", DownlineReport.class}, {"Account Report", ActivityAccountReport.class},
                {"Payment Request", Paymentreq.class}};
        Map<String, View> all = new HashMap<>(grid(R.id.rvService2));
        assertEquals(ActivityMore.class.getName(), open(a, all.remove("More").findViewById(R.id.tvTitleBig)));
        // Subscription and Autopool open a dialog rather than a screen; the next test covers them.
        all.remove("Subscription");
        all.remove("Autopool");
        RecyclerView rv = a.findViewById(R.id.rvService2);
        // The tiles behind reports More come from the fragment's service4 list in a
        // GridViewAdapterAll2.
        all.putAll(tiles(new GridViewAdapterAll2(a, fragment().service4, fragment().service4, fragment()), rv));
        // With the size equal to the 14 table rows, a title missing from the tiles makes get()
        // return null, so the tap in the loop fails instead of passing quietly.
        assertEquals(table.length, all.size());
        for (Object[] row : table) {
            assertEquals(((Class<?>) row[1]).getName(), tap(all.get((String) row[0])));
        }
    }

    @Test
    public void subscriptionAndAutopoolDialogsOpenTheirScreens() {
        home("9000000001", "pass123");
        // Runs once on the home reports grid and once on a GridViewAdapterAll holding only these
        // two titles, so both adapters must handle the dialogs the same way.
        for (Map<String, View> tiles : List.of(grid(R.id.rvService2), rest(List.of(), "Subscription", "Autopool"))) {
            // Each viaDialog call taps the tile again, so every row is checked on a freshly opened
            // dialog.
            assertEquals(UpgradeMembershipnew.class.getName(), viaDialog(tiles.get("Subscription"), R.id.ll_Create_Package));
            assertEquals(ActivityPlanActivationreport.class.getName(), viaDialog(tiles.get("Subscription"), R.id.ll_Set_Commission));
            assertEquals(ActivityautopoolReport.class.getName(), viaDialog(tiles.get("Autopool"), R.id.ll_Create_Package));
            assertEquals(ActivityautopoolincomeReport.class.getName(), viaDialog(tiles.get("Autopool"), R.id.ll_Set_Commission));
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aHolderThatShowedMoreShowsTheNextTileWhole() {
        // Signed out is enough, because only binding is checked, not where a tap goes.
        home(null, null);
        for (int id : new int[]{R.id.rvService, R.id.rvService2}) {
            RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(a.findViewById(id), 0);
            // The last position is the More tile, which shows tvTitleBig.
            adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvTitleBig).getVisibility());
            // The same holder is rebound to the first tile, as RecyclerView reuses holders;
            // binding must undo what the More binding changed, bringing back title and photo and
            // hiding tvTitleBig.
            adapter.bindViewHolder(holder, 0);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvTitle).getVisibility());
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvPhoto).getVisibility());
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvTitleBig).getVisibility());
        }
    }

    @Test
    public void titleFilterNarrowsAndRestoresTheServices() {
        home("9000000001", "pass123");
        // A grid filtered before any of its rows was bound.
        for (Filterable fresh : List.of(new GridViewAdapterAll(a, new ArrayList<>(), new ArrayList<>(), fragment()),
                new GridViewAdapterAll2(a, new ArrayList<>(), new ArrayList<>(), fragment()))) {
            AtomicBoolean done = new AtomicBoolean();
            // These adapters start with empty lists and have bound no rows. The step passes once
            // the filter listener reports completion.
            fresh.getFilter().filter("dth", count -> done.set(true));
            waitFor(done::get);
        }
        RecyclerView rv = a.findViewById(R.id.rvService);
        // The real grid's titles are read once before filtering, the opposite case to the fresh
        // adapters above.
        titles(a, R.id.rvService);
        // Each step holds a query and then the titles expected in order. " dth " is padded and
        // lower case yet matches DTH and DTH Connection, and "PA" matches Prepaid and Postpaid.
        // The filtered results omit More. The empty query brings back all eight first-page tiles,
        // More included.
        String[][] steps = {{" dth ", "DTH", "DTH Connection"}, {"PA", "Prepaid", "Postpaid"},
                {"", "Prepaid", "DTH", "Data Card", "Postpaid", "Electricity", "DTH Connection", "Landline", "More"}};
        for (String[] step : steps) {
            ((Filterable) rv.getAdapter()).getFilter().filter(step[0]);
            // Filtering publishes later, so the test waits until the item count equals the
            // expected titles (2 for " dth ", 8 for the empty query) before comparing.
            waitFor(() -> rv.getAdapter().getItemCount() == step.length - 1);
            assertEquals(List.of(step).subList(1, step.length), titles(a, R.id.rvService));
        }
    }
}
