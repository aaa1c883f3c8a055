/*
 * Drives the consent and policy screens under Robolectric: the permission screen's two linked
 * phrases, its agree and disagree buttons, and the saved choice, then the two screens that load
 * policy text from the backend and show an error toast when it is unreachable. Each test starts a
 * fresh activity through the shared support class. It reads the results back from views, toasts,
 * the shadow activity and the MyPrefsUrl preferences file.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

public class PolicyTest extends AppTestSupport {

    /**
     * The consent answer is read from the MyPrefsUrl preferences file, under the key Agree.
     */
    private SharedPreferences urlPrefs() {
        return context.getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);
    }

    @Test
    public void permissionLinksOpenTheTermsAndAgreeNeedsTheBoxThenRequestsBothPermissions() {
        ActivityPermission2 activity = start(ActivityPermission2.class);
        TextView links = activity.findViewById(R.id.tvtandc);
        Spanned text = (Spanned) links.getText();
        // The loop relies on the spans coming back in the same order as phrases, first the terms
        // phrase and then the privacy one, so index i pairs each span with its expected text.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] phrases = {"Terms and condition", "Privacy Commitment"};
        for (int i = 0; i < 2; i++) {
            assertEquals(phrases[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(links);
            // Each link is checked right after its own click, so the assertion sees the intent
            // that click started; both links lead to ActivityTermAndPrivacy.
            assertEquals(ActivityTermAndPrivacy.class.getName(), started(activity).getComponent().getClassName());
        }

        // Agreeing before ticking the tnc box only shows a toast, and no permission request is
        // made, which the null last-requested permission confirms.
        activity.findViewById(R.id.tv_agree).performClick();
        assertEquals("Please accept the terms and conditions and privacy policy", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.findViewById(R.id.tnc).performClick();
        activity.findViewById(R.id.tv_agree).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] both = {"android.permission.READ_CONTACTS", "android.permission.POST_NOTIFICATIONS"};
        assertArrayEquals(both, request.requestedPermissions);
        // Nothing is saved when the permission request is made; Agree is written only once the
        // permission result arrives.
        assertNull(urlPrefs().getString("Agree", null));
        // One permission granted and one denied still saves Agree and finishes with RESULT_OK, so
        // the outcome does not depend on which permissions were granted.
        activity.onRequestPermissionsResult(request.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Agree", urlPrefs().getString("Agree", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A second, fresh activity covers the disagree path, which overwrites the saved value with
        // Disagree and also finishes the screen.
        ActivityPermission2 again = start(ActivityPermission2.class);
        again.findViewById(R.id.tv_disagree).performClick();
        assertEquals("Disagree", urlPrefs().getString("Agree", null));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refundPolicyShowsTheServersPageOrError() {
        ActivityPrivacyPolicy activity = start(ActivityPrivacyPolicy.class);
        TextView data = activity.findViewById(R.id.tvData);
        // The page text arrives asynchronously, so the test polls until tvData is non-empty before
        // checking its content and that the progress bar is hidden.
        waitFor(() -> data.getText().length() > 0);
        assertTrue(data.getText().toString().contains("A failed recharge is refunded to your wallet within 24 hours."));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // Stopping the backend makes the next load fail: the screen shows the Error! toast, hides
        // the progress bar and leaves tvData empty.
        backend.stop();
        ActivityPrivacyPolicy offline = start(ActivityPrivacyPolicy.class);
        assertEquals("Error!", waitForToast());
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
        assertEquals("", ((TextView) offline.findViewById(R.id.tvData)).getText().toString());
    }

    @Test
    public void termsShowTheServersPageOrError() {
        ActivityTermAndPrivacy activity = start(ActivityTermAndPrivacy.class);
        TextView data = activity.findViewById(R.id.tvData);
        waitFor(() -> data.getText().length() > 0);
        assertTrue(data.getText().toString().contains("Terms and condition"));
        assertTrue(data.getText().toString().contains("We keep your mobile number, name and e-mail only to run your account"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // This is the same failure path as the refund screen, checked on a new activity after the
        // backend stops.
        backend.stop();
        ActivityTermAndPrivacy offline = start(ActivityTermAndPrivacy.class);
        assertEquals("Error!", waitForToast());
        assertEquals("", ((TextView) offline.findViewById(R.id.tvData)).getText().toString());
    }
}
