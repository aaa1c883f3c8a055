/*
 * Lets a user recharge Google Play for a mobile number and amount against the wallet balance kept
 * in shared preferences, and falls back to a PhonePe payment when the server reports insufficient
 * balance. The recharge button checks the two fields and shows a confirmation dialog. If the
 * "pinsecurity" preference is on, a PIN dialog follows before creditbalance runs. creditbalance
 * builds the request on a background thread, mobile_recharge2 posts it, and the reply goes into
 * responseMobile and reaches handler as message 1, which parses the XML. On success the stored
 * balance and its label are updated. On an insufficient-balance reply the payment fields are kept
 * in Id, base64Body, Checksum and ApiEndPoint, sendupi2 launches PhonePe, and onActivityResult
 * opens a web page keyed by Id.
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

public class ActivityGooglePlay extends androidx.appcompat.app.AppCompatActivity {

    EditText etAmount, etMobile;
    /**
     * responseMobile carries the raw server reply from the network callback to handler, which
     * parses it.
     */
    String responseMobile = "", GPR = "", Mobile = "";
    Button bttnOffer, bttnPlan, bttnRecharge;
    CustomProgress customProgress;
    ProgressDialog progressDialog;
    SharedPreferences SharedPrefs;
    TextView tvBalance, tvOperator;
    ImageView imgLogo;
    public static final int RequestPermissionCode = 1;
    /**
     * Filled from the insufficient-balance reply in handler, then read by sendupi2 and
     * onActivityResult, so they must be set before either of those runs.
     */
    String Id, base64Body, Checksum, ApiEndPoint;
    /**
     * Request code given to startActivityForResult in sendupi2; onActivityResult only reacts to
     * results carrying this code.
     */
    private static int B2B_PG_REQUEST_CODE = 777;
    /**
     * The PIN dialog is a field so that the success path in handler and onActivityResult can
     * cancel it after the recharge; it stays null until pin security has created it.
     */
    AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // MyPrefs supplies the credentials, balance, PhonePe merchant ID and pinsecurity setting
        // read across this screen.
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
        // A Balance entry must already be stored: getString returns null without one, and trim on
        // null throws.
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
        mTitleTextView.setText(getResources().getString(R.string.GooglePlay));
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etAmount = (EditText) findViewById(R.id.etAmount);
        etMobile = (EditText) findViewById(R.id.etMobile);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        tvOperator = (TextView) findViewById(R.id.tvOperator);
        imgLogo = (ImageView) findViewById(R.id.google);

        String PMerchant = SharedPrefs.getString("PMerchantID", null);
        // The stored merchant ID is registered with PhonePe here, before sendupi2 asks for an
        // intent; sendupi2 catches PhonePeInitException and shows its message.
        PhonePe.init(this, PhonePeEnvironment.RELEASE, PMerchant, "");

        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, and the number and amount are sent exactly as typed;
                // focus moves to the first empty field.
                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter Mobile Number");
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();

                } else {

                    // The confirmation dialog shows the amount and number and is non-cancellable,
                    // so only its two buttons close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGooglePlay.this);
                    View mView = getLayoutInflater().inflate(R.layout.confirm_recharge3, null);

                    ImageView view1 = (ImageView) mView.findViewById(R.id.imgLogo1);
                    TextView tvAmount = (TextView) mView.findViewById(R.id.tvAmount);
                    tvAmount.setText("₹ " + etAmount.getText().toString());
                    String GetPhone = etMobile.getText().toString();
                    TextView tvMobile = (TextView) mView.findViewById(R.id.tvMobile);
                    tvMobile.setText("" + GetPhone);

                    builder.setCancelable(false);
                    builder.setView(mView);
                    final TextView bttnCancel = (TextView) mView.findViewById(R.id.bttnCancel);
                    final TextView bttnSubmit = (TextView) mView.findViewById(R.id.bttnSubmit1);
                    final AlertDialog dialog = builder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pinsecurity defaults to "on" when unset, so the PIN dialog appears
                            // unless the preference holds some other value.
                            final String value = SharedPrefs.getString("pinsecurity", "on");
                            if (value.equals("on")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGooglePlay.this);
                                View mView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                                final EditText etRemarks2 = (EditText) mView.findViewById(R.id.etRemarks2);
                                builder.setCancelable(false);
                                builder.setView(mView);
                                final Button bttnCan = (Button) mView.findViewById(R.id.bttnCan);
                                final Button bttnOK = (Button) mView.findViewById(R.id.bttnOK);
                                dialog1 = builder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK leaves the PIN dialog open. It closes only when a
                                        // successful recharge or a PhonePe return cancels dialog1,
                                        // or when Cancel is pressed.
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
                                // The confirmation dialog is cancelled after the PIN dialog is
                                // shown, so only the PIN dialog remains.
                                dialog.cancel();
                            } else {
                                // Without pin security the recharge is sent straight away with an
                                // empty PIN.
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

    private void creditbalance(String pin) {
        // The progress indicator stays up until handler or onError hides it.
        customProgress.showProgress(ActivityGooglePlay.this, getString(R.string.title_pleasewait), false);
        // The thread reads the two fields and the stored preferences when it runs, not when the
        // button was pressed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // The credentials and the PIN go in the POST parameter map, each URL-encoded
                    // as UTF-8.
                    hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                    hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                    hashMap.put("PIN", URLEncoder.encode(pin, "UTF-8"));
                    // The number and amount are encoded into the query string, while pinsecurity
                    // is appended as stored. Circle code, operator code and recharge type are
                    // fixed for this screen; for example, number 9876543210 and amount 100 add
                    // "&number=9876543210&amount=100".
                    mobile_recharge2(
                            clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?" +
                                    "circlecode=12" +
                                    "&operatorcode=GPR" +
                                    "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") +
                                    "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8") +
                                    "&pinsecurity=" + SharedPrefs.getString("pinsecurity", null) +
                                    "&rechargeType=Google Play" +
                                    "&dob=na", hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Hands the request to WebServicePost and routes its reply to handler as message 1, so parsing
     * and UI updates happen in handleMessage.
     */
    private void mobile_recharge2(String myurl, HashMap<String, String> params) {
        try {
            WebService task = new WebServicePost(ActivityGooglePlay.this, myurl, params, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The reply is stored before the message is sent, so handler parses this
                    // reply.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    // On error only a toast appears and the progress is hidden; no message reaches
                    // handler.
                    Toast.makeText(ActivityGooglePlay.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception e) {
            // If creating or starting the task throws, the exception text takes the place of the
            // reply. Handler then tries to parse it as XML, and a parse failure shows the
            // exception's message in a dialog.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    // Parses the XML in responseMobile; message 1 is the recharge response.
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the server message whatever the status, without touching the balance.
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // getBytes uses the platform default charset to turn the reply back into
                        // bytes for the parser.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // Only the first data element is read. A reply without one just hides the
                        // progress and shows nothing.
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
                case 1:
                    // The progress is hidden before parsing, so it clears even when parsing
                    // throws.
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // Status must equal "Success" exactly, with matching case; any other
                            // status falls through to the message checks.
                            if (strstatus.equals("Success")) {
                                // The new balance is committed to preferences and the label is
                                // then re-read from them, so both show the same value.
                                String strbalance = getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();
                                tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());
                                // This dialog's OK button also opens ActivityMain, so the user
                                // leaves this screen after a success.
                                showCustomDialog2(strmessage);

                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                // dialog1 is null when pin security was off, so it is checked
                                // before cancelling.
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }

                            } else if (strmessage.equalsIgnoreCase("Insufficient Balance")) {
                                // Pay the shortfall through the PhonePe payment gateway
                                Id = getValue("Id", firstPersonElement);
                                // The message is compared ignoring case, so "INSUFFICIENT BALANCE"
                                // also reaches this branch. The four payment values come from the
                                // same data element, and a missing tag makes getValue throw into
                                // the catch below.
                                base64Body = getValue("EncodedJson", firstPersonElement);
                                Checksum = getValue("Checksum", firstPersonElement);
                                ApiEndPoint = getValue("ApiEndPoint", firstPersonElement);
                                // All four fields are now set, which sendupi2 and onActivityResult
                                // rely on.
                                sendupi2();
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }
                    break;
            }
        }
    };

    private void sendupi2() {
        // The body, checksum and endpoint come from the server reply; the app passes them through
        // without computing anything.
        B2BPGRequest b2BPGRequest = new B2BPGRequestBuilder()
                .setData(base64Body)
                .setChecksum(Checksum)
                .setUrl(ApiEndPoint)
                .build();
        try {
            // The intent targets the package "com.phonepe.app", and its result returns through
            // onActivityResult under B2B_PG_REQUEST_CODE.
            startActivityForResult(PhonePe.getImplicitIntent(this, b2BPGRequest, "com.phonepe.app"), B2B_PG_REQUEST_CODE);
        } catch (
                PhonePeInitException e) {
            // setup not done properly: the payment is not started, and the user is told why
            showCustomDialog(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not inspected, so any return from PhonePe, success or cancel,
        // opens the status page, and that page decides the outcome.
        if (requestCode == B2B_PG_REQUEST_CODE) {
            Intent picture_intent = new Intent(getApplicationContext(), WebViewActivity3.class);
            // Every "mobile4/" is removed from the base URL before blankpageupi.aspx is appended,
            // so a base ending in "mobile4/" points one level up, with Id as client_txn_id.
            picture_intent.putExtra("url", clsVariables.DomailUrl(getApplicationContext()).replace("mobile4/", "") + "blankpageupi.aspx?client_txn_id=" + Id);
            startActivity(picture_intent);
            // The fields and the PIN dialog are cleared once the payment flow returns, matching
            // the success path in handler.
            etAmount.getText().clear();
            etMobile.getText().clear();
            if (dialog1 != null) {
                dialog1.cancel();
            }
        }
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * has no child; for example, <message/> gives "". If no element has the tag, item(0) is null
     * and the call throws, which handler's catch turns into a dialog.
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
     * Same as showCustomDialog except that OK also opens ActivityMain; it is used only after a
     * successful recharge.
     */
    private void showCustomDialog2(String messagetxt) {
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
                Intent mIntent = new Intent(ActivityGooglePlay.this, ActivityMain.class);
                startActivity(mIntent);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A one-button message dialog used for validation errors, server messages and exception text;
     * unlike the confirmation dialogs, it keeps the builder's default cancelable setting.
     */
    private void showCustomDialog(String messagetxt) {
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
                alertDialog.dismiss();
            }
        });
    }
}
