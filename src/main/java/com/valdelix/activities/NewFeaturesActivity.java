/*
 * Shows a fixed title and message from resources in the shared simple layout; nothing is loaded.
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.fath.mobilebank.R;

/**
 * What is new in this app, shown when LoginActivity finds the bank's app installed.
 */
public class NewFeaturesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_simple is shared with other screens, which fill the same lblTitle and lblText
        // views.
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.title_activity_new_features);
        ((TextView) findViewById(R.id.lblText)).setText(R.string.new_features_message);
    }
}
