/*
 * Shows a services screen made of three grids of recharge and bill-payment tiles, each built from
 * a pair of parallel label and icon arrays. A tap looks up the tile's label by position and routes
 * to a screen. Most tiles open SelectOperator with "rechargetype", a fixed key, and
 * "rechargetypelang", display text from string resources; a few open their own screens. Helpers
 * here also build a commission-settings dialog and a KYC prompt dialog, and the action bar's up
 * arrow closes the screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityServices extends androidx.appcompat.app.AppCompatActivity {
    ImageView iv_back;
    AlertDialog alertDialog3;
    SharedPreferences SharedPrefs;
    CustomGridViewActivity2 adapterViewAndroid;
    /**
     * Index i of the label array pairs with index i of the icon array, so both arrays must have
     * the same length (four here) and the same order.
     */
    String[] gridViewString2;
    int[] gridViewImageId2;

    /**
     * Seven labels and seven icons, paired by index the same way as the first grid.
     */
    String[] gridViewString3;
    int[] gridViewImageId3;

    /**
     * Six labels and six icons, paired by index for the third grid.
     */
    String[] gridViewString4;
    int[] gridViewImageId4;

    CustomProgress customProgress;
    TextView panel,tvNews;
    CardView bttnAcstmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> onBackPressed());
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The labels are also the routing keys: each click handler compares exact label text.
        // Renaming a label here without changing the matching branch sends that tile to the
        // "Coming soon" toast.
        gridViewString2 = new String[]{"Mobile Recharge", "DTH", "Google Play", "FASTag Recharge"};
        gridViewImageId2 = new int[]{R.drawable.ic_mobile_phone_new, R.drawable.ic_satellite_tv_new2,
        R.drawable.ic_google_play_new, R.drawable.ic_fastag_new_2};

        gridViewString3 = new String[]{
                "Electricity", "Broadband", "Postpaid", "Water",
                "Piped Gas", "BookA Cylinder", "Landline"};
        gridViewImageId3 = new int[]{
                R.drawable.ic_electricity_new_2, R.drawable.ic_broadband_new2, R.drawable.ic_mobile_phone_new, R.drawable.ic_water_new_2,
                R.drawable.ic_piped_gas_new_2, R.drawable.ic_gas, R.drawable.ic_landline2};

        gridViewString4 = new String[]{"Insurance", "Loan Repayment", "Credit Card",
                "Cable TV", "Municipal Tax", "Metro"};
        gridViewImageId4 = new int[]{
                R.drawable.ic_insurance_2, R.drawable.ic_loan_repayment_new_2, R.drawable.ic_credit_card_new2,
                R.drawable.ic_cable_tv_new, R.drawable.ic_municipal_tax_new_2, R.drawable.metro_new};

        // Each method binds one array pair to its own grid id, so the three can run in any order.
        search();
        search2();
        search3();
    }

    /**
     * Click position i indexes gridViewString2 directly, which relies on the adapter showing the
     * items in array order.
     */
    private void search() {
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(ActivityServices.this, gridViewString2, gridViewImageId2);
        MyGridView androidGridView2 = findViewById(R.id.grid_view_image_text2);
        androidGridView2.setAdapter(adapterViewAndroid);
        androidGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {
                // For example, tapping position 0 gives "Mobile Recharge", which opens
                // SelectOperator with rechargetype "Prepaid". The routing key sent differs from
                // the label shown.
                if (gridViewString2[i].equals("Mobile Recharge")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Prepaid));
                    intent.putExtra("rechargetype", "Prepaid");
                    startActivity(intent);
                } else if (gridViewString2[i].equals("DTH")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.DTH));
                    intent.putExtra("rechargetype", "DTH");
                    startActivity(intent);
                } else if (gridViewString2[i].equals("Google Play")) {
                    Intent intent = new Intent(ActivityServices.this, ActivityGooglePlay.class);
                    startActivity(intent);
                } else if (gridViewString2[i].equals("FASTag Recharge")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.fastagname));
                    intent.putExtra("rechargetype", "FASTag");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(ActivityServices.this, "Coming soon", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uses the same label-to-screen routing as search, applied to the utility tiles on
     * grid_view_image_text3.
     */
    private void search2() {
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(ActivityServices.this, gridViewString3, gridViewImageId3);
        MyGridView androidGridView2 = findViewById(R.id.grid_view_image_text3);
        androidGridView2.setAdapter(adapterViewAndroid);

        androidGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {
                if (gridViewString3[i].equals("Electricity")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.ElectricityBill));
                    intent.putExtra("rechargetype", "Electricity");
                    startActivity(intent);
                } else if (gridViewString3[i].equals("Broadband")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Broadband));
                    intent.putExtra("rechargetype", "Broadband");
                    startActivity(intent);
                } else if (gridViewString3[i].equals("Postpaid")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Postpaid));
                    intent.putExtra("rechargetype", "Postpaid");
                    startActivity(intent);

                } else if (gridViewString3[i].equals("Water")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Water));
                    intent.putExtra("rechargetype", "Water");
                    startActivity(intent);
                } else if (gridViewString3[i].equals("Piped Gas")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.PipedGas));
                    intent.putExtra("rechargetype", "Piped Gas");
                    startActivity(intent);
                } else if (gridViewString3[i].equals("BookA Cylinder")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.BookACylinder));
                    intent.putExtra("rechargetype", "BookA Cylinder");
                    startActivity(intent);
                } else if (gridViewString3[i].equals("Landline")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Landline));
                    intent.putExtra("rechargetype", "Landline");
                    startActivity(intent);
                }else {
                    Toast.makeText(ActivityServices.this, "Coming soon", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uses the same routing pattern for the third grid, grid_view_image_text4.
     */
    private void search3() {
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(ActivityServices.this, gridViewString4, gridViewImageId4);
        MyGridView androidGridView2 = findViewById(R.id.grid_view_image_text4);
        androidGridView2.setAdapter(adapterViewAndroid);

        androidGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {
                if (gridViewString4[i].equals("Insurance")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.Insurance));
                    intent.putExtra("rechargetype", "Insurance");
                    startActivity(intent);
                } else if (gridViewString4[i].equals("Loan Repayment")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.LoanRepayment));
                    intent.putExtra("rechargetype", "Loan Repayment");
                    startActivity(intent);
                } else if (gridViewString4[i].equals("Credit Card")) {
                    Intent intent = new Intent(ActivityServices.this, ActivityCreditCard.class);
                    intent.putExtra("rechargetype", "Credit Card");
                    startActivity(intent);
                } else if (gridViewString4[i].equals("Cable TV")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.CableTV));
                    intent.putExtra("rechargetype", "Cable TV");
                    startActivity(intent);
                } else if (gridViewString4[i].equals("Municipal Tax")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", getResources().getString(R.string.MunicipalTax));
                    intent.putExtra("rechargetype", "Municipal Tax");
                    startActivity(intent);
                } else if (gridViewString4[i].equals("Metro")) {
                    Intent intent = new Intent(ActivityServices.this, SelectOperator.class);
                    intent.putExtra("rechargetypelang", "Metro");
                    intent.putExtra("rechargetype", "Metro");
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivityServices.this, "Coming soon", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns the text of the first child node of the first element named tag, or "" if that
     * element has no children. The element must contain at least one such tag.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Builds a dialog with two choices, Create Package and Set Commission. Each choice opens its
     * screen and then dismisses the dialog, and the close icon only dismisses it.
     */
    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.comm_setting_dialog, viewGroup, false);
        LinearLayout ll_Create_Package, ll_Set_Commission;
        ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);


        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityServices.this, R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        // The local is declared final so the anonymous listeners below can capture it and dismiss
        // this particular dialog.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next activity starts before the dialog is dismissed, and both calls run in
                // the same click.
                startActivity(new Intent(ActivityServices.this, ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });
        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Usertype value must be present in MyPrefs. An exact, case-sensitive match on
                // "Administrator" opens the admin commission screen, and any other value opens the
                // regular one.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    startActivity(new Intent(ActivityServices.this, ActivitySetCommAdmin.class));
                } else {
                    startActivity(new Intent(ActivityServices.this, ActivitySetComm.class));
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a KYC prompt. The dialog is stored in alertDialog3 so both button listeners can reach
     * it, and because it is cancelable, back or an outside tap also closes it.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button button_positive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView button_later = (TextView) dialogView.findViewById(R.id.button_later);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityServices.this, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then MyKYC is started from the application
                // context.
                alertDialog3.dismiss();
                startActivity(new Intent(getApplicationContext(), MyKYC.class));
            }
        });
        // "Later" only dismisses the dialog and starts nothing else.
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }

    /**
     * Returns true without inflating any menu, so the action bar shows no menu items, only the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home id is the up arrow enabled in onCreate. Finishing returns to the previous
            // screen, the same result as the iv_back button.
            case android.R.id.home:
                finish();

                return true;
        }
        // Any other item id goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
