/*
 * Exercises three report screens against seeded backend data, with dates picked through
 * DatePickerDialog. The plan report fills a grid adapter and four totals, while the two autopool
 * reports build TableLayout rows under a header row. Each test first checks the default range,
 * then moves From back thirty days, then searches a range in 2001 to reach the no-data path. The
 * autopool tests finish by stopping the backend to see the error path.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestSupport {
    /**
     * The date fields show dates as dd-MM-yyyy, so 3 February 2001 appears as 03-02-2001.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * MONTH_AGO moves with the run date, so rows only a few days old fall inside it; LONG_AGO is a
     * fixed early date used to get an empty result.
     */
    private static final LocalDate MONTH_AGO = LocalDate.now().minusDays(30), LONG_AGO = LocalDate.of(2001, 2, 3);

    @Test
    public void planReportShowsTotalsAndColouredRowsOfTheRange() throws Exception {
        signIn("9000000001", "pass123");
        // A plan purchase begun today and not paid yet (Pending); the seeded ones are 3 and 8 days old.
        try (InputStream in = new URL(backend.baseUrl() + "buyplan.aspx?UserName=9000000001&Password=pass123&UpgradeId=3&amount=999").openStream()) {
            // Reading the whole response makes sure the purchase request has finished before the
            // report is opened.
            in.readAllBytes();
        }
        ActivityPlanActivationreport activity = start(ActivityPlanActivationreport.class);
        // The default range catches only today's row, so the single Pending 999 purchase is
        // listed.
        waitFor(() -> grid(activity).getCount() == 1);
        assertRow(activity, 0, "Pending", R.color.orange, "\u20b9 999.00");
        // Totals are in the order all, accepted, rejected, pending; with one pending row, both all
        // and pending are 999.00.
        assertTotals(activity, "999.00", "0.00", "0.00", "999.00");

        pick(activity, R.id.imgFrom, R.id.etFrom, MONTH_AGO);
        activity.findViewById(R.id.bttnSearch).performClick();
        waitFor(() -> grid(activity).getCount() == 3);
        assertRow(activity, 0, "Accepted", R.color.greendark, "\u20b9 199.00");
        assertRow(activity, 1, "Rejected", R.color.red_non_refundable_color, "\u20b9 499.00");
        assertEquals("Plan Upgrade", text(grid(activity).getView(1, null, activity.findViewById(R.id.gridView)), R.id.tv_bal_type));
        // Over thirty days the three rows add up to 199 + 499 + 999 = 1697.00, one row per status.
        assertTotals(activity, "1697.00", "199.00", "499.00", "999.00");
        assertNoSecretInUrl("planupgradereport.aspx");
        // A shorter list set on the adapter is what it counts and shows.
        GridItemActivationreport item = new GridItemActivationreport();
        item.setStatus("Pending");
        // setGridData replaces the adapter's list, and getCount follows the new list.
        grid(activity).setGridData(new ArrayList<>(List.of(item)));
        assertEquals(1, grid(activity).getCount());

        // Here etFrom itself opens the picker, so the field is covered as an opener as well as the
        // image.
        pick(activity, R.id.etFrom, R.id.etFrom, LONG_AGO);
        pick(activity, R.id.imgTo, R.id.etTo, LONG_AGO.plusDays(20));
        ShadowToast.reset();
        activity.findViewById(R.id.bttnSearch).performClick();
        // An empty range shows the toast, empties the grid and resets all four totals to 0.00.
        assertEquals("No data found", waitForToast());
        assertEquals(0, grid(activity).getCount());
        assertTotals(activity, "0.00", "0.00", "0.00", "0.00");
    }

    @Test
    public void autopoolReportShowsThePoolRowsOfTheRange() {
        signIn("9000000001", "pass123");
        ActivityautopoolReport activity = start(ActivityautopoolReport.class);
        TableLayout table = activity.findViewById(R.id.table);
        // Child 0 is the header row, so two children means one data row.
        waitFor(() -> table.getChildCount() == 2);
        assertEquals("UNITS", cell(table, 0, 3));
        assertEquals("AP3001", cell(table, 1, 0));
        assertEquals("199.00", cell(table, 1, 2));

        pick(activity, R.id.imgFrom, R.id.etFrom, MONTH_AGO);
        activity.findViewById(R.id.bttnSearch).performClick();
        // The wider range adds a second data row showing 398.00 over 2 units, twice the 199.00 of
        // the first row.
        waitFor(() -> table.getChildCount() == 3);
        assertEquals("AP3002", cell(table, 2, 0));
        assertEquals("398.00", cell(table, 2, 2));
        assertEquals("2", cell(table, 2, 3));
        assertNoSecretInUrl("autopoolreport.aspx");

        assertNoDataForALongAgoRange(activity, table);
        assertErrorWhenTheBackendIsDown(activity, table);
    }

    @Test
    public void autopoolIncomeReportShowsTheIncomeRowsOfTheRange() {
        signIn("9000000001", "pass123");
        ActivityautopoolincomeReport activity = start(ActivityautopoolincomeReport.class);
        TableLayout table = activity.findViewById(R.id.table);
        waitFor(() -> table.getChildCount() == 2);
        assertEquals("LEVEL", cell(table, 0, 4));
        assertEquals("AP3003", cell(table, 1, 0));
        assertEquals("50.00", cell(table, 1, 1));

        pick(activity, R.id.imgFrom, R.id.etFrom, MONTH_AGO);
        activity.findViewById(R.id.bttnSearch).performClick();
        // Four children are the header plus three income rows, so the last data row is at index 3.
        waitFor(() -> table.getChildCount() == 4);
        assertEquals("199.00", cell(table, 3, 2));
        assertEquals("483.00", cell(table, 3, 3));
        assertEquals("3", cell(table, 3, 4));
        assertNoSecretInUrl("autopoolreport.aspx");

        assertNoDataForALongAgoRange(activity, table);
        assertErrorWhenTheBackendIsDown(activity, table);
    }

    /** Picks a range in the far past, searches, and expects only the header and the no-data dialog, which its button closes. */
    private void assertNoDataForALongAgoRange(Activity activity, TableLayout table) {
        pick(activity, R.id.etFrom, R.id.etFrom, LONG_AGO);
        pick(activity, R.id.etTo, R.id.etTo, LONG_AGO.plusDays(20));
        activity.findViewById(R.id.bttnSearch).performClick();
        // Polls until the latest dialog is no longer the date picker, meaning the no-data dialog
        // has appeared.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the header row remains after the empty search.
        assertEquals(1, table.getChildCount());
        assertTrue(shadowOf(dialog).getView().findViewById(R.id.bttnSubmit).performClick());
        // Idling the main looper runs the queued dismiss before the dialog is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Searches a range with rows while the backend is down: an error is shown, the rows are cleared and the progress bar hidden. */
    private void assertErrorWhenTheBackendIsDown(Activity activity, TableLayout table) {
        pick(activity, R.id.imgFrom, R.id.etFrom, MONTH_AGO);
        pick(activity, R.id.imgTo, R.id.etTo, LocalDate.now());
        activity.findViewById(R.id.bttnSearch).performClick();
        // Rows are loaded first so that the failing search has something to clear.
        waitFor(() -> table.getChildCount() > 1);
        backend.stop();
        ShadowToast.reset();
        activity.findViewById(R.id.bttnSearch).performClick();
        assertEquals("Error!", waitForToast());
        // Only the header is left after the failure, which shows the earlier rows were removed.
        assertEquals(1, table.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /** Opens the date picker through the given view, sets the date, confirms it and checks the field shows it. */
    private static void pick(Activity activity, int opener, int field, LocalDate date) {
        activity.findViewById(opener).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at zero, hence getMonthValue() - 1, so February is passed as 1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback write the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DAY.format(date), ((EditText) activity.findViewById(field)).getText().toString());
    }

    private static GridViewAdapterActivationreport grid(Activity activity) {
        return (GridViewAdapterActivationreport) ((GridView) activity.findViewById(R.id.gridView)).getAdapter();
    }

    private static void assertRow(Activity activity, int position, String status, int colour, String amount) {
        // Builds a fresh row view from the adapter, with a null convertView, to read its status
        // text, colour and amount.
        View row = grid(activity).getView(position, null, activity.findViewById(R.id.gridView));
        TextView tvStatus = row.findViewById(R.id.tv_status);
        assertEquals(status, tvStatus.getText().toString());
        assertEquals(activity.getColor(colour), tvStatus.getCurrentTextColor());
        assertEquals(amount, text(row, R.id.tv_Amount));
    }

    private static void assertTotals(Activity activity, String total, String accepted, String rejected, String pending) {
        View screen = activity.getWindow().getDecorView();
        // Joining the four values with spaces lets a single assertion show all the totals when it
        // fails.
        assertEquals(total + " " + accepted + " " + rejected + " " + pending, text(screen, R.id.totalallSuccess) + " "
                + text(screen, R.id.totalSuccess) + " " + text(screen, R.id.totalFail) + " " + text(screen, R.id.totalPending));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String cell(TableLayout table, int row, int column) {
        // Each table child is a TableRow and each cell is a TextView; row 0 is the header.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
