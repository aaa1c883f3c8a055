/*
 * Runs a credit-card bill payment screen: it checks that a number and an amount were entered,
 * shows a confirmation dialog, optionally asks for a PIN, then sends the request from a background
 * thread through WebServicePost. The reply text is stored in responseMobile and handed to the
 * UI-thread handler as message 1, which reads the first data element of the XML. On Success the
 * cached balance and its label are updated. On an Insufficient Balance reply, the payment details
 * from the reply are kept in fields and a PhonePe payment intent is started; when it returns,
 * WebViewActivity3 opens a page keyed by Id. The PhonePe SDK is initialised in onCreate, before
 * any reply can reach sendupi2.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.phonepe.intent.sdk.api.B2BPGRequest;
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder;
import com.phonepe.intent.sdk.api.PhonePe;
import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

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

/**
 * Fields carry state between the click handlers, the worker thread, the handler and
 * onActivityResult, so a value set in one step is read in a later one.
 */
public class ActivityCreditCard extends androidx.appcompat.app.AppCompatActivity {
    SharedPreferences SharedPrefs;
    EditText etAmount, etMobile;
    TextView tvBalance,tvOperator;
    Button bttnRecharge,bttnPlan,bttnOffer;
    /**
     * Filled from the server's reply only on the Insufficient Balance path, then read by sendupi2
     * and onActivityResult; on other paths they keep whatever they held before.
     */
    String Id,base64Body,Checksum,ApiEndPoint;
    CustomProgress customProgress;
    public static final int RequestPermissionCode = 1;
    /**
     * Request code passed to startActivityForResult in sendupi2; onActivityResult acts only when
     * the returned code equals it.
     */
    private static int B2B_PG_REQUEST_CODE = 777;
    /**
     * Raw reply text, written either by the network callback or by the exception path in
     * mobile_recharge2, and parsed later by the handler.
     */
    String responseMobile = "";
    /**
     * PIN dialog kept as a field so the success path and the payment-return path can close it; it
     * stays null when PIN security is off.
     */
    AlertDialog dialog1;
    ImageButton imgContact;
    String GPR = "", Mobile = "";
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // MyPrefs supplies Balance, PMerchantID, pinsecurity, Username and Password for this
        // screen, and Balance is written back after a successful reply.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress=CustomProgress.getInstance();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().hide();
        TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
        ImageView imagBack = (ImageView) findViewById(R.id.imgBack);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Shows the cached balance from preferences; it is refreshed only after a reply with
        // status Success.
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
        // Set the activity name as toolbar title
        mTitleTextView.setText(getResources().getString(R.string.CreditCard));

        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etAmount = (EditText) findViewById(R.id.etAmount);
        etMobile = (EditText) findViewById(R.id.etMobile);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        tvOperator = (TextView) findViewById(R.id.tvOperator);

        String PMerchant=SharedPrefs.getString("PMerchantID",null);
        // Initialises the PhonePe SDK in release mode with the stored merchant id; sendupi2 relies
        // on this, and a PhonePeInitException thrown there is shown to the user as a dialog.
        PhonePe.init(this, PhonePeEnvironment.RELEASE, PMerchant, "");
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: number first, then amount. Only the first empty field is
                // reported, with its hint text built into the message, and focus moves to that
                // field.
                if(etMobile.getText().toString().equals("")){
                    showCustomDialog("Please enter "+etMobile.getHint().toString());
                    etMobile.requestFocus();
                }
                else if(etAmount.getText().toString().equals("")){
                    showCustomDialog("Please enter "+etAmount.getHint().toString());
                    etAmount.requestFocus();
                }
                else{
                    // Confirmation dialog that echoes the entered amount and number; with
                    // cancelable set to false it closes only through its own buttons.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCard.this);
                    LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.confirm_recharge4, null);
                    ImageView view1 = (ImageView) dialogView.findViewById(R.id.imgLogo1);
                    final TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
                    final TextView tvNumber = (TextView) dialogView.findViewById(R.id.tvNumber);

