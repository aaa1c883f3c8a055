/*
 * Lists the membership plans. onCreate sets up the grid with an adapter over mGridData, then posts
 * the stored user name and password to getplans.aspx. On reply, each Plan element becomes a
 * GridItemupgrade appended to mGridData, the adapter is handed the list, and any message in the
 * first data element is shown as a toast. The progress bar is hidden both on reply and on error,
 * and the up button finishes the screen.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The membership plans the backend offers the signed-in user; each row can be bought through
 * GridViewAdapterUpgradeMember.
 */
public class UpgradeMembershipnew extends AppCompatActivity {
    GridView mGridView;
    ProgressBar mProgressBar;
    GridViewAdapterUpgradeMember mGridAdapter;
    /**
     * The adapter gets this same list at construction, and the reply handler fills it in place.
     */
    ArrayList<GridItemupgrade> mGridData = new ArrayList<>();
    SharedPreferences SharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_membership);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        mGridView = findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        mGridAdapter = new GridViewAdapterUpgradeMember(this, R.layout.grid_item_upgrade, mGridData);
        mGridView.setAdapter(mGridAdapter);
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getplans.aspx";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The credentials come from what SignIn stored in MyPrefs. They are encoded again
            // because WebServicePost sends values as given.
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(responseData);
                    // getElementsByTagName searches the whole document, so Plan elements are found
                    // at any depth and in document order, which becomes the grid order.
                    NodeList plans = doc.getElementsByTagName("Plan");
                    for (int i = 0; i < plans.getLength(); i++) {
                        mGridData.add(new GridItemupgrade(parser, (Element) plans.item(i)));
                    }
                    mGridAdapter.setGridData(mGridData);
                    NodeList data = doc.getElementsByTagName("data");
                    // The toast appears only when the reply carries a data element, so a reply
                    // with only plans shows no message.
                    if (data.getLength() > 0) {
                        Toast.makeText(UpgradeMembershipnew.this, parser.getValue((Element) data.item(0), "message"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(UpgradeMembershipnew.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and finishing the screen returns
        // to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
