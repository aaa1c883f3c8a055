/*
 * Binds upgrade-plan items into grid rows and, when a row's purchase button is tapped, posts a buy
 * request for that plan to the server's buyplan.aspx page. The click shows a progress dialog and
 * runs sendpaymentreq on a new thread. The server's reply, or the message of a failure while
 * building the request, is parked in responseMobile and signalled to the handler as code 11 or 12.
 * The handler parses the XML reply and either opens the payment page in WebViewActivity2 or shows
 * a dialog. SharedPrefs is assigned only in getView, so a row must have been bound before
 * EncryptData or sendpaymentreq runs, and the context must be an Activity because several methods
 * cast it to one.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapterUpgradeMember extends ArrayAdapter<GridItemupgrade> {

    // Define global mutable variables
    GridItemupgrade item;
    // Define a context object
    private Context mContext;
    // Declare a int object
    private int layoutResourceId;
    /**
     * The list getView and getCount read; setGridData swaps it without touching the list held by
     * ArrayAdapter itself.
     */
    private ArrayList<GridItemupgrade> mGridData = new ArrayList<GridItemupgrade>();
    /**
     * Base64 public and private keys, filled only by EncryptData.
     */
    String key1 = "", key2 = "";
    UpgradeMembershipnew activity;
    AlertDialog alertDialog;
    /**
     * Assigned on every getView call; sendpaymentreq and EncryptData read it, so they need at
     * least one bound row first.
     */
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Hand-off to the handler: the reply text for message 11, or the exception message for message
     * 12.
     */
    String responseMobile = "";

    public GridViewAdapterUpgradeMember(Context mContext, int layoutResourceId, ArrayList<GridItemupgrade> mGridData) {
        super(mContext, layoutResourceId, mGridData);


        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItemupgrade> mGridData) {
        // Replaces the reference only; notifyDataSetChanged makes the grid ask getCount and
        // getView again against the new list.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    /** Counts the list set last, which getView reads, not the one given to the constructor. */
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ViewHolder holder;
        customProgress = CustomProgress.getInstance();
        // Inflates and looks up views only for a new row; a recycled row reuses the holder kept in
        // its tag, so the findViewById calls run once per row view.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tv_amount = (TextView) row.findViewById(R.id.tv_amount);
            holder.tv_upgrade_pacakge = (TextView) row.findViewById(R.id.tv_upgrade_pacakge);
            holder.tv_text_2 = (TextView) row.findViewById(R.id.tv_text_2);
            holder.tv_text_1 = (TextView) row.findViewById(R.id.tv_text_1);
            holder.tv_text_3 = (TextView) row.findViewById(R.id.tv_text_3);
            holder.tv_text_4 = (TextView) row.findViewById(R.id.tv_text_4);
            holder.tv_text_5 = (TextView) row.findViewById(R.id.tv_text_5);
            holder.tv_text_6 = (TextView) row.findViewById(R.id.tv_text_6);
            holder.tv_status = (TextView) row.findViewById(R.id.tv_status);
            holder.tvId = (TextView) row.findViewById(R.id.tvId);
            holder.btn_purchase = (TextView) row.findViewById(R.id.btn_purchase);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        GridItemupgrade item = mGridData.get(position);
        // Every text goes through Html.fromHtml, so server fields may carry markup; an amount of
        // 499 shows as Amount : ₹499.
        holder.tv_amount.setText(Html.fromHtml("Amount : ₹"+item.getAmount()));
        holder.tv_upgrade_pacakge.setText(Html.fromHtml(item.getName()));
        holder.tv_text_1.setText(Html.fromHtml(item.getDesc1()));
        holder.tv_text_2.setText(Html.fromHtml(item.getDesc2()));
        holder.tv_text_3.setText(Html.fromHtml(item.getDesc3()));
        holder.tv_text_4.setText(Html.fromHtml(item.getDesc4()));
        holder.tv_text_5.setText(Html.fromHtml(item.getDesc5()));
        holder.tv_text_6.setText(Html.fromHtml(item.getDesc6()));
        holder.tvId.setText(Html.fromHtml(item.getId()));

        // Only the word False, in any letter case, hides the button and shows the remarks; any
        // other value shows the button. Both branches set both views because a recycled row may
        // hold the opposite state.
        if (item.getButtonShow().equalsIgnoreCase("False")){
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText(Html.fromHtml(item.getRemarks()));
            holder.btn_purchase.setVisibility(View.GONE);
        }else{
            holder.tv_status.setVisibility(View.GONE);
            holder.btn_purchase.setVisibility(View.VISIBLE);
        }

        // Set on every bind so a recycled row's button buys the plan now shown in it, not the one
        // it showed before.
        holder.btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customProgress = CustomProgress.getInstance();
                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                // The request starts off the UI thread; its outcome returns through the handler,
                // which also hides the progress dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            sendpaymentreq(item.getId(), item.getAmount());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();


            }
        });



        holder.AmountID = item.getAmount();
        holder.service = item.getServiceName();
        holder.plan = item.getName();
        holder.ID = item.getId();

        return row;
    }

    /**
     * Makes a fresh 4096-bit RSA pair, stores the Base64 public key under key1 in preferences and
     * keeps the private key in key2, then sends a buy request with the Amount and ID stored in
     * preferences rather than a row's item. If generation fails, getKeyPair returns null, the
     * exception that follows is only printed, and no request is sent.
     */
    public void EncryptData() {
        try {
            KeyPair kp = getKeyPair();
            PublicKey publicKey = kp.getPublic();
            byte[] publicKeyBytes = publicKey.getEncoded();
            key1 = Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP);
            SharedPreferences.Editor editor = SharedPrefs.edit();
            editor.putString("key1", key1);
            editor.commit();

            PrivateKey privateKey = kp.getPrivate();
            byte[] privateKeyBytes = privateKey.getEncoded();
            key2 = Base64.encodeToString(privateKeyBytes, Base64.NO_WRAP);


            String amount = SharedPrefs.getString("Amount", null);
            String id = SharedPrefs.getString("ID", null);
            sendpaymentreq(id, amount);
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * Posts the form through WebServicePost: a reply goes to the handler as message 11, an
     * exception while building the request as message 12, and a transport error shows a toast.
     */
    private void sendpaymentreq(String id, String newamount) {

        try {
            // The device name is computed and saved only when PhoneModel is missing or empty, so
            // it is taken once and then reused.
            if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) || SharedPrefs.getString("PhoneModel", null) == null) {
                String deviceName = getDeviceName();
                SharedPreferences.Editor editor2 = SharedPrefs.edit();
                editor2.putString("PhoneModel", deviceName);
                editor2.commit();
            }


            String FEED_URL = clsVariables.DomailUrl(mContext) + "buyplan.aspx";

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Username and password are URL-encoded as UTF-8 while amount and UpgradeId are sent
            // as given; a missing username or password makes encode throw, which ends in message
            // 12.
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            hashMap.put("key", "-");
            hashMap.put("amount", newamount);
            hashMap.put("UpgradeId", id);
            // The empty-string prefix turns a missing value into the text null instead of a null
            // map entry.
            hashMap.put("PhoneModel", "" + SharedPrefs.getString("PhoneModel", null));
            hashMap.put("ReqMode", "1");

            // Only the parameter names are logged, never the credentials
            System.out.println("hasmapvalues--" + hashMap.keySet());

            new WebServicePost(mContext, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(11);

                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(mContext, "Failed to fetch data!", Toast.LENGTH_SHORT).show();

                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(12);
        }

    }

    /**
     * Built with the no-argument constructor, so messages posted from the request thread are
     * handled on the looper of the thread that created the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 11:
                    customProgress.hideProgress();

                    try {


                        // Reads only the first data element: for a reply like
                        // <data><status>Success</status><url>u</url><Id>7</Id></data> it opens
                        // WebViewActivity2 with url u and tId 7. With no data element nothing
                        // happens beyond hiding the progress.
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;

                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // The match is case-sensitive, so any other status, even success in
                            // lower case, shows the server's message in a dialog.
                            if (strstatus.equals("Success")) {
                                String upiurl = getValue("url", firstPersonElement);
                                String tId = getValue("Id", firstPersonElement);


                                Intent picture_intent = new Intent(mContext, WebViewActivity2.class);
                                picture_intent.putExtra("url", upiurl);
                                picture_intent.putExtra("tId", tId);
                                mContext.startActivity(picture_intent);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // Parse errors, and missing tags that make getValue throw, end here and
                        // show the exception message.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 12:
                    // The request could not be built: show why, not the failure to parse it
                    customProgress.hideProgress();
                    showCustomDialog(responseMobile);
                    break;
            }
        }
    };


    /**
     * Returns null if RSA key generation is unavailable or fails; 4096-bit generation can take
     * noticeable time.
     */
    public static KeyPair getKeyPair() {
        KeyPair kp = null;
        try {
            final int size = 4096;
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(size);
            kp = kpg.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kp;
    }

    /**
     * Decodes a Base64 X.509 public key, encrypts the UTF-8 text with RSA OAEP using SHA-1, and
     * returns unwrapped Base64. OAEP with SHA-1 fits at most the key size in bytes minus 42, so
     * 470 bytes under a 4096-bit key; longer text, a bad key or any other failure is printed and
     * yields an empty string.
     */
    public String encryptRSAToString(String clearText, String publicKey) {
        String encryptedBase64 = "";
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey.trim().getBytes(), Base64.DEFAULT));
            Key key = keyFac.generatePublic(keySpec);

            // get an RSA cipher object
            final String ALGORITHM = "RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING";
            final Cipher cipher = Cipher.getInstance(ALGORITHM);

            // encrypt the plain text using the public key
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] encryptedBytes = cipher.doFinal(clearText.getBytes("UTF-8"));

            encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO_WRAP already omits line breaks, so stripping CR and LF only matters if the encoding
        // flags change.
        return encryptedBase64.replaceAll("(\\r|\\n)", "");
    }

    /**
     * Scales by the system display density and truncates: 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    private int convertDpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Avoids repeating the maker when the model already begins with it, ignoring case: maker abc
     * with model abc Z1 gives Abc Z1, and maker abc with model Z1 also gives Abc Z1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched; null or empty input
     * gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the value of the first child of the first descendant with this tag, or an empty
     * string if that element has no children; if the tag is absent, item(0) is null and the call
     * throws.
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
     * Caches one row's views in its tag; the string fields copy the bound item's amount, service
     * name, plan name and id.
     */
    static class ViewHolder {

        TextView tv_upgrade_pacakge;
        TextView tv_text_1, tv_text_2, tv_text_3, tv_text_4, tv_text_5, tv_text_6;
        TextView tv_amount, btn_purchase,tvId, tv_status;
        String AmountID;
        String service;
        String plan;
        String ID;

    }

    /**
     * Inflates my_dialog with the activity's content view as parent for layout parameters only,
     * shows it, and closes it on OK while the activity stays open.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showCustomDialog, but OK also finishes the hosting activity.
     */
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
    }
}