                    tvAmount.setText("₹ " + etAmount.getText().toString());
                    tvNumber.setText(etMobile.getText().toString());

                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit1);
                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // PIN security defaults to on when the preference is missing, so the
                            // PIN dialog is shown unless the stored value is something other than
                            // on.
                            String value = SharedPrefs.getString("pinsecurity", "on");
                            if (value.equals("on")) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCard.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) dialogView.findViewById(R.id.etRemarks2);

                                builder.setCancelable(false);

                                builder.setView(dialogView);

                                Button bttnCan = (Button) dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = (Button) dialogView.findViewById(R.id.bttnOK);

                                // Stored in the field rather than a local so the handler and
                                // onActivityResult can close it once the request has finished.
                                dialog1 = builder.create();

                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The PIN dialog stays open while the request runs; it is
                                        // cancelled after a successful reply or after the payment
                                        // app returns.
                                        creditbalance(etRemarks2.getText().toString());

                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        etRemarks2.getText().clear();
                                        dialog1.dismiss();

                                    }
                                });
                                dialog1.show();
                                // The confirmation dialog is closed once the PIN dialog has been
                                // shown, so only one dialog stays on screen.
                                dialog.cancel();

                            } else {
                                // With PIN security off, the request is sent with an empty PIN.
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
    /**
     * Shows the progress indicator, then builds the request on a new thread and passes it to
     * mobile_recharge2. The indicator is hidden later by the handler or by onError. Exceptions
     * raised while building the request are only printed.
     */
    private void creditbalance(final String PIN) {
        customProgress.showProgress(ActivityCreditCard.this,getString(R.string.title_pleasewait),false);
        Thread mThread = new Thread()
        {
            @Override
            public void run() {
                try {
                    String domain = clsVariables.DomailUrl(getApplicationContext());
                    // The query carries the fixed circle and operator codes for this screen, the
                    // number and amount as typed, the stored pinsecurity flag and the recharge
                    // type.
                    String URLMobile = domain+"MobRecharge.aspx" +"?"+
                            "circlecode=12" +
                            "&operatorcode=CC" +
                            "&number=" +etMobile.getText().toString() +
                            "&amount="+ etAmount.getText().toString() +
                            "&pinsecurity="+ SharedPrefs.getString("pinsecurity", null) +
                            "&rechargeType=Credit Card"+
                            "&dob=na";
                    // Credentials travel in the POST parameters; the username and password are
                    // URL-encoded as UTF-8, while the PIN is put in exactly as typed.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                    hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                    hashMap.put("PIN", PIN);

                    mobile_recharge2(URLMobile, hashMap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        mThread.start();

    }
    /**
     * Runs WebServicePost with the URL and parameters. A reply is saved to responseMobile and
     * message 1 is posted, so parsing happens on the UI thread. If creating or starting the
     * request throws, the exception message is saved in its place and goes through the same
     * handler.
     */
    private void mobile_recharge2(final String myurl, HashMap<String, String> params) {
        try
        {
            WebService mWebService = new WebServicePost(ActivityCreditCard.this, myurl, params, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
                @Override
                public void onError() {
                    // On a network error, only a toast is shown and the progress indicator hidden;
                    // no reply is parsed and the dialogs stay as they are.
                    Toast.makeText(ActivityCreditCard.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            mWebService.execute();
        }
        catch(Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Created in a field initialiser while the activity is constructed on the main thread, so
     * handleMessage runs there and may update views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // This is where you do your work in the UI thread.
            // Your worker tells you in the message what to do.
            switch (msg.what) {
                // Message 1 is what mobile_recharge2 posts; it parses the reply and chooses
                // between success, the payment path and an error dialog.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // Parsing needs a well-formed XML reply; any other text, such as an
                        // exception message saved by mobile_recharge2, throws, and the catch shows
                        // the parser's message.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        // Getting the status and message from the result
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // Only the first data element is read; if the reply has none, nothing is
                        // shown and the progress indicator is simply gone.
                        if(listOfPersons.getLength() > 0) {
                            Element firstPersonElement;
                            Node firstPersonNode = listOfPersons.item(0);
                            firstPersonElement = (Element) firstPersonNode;


                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // The status comparison is case-sensitive, so only the exact text
                            // Success takes this branch.
                            if(strstatus.equals("Success")){
                                // The balance from the reply replaces the cached one and the
                                // label, then both inputs are cleared and the PIN dialog closed;
                                // for example, a reply balance of 450.00 shows as ₹ 450.00.
                                String strbalance =getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();
                                tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog2(strmessage);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                if (dialog1!=null) {
                                    dialog1.cancel();
                                }
                            }else{
                                // Insufficient Balance, matched in any letter case, switches to
                                // payment: Id, EncodedJson, Checksum and ApiEndPoint are read from
                                // the same data element before sendupi2 uses them. Any other
                                // failure just shows the server's message.
                                if(strmessage.equalsIgnoreCase("Insufficient Balance")) {
                                    Id = getValue("Id", firstPersonElement);
                                    base64Body = getValue("EncodedJson", firstPersonElement);
                                    Checksum = getValue("Checksum", firstPersonElement);
                                    ApiEndPoint = getValue("ApiEndPoint", firstPersonElement);
                                    sendupi2();
                                }else {
                                    showCustomDialog(strmessage);
                                }
                            }

                        }
                    }
                    catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        // Getting the status and message from the result
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength() > 0) {
                            Element firstPersonElement;
                            Node firstPersonNode = listOfPersons.item(0);
                            firstPersonElement = (Element) firstPersonNode;


                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            if(strstatus.equals("Success")){
                                showCustomDialog(strmessage);
                            }else{
                                showCustomDialog(strmessage);

                            }

                        }
                    }
                    catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Builds a PhonePe B2B request from the body, checksum and endpoint kept from the reply, and
     * starts the PhonePe app for a result with B2B_PG_REQUEST_CODE. If the SDK is not initialised,
     * the exception message is shown instead.
     */
    private void sendupi2(){
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64Body)
                .setChecksum(Checksum)
                .setUrl(ApiEndPoint)
                .build();
        try {
            Intent intent = PhonePe.getImplicitIntent(ActivityCreditCard.this, b2BPGRequest, "com.phonepe.app");
            startActivityForResult(intent, B2B_PG_REQUEST_CODE);
        } catch (PhonePeInitException e) {
            showCustomDialog(e.getMessage());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither resultCode nor data is examined: any return for this request code opens the
        // status page, clears the inputs and closes the PIN dialog.
        if (requestCode == B2B_PG_REQUEST_CODE) {
            Intent picture_intent = new Intent(getApplicationContext(), WebViewActivity3.class);
            // The base is the configured domain with mobile4/ removed, and Id is sent as
            // client_txn_id; for example, a domain X/mobile4/ gives
            // X/blankpageupi.aspx?client_txn_id= followed by Id.
            picture_intent.putExtra("url", clsVariables.DomailUrl(getApplicationContext()).replace("mobile4/","") + "blankpageupi.aspx?client_txn_id=" +Id);
            startActivity(picture_intent);
            etMobile.getText().clear();
            etAmount.getText().clear();
            if (dialog1!=null) {
                dialog1.cancel();
            }

        }
    }
    /**
     * Returns the value of the first child node of the first element named tag under element, or
     * an empty string when that element has no children. If no such tag exists, item(0) gives null
     * and the call throws; the handler's catch then shows that in a dialog.
     */
    private static String getValue(String tag, Element element) {
        String OperatorRef = "";
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
    /**
     * Uses the same layout as showCustomDialog, but its OK button also starts ActivityMain before
     * dismissing; it is called only after a reply with status Success.
     */
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCreditCard.this, ActivityMain.class);
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
    }
    /**
     * General message dialog whose single OK button only dismisses it; used for empty-field
     * prompts, server messages, parse errors and SDK exceptions.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
