/*
 * Lets the user pay a metro recharge from their wallet balance, and falls back to a PhonePe top-up
 * when the server reports that the balance is too low. A button click checks the two inputs and
 * shows a confirmation dialog, then a PIN dialog when PIN security is on; creditbalance then sends
 * the request on a background thread. The web-service callback stores the raw reply in
 * responseMobile and signals handler, which parses the XML on the main thread. Depending on the
 * reply, handler updates the stored balance, starts the PhonePe intent with the payment fields it
 * just read, or shows the message. onActivityResult picks up the return from PhonePe and opens a
 * status page keyed by the saved transaction Id.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.phonepe.intent.sdk.api.B2BPGRequest;
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityMetro extends androidx.appcompat.app.AppCompatActivity {

    ImageView imgLogo;
    TextView tvOperator, tvBalance;
    EditText etAmount, etMobile;
    Button bttnRecharge;
    public static final int RequestPermissionCode = 1;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    AlertDialog dialog1;
    ProgressDialog progressDialog;
    /**
     * Shared by sendupi2 and onActivityResult so the return from PhonePe can be told apart from
     * other activity results; changing it in only one of them would stop the status page from
     * opening.
     */
    private static int B2B_PG_REQUEST_CODE = 777;
    /**
     * Filled from the server's insufficient-balance reply just before sendupi2 reads them, so they
     * hold the values of the latest such reply; Id is later appended to the status page URL.
     */
    String base64Body, Checksum, Id, ApiEndPoint;
    /**
     * responseMobile carries the raw reply from the network callback to handler; opcode comes from
     * the launching intent and goes into the recharge URL without encoding.
     */
    String responseMobile = "", Mobile = "", opcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro);
        overridePendingTransition(R.anim.right_move , R.anim.move_left);
        // These preferences hold the login, balance, PIN-security setting and PhonePe merchant ID
        // that are read throughout this screen.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().hide();
        TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
        ImageView imagBack = (ImageView) findViewById(R.id.imgBack);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Expects a Balance value to be stored already, since it is trimmed without a null check;
        // the same rupee-prefixed format is written again after a successful recharge.
        tvBalance.setText("₹ "+SharedPrefs.getString("Balance", null).trim());
        mTitleTextView.setText("Metro");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final String title = getIntent().getStringExtra("title");
        final String image = getIntent().getStringExtra("image");
        // The launching intent supplies title, image and opcode; title is rendered as HTML, and
        // image is loaded by Picasso into the logo here and again in the confirmation dialog.
        opcode = getIntent().getStringExtra("opcode");
        etAmount = (EditText) findViewById(R.id.etAmount);
        etMobile = (EditText) findViewById(R.id.etMobile);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        imgLogo = (ImageView) findViewById(R.id.google);
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);
        String PMerchant =  SharedPrefs.getString("PMerchantID", null);
        // Initialises PhonePe with the stored merchant ID each time the activity is created;
        // sendupi2 relies on this having run first.
        PhonePe.init(this, PhonePeEnvironment.RELEASE, PMerchant, "");
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked: an empty mobile number shows the prompt and focuses
                // that field, while any non-empty text, even one character, moves on to the amount
                // check.
                if(etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter Mobile Number");
                    etMobile.requestFocus();

                }
                else if(etAmount.getText().toString().equals("")){
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                }
                else {

                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    Rect displayRectangle = new Rect();
                    Window window = ActivityMetro.this.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                    // Builds a non-cancelable confirmation dialog that echoes the operator, amount
                    // and number, so the user sees exactly what will be charged before anything is
                    // sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMetro.this, R.style.NewDialog);
                    View dialogView = LayoutInflater.from(ActivityMetro.this).inflate(R.layout.confirm_recharge, viewGroup, false);
                    ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = (TextView) dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = (TextView) dialogView.findViewById(R.id.tvMobile);
                    tvOperator.setText(Html.fromHtml(title));
                    tvAmount.setText("₹ "+etAmount.getText().toString());
                    tvMobile.setText(etMobile.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);
                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A missing pinsecurity entry counts as "on", so the PIN dialog
                            // appears unless the setting is stored as some other value.
                            String value = SharedPrefs.getString("pinsecurity","on");
                            if(value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMetro.this);
                                final View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);
                                builder.setCancelable(false);
                                builder.setView(dialogView);
                                Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);
                                // Kept in a field rather than a local so that a successful
                                // recharge or a return from PhonePe can close the PIN dialog
                                // later.
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The PIN dialog stays open while the request runs, so
                                        // after an error message the user can correct the PIN and
                                        // press OK again.
                                        creditbalance(etRemarks2.getText().toString());
                                    }
                                });

                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog closes once the PIN dialog is up; the
                                // entered number and amount are still read later from etMobile and
                                // etAmount.
                                dialog.cancel();
                            }
                            else {
                                // With PIN security off, an empty string is sent as the PIN.
                                creditbalance("");
                                dialog.cancel();
                            }
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }
    private void creditbalance(final String pin){
        // The progress indicator is hidden only by handler or by onError, so each path after this
        // point must reach one of them for it to go away.
        customProgress.showProgress(ActivityMetro.this, getString(R.string.title_pleasewait), false);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Credentials and PIN go in the POST parameters, URL-encoded as UTF-8; a
                    // missing Username or Password makes encode throw, and the request is then not
                    // sent.
                    hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                    hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                    hashMap.put("PIN", URLEncoder.encode(pin, "UTF-8"));
                    // Number and amount are URL-encoded into the query: an amount of 50 gives
                    // amount=50, and a space becomes '+'. circlecode, rechargeType and dob are
                    // fixed for this screen.
                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?" +
                            "circlecode=12&operatorcode=" + opcode +
                            "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") +
                            "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8") +
                            "&pinsecurity="+SharedPrefs.getString("pinsecurity", null)+
                            "&rechargeType=Metro"+"&dob=na", hashMap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        th.start();
    }
    private void mobile_recharge2(String myurl, HashMap<String, String> params){
        try {
            // The listener only stores the reply and posts message 1; all parsing and UI work is
            // left to handler.
            new WebServicePost(this,myurl, params, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
                @Override
                public void onError() {
                    // A transport failure only shows a toast and hides the progress; no dialog
                    // appears and the balance does not change.
                    Toast.makeText(ActivityMetro.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception ex){
            // If building or starting the request throws, the exception message is passed to
            // handler as though it were the reply, so handler's catch ends up showing the
            // resulting error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    private void sendupi2(){
        // Wraps the base64 payload, checksum and endpoint from the server reply into a PhonePe
        // request; the server produces all three, and nothing is computed here.
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64Body)
                .setChecksum(Checksum)
                .setUrl(ApiEndPoint)
                .build();
        try {
            // The request code lets onActivityResult recognise this return, and the package name
            // sends the intent to the PhonePe app itself.
            startActivityForResult(PhonePe.getImplicitIntent(ActivityMetro.this, b2BPGRequest,"com.phonepe.app"), B2B_PG_REQUEST_CODE);
        } catch (PhonePeInitException e) {
            // PhonePe not initialised; payment is not started, and the user is told why
            showCustomDialog(e.getMessage());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from PhonePe, open the server page that checks the payment status
        if (requestCode == B2B_PG_REQUEST_CODE) {
            // Runs for any resultCode, including a cancelled payment, so the server page rather
            // than this screen decides the outcome.
            Intent picture_intent = new Intent(getApplicationContext(), WebViewActivity3.class);
            // Removes the mobile4/ segment from the domain URL and appends the status page with
            // the saved Id, so a base ending in mobile4/ becomes its parent path plus
            // blankpageupi.aspx?client_txn_id= and the Id.
            picture_intent.putExtra("url", clsVariables.DomailUrl(getApplicationContext()).replace("mobile4/" ,"") + "blankpageupi.aspx?client_txn_id="+Id);
            startActivity(picture_intent);
            etAmount.getText().clear();
            etMobile.getText().clear();
            if (dialog1 != null) {
                dialog1.cancel();
            }
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * network callback are handled there and may safely touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 parses the same kind of <data> reply but only shows its message,
                // whether or not the status is Success.
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dbBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dbBuilder.parse(
                                new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // Only the first <data> element is read; a reply without one hides the
                        // progress and shows nothing else.
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // The status must equal "Success" exactly, including case; for
                            // example, <status>Success</status> matches but "success" does not.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dbBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dbBuilder.parse(
                                new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if (strstatus.equals("Success")) {
                                String strbalance = getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                // commit writes synchronously, so reading Balance back on the next
                                // line for display returns the new value.
                                editor.putString("Balance", strbalance);
                                editor.commit();
                                tvBalance.setText("₹ "+SharedPrefs.getString("Balance", null).trim());
                                // This dialog's OK button opens ActivityMain, unlike the plain
                                // dialog used for errors and other messages.
                                showCustomDialog2(strmessage);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }
                            }
                            else if(strmessage.equalsIgnoreCase("Insufficient Balance")){
                                // Top up the shortfall through PhonePe
                                Id = getValue("Id", firstPersonElement);
                                // EncodedJson, Checksum and ApiEndPoint must all be present in
                                // this reply; a missing tag throws in getValue, and the catch then
                                // shows its message instead of starting PhonePe.
                                base64Body = getValue("EncodedJson", firstPersonElement);
                                Checksum = getValue("Checksum", firstPersonElement);
                                ApiEndPoint = getValue("ApiEndPoint", firstPersonElement);
                                sendupi2();
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Returns the text of the first descendant element named tag by reading its first child node,
     * so <balance>120</balance> gives "120". An element with no children gives "". A tag that is
     * absent makes item(0) return null and throws NullPointerException, which the callers' catch
     * blocks turn into a dialog.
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
     * Uses the same layout as showCustomDialog but is only used after a successful recharge; OK
     * starts ActivityMain and dismisses the dialog without finishing this activity.
     */
    private void showCustomDialog2(String messagetxt){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMetro.this, ActivityMain.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows a message in the shared dialog layout; the builder keeps its default cancelable
     * setting, so Back also closes it, and OK just dismisses it.
     */
    private void showCustomDialog(String messagetxt){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final  AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
