/*
 * Runs three wallet recharges against the backend: a credit card bill, a Google Play top-up and a
 * metro card. Each test signs in and seeds the balance, PIN setting and merchant id. It then types
 * a number and an amount, confirms in the summary dialog, optionally enters a PIN, and waits for
 * the server's message or for a payment app to be launched. Results are checked in three places:
 * the balance shown on screen, the saved Balance preference and the backend's own balance for the
 * account.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Credit Card, Google Play and Metro recharges against the stand-in. */
public class RechargeTest extends AppTestSupport {

    /** Signs in as the signed-in home leaves things: balance, PIN setting and merchant id saved. */
    private <T extends Activity> T open(Class<T> type, Intent intent, String pinsecurity) {
        // A Balance of 500.00 is the figure each test subtracts from, for example 500.00 - 120 =
        // 380.00 after the credit card recharge; commit writes synchronously, so the values are in
        // place before the activity starts.
        signIn("9000000001", "pass123");
        prefs().edit().putString("Balance", "500.00").putString("pinsecurity", pinsecurity)
                .putString("PMerchantID", "STUBMERCHANT").commit();
        return start(type, intent);
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog of any kind, so callers must know which one is on top: the
        // summary, the PIN prompt or the message.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of the shown my_dialog, or null while another dialog is on top. */
    private static String message() {
        AlertDialog d = dialog();
        // findViewById on a dialog without tvDialogText returns null, which is how the summary and
        // PIN dialogs read as having no message.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.tvDialogText);
        return text == null ? null : text.getText().toString();
    }

    /** Types number and amount and taps the recharge button. */
    private static void type(Activity a, String number, String amount) {
        ((EditText) a.findViewById(R.id.etMobile)).setText(number);
        ((EditText) a.findViewById(R.id.etAmount)).setText(amount);
        // With an empty field the tap shows a validation message instead of the summary; each test
        // shows the number being checked before the amount.
        a.findViewById(R.id.bttnRecharge).performClick();
    }

    /** Confirms with the given button, enters the PIN (null: no PIN dialog expected); returns the PIN dialog. */
    private static AlertDialog confirm(Activity a, int submit, String pin) {
        // submit differs by screen: bttnSubmit1 on the credit card and Google Play summaries, and
        // bttnSubmit on metro.
        dialog().findViewById(submit).performClick();
        AlertDialog pinDialog = dialog();
        if (pin == null) {
            // With PIN security off, the dialog on top after confirming must not contain the PIN
            // field etRemarks2.
            assertNull("no PIN dialog", pinDialog.findViewById(R.id.etRemarks2));
            waitForAnswer(a);
        } else {
            enterPin(a, pinDialog, pin);
        }
        return pinDialog;
    }

    private static void enterPin(Activity a, AlertDialog pinDialog, String pin) {
        ((EditText) pinDialog.findViewById(R.id.etRemarks2)).setText(pin);
        pinDialog.findViewById(R.id.bttnOK).performClick();
        // Waiting here means every caller sees the server's answer before asserting on it.
        waitForAnswer(a);
    }

    /** Waits for the server's answer: a message, or the payment app started. */
    private static void waitForAnswer(Activity a) {
        // Either ending stops the wait: a message dialog, or a pending start-for-result, which is
        // how the shortfall payment path ends.
        waitFor(() -> message() != null || shadowOf(a).peekNextStartedActivityForResult() != null);
    }

    private static String balanceShown(Activity a) {
        return ((TextView) a.findViewById(R.id.tvBalance)).getText().toString();
    }

    @Test
    public void creditCardBillIsPaidFromTheWallet() {
        ActivityCreditCard a = open(ActivityCreditCard.class, new Intent(context, ActivityCreditCard.class), "on");
        // The rupee sign and the two decimals shown come from the seeded Balance string 500.00.
        assertEquals("₹ 500.00", balanceShown(a));
        type(a, "", "");
        assertEquals("Please enter Credit Card Number", message());
        type(a, "4111111111111111", "");
        assertEquals("Please enter Amount", message());

        type(a, "4111111111111111", "120");
        assertEquals("4111111111111111", ((TextView) dialog().findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("₹ 120", ((TextView) dialog().findViewById(R.id.tvAmount)).getText().toString());
        // The 500.00 wallet covers 120, so the correct PIN 1234 leads straight to a success
        // message.
        confirm(a, R.id.bttnSubmit1, "1234");
        assertEquals("Recharge Successful of Rs 120 on 4111111111111111", message());
        assertEquals("₹ 380.00", balanceShown(a));
        assertEquals("380.00", prefs().getString("Balance", null));
        assertEquals("380.00", backend.balance("9000000001"));
        assertNoSecretInUrl("MobRecharge.aspx");
        // The OK button on the message dialog sends the user to ActivityMain.
        dialog().findViewById(R.id.buttonOk).performClick();
        assertEquals(ActivityMain.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void googlePlayRetriesAWrongPinAndPaysTheShortfallThroughPhonePe() throws Exception {
        ActivityGooglePlay a = open(ActivityGooglePlay.class, new Intent(context, ActivityGooglePlay.class), "on");
        type(a, "", "");
        assertEquals("Please enter Mobile Number", message());
        type(a, "9123456789", "");
        assertEquals("Please enter amount", message());

        type(a, "9123456789", "50");
        assertEquals("9123456789", ((TextView) dialog().findViewById(R.id.tvMobile)).getText().toString());
        // 9999 is the wrong PIN: the server rejects it and the backend balance stays at 500.00, so
        // nothing is debited.
        AlertDialog pinDialog = confirm(a, R.id.bttnSubmit1, "9999");
        assertEquals("Invalid PIN", message());
        assertEquals("500.00", backend.balance("9000000001"));
        // The PIN dialog stays open for another try.
        dialog().findViewById(R.id.buttonOk).performClick();
        // The same PIN dialog object is reused because it is still showing after the error is
        // dismissed; PIN 1234 then debits 50, leaving 450.00.
        enterPin(a, pinDialog, "1234");
        assertEquals("Recharge Successful of Rs 50 on 9123456789", message());
        assertEquals("₹ 450.00", balanceShown(a));
        assertEquals("450.00", prefs().getString("Balance", null));
        assertEquals("450.00", backend.balance("9000000001"));
        assertNoSecretInUrl("MobRecharge.aspx");

        // 900 is more than the 450.00 left, so instead of a message the app starts the payment app
        // for a result with request code 777.
        type(a, "9123456789", "900");
        confirm(a, R.id.bttnSubmit1, "1234");
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(777, pay.requestCode);
        assertEquals("com.phonepe.app", pay.intent.getPackage());
        assertEquals("STUBMERCHANT", pay.intent.getStringExtra("merchantId"));
        assertEquals("/pg/v1/pay", pay.intent.getStringExtra("url"));
        // data is Base64-encoded JSON holding the number, the amount to two decimals (900 becomes
        // 900.00) and the transaction id; checksum is the hex SHA-256 of data followed by a fixed
        // key string.
        String data = pay.intent.getStringExtra("data");
        String json = new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"mobileNumber\":\"9123456789\"") && json.contains("\"rechargeAmount\":\"900.00\""));
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest((data + "stub-salt-key").getBytes(StandardCharsets.UTF_8))), pay.intent.getStringExtra("checksum"));

        // The payment app comes back without paying.
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        // A cancelled payment still opens WebViewActivity3 with a status URL on the site root,
        // with mobile4/ removed from the base URL, carrying the same transaction id as the JSON.
        Intent status = started(a);
        assertEquals(WebViewActivity3.class.getName(), status.getComponent().getClassName());
        String url = status.getStringExtra("url");
        // The id is everything after client_txn_id=, and the offset of 14 skips exactly those 14
        // characters.
        String id = url.substring(url.indexOf("client_txn_id=") + 14);
        assertEquals(backend.baseUrl().replace("mobile4/", "") + "blankpageupi.aspx?client_txn_id=" + id, url);
        assertTrue(json, json.contains("\"merchantTransactionId\":\"" + id + "\""));
        // The amount field is emptied after control passes to the payment app.
        assertEquals("", ((EditText) a.findViewById(R.id.etAmount)).getText().toString());

        // Starting the status screen with that intent checks that its WebView loads exactly the
        // given URL.
        WebViewActivity3 page = start(WebViewActivity3.class, status);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void metroRechargesTheChosenOperatorWithoutPinWhenPinSecurityIsOff() {
        // Metro takes the operator title, the image URL and the opcode from the intent; the image
        // URL points at a file on the backend's root.
        Intent intent = new Intent(context, ActivityMetro.class).putExtra("title", "Delhi Metro")
                .putExtra("image", backend.baseUrl().replace("mobile4/", "slider1.png")).putExtra("opcode", "DMRC");
        ActivityMetro a = open(ActivityMetro.class, intent, "off");
        assertEquals("Delhi Metro", ((TextView) a.findViewById(R.id.tvOperator)).getText().toString());
        type(a, "", "");
        assertEquals("Please enter Mobile Number", message());

        type(a, "9123456789", "75");
        assertEquals("Delhi Metro", ((TextView) dialog().findViewById(R.id.tvOperator)).getText().toString());
        // The PIN is null because pinsecurity is off: confirming goes straight to the server, and
        // 75 leaves 425.00.
        confirm(a, R.id.bttnSubmit, null);
        assertEquals("Recharge Successful of Rs 75 on 9123456789", message());
        assertEquals("₹ 425.00", balanceShown(a));
        assertEquals("425.00", prefs().getString("Balance", null));
        assertEquals("425.00", backend.balance("9000000001"));
        assertNoSecretInUrl("MobRecharge.aspx");
    }
}
