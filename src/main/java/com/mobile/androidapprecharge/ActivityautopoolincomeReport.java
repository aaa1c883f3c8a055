/*
 * Shows an income report screen. The user picks a from-date and a to-date, and the activity posts
 * the stored credentials to a server report page for that range. It parses the XML reply into
 * seven parallel string arrays and draws them as rows of a TableLayout under a fixed header row.
 * Both dates start at today and are kept as dd-MM-yyyy strings in fromstring and tostring; the
 * date-picker listeners overwrite them and getsearch reads them. getsearch runs once when the
 * activity is created and again on each tap of the search button, and its callback lets
 * parseResult refill the shared arrays before the table is rebuilt.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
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

/**
 * Activity that also acts as the click listener for every generated table cell, though its own
 * onClick does nothing.
 */
public class ActivityautopoolincomeReport extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    private static final String TAG = Rechargehistory.class.getSimpleName();
    Spinner spUsers;
    EditText etFrom, etTo;
    ImageButton imgFrom, imgTo;
    Button bttnSearch;
    Intent intent;
    SharedPreferences SharedPrefs;
    /**
     * Dates sent as the from and to query parameters, always in dd-MM-yyyy form; they are rebuilt
     * in onCreate and replaced whenever a picker date is chosen.
     */
    String fromstring = "", tostring = "";
    String UserId = "null";
    /**
     * Parallel arrays holding one entry per report row, all indexed by the same row number. They
     * start with a single placeholder and are replaced together by parseResult only when the reply
     * has at least one row.
     */
    String[] id = {"1"};
    String[] amount = {"1"};
    String[] balance = {"1"};
    String[] units = {"1"};
    String[] date = {"1"};
    String[] cost = {"1"};
    String[] level = {"1"};
    private ProgressBar mProgressBar;
    /**
     * Declared but not referenced by any method here.
     */
    private ArrayList<GridItem7> mGridData;
    ImageView imgErrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autopool_income_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Income Report");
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

        // Separate calendars so the from-picker and to-picker each reopen on the date last chosen
        // for their own field.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        // Pads single-digit day and month to two characters before storing. For example,
        // monthOfYear 2 and dayOfMonth 5 become "05-03-" followed by the year, because monthOfYear
        // counts from zero.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = "" + (monthOfYear + 1);
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + (dayOfMonth);
                }
                etFrom.setText(day + "-" + month + "-" + year);
                fromstring = day + "-" + month + "-" + year;
            }

        };
        // month, day, month2 and day2 are only used for their length, to decide whether the values
        // below need a leading zero.
        String month = "" + (myCalendar.get(Calendar.MONTH) + 1);
        String day = "" + myCalendar.get(Calendar.DATE);
        String month2 = "" + (myCalendar2.get(Calendar.MONTH) + 1);
        String day2 = "" + myCalendar2.get(Calendar.DATE);
        // Default both dates to today as dd-MM-yyyy
        fromstring = ((day.length() == 1) ? "0" + (myCalendar.get(Calendar.DATE)) : "" + (myCalendar.get(Calendar.DATE))) + "-" + ((month.length() == 1) ? "0" + (myCalendar.get(Calendar.MONTH) + 1) : "" + (myCalendar.get(Calendar.MONTH) + 1)) + "-" + myCalendar.get(Calendar.YEAR);
        etFrom.setText(fromstring);
        tostring = ((day2.length() == 1) ? "0" + (myCalendar2.get(Calendar.DATE)) : "" + (myCalendar2.get(Calendar.DATE))) + "-" + ((month2.length() == 1) ? "0" + (myCalendar2.get(Calendar.MONTH) + 1) : "" + (myCalendar2.get(Calendar.MONTH) + 1)) + "-" + myCalendar2.get(Calendar.YEAR);
        etTo.setText(tostring);
        // Same formatting as the from-listener, but it writes the to-field and tostring.
        DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = "" + (monthOfYear + 1);
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + (dayOfMonth);
                }
                etTo.setText(day + "-" + month + "-" + year);
                tostring = day + "-" + month + "-" + year;
            }


        };
        // The text field and the image button beside it open the same picker, seeded from the
        // matching calendar.
        etFrom.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(ActivityautopoolincomeReport.this, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR),
                                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
        etTo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(ActivityautopoolincomeReport.this, R.style.DialogTheme, date2, myCalendar2.get(Calendar.YEAR),
                                myCalendar2.get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
        imgFrom.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(ActivityautopoolincomeReport.this, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR),
                                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
        imgTo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(ActivityautopoolincomeReport.this, R.style.DialogTheme, date2, myCalendar2.get(Calendar.YEAR),
                                myCalendar2.get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
        // Loads today's report at once, since both date strings already hold today's date at this
        // point.
        getsearch();
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsearch();
            }
        });
    }

    /**
     * Builds a data cell with an explicit background colour. The caller passes an id unique within
     * the table, and the height comes from getLayoutParams2.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams2());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Header variant of getTextView that sets no background, so the header row keeps the table's
     * own background.
     */
    private TextView getTextView3(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams2());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Row parameters that fill the parent in both directions, with a small right-and-bottom gap to
     * separate cells visually.
     */
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    /**
     * Converts a 20dp row height to pixels. With density 2.0 this gives (int)(40.0 + 0.1) = 40
     * pixels; the +0.1f keeps float results just under a whole number from being truncated down.
     */
    private TableRow.LayoutParams getLayoutParams2() {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        int trHeight = (int) (20.0f * scale + 0.1f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                trHeight);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears every existing row before adding the header. This is why each response, including an
     * error, wipes the previous results. The header order must match the column order used when
     * data rows are built.
     */
    public void addHeaders() {
        TableLayout tl = (TableLayout) findViewById(R.id.table);
        tl.removeAllViews();
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView3(0, "ID", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "AMOUNT", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "COST", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "BALANCE", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "LEVEL", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "UNITS", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "DATE", Color.WHITE, Typeface.BOLD));
        tl.addView(tr, getTblLayoutParams());
    }

    @Override
    public void onClick(View v) {

    }

    private void getsearch() {
        try {
            // The dates go into the query string as-is, while the credentials travel in the posted
            // map.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "autopoolreport.aspx?from=" + fromstring + "&to=" + tostring + "&ReqMode=1";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // A missing Username or Password in preferences gives null here, which
            // URLEncoder.encode rejects with an exception. The catch below then swallows it, so no
            // request is sent and the progress bar is never shown.
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            // Looked up before the request is started because both callbacks hide this bar.
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

			new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {

				@Override
				public void onTaskDone(String responseData) {
					// Maps parseResult's three outcomes to 0 (rows found), 1 (no Recharge
					// elements) or 2 (parse or field failure).
					int count = 0;
					String result = parseResult(responseData);
                    if (result.equals("found")) {
                        count = 0;
                    } else if (result.equals("notfound")) {
                        count = 1;
                    } else {
                        count = 2;
                    }
                    // Resets the table to just the header in every outcome, so stale rows from an
                    // earlier search never remain.
                    addHeaders();
                    if (count == 0) {
                        // Relies on parseResult having sized all seven arrays to the same length
                        // when it returned "found".
                        int numCompanies = id.length;
                        TableLayout tl = (TableLayout) findViewById(R.id.table);
                        for (int i = 0; i < numCompanies; i++) {
                            TableRow tr = new TableRow(ActivityautopoolincomeReport.this);
                            tr.setLayoutParams(getLayoutParams());
                            // Cell ids are spaced by column. Since every array has length n,
                            // column c of row i gets id i + 1 + c*n. With n = 3, row 0 gets ids 1,
                            // 4, 7, 10, 13, 16, 19, so no two cells share an id.
                            tr.addView(getTextView(i + 1, id[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length, amount[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length + amount.length, cost[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length + amount.length + cost.length, balance[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length + amount.length + cost.length + balance.length, level[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length + amount.length + cost.length + balance.length + level.length, units[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tr.addView(getTextView(i + 1 + id.length + amount.length + cost.length + balance.length + level.length + units.length, date[i], Color.BLACK, Typeface.NORMAL, androidx.core.content.ContextCompat.getColor(ActivityautopoolincomeReport.this, R.color.white)));
                            tl.addView(tr, getTblLayoutParams());
                        }
                    } else if (count == 1) {
                        // Non-cancelable dialog, so only its own button dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityautopoolincomeReport.this);
                        LayoutInflater li = getLayoutInflater();
                        View dialogView = li.inflate(R.layout.data_not_found, null);
                        builder.setCancelable(false);
                        builder.setView(dialogView);
                        Button bttnSubmit = (Button) dialogView.findViewById(R.id.bttnSubmit);
                        AlertDialog dialog = builder.create();
                        // Sets the dialog's window animation and transparent background after
                        // create() and before show(), so the custom layout's own shape is what
                        // appears.
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        bttnSubmit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        // Any reply that failed to parse is shown raw, so the user sees the
                        // server's text.
                        Toast.makeText(ActivityautopoolincomeReport.this, responseData, Toast.LENGTH_SHORT).show();

                    }
                    // Hidden only after the table or message is in place.
                    mProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onError() {
                    // Rebuilds the header so the table is cleared even when the request fails.
                    addHeaders();
                    Toast.makeText(ActivityautopoolincomeReport.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();

            // Made visible after the request is handed to WebServicePost; the callbacks above are
            // what hide it again.
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply as XML and copies each Recharge element's child fields into the shared
     * arrays. It returns "found", "notfound" or "error". Because the arrays are reassigned only
     * when at least one Recharge element exists, a "notfound" result leaves the previous arrays
     * untouched.
     */
    private String parseResult(String result) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset to turn the reply back into bytes for the
            // parser.
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole document in document order, so Recharge
            // elements at any depth are collected.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                // All seven arrays get the same length so the row loop in onTaskDone can index
                // them in step.
                id = new String[listOfPersons.getLength()];
                amount = new String[listOfPersons.getLength()];
                cost = new String[listOfPersons.getLength()];
                balance = new String[listOfPersons.getLength()];
                level = new String[listOfPersons.getLength()];
                units = new String[listOfPersons.getLength()];
                date = new String[listOfPersons.getLength()];

                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        // A Recharge element missing any of these seven child tags makes getValue
                        // throw. That lands in the catch below and turns the whole reply into
                        // "error", even if other rows were fine.
                        String Id = getValue("ID", firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);
                        String Balance = getValue("Balance", firstPersonElement);
                        String Units = getValue("Units", firstPersonElement);
                        String AddDate = getValue("AddDate", firstPersonElement);
                        String Cost = getValue("Cost", firstPersonElement);
                        String Level = getValue("Level", firstPersonElement);

                        id[i] = Id;
                        amount[i] = Amount;
                        balance[i] = Balance;
                        units[i] = Units;
                        date[i] = AddDate;
                        cost[i] = Cost;
                        level[i] = Level;


                    }
                }
                return "found";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
        return "notfound";
    }

    /**
     * Returns the value of the first child node of the first descendant with the given tag. This
     * yields the element's text when it holds plain text, and an empty string when the element is
     * empty. If no element has that tag, item(0) is null and the call throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow enabled in onCreate simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Returning true without adding any items shows an empty options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		return true;
	}
}
