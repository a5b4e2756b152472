/*
 * Shows a fixed title and recovery message from resources in the shared simple layout.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.fath.mobilebank.R;

/**
 * Password recovery: tells the user how to get a new password.
 */
public class RecoveryPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only static resources are shown, so nothing needs refreshing.
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.title_activity_recovery);
        ((TextView) findViewById(R.id.lblText)).setText(R.string.recovery_message);
    }
}
