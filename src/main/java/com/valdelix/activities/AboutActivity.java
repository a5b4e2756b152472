/*
 * Shows the shared simple layout with the About title and the about_version string filled with
 * AppUtils.getAppVersion().
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.fath.mobilebank.R;

import util.AppUtils;

/**
 * About the app: its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so BaseActivity has handed AppUtils its context before
        // getAppVersion is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.title_activity_about);
        ((TextView) findViewById(R.id.lblText)).setText(getString(R.string.about_version, AppUtils.getAppVersion()));
    }
}
