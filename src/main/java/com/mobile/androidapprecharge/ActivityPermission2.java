/*
 * Shows a consent screen with terms and privacy links, then requests contacts and notification
 * permissions. It records the user's choice under "Agree" in the "MyPrefsUrl" preferences and
 * finishes with RESULT_OK. The agree button asks for permissions only if the terms checkbox is
 * ticked, while disagree stores "Disagree" at once. Once the permission callback returns a
 * non-empty result, "Agree" is stored whether or not permission was granted.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ActivityPermission2 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    ProgressBar mProgressBar;
    SharedPreferences SharedPrefsUrl;
    TextView tvData;
    CheckBox tnc;
    ConstraintLayout nextBtn;
    /**
     * Terms and privacy use two separate span objects that open the same screen, because setting
     * one span object again would move it rather than mark a second phrase.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class));
        }
    };

    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class));
        }
    };

    /**
     * Pairs clickableValue[k] with clickableSpan[k] and marks the first occurrence of each phrase.
     * If "Terms and condition" (19 chars) begins at index 7, the span covers 7 to 26. A phrase
     * absent from the text gives indexOf -1 and an invalid range.
     */
    public void setClickableString(String wholeValue, TextView txtView, String[] clickableValue, ClickableSpan[] clickableSpan) {
        SpannableString wordToSpan = new SpannableString(wholeValue);
        for (int index = 0; index < clickableValue.length; index = index + 1) {
            ClickableSpan clickSpan = clickableSpan[index];
            String clickString = clickableValue[index];
            int startIndex = wholeValue.indexOf(clickString);
            int endIndex = startIndex + clickString.length();
            wordToSpan.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight removes the tap background, and LinkMovementMethod is what lets
        // the spans receive clicks.
        txtView.setHighlightColor(Color.TRANSPARENT);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        txtView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission2);

        SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", MODE_PRIVATE);

        // Safe to call before tnc is assigned below, because the listener reads tnc only on a
        // click, after onCreate has finished.
        findViews();

        TextView mTextView = findViewById(R.id.tvtandc);
        tnc = findViewById(R.id.tnc);
        // Both phrases must appear exactly, case included, in the terms_and_policy string, or
        // setClickableString cannot place their spans.
        setClickableString(getString(R.string.terms_and_policy), mTextView, new String[]{"Terms and condition", "Privacy Commitment"}, new ClickableSpan[]{terms, privacy});

        tvData = findViewById(R.id.tvData);
        mProgressBar = findViewById(R.id.progressBar);
    }

    private void findViews() {
        TextView tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(view -> {
            if (tnc.isChecked()) {
                requestPermission();
            }
            else {
                Toast.makeText(ActivityPermission2.this, "Please accept the terms and conditions and privacy policy", Toast.LENGTH_SHORT).show();
            }

        });

        TextView tv_disagree = findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(view -> {
            // Disagree also returns RESULT_OK, so the caller tells the two outcomes apart only by
            // the stored "Agree" value. commit writes it synchronously before finish.
            setResult(Activity.RESULT_OK);
            SharedPreferences.Editor spe = SharedPrefsUrl.edit();
            spe.putString("Agree", "Disagree").commit();
            finish();
        });


    }

    private void requestPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(ActivityPermission2.this,
                new String[]{"android.permission.READ_CONTACTS", "android.permission.POST_NOTIFICATIONS"},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Check the request code
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Check if the grantResults array is not empty
            if (grantResults.length > 0) {
                // Check if the permission was granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                }
                // An empty grantResults array means the request was interrupted, and then nothing
                // is stored. Otherwise "Agree" is saved and the screen closes, whatever the grant
                // outcome.
                setResult(Activity.RESULT_OK);
                SharedPreferences.Editor spe = SharedPrefsUrl.edit();
                spe.putString("Agree", "Agree").commit();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
