/*
 * Fetches an HTML refund policy page from the server and shows it as styled text in a TextView.
 * The progress bar is hidden when the request finishes or fails, and a toast reports a failure.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityPrivacyPolicy extends androidx.appcompat.app.AppCompatActivity {
    ProgressBar mProgressBar;

    TextView tvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Refund Policy");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mProgressBar = findViewById(R.id.progressBar);
        tvData = findViewById(R.id.tvData);
        try {
            // Removes every occurrence of "mobile4/" from the configured base URL before appending
            // the page name, so the page is fetched from outside that path.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()).replace("mobile4/","") + ("refundredlpe.html");
            System.out.println(FEED_URL);
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // Html.fromHtml turns the page's markup into styled text spans for the
                    // TextView.
                    tvData.setText(Html.fromHtml(responseData));
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(ActivityPrivacyPolicy.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            webService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Returns the text of the first child node of the first descendant named tag, or "" when that
     * element is empty; it throws if no such element exists.
     */
    private static String getValue(String tag, Element element) {

        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();

        Node node = nodeList.item(0);
        String OperatorRef="";
        if(node!=null)
        {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow closes this screen and returns to the previous one.
        if (i == android.R.id.home) {
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
