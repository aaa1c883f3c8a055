/*
 * Lets the user pick a from date and a to date, then posts the stored username and password to the
 * planupgradereport.aspx endpoint for that range. The XML reply is shown as four summary totals
 * plus a grid of report rows. Picked dates live both in the two EditTexts and in fromstring and
 * tostring, which getsearch reads when it builds the URL. Each getsearch call creates a fresh
 * mGridData list and adapter before it sends the request. The response callback then runs
 * parseResult, which fills that list and the total TextViews, and hands the list to the adapter. A
 * search runs once when the screen opens and again on every Search button press.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityPlanActivationreport extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Rechargehistory.class.getSimpleName();
    EditText etFrom, etTo;
    ImageButton imgFrom, imgTo;
    Button bttnSearch;

    /**
     * Dates in dd-MM-yyyy form, the same text shown in etFrom and etTo; getsearch puts them into
     * the query string as they are.
     */
    String fromstring = "", tostring = "";
    String UserId = "null";
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private GridViewAdapterActivationreport mGridAdapter;
    /**
     * Replaced with a new list on each search; the response callback compares the list it captured
     * against this field to tell whether it still belongs to the latest search.
     */
    private ArrayList<GridItemActivationreport> mGridData;
    Intent intent;
    TextView totalPending, totalSuccess, totalFail, totalallSuccess;
    SharedPreferences SharedPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Plan Upgrade Report");
        // Holds the login Username and Password that getsearch sends with every request.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        imgFrom = (ImageButton) findViewById(R.id.imgFrom);
        imgTo = (ImageButton) findViewById(R.id.imgTo);
        bttnSearch = (Button) findViewById(R.id.bttnSearch);
        totalSuccess = (TextView) findViewById(R.id.totalSuccess);
        totalallSuccess = (TextView) findViewById(R.id.totalallSuccess);
        totalPending = (TextView) findViewById(R.id.totalPending);
        totalFail = (TextView) findViewById(R.id.totalFail);

        // Both calendars start at the current date, so the first search covers just today; each
        // then keeps the last picked date so its dialog reopens on it.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        // ------------------Start Date----------------------------------
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // DatePicker months are zero-based, hence the +1 before padding.
                String month = (monthOfYear + 1) + "";
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                String day = dayOfMonth + "";
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                }
                etFrom.setText(day + "-" + month + "-" + year);
                fromstring = day + "-" + month + "-" + year;
            }

        };
        // Builds the initial from and to strings in the same dd-MM-yyyy form as the listeners,
        // checking the unpadded length to decide whether to prepend a zero.
        String month = (myCalendar.get(Calendar.MONTH) + 1) + "";
        String day = myCalendar.get(Calendar.DAY_OF_MONTH) + "";

        String month2 = (myCalendar2.get(Calendar.MONTH) + 1) + "";
        String day2 = myCalendar2.get(Calendar.DAY_OF_MONTH) + "";
        fromstring = (day.length() == 1? "0"+ myCalendar.get(Calendar.DAY_OF_MONTH):""+ myCalendar.get(Calendar.DAY_OF_MONTH))
                + "-"
                + ((month.length()==1)? "0"+(myCalendar.get(Calendar.MONTH) + 1) :""+(myCalendar.get(Calendar.MONTH) + 1)) + "-"
                + myCalendar.get(Calendar.YEAR);

        etFrom.setText(fromstring);
        tostring=  (day2.length() == 1? "0"+ myCalendar2.get(Calendar.DAY_OF_MONTH):""+ myCalendar2.get(Calendar.DAY_OF_MONTH))
                + "-"
                + ((month2.length()==1)? "0"+(myCalendar2.get(Calendar.MONTH) + 1) :""+(myCalendar2.get(Calendar.MONTH) + 1)) + "-"
                + myCalendar2.get(Calendar.YEAR);
        etTo.setText(tostring);
        //   ----------------------------------------End Date------------------------------
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String month = (monthOfYear + 1) + "";
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                String day = dayOfMonth + "";
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                }
                etTo.setText(day + "-" + month + "-" + year);
                tostring = day + "-" + month + "-" + year;
            }


        };
        // Tapping either the field or its icon opens the same dialog, seeded from the calendar so
        // it shows the last chosen date.
        etFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                new DatePickerDialog(ActivityPlanActivationreport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }

        });
        etTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DatePickerDialog(ActivityPlanActivationreport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR), myCalendar2
                        .get(Calendar.MONTH), myCalendar2
                        .get(Calendar.DAY_OF_MONTH)).show();

            }

        });
        imgFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                new DatePickerDialog(ActivityPlanActivationreport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }

        });
        imgTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new DatePickerDialog(ActivityPlanActivationreport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR), myCalendar2
                        .get(Calendar.MONTH), myCalendar2
                        .get(Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Loads today's report as soon as the screen opens, before the user touches anything.
        getsearch();
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getsearch();
            }
        });


    }

    /**
     * Required by View.OnClickListener; the views here register their own anonymous listeners
     * instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Starts one asynchronous report request; the results arrive in the callbacks below, not as a
     * return value.
     */
    private void getsearch() {
        try {
            // Dates travel in the query string, while the credentials go in the posted form
            // fields.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "planupgradereport.aspx?from=" + fromstring + "&to=" + tostring;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // If either preference is missing, URLEncoder.encode receives null and throws, and the
            // catch below ends the search before the grid or progress bar is touched.
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));

            mGridView = (GridView) findViewById(R.id.gridView);
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);

            // A new list and adapter for each search clear the previous rows at once, while the
            // new results are still loading.
            mGridData = new ArrayList<>();
            // Captured so the callback can detect that a later getsearch call has swapped
            // mGridData for a newer list.
            final ArrayList<GridItemActivationreport> searchData = mGridData;
            mGridAdapter = new GridViewAdapterActivationreport(this, R.layout.row_layout_activate_report, mGridData);
            mGridView.setAdapter(mGridAdapter);

            WebService webService = new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    if (searchData != mGridData) {
                        return; // a newer search has replaced this one
                    }
                    int result = 0;
                    String parseData= parseResult(responseData);
                    mProgressBar.setVisibility(View.GONE);
                    // Maps the parse outcome to a case: "found" gives 0 and shows the rows,
                    // "notfound" gives 1 and a toast, and anything else ("error") gives 2 and
                    // shows the raw server reply as the toast text.
                    result = (parseData.equals("found")) ? 0 : parseData.equals("notfound") ? 1 : 2;
                    if (result == 0) {
                        mGridAdapter.setGridData(mGridData);
                    } else if (result == 1) {
                        Toast.makeText(ActivityPlanActivationreport.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityPlanActivationreport.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onError() {
                    Toast.makeText(ActivityPlanActivationreport.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            webService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the XML reply twice, once for the summary totals and once for the rows. Only the
     * second pass decides the return value, so a reply without totals still loads rows, and a
     * failed summary pass leaves the previous search's totals on screen.
     */
    private String parseResult(String result) {
        // Summary totals
        try {
            DecimalFormat df = new DecimalFormat("#.##");
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            Element element = document.getDocumentElement();
            element.normalize();
            NodeList nodeList = document.getElementsByTagName("data");
            // Only the first data element supplies the totals.
            if (nodeList.getLength() > 0) {


                Node node = nodeList.item(0);
                Element fstElmnt = (Element) node;
                // getValue throws when a tag is absent, which abandons the whole summary block
                // with no totals updated.
                String total= getValue("total", fstElmnt);
                String Accepted = getValue("Accepted", fstElmnt);
                String Rejected = getValue("Rejected", fstElmnt);
                String Pending = getValue("Pending", fstElmnt);

                totalSuccess.setText(Accepted);
                totalFail.setText(Rejected);
                totalPending.setText(Pending);
                totalallSuccess.setText(total);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Report rows
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            Element element = document.getDocumentElement();
            element.normalize();
            // Each Recharge element becomes one grid item appended to mGridData, the list the
            // current adapter was built on.
            NodeList nodeList = document.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {

                        Element fstElmnt = (Element) node;
                        GridItemActivationreport item = new GridItemActivationreport();

                        // A missing child tag makes getValue throw, so the whole parse returns
                        // "error" even if earlier rows were already added.
                        String Id = getValue("ID", fstElmnt);
                        String BalanceType = getValue("BalanceType", fstElmnt);
                        String PaymentMode = getValue("PaymentMode", fstElmnt);
                        String PhoneModel = getValue("PhoneModel", fstElmnt);
                        String Amount = getValue("Amount", fstElmnt);
                        String TranNo = getValue("TranNo", fstElmnt);
                        String Reason = getValue("Reason", fstElmnt);
                        String Remarks = getValue("Remarks", fstElmnt);
                        String PaymentDate = getValue("PaymentDate", fstElmnt);
                        String Status = getValue("Status", fstElmnt);
                        String Mode = getValue("Mode", fstElmnt);
                        item.setId(Id);
                        item.setBalanceType(BalanceType);
                        item.setPaymentMode(PaymentMode);
                        item.setPhoneModel(PhoneModel);
                        item.setAmount(Amount);
                        item.setTranNo(TranNo);
                        item.setReason(Reason);
                        item.setRemarks(Remarks);
                        item.setPaymentDate(PaymentDate);
                        item.setStatus(Status);
                        item.setMode(Mode);
                        mGridData.add(item);
                    }
                }
                // Any Recharge element at all counts as found; none at all means notfound.
                return "found";
            } else {
                return "notfound";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";

        }
    }

    /**
     * Returns the text of the first child node of the first descendant named tag, or "" when that
     * element has no children, e.g. <Reason/>. If no such element exists, item(0) is null and the
     * call throws, which the callers' catch blocks handle.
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
        // The action bar's up arrow closes this screen and returns to the previous one.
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
