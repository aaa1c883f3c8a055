package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Second step of creating or changing the PIN, on the same keypad: the four digits typed here
 * must match the "Data" extra from ActivitySecurityPin. A match is saved as HomePin, which the
 * "Login" type checks.
 */
public class ActivitySecurityPinConfirm extends ActivitySecurityPin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("Confirm Security PIN");
    }

    @Override
    public void keyPress() {
        EditText passwordField = findViewById(R.id.password_field);
        String pin = passwordField.getText().toString();
        if (pin.length() < 4) {
            super.keyPress();
        } else if (pin.equals(getIntent().getStringExtra("Data"))) {
            SharedPrefs.edit().putString("HomePin", pin).commit();
            Intent intent = new Intent(this, ActivityMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "PIN does not match", Toast.LENGTH_SHORT).show();
            passwordField.setText(null);
            super.keyPress();
        }
    }
}
