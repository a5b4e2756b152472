/*
 * Shows the shared simple layout with the main title and the client's full name.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.fath.mobilebank.R;

import util.Session;

/**
 * The screen opened after login: it greets the signed-in client by name.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is read from Session once, at creation, and is not updated afterwards.
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.title_activity_main);
        ((TextView) findViewById(R.id.lblText)).setText(Session.getInstance().getFullName());
    }
}
