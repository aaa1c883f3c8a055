/*
 * Runs a four-digit PIN keypad screen whose mode comes from the "Type" intent extra. Each key tap
 * goes to onClick, which edits mPasswordField, and then to keyPress, which redraws the four
 * circles from the field's length. When the fourth digit arrives, "Login" mode compares the PIN
 * with the "HomePin" value stored in the "MyPrefs" preferences and opens ActivityMain on a match.
 * Every other mode passes the PIN on to ActivitySecurityPinConfirm. mPasswordField and Type are
 * the state that onCreate, onClick and keyPress share.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivitySecurityPin extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    TextView tv_title,tv_forgot_pin;

    /**
     * Mode string read in onCreate and compared case-insensitively; only "Login" checks the stored
     * PIN, and every other value sends the entered PIN on to the confirm screen.
     */
    String Type = "";
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    AlertDialog alertDialog;
    ImageView imageview_circle1,
                imageview_circle2,
                imageview_circle3,
                imageview_circle4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The same preferences file holds the stored PIN under the "HomePin" key, which keyPress
        // reads in Login mode.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        // Callers are expected to supply the "Type" extra, because the title checks below call
        // methods on it straight away.
        Type = getIntent().getStringExtra("Type");
        tv_title = findViewById(R.id.tv_title);
        tv_forgot_pin = findViewById(R.id.tv_forgot_pin);
        imageview_circle1 = findViewById(R.id.imageview_circle1);
        imageview_circle2 = findViewById(R.id.imageview_circle2);
        imageview_circle3 = findViewById(R.id.imageview_circle3);
        imageview_circle4 = findViewById(R.id.imageview_circle4);

        // A value other than Create, Edit or Login leaves whatever title the layout defines.
        if (Type.equalsIgnoreCase("Create")) {
            tv_title.setText("Create Security PIN");
        } else if (Type.equalsIgnoreCase("Edit")) {
            tv_title.setText("New Security PIN");
        }
        else if (Type.equalsIgnoreCase("Login")) {
            tv_title.setText("Enter PIN");
        }
        // This must run before any key can be tapped, since onClick and keyPress both read
        // mPasswordField, which is assigned here.
        initViews();
        tv_forgot_pin.setPaintFlags(tv_forgot_pin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The forgot link always opens ActivityForgotOTP in "Edit" mode, whatever mode this screen
        // is in, and this screen stays on the back stack.
        tv_forgot_pin.setOnClickListener(view -> {

                    Intent intent = new Intent(ActivitySecurityPin.this, ActivityForgotOTP.class);
                    intent.putExtra("Type", "Edit");
                    startActivity(intent);

                }
        );
    }

    /**
     * Holds the digits typed so far. onClick keeps its length between 0 and 4, and that length
     * alone decides how many circles keyPress fills.
     */
    private EditText mPasswordField;

    private void initViews() {
        mPasswordField = findViewById(R.id.password_field);

        TextView t9Key0 = findViewById(R.id.t9_key_0);
        TextView t9Key1 = findViewById(R.id.t9_key_1);
        TextView t9Key2 = findViewById(R.id.t9_key_2);
        TextView t9Key3 = findViewById(R.id.t9_key_3);
        TextView t9Key4 = findViewById(R.id.t9_key_4);
        TextView t9Key5 = findViewById(R.id.t9_key_5);
        TextView t9Key6 = findViewById(R.id.t9_key_6);
        TextView t9Key7 = findViewById(R.id.t9_key_7);
        TextView t9Key8 = findViewById(R.id.t9_key_8);
        TextView t9Key9 = findViewById(R.id.t9_key_9);
        TextView t9KeyClear = findViewById(R.id.t9_key_clear);
        TextView t9Keybackspace = findViewById(R.id.t9_key_backspace);
        // All twelve keys share this activity's onClick. Digit keys are told apart by their
        // "number_button" tag, and clear and backspace by their view ids.
        t9Key0.setOnClickListener(this);
        t9Key1.setOnClickListener(this);
        t9Key2.setOnClickListener(this);
        t9Key3.setOnClickListener(this);
        t9Key4.setOnClickListener(this);
        t9Key5.setOnClickListener(this);
        t9Key6.setOnClickListener(this);
        t9Key7.setOnClickListener(this);
        t9Key8.setOnClickListener(this);
        t9Key9.setOnClickListener(this);
        t9KeyClear.setOnClickListener(this);
        t9Keybackspace.setOnClickListener(this);

    }

    /**
     * The forced soft-input request is made only if the view actually takes focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Fills the first n circles with pin_circle2 and leaves the rest as pin_circle, where n is the
     * current length. For example, "37" has length 2, so circles 1 and 2 are filled and circles 3
     * and 4 are empty.
     */
    public void keyPress() {
        if (mPasswordField.getText().toString().length() == 0) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));

        } else if (mPasswordField.getText().toString().length() == 1) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));

        } else if (mPasswordField.getText().toString().length() == 2) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));

        } else if (mPasswordField.getText().toString().length() == 3) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));

        } else if (mPasswordField.getText().toString().length() == 4) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            // The PIN is acted on only when the length reaches exactly four, which onClick's cap
            // turns into a single event per full entry.
            if (Type.equalsIgnoreCase("Login")) {
                // If no HomePin is stored, getString returns null, and equalsIgnoreCase(null) is
                // false, so the entry is reported as a wrong PIN.
                if (mPasswordField.getText().toString().equalsIgnoreCase(SharedPrefs.getString("HomePin", null))) {
                    // Finishing first removes the PIN screen from the back stack.
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing ActivityMain
                    // instance.
                    finish();
                    Intent intent = new Intent(ActivitySecurityPin.this, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivitySecurityPin.this, "Wrong PIN!!!", Toast.LENGTH_SHORT).show();
                    // Emptying the field and calling keyPress again redraws all four circles
                    // empty. That nested call takes the length-0 branch, so the recursion stops
                    // there.
                    mPasswordField.setText(null);
                    keyPress();
                }
            } else {
                // The field is not cleared here, so on returning the user sees four filled
                // circles, and further digits are ignored until backspace or clear is pressed.
                Intent intent = new Intent(ActivitySecurityPin.this, ActivitySecurityPinConfirm.class);
                intent.putExtra("Type", Type);
                intent.putExtra("Data", mPasswordField.getText().toString());
                startActivity(intent);
            }
        }
    }

    /**
     * The dialog is kept in a field so the OK button's listener can dismiss the same instance.
     */
    private void showCustomDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(view -> alertDialog.dismiss());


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

    @Override
    public void onClick(View v) {
        // Once four digits are present, further digit taps return early, so the field never grows
        // past four.
        if (v.getTag() != null && "number_button".equals(v.getTag())) {
            if (mPasswordField.getText().toString().length() == 4) {
                return;
            } else {
                // Appends the tapped key's label, so each digit key's text must be the digit
                // itself.
                mPasswordField.append(((TextView) v).getText());
                keyPress();
            }
        } else {
            switch (v.getId()) {
                case R.id.t9_key_backspace:
                    Editable editable = mPasswordField.getText();
                    int charCount = editable.length();
                    // The empty case is skipped, so backspace on no input only redraws. For
                    // example, "123" becomes "12" and circle 3 empties.
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    keyPress();
                    break;
                case R.id.t9_key_clear:
                    mPasswordField.setText(null);
                    keyPress();
                    break;
            }
        }
    }
}
