/*
 * Shows a grid of report and service tiles whose labels and icons depend on the user type stored
 * in the "MyPrefs" preferences, and opens the matching screen when a tile is tapped. onCreate
 * picks two parallel arrays, one of labels and one of drawable ids, and hands both to the grid
 * adapter. A click listener then dispatches by comparing the tapped tile's label text. Some
 * screens are launched directly, others for a result with request code 2000. Two helper methods
 * build custom dialogs, one for commission setup and one for the KYC prompt. The back image and
 * the action bar's up arrow both leave the screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityMore extends androidx.appcompat.app.AppCompatActivity {

    CustomGridViewActivity2 adapterViewAndroid;

    /**
     * Labels for the grid tiles, set in onCreate according to the user type. The click listener
     * reads the label by tile position from this array, so it must keep the same order and length
     * as gridViewImageId2.
     */
    String[] gridViewString2;
    /**
     * Drawable ids matched to gridViewString2 by position: entry 0 is the icon for label 0, and so
     * on.
     */
    int[] gridViewImageId2;
    TextView panel, tvNews;
    CardView bttnAcstmt;
    CustomProgress customProgress;
    ImageView iv_back;
    /**
     * The "MyPrefs" store, read for "Usertype" when the grid is built and again when commission
     * settings are chosen.
     */
    SharedPreferences SharedPrefs;
    /**
     * Kept as a field so the KYC dialog's button listeners, created after the dialog, can dismiss
     * it.
     */
    AlertDialog alertDialog3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        // Plays right_move as the enter animation and move_left as the exit animation for this
        // screen.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Reports & Services");

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        // showing the back button in action bar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> onBackPressed());

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Read with a null default; each branch below compares this value against exact,
        // case-sensitive type names.
        String Usertype = SharedPrefs.getString("Usertype", null);


        // Premium users and super admins get the full list of 13 tiles, with "Add Users" second.
        if (Usertype.equals("Premium User") || Usertype.equals("Super Admin")) {
            gridViewString2 = new String[]{
                    "Daily Report", "Add Users", "Premium Users", "Super User", "Paid User", "Free Users", "Commission",
                    "Recharge History", "Bank Details", "Account Report", "Complain List",
                    "Search Transaction", "Payment Request"
            };
            gridViewImageId2 = new int[]{
                    R.drawable.ic_report_new_daily, R.drawable.ic_add_user_new, R.drawable.ic_group_new2, R.drawable.ic_group_new2, R.drawable.ic_group_new2, R.drawable.ic_group_new2,
                    R.drawable.ic_commission_new2, R.drawable.ic_history_new2, R.drawable.ic_bankmini_new2,
                    R.drawable.ic_history_new2, R.drawable.ic_history_new2, R.drawable.ic_search_transaction2, R.drawable.ic_payment_req_new2
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Paid User")
                || SharedPrefs.getString("Usertype", null).equals("Free User")
                || SharedPrefs.getString("Usertype", null).equals("API User")) {
            // Paid, free and API users get 12 tiles with no "Add Users". For example, index 1 here
            // is "Paid User", drawn with ic_group_new2.
            gridViewString2 = new String[]{
                    "Daily Report", "Paid User",  "Free Users", "Premium Users", "Super User", "Commission",
                    "Recharge History", "Bank Details", "Account Report", "Complain List",
                    "Search Transaction", "Payment Request"
            };
            gridViewImageId2 = new int[]{
                    R.drawable.ic_report_new_daily, R.drawable.ic_group_new2, R.drawable.ic_group_new2,
                    R.drawable.ic_group_new2, R.drawable.ic_group_new2,
                    R.drawable.ic_commission_new2, R.drawable.ic_history_new2, R.drawable.ic_bankmini_new2,
                    R.drawable.ic_history_new2, R.drawable.ic_history_new2, R.drawable.ic_search_transaction2, R.drawable.ic_payment_req_new2
            };

        } else if (SharedPrefs.getString("Usertype", null).equals("Super User")) {
            // Super users get the same 13 labels as premium users, but "Super User" moves to third
            // place and "Premium Users" to sixth, so the icons are reordered to match.
            gridViewString2 = new String[]{
                    "Daily Report", "Add Users", "Super User", "Paid User", "Free Users", "Premium Users", "Commission",
                    "Recharge History", "Bank Details", "Account Report", "Complain List",
                    "Search Transaction", "Payment Request"
            };
            gridViewImageId2 = new int[]{
                    R.drawable.ic_report_new_daily, R.drawable.ic_add_user_new, R.drawable.ic_group_new2, R.drawable.ic_group_new2, R.drawable.ic_group_new2,
                    R.drawable.ic_group_new2, R.drawable.ic_commission_new2, R.drawable.ic_history_new2,
                    R.drawable.ic_bankmini_new2, R.drawable.ic_history_new2, R.drawable.ic_history_new2, R.drawable.ic_search_transaction2, R.drawable.ic_payment_req_new2};
        } else if(SharedPrefs.getString("Usertype", null).equals("Administrator")){
            // Administrators get the premium label order but partly different icons, such as
            // ic_report_new and ic_commission_new in place of the "2" variants.
            gridViewString2 = new String[]{
                    "Daily Report", "Add Users", "Premium Users", "Super User", "Paid User", "Free Users", "Commission",
                    "Recharge History", "Bank Details", "Account Report", "Complain List",
                    "Search Transaction", "Payment Request"
            };
            gridViewImageId2 = new int[]{
                    R.drawable.ic_report_new, R.drawable.ic_add_user_new, R.drawable.ic_group_new2, R.drawable.ic_group_new2, R.drawable.ic_group_new,
                    R.drawable.ic_group_new, R.drawable.ic_commission_new, R.drawable.ic_history_new,
                    R.drawable.ic_bankmini_new, R.drawable.ic_history_new, R.drawable.ic_history_new, R.drawable.ic_search_transaction2, R.drawable.ic_payment_req_new
            };
        }



        // The adapter draws tile n from label n and icon n of the two arrays chosen above.
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(ActivityMore.this, gridViewString2, gridViewImageId2);
        MyGridView androidGridView2 = findViewById(R.id.grid_view_image_text2);
        androidGridView2.setAdapter(adapterViewAndroid);
        // Position i is mapped back to its label through gridViewString2, so routing depends on
        // exact label text. A label with no matching equals check below falls through to the
        // "Coming soon" toast.
        androidGridView2.setOnItemClickListener((parent, view, i, id) -> {

            if (gridViewString2[i].equals("Recharge History")) {
                startActivity(new Intent(ActivityMore.this, Rechargehistory.class));

            }
            else if(gridViewString2[i].equals("Search Transaction")){
                startActivity(new Intent(ActivityMore.this, SearchTransaction.class));
            }
            else if (gridViewString2[i].equals("Daily Report")) {
                startActivity(new Intent(ActivityMore.this, ActivityAcstmt.class));
            }
            else if(gridViewString2[i].equals("Comm. Settings")){
                showCustomDialogCommSetting();
            }
            else if(gridViewString2[i].equals("Change API")){
                startActivity(new Intent(ActivityMore.this, ActivityChangeAPI.class));
            }

            else if (gridViewString2[i].equals("Add Users")) {
                startActivity(new Intent(ActivityMore.this, Adduser.class));

            } else if (gridViewString2[i].equals("Credit Balance")) {
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                    startActivity(new Intent(ActivityMore.this, CreditBalance.class));
                } else {
                    showCustomDialogKyc();
                }
            } else if (gridViewString2[i].equals("Commission")) {
                // Commission, Payment Request and Bank Details each pass the extra "rechargetype"
                // = "DTH" and share request code 2000 with the other list screens.
                Intent i2 = new Intent(ActivityMore.this, Comm.class);
                i2.putExtra("rechargetype", "DTH");
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Payment Request")) {
                Intent i2 = new Intent(ActivityMore.this, Paymentreq.class);
                i2.putExtra("rechargetype", "DTH");
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Bank Details")) {
                Intent i2 = new Intent(ActivityMore.this, Bankdetails.class);
                i2.putExtra("rechargetype", "DTH");
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Paid User")) {
                Intent i2 = new Intent(ActivityMore.this, RetailerList.class);
                startActivityForResult(i2, 2000);

            }
            else if (gridViewString2[i].equals("Complain List")) {
                Intent i2 = new Intent(ActivityMore.this, ComplainHistory.class);
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Super User")) {
                Intent i2 = new Intent(ActivityMore.this, DistributorList.class);
                startActivityForResult(i2, 2000);

            }
            else if (gridViewString2[i].equals("Premium Users")) {
                Intent i2 = new Intent(ActivityMore.this, superdislist.class);
                startActivityForResult(i2, 2000);

            }
            else if (gridViewString2[i].equals("Free Users")) {
                Intent i2 = new Intent(ActivityMore.this, userslist.class);
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Downline Transactions")) {
                Intent i2 = new Intent(ActivityMore.this, DownlineReport.class);
                startActivityForResult(i2, 2000);

            } else if (gridViewString2[i].equals("Account Report")) {
                Intent i2 = new Intent(ActivityMore.this, ActivityAccountReport.class);
                startActivityForResult(i2, 2000);
            }
            else if (gridViewString2[i].equals("Add bank details")) {
                startActivity(new Intent(ActivityMore.this, ActivityAddBankDetails.class));
            }
            else if (gridViewString2[i].equals("Add bank")) {
                startActivity(new Intent(ActivityMore.this, ActivityAddBank.class));
            }

            else if(gridViewString2[i].equals("Bank list")){
                Intent i2 = new Intent(ActivityMore.this, BankList.class);
                startActivityForResult(i2, 2000);
            }
            else if(gridViewString2[i].equals("Bank details list")){
                Intent i2 = new Intent(ActivityMore.this, BankDetalisList.class);
                startActivityForResult(i2, 2000);
            }
            else if (gridViewString2[i].equals("User Payment Request") || gridViewString2[i].equals("વપરાશકર્તા ચૂકવણીની માંગ")
                    || gridViewString2[i].equals("उपयोगकर्ता भुगतान") || gridViewString2[i].equals("यूजर पेमेंटमेंटची विनंती")
            ) {
                Intent i2 = new Intent(ActivityMore.this, UserPaymentRequest.class);
                startActivityForResult(i2, 2000);

            } else {
                // Reached for any label that no branch above names.
                Toast.makeText(ActivityMore.this, "Coming soon", Toast.LENGTH_LONG).show();
            }

        });

    }

    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Builds the commission-settings dialog. It offers two options, creating a package or setting
     * commission, and each option starts its screen and then dismisses the dialog.
     */
    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = ActivityMore.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Inflated with the content view as parent so layout params resolve, but not attached to
        // it, because the dialog takes ownership of the view.
        View dialogView = LayoutInflater.from(ActivityMore.this).inflate(R.layout.comm_setting_dialog, viewGroup, false);

        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMore.this, R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture the local final dialog, so each call of this method
                // dismisses only its own dialog.
                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMore.this, ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Administrators go to the admin commission screen; every other user type goes to
                // the general one.
                if(SharedPrefs.getString("Usertype", null).equals("Administrator")){
                    startActivity(new Intent(ActivityMore.this, ActivitySetCommAdmin.class));
                }
                else {
                    startActivity(new Intent(ActivityMore.this, ActivitySetComm.class));
                }

                alertDialog.dismiss();
            }
        });


    }


    /**
     * Builds the KYC prompt and stores it in alertDialog3. Because it is cancelable, back or an
     * outside tap also closes it.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = ActivityMore.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(ActivityMore.this).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later = dialogView.findViewById(R.id.button_later);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMore.this, R.style.NewDialog);
        builder.setCancelable(true);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog3 = builder.create();
        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before MyKYC starts. The Intent is built from the
                // application context but started through this activity.
                alertDialog3.dismiss();
                startActivity(new Intent(getApplicationContext(), MyKYC.class));
            }
        });

        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen; any other item is passed to the
            // superclass.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no overflow items are added.
        return true;
    }


}
