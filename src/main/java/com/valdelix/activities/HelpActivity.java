/*
 * Shows a help screen with a list of service cards, the total time spent in help dialogs, a
 * tutorial count and a five-star rating taken from a help score. onCreate runs initFields before
 * initViews, because the views read timeSpent and helpScore, which initFields loads. Tapping a
 * card opens a BasicDialogFragment that wraps a content fragment, and it starts a one-second
 * ticker that adds to timeSpent. refreshData stops the ticker and redraws the labels and stars.
 * onDestroy stops the ticker and saves timeSpent back to shared preferences under "time_spent".
 */
package com.valdelix.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ServiceCardAdapter;
import network.SettingsHelper;

import dialogs.ReleaseNotesFragment;

import com.valdelix.components.StarView;
import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.SimpleNotesFragment;
import com.valdelix.fragment.TransferFragment;
import com.fath.mobilebank.R;

import model.ServiceItem;

import util.AppUtils;
import util.HelpStats;

public class HelpActivity extends BaseActivity implements View.OnClickListener,
        ServiceCardAdapter.ServiceClickListener {

    private static final String TAG = HelpActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private SettingsHelper settingsHelper;
    private TextView timeLabel, tutorialCountLabel;

    private StarView starView1, starView2, starView3, starView4, starView5;

    private long timeSpent;
    private int helpScore;
    private Handler handler;
    /**
     * Counts seconds. Each run adds one to timeSpent and schedules itself again a second later, so
     * it keeps going until refreshData or onDestroy removes it from handler.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            timeSpent++;
            handler.postDelayed(this, 1000L);
        }
    };

    // Each star stands for 20 points of the help score; the remainder partly fills the next star.
    private void updateStars() {
        StarView[] starViews = new StarView[]{starView1, starView2, starView3, starView4, starView5};
        // Worked example: a helpScore of 47 fills stars 1 and 2 to 100 and leaves 7. Star 3 then
        // gets (7 / 20) * 100 = 35. Stars after the partial one are never set here.
        int starIndex = 0, scoreLeft = helpScore;

        while(scoreLeft >= 20) {
            starIndex++;
            scoreLeft -= 20;
            starViews[starIndex - 1].setValue(100);
        }
        if(scoreLeft > 0) {
            // Dividing by 20d keeps the fraction; integer 7 / 20 would give 0 and leave the
            // partial star empty.
            starViews[starIndex].setValue((int) ((scoreLeft / 20d) * 100));
        }
    }

    private void initFields() {
        // An exception is printed and swallowed, so the activity goes on with only the fields that
        // were set before the failure.
        try {
            settingsHelper = new SettingsHelper(this);
            // The value is read from the same preferences file and key that onDestroy writes, so
            // the seconds add up across visits.
            timeSpent = getSharedPreferences("com.fath.mobilebank",
                    MODE_PRIVATE).getLong("time_spent", 0);
            helpScore = HelpStats.getHelpScore(HelpActivity.this);
            handler = new Handler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        ImageButton btnBack = findViewById(R.id.action_back);
        RecyclerView serviceList = findViewById(R.id.recyclerView);

        timeLabel = findViewById(R.id.lbl_help_time);
        tutorialCountLabel = findViewById(R.id.lbl_tutorial_count);
        drawerLayout = findViewById(R.id.drawer_layout);
        starView1 = findViewById(R.id.star_view_1);
        starView2 = findViewById(R.id.star_view_2);
        starView3 = findViewById(R.id.star_view_3);
        starView4 = findViewById(R.id.star_view_4);
        starView5 = findViewById(R.id.star_view_5);

        toolbarTitle.setText(getString(R.string.title_activity_help));
        btnBack.setOnClickListener(this);

        ServiceCardAdapter adapter = new ServiceCardAdapter(HelpActivity.this,
                ServiceItem.getServices(HelpActivity.this));
        adapter.setOnItemClickListener(HelpActivity.this);
        serviceList.setAdapter(adapter);
        serviceList.setLayoutManager(new LinearLayoutManager(HelpActivity.this));

        timeLabel.setText(AppUtils.formatTime(timeSpent, true));
        tutorialCountLabel.setText(HelpStats.getTutorialCount(this) + "");

        updateStars();
    }

    @Override
    public void onItemClick(int serviceCode) {
        // Returns if a dialog with this tag is already shown, so a quick double tap cannot stack
        // two dialogs. show below uses the same tag.
        if(getSupportFragmentManager().findFragmentByTag(BasicDialogFragment.TAG) != null) return;

        final Bundle dialogArgs = new Bundle();
        final BasicDialogFragment dialog = new BasicDialogFragment();
        Fragment contentFragment = null;

        dialog.setDialogListener(HelpActivity.this);

        // Codes 50, 51 and 53 each set a title and a content fragment. Code 52 returns before any
        // dialog is shown or the ticker is started.
        switch (serviceCode) {
            case 50: { // simple notes
                dialogArgs.putString("dialog_title",
                        getString(R.string.help_service_simple_notes));

                contentFragment = new SimpleNotesFragment();
                break;
            }
            case 51: { // transfer
                dialogArgs.putString("dialog_title",
                        getString(R.string.help_service_transfer));

                contentFragment = new TransferFragment();
                break;
            }
            case 52: {
                return;
            }
            case 53: { // release notes
                dialogArgs.putString("dialog_title",
                        getString(R.string.help_service_release_notes));

                contentFragment = new ReleaseNotesFragment();
                break;
            }
        }

        dialog.setContentFragment(contentFragment);
        dialog.setArguments(dialogArgs);
        dialog.show(getSupportFragmentManager(), BasicDialogFragment.TAG);

        // The ticker starts one second after the dialog is shown, and it runs until refreshData or
        // onDestroy removes it.
        handler.postDelayed(timeTicker, 1000L);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it leaves with a left slide, the reverse of
        // the right slide set in onCreate.
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            AppUtils.closeActivity(HelpActivity.this, false);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar back button toggles the drawer instead of leaving the screen.
        if(v.getId() == R.id.action_back) {
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.activity_help);

        initFields();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onScreenResumed(HelpActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker is removed before timeSpent is saved, so no more ticks change the value after
        // it is written. apply writes the value asynchronously.
        handler.removeCallbacks(timeTicker);

        getSharedPreferences("com.fath.mobilebank", MODE_PRIVATE)
                .edit()
                .putLong("time_spent", timeSpent)
                .apply();
    }

    @Override
    public void refreshData() {
        // While refresh is blocked, the call goes to BaseActivity's refreshData and nothing on
        // this screen is updated.
        if(super.isRefreshBlocked()) {
            super.refreshData();

        } else {
            handler.removeCallbacks(timeTicker);
            timeLabel.setText(AppUtils.formatTime(timeSpent, true));

            helpScore = HelpStats.getHelpScore(this);

            tutorialCountLabel.setText(HelpStats.getTutorialCount(this) + "");
            updateStars();

        }
    }
}
