/*
 * Signs in, opens UpgradeMembershipnew and checks its plan grid. The active Silver plan shows its
 * remark instead of a buy button, while buying Gold opens WebViewActivity2 on that plan's payment
 * page, built from the backend URL. After the page is paid through the backend directly, tapping
 * Gold again is refused in a dialog.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The membership plans, buying one, and the payment page. */
public class MembershipTest extends AppTestSupport {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowAndBuyingOneOpensItsPaymentPage() throws Exception {
        signIn("9000000001", "pass123");
        UpgradeMembershipnew a = start(UpgradeMembershipnew.class);
        GridView grid = a.findViewById(R.id.gridView);
        // The adapter reports three plans but only the first two rows are checked, so the wait
        // needs at least two laid-out children.
        waitFor(() -> grid.getCount() == 3 && grid.getChildCount() >= 2);

        View silver = grid.getChildAt(0), gold = grid.getChildAt(1);
        assertEquals("Silver", text(silver, R.id.tv_upgrade_pacakge));
        assertEquals("Amount : ₹199", text(silver, R.id.tv_amount));
        assertEquals("Cashback on every recharge", text(silver, R.id.tv_text_2));
        // The user's active Silver plan shows its remarks instead of the purchase button.
        assertEquals(View.VISIBLE, silver.findViewById(R.id.tv_status).getVisibility());
        assertEquals("Already active", text(silver, R.id.tv_status));
        assertEquals(View.GONE, silver.findViewById(R.id.btn_purchase).getVisibility());
        assertEquals("Gold", text(gold, R.id.tv_upgrade_pacakge));
        assertEquals(View.GONE, gold.findViewById(R.id.tv_status).getVisibility());
        assertNoSecretInUrl("getplans.aspx");

        gold.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = started(a);
        assertEquals(WebViewActivity2.class.getName(), pay.getComponent().getClassName());
        String id = pay.getStringExtra("tId");
        // The payment URL drops the mobile4/ segment from the base URL and adds payplan.aspx with
        // the tId extra, so a base of X/mobile4/ yields X/payplan.aspx?Id= followed by that id.
        assertEquals(backend.baseUrl().replace("mobile4/", "") + "payplan.aspx?Id=" + id, pay.getStringExtra("url"));
        // Starting the page with the same intent checks that WebViewActivity2 loads exactly that
        // URL.
        WebViewActivity2 page = start(WebViewActivity2.class, pay);
        assertEquals(pay.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Paid on the payment page; tapping Gold again in the list still open is refused.
        new URL(pay.getStringExtra("url") + "&action=pay").openStream().close();
        gold.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plan Gold is already active", ((TextView) refusal.findViewById(R.id.tvDialogText)).getText().toString());
    }
}
