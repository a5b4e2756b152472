/*
 * Builds its whole content in code as a single ViewPager fed by AccountPagerAdapter.
 */
package com.valdelix.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.adapter.AccountPagerAdapter;

import com.fath.mobilebank.R;

import model.Account;

/**
 * One account's screen: its summary and history pages (AccountPagerAdapter) for the Account in the
 * intent extra "account".
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        // A ViewPager driven by fragments needs a view id so the fragment manager can find and
        // restore its pages.
        pager.setId(R.id.pagerAccount);
        setContentView(pager);
        // Null when the extra is missing. An extra of another type makes the cast throw.
        Account account = (Account) getIntent().getSerializableExtra("account");
        pager.setAdapter(new AccountPagerAdapter(getSupportFragmentManager(), account));
    }
}
