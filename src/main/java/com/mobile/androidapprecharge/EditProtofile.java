/*
 * A settings screen that sends each tapped row or arrow to another activity, guarding some targets
 * behind a login check. Being signed in means the "MyPrefs" preferences hold a "Username" key; the
 * field SharedPrefs reads that file, and onResume and most click handlers consult it. onCreate
 * must run first because it assigns SharedPrefs and every view field that the lifecycle methods
 * and handlers later use; Android's lifecycle guarantees that order. Logout empties the same
 * preference file, so the next onResume shows the logged-out layout.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditProtofile extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Arrow icons beside the settings rows; most arrows repeat the action of their row, though
     * contact_arrow_click and contact_click differ in the login check.
     */
    ImageView iv_back,change_pwd_arrow_click,change_pin_arrow_click,about_click_arrow_click,refer_earn_arrow_click,contact_arrow_click,log_out_click_arrow, privacy_arrow_click,profile_arrow_click;
    /**
     * Tappable rows plus the login button; onResume toggles log_out_click, login_arrow_click2 and
     * bttnLogin_click to match the login state.
     */
    LinearLayout change_pwd_click,refer_earn_click,change_pin_click,profile_click,about_click,contact_click,log_out_click,bttnLogin_click, login_arrow_click2,privacy_click;
    ProgressBar pBar3;
    /**
     * Opened on "MyPrefs" in onCreate; any read before onCreate would throw a
     * NullPointerException.
     */
    SharedPreferences SharedPrefs;



    @Override
    protected void onStart() {
        // pBar3 is assigned in onCreate, which always runs before onStart, so this call never sees
        // null.
        pBar3.setVisibility(View.GONE);
        super.onStart();
    }

    @Override
    protected void onResume() {
        pBar3.setVisibility(View.GONE);
        super.onResume();
        // The visibility of these views follows the login state each time the screen shows, so
        // it is right again after signing in or out elsewhere. With a stored user, the logout
        // rows show and the login button hides; with none, the reverse.
        if (SharedPrefs.contains("Username")) {
            log_out_click.setVisibility(View.VISIBLE);
            log_out_click_arrow.setVisibility(View.VISIBLE);
            login_arrow_click2.setVisibility(View.VISIBLE);
            bttnLogin_click.setVisibility(View.GONE);
        } else {
            log_out_click.setVisibility(View.GONE);
            log_out_click_arrow.setVisibility(View.GONE);
            login_arrow_click2.setVisibility(View.GONE);
            bttnLogin_click.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_protofile);
        // Applies the enter animation for this screen, using the two animation resources in the
        // order the method expects (enter, then exit).
        overridePendingTransition(R.anim.right_move,
                R.anim.move_left);

        setTitle("Settings");
        // Must come before onResume, whose login check reads this field right after the first
        // onCreate.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // show the home/up button in the action bar
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        iv_back=(ImageView)findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });




        pBar3 = findViewById(R.id.pBar3);


        profile_click = findViewById(R.id.profile_click);
        change_pin_click = findViewById(R.id.change_pin_click);
        refer_earn_click = findViewById(R.id.refer_earn_click);
        change_pwd_click = findViewById(R.id.change_pwd_click);
        about_click = findViewById(R.id.about_click);
        contact_click = findViewById(R.id.contact_click);


        change_pwd_arrow_click = findViewById(R.id.change_pwd_arrow_click);

        profile_arrow_click = findViewById(R.id.profile_arrow_click);
        change_pin_arrow_click = findViewById(R.id.change_pin_arrow_click);
        refer_earn_arrow_click = findViewById(R.id.refer_earn_arrow_click);
        about_click_arrow_click = findViewById(R.id.about_click_arrow_click);
        contact_arrow_click = findViewById(R.id.contact_arrow_click);
        log_out_click_arrow = findViewById(R.id.log_out_click_arrow);
        log_out_click = findViewById(R.id.log_out_click);
        login_arrow_click2 = findViewById(R.id.login_arrow_click2);
        bttnLogin_click = findViewById(R.id.bttnLogin_click);

        privacy_click = findViewById(R.id.privacy_click);

        privacy_arrow_click = findViewById(R.id.privacy_arrow_click);


        // Only visible when no user is stored, so it opens SignIn with no extra check.
        bttnLogin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), SignIn.class));

            }
        });

        // The gated rows all follow one rule: open the target when "Username" exists, otherwise
        // call callLogin to open SignIn.
        profile_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    startActivity(new Intent(getApplicationContext(), EditProfile.class));
                } else {
                    callLogin();

                }



            }
        });


        profile_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    startActivity(new Intent(getApplicationContext(), EditProfile.class));
                } else {
                    callLogin();
                }
            }
        });

        change_pin_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    {
                        startActivity(new Intent(getApplicationContext(), ChangePin.class));
                    }


                } else {
                    callLogin();

                }
            }
        });

        refer_earn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    {
                        // Passes "title" = "refer_earn" to ReferEarn and starts it with request
                        // code 2000, as refer_earn_arrow_click also does.
                        Intent i = new Intent(EditProtofile.this, ReferEarn.class);
                        i.putExtra("title","refer_earn");
                        startActivityForResult(i, 2000);                    }
                } else {
                    callLogin();

                }
            }
        });

        change_pin_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    {
                        startActivity(new Intent(getApplicationContext(), ChangePin.class));
                    }


                } else {
                    callLogin();

                }
            }
        });

        refer_earn_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    {
                        Intent i = new Intent(EditProtofile.this, ReferEarn.class);
                        i.putExtra("title","refer_earn");
                        startActivityForResult(i, 2000);                    }
                } else {
                    callLogin();

                }
            }
        });

        change_pwd_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    startActivity(new Intent(getApplicationContext(), ChangePwd.class));
                } else {
                    callLogin();

                }
            }
        });

        change_pwd_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedPrefs.contains("Username")) {
                    startActivity(new Intent(getApplicationContext(), ChangePwd.class));
                } else {
                    callLogin();

                }
            }
        });



        // About, privacy and contact_click open their screens with no login check, so they work
        // when signed out too.
        about_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ActivityAboutUs.class));

            }
        });

        privacy_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ActivityTermAndPrivacy.class));

            }
        });

        privacy_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ActivityTermAndPrivacy.class));

            }
        });

        about_click_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ActivityAboutUs.class));

            }
        });


        contact_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ContactUs.class));

            }
        });

        contact_arrow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike contact_click, which opens ContactUs without any check, this handler
                // needs a stored user and otherwise sends the user to SignIn.
                if (SharedPrefs.contains("Username"))

                {
                    startActivity(new Intent(getApplicationContext(), ContactUs.class));

                } else {
                    callLogin();
                }

            }
        });

        log_out_click_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                // Clears every key in "MyPrefs", not only "Username", and commit writes
                // synchronously so the removal is on disk before SignIn opens.
                prefs.edit().clear().commit();
                Toast.makeText(EditProtofile.this,"Logout successfully", Toast.LENGTH_LONG).show();

                // This arrow goes to SignIn, while the logout row goes to ActivityMain and also
                // stores a "refer" value.
                Intent i = new Intent(EditProtofile.this, SignIn.class);
                startActivityForResult(i, 2000);

            }
        });

        log_out_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                // SharedPrefs points at the same "MyPrefs" file, so this clear also empties what
                // that field sees.
                prefs.edit().clear().commit();

                // Runs after the clear has been committed, so "refer" survives: afterwards the
                // file holds only refer = "nodata", contains("Username") is false, and onResume
                // shows the login button.
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("refer", "nodata");
                editor.commit();

                Toast.makeText(EditProtofile.this,"Logout successfully", Toast.LENGTH_LONG).show();

                Intent i = new Intent(EditProtofile.this, ActivityMain.class);
                startActivityForResult(i, 2000);

            }
        });

    }



    /**
     * Returns the node value of the first child of the first element named tag, or "" when that
     * element has no child nodes. The element must exist: item(0) gives null for a missing tag,
     * and calling getChildNodes on it throws a NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        String OperatorRef = "";
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        if (node != null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Shows message text in a dialog built from R.layout.my_dialog, with an OK button that hides
     * it.
     */
    private void showCustomDialog(String messagetxt) {


        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflates with the content view as parent so layout parameters resolve, but passes false
        // so the view is not attached there; the AlertDialog adds it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

        tvDialogText.setText(messagetxt);


        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hide only makes the dialog invisible; unlike dismiss, it does not tear the
                // dialog down.
                alertDialog.hide();


            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button, turned on in onCreate, finishes this screen directly
            // instead of going through onBackPressed like iv_back.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts SignIn without finishing this screen, so returning lands here again and onResume
     * refreshes the login-dependent rows.
     */
    public void callLogin() {
        startActivity(new Intent(this, SignIn.class));

    }
}
