/*
 * Shows one loan: a pager of loan detail pages with a circle indicator, and a list of loan service
 * cards that open dialogs. The loan number and owner come from the launching intent. initData
 * builds a LoanTask and an InsuranceTask, and onStart runs each one while it is still pending.
 * Results come back through callbacks: onLoanDetailsLoaded fills the pager, and onInsuranceResult
 * stores the insurance amount that later goes into dialog arguments as "loan_ins_amount". onStop
 * cancels the loan task, and onStart builds a new one if it was cancelled before the details
 * arrived.
 */
package com.valdelix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.LoanPagerAdapter;
import app.adapter.ServiceCardAdapter;
import app.net.ContactService;

import fragments.InsurancePaymentFragment;

import com.valdelix.fragment.BasicDialogFragment;
import com.valdelix.fragment.LoanServiceDialogFragment;
import com.valdelix.fragment.MyBlurDialogFragment;
import com.fath.mobilebank.R;

import listener.LoanDetailsListener;

import model.ApiResult;
import model.InsuranceItem;
import model.LoanItem;
import model.ServiceItem;

import util.AppUtils;

import me.relex.circleindicator.CircleIndicator;

public class LoanActivity extends BaseActivity implements ServiceCardAdapter.ServiceClickListener,
        View.OnClickListener, ContactService.InsuranceRestartListener,
        ContactService.InsuranceResultListener, LoanDetailsListener {

    public static final String TAG = LoanActivity.class.getSimpleName();
    private String loanNo, loanOwner;
    private ContactService.LoanTask loanTask;
    private ContactService.InsuranceTask insuranceTask;
    private LoanItem loanDetails;
    private ViewPager infoPager;
    private CircleIndicator pagerIndicator;
    /**
     * Stays 0 until an insurance result succeeds, so a service opened before that receives 0.
     */
    private long loanInsAmount = 0;

    private void initData() {
        loanNo = getIntent().getStringExtra("loan_no");
        loanOwner = getIntent().getStringExtra("loan_owner");
        // The tasks are only built here and run in onStart. An AsyncTask runs once, so a rerun
        // needs a new instance, as onStart and restartInsuranceTask create.
        loanTask = new ContactService.LoanTask(LoanActivity.this, loanNo, 1);
        insuranceTask = new ContactService.InsuranceTask(LoanActivity.this, loanNo);
    }

    private void initViews() {
        final ImageButton backBtn = findViewById(R.id.action_back);
        final ImageButton shareBtn = findViewById(R.id.action_share);
        infoPager = findViewById(R.id.pagerLoanInfo);
        pagerIndicator = findViewById(R.id.pager_indicator);

        final TextView title = findViewById(R.id.toolbarTitle);
        final RecyclerView serviceList = findViewById(R.id.recyclerLoanService);

        title.setText(AppUtils.getLoanTitle(loanNo));
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setOnClickListener(LoanActivity.this);
        shareBtn.setVisibility(View.INVISIBLE);

        ServiceCardAdapter adapter = new ServiceCardAdapter(this, ServiceItem.getLoanServices(LoanActivity.this));
        adapter.setOnItemClickListener(LoanActivity.this);
        serviceList.setAdapter(adapter);
        serviceList.setLayoutManager(new LinearLayoutManager(LoanActivity.this));
    }

    @Override
    public void onInsuranceResult(ApiResult result, InsuranceItem ins) {
        if(result.isSuccess()) {
            loanInsAmount = ins.getAmount();
        }
    }

    @Override
    public void restartInsuranceTask() {
        // Only a finished task is replaced and run again. A restart request while the task is
        // pending or running does nothing.
        if(insuranceTask.getStatus() == AsyncTask.Status.FINISHED) {
            insuranceTask = new ContactService.InsuranceTask(LoanActivity.this, loanNo);
            insuranceTask.execute();
        }
    }

    @Override
    public void onItemClick(int serviceCode) {
        // Blocks a second dialog. All three branches show under the LoanServiceDialogFragment tag,
        // including the BasicDialogFragment for code 21.
        if(getSupportFragmentManager().findFragmentByTag(LoanServiceDialogFragment.TAG) != null) return;

        final Bundle args = new Bundle();
        MyBlurDialogFragment dialog = new LoanServiceDialogFragment();

        // These arguments are added before the switch, so every dialog, including the one replaced
        // in case 21, receives the loan number, owner and insurance amount.
        args.putString("loan_no", loanNo);
        args.putString("loan_owner", loanOwner);
        args.putLong("loan_ins_amount", loanInsAmount);

        // Code 20 asks for loan_service 0 with open_type 1, and code 22 asks for loan_service 1.
        // Code 21 swaps in a BasicDialogFragment holding an insurance payment fragment, which gets
        // the loan number as "account_no" with is_account false. Any other code shows the loan
        // dialog with only the common arguments.
        switch (serviceCode) {
            case 20: { // installments
                args.putInt("loan_service", 0);
                args.putInt("open_type", 1);

               break;
            }
            case 21: { // insurance payment
                dialog = new BasicDialogFragment();

                final Fragment contentFragment = new InsurancePaymentFragment();
                final Bundle contentFragmentArgs = new Bundle();

                args.putString("dialog_title", getString(R.string.shetab_service_ins_payment));
                contentFragmentArgs.putString("account_no", loanNo);
                contentFragmentArgs.putBoolean("is_account", false);

                ((BasicDialogFragment) dialog).setContentFragment(contentFragment);
                contentFragment.setArguments(contentFragmentArgs);

                break;
            }
            case 22: {
                args.putInt("loan_service", 1);
                break;
            }
        }

        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), LoanServiceDialogFragment.TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan);

        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Executes on the first start, and again on a start after a stop cancelled it before the
        // details arrived.
        if(loanTask.isCancelled() && loanDetails == null) {
            loanTask = new ContactService.LoanTask(LoanActivity.this, loanNo, 1);
        }
        // execute throws on a task that has already run, so only a PENDING task is started. A
        // finished task is not run again on later starts.
        if(loanTask.getStatus() == AsyncTask.Status.PENDING) {
            loanTask.execute();
        }

        if(insuranceTask.getStatus() == AsyncTask.Status.PENDING) {
            insuranceTask.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the loan task is cancelled. The insurance task is left to finish.
        ContactService.cancelTask(loanTask);
    }

    @Override
    public void onLoanDetailsLoaded(ApiResult result, LoanItem loan) {
        // A failed result leaves loanDetails null and the pager empty. Because the task finished
        // rather than being cancelled, onStart does not retry it.
        if(result.isSuccess()) {
            loanDetails = loan;
            final PagerAdapter adapter = new LoanPagerAdapter(getSupportFragmentManager(), loanDetails);

            adapter.notifyDataSetChanged();
            infoPager.setAdapter(adapter);
            pagerIndicator.setViewPager(infoPager);

        }
    }
}
