/*
 * Takes the user name and password from the form and posts them to login.aspx through
 * WebServicePost while the shared progress dialog is shown. The reply is parsed as XML, and its
 * first data element decides the outcome. Status Success stores both values in MyPrefs under
 * Username and Password and opens ActivityMain; any other status shows the element's message. A
 * network failure or error status reaches onError, which hides the dialog and shows a toast.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Signs in with user name and password against login.aspx, the page the home screen refreshes
 * from. On success the credentials are kept in MyPrefs and the home screen opens.
 */
public class SignIn extends AppCompatActivity {
    EditText etUserName, etPassword;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button bttnLogin = findViewById(R.id.bttnLogin);
        // The user name is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces stay part of it.
        bttnLogin.setOnClickListener(v -> login(etUserName.getText().toString().trim(), etPassword.getText().toString()));
    }

    private void login(final String userName, final String password) {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "login.aspx";
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Values are encoded here because WebServicePost appends them to the form as given;
            // for example a plus sign becomes %2B and a space becomes +.
            hashMap.put("UserName", URLEncoder.encode(userName, "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(password, "UTF-8"));
            // The dialog is not cancelable, so the user cannot dismiss it while the request runs.
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(responseData);
                    // A reply that does not parse, or that has no data element, is treated as a
                    // failed fetch.
                    Element data = doc == null ? null : (Element) doc.getElementsByTagName("data").item(0);
                    if (data == null) {
                        Toast.makeText(SignIn.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    } else if (parser.getValue(data, "status").equals("Success")) {
                        // The raw values are stored, not the encoded ones, and screens that post
                        // them encode them again. commit writes synchronously, so the values are
                        // saved before the next screen reads them.
                        SharedPrefs.edit().putString("Username", userName).putString("Password", password).commit();
                        Intent intent = new Intent(SignIn.this, ActivityMain.class);
                        // CLEAR_TOP removes any activities above an existing ActivityMain in the
                        // task, and finish drops the sign-in screen from the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SignIn.this, parser.getValue(data, "message"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(SignIn.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // An encoding failure lands here before the dialog is shown or any request starts.
            ex.printStackTrace();
        }
    }
}
