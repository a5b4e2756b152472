/*
 * resumed is set in onResume and cleared in onPause, and refreshData uses it to defer calls made
 * while the screen is off-screen.
 */
package com.valdelix.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import util.AppUtils;

/**
 * Parent of every screen. It hands the application context to AppUtils, and keeps a refresh
 * asked for while the screen is in the background until the screen is resumed.
 */
public class BaseActivity extends FragmentActivity {
    private boolean resumed;
    private boolean refreshPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code run during the base creation, such as restored
        // fragments, can already use AppUtils.
        AppUtils.setContext(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Trace: a refresh while paused sets refreshPending. Here resumed is already true, so the
        // replayed refreshData finds no block and clears the flag.
        if (refreshPending) {
            refreshPending = false;
            refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /** Reloads what the screen shows; here, while refresh is blocked, it is kept for onResume. */
    public void refreshData() {
        refreshPending = isRefreshBlocked();
    }

    /** A refresh waits while the screen is not in the foreground. */
    public boolean isRefreshBlocked() {
        return !resumed;
    }
}
