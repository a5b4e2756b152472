/*
 * Shows the support title and the branch site address in the shared simple layout.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.fath.mobilebank.R;

import util.Session;

/**
 * The bank's support: the branch's site address (opened once branch info is loaded).
 */
public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text line below reads Session.branchInfo, which must already be loaded before this
        // screen opens; a null value throws.
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.title_activity_support);
        ((TextView) findViewById(R.id.lblText)).setText(Session.branchInfo.getSiteUrl());
    }
}
