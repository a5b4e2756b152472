/*
 * Robolectric tests of the loan screen, built from an intent carrying a loan number and owner
 * while StubServer answers the loan, insurance and installment requests. The activity runs its
 * requests as private AsyncTask fields, which the tests reach by reflection so they can wait on
 * their status or check that they were cancelled. StubServer.holdTasks() returns a latch that
 * keeps background work waiting, so a test can close a dialog or stop the screen before an answer
 * comes and then release it. Service dialogs are opened through tapService(), which returns
 * whatever dialog carries LoanServiceDialogFragment's tag.
 */
package com.valdelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fath.mobilebank.R;
import com.valdelix.fragment.LoanServiceDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import me.relex.circleindicator.CircleIndicator;
import testsupport.StubServer;
import util.AppUtils;
import util.Pair;

@RunWith(RobolectricTestRunner.class)
public class LoanActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.finish();
    }

    /**
     * Returns the controller without running the lifecycle, so a test can hold the task queue
     * before setup() or drive pause, stop and restart itself.
     */
    private static ActivityController<LoanActivity> build(String loanNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanActivity.class)
                .putExtra("loan_no", loanNo).putExtra("loan_owner", "علی رضایی");
        return Robolectric.buildActivity(LoanActivity.class, intent);
    }

    private static AsyncTask<?, ?, ?> task(LoanActivity activity, String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the activity's field is renamed, which
        // fails the test rather than the check.
        Field field = LoanActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (AsyncTask<?, ?, ?>) field.get(activity);
    }

    /** Taps the service card at position (0: 20, 1: 21, 2: 22) and returns the dialog it opens. */
    private static DialogFragment tapService(LoanActivity activity, int position) {
        RecyclerView services = activity.findViewById(R.id.recyclerLoanService);
        // The card is found by adapter position rather than child index, and the click goes to its
        // inner card_view, which is the view that takes clicks.
        services.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog with that tag is open; the dialog is shown and committed by
        // the idle() above.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoanServiceDialogFragment.TAG);
    }

    private static String debt(long amount) {
        // Builds the expected debt text with the app's own string and amount formatter, so the
        // assertions do not depend on how amounts are written; debt(0) is the label after a
        // payment.
        return RuntimeEnvironment.getApplication().getString(R.string.loan_ins_debt, AppUtils.formatAmount(amount, false));
    }

    @Test
    public void showsTitleServicesAndLoanPages() {
        LoanActivity activity = build("12345").setup().get();
        assertEquals(AppUtils.getLoanTitle("12345"), ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        // The three loan services always appear, before any server answer.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerLoanService)).getAdapter().getItemCount());

        ViewPager pager = activity.findViewById(R.id.pagerLoanInfo);
        // The loan info arrives asynchronously; the test waits until the pager has both pages, and
        // the indicator then shows two dots.
        StubServer.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, ((CircleIndicator) activity.findViewById(R.id.pager_indicator)).getChildCount());
        StringBuilder shown = new StringBuilder();
        // Joins the first element of every row Pair on both pages, each followed by '|'; with rows
        // "x" and "12345" the text is "x|12345|", so the check below finds the loan number as a
        // whole value, though not in the very first row.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i);
            for (int row = 0; row < page.getAdapter().getCount(); row++)
                shown.append(((Pair<?, ?>) page.getAdapter().getItem(row)).getFirst()).append('|');
        }
        assertTrue(shown.toString(), shown.toString().contains("|12345|"));
        // The loan amount of 250000 must appear in the formatting the app uses.
        assertTrue(shown.toString(), shown.toString().contains(AppUtils.formatAmount(250000, false)));
    }

    @Test
    public void unknownLoanLeavesPagerEmpty() throws Exception {
        // The server knows no loan 99999, so once loanTask has finished the pager still has no
        // adapter.
        LoanActivity activity = build("99999").setup().get();
        AsyncTask<?, ?, ?> task = task(activity, "loanTask");
        StubServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(((ViewPager) activity.findViewById(R.id.pagerLoanInfo)).getAdapter());
    }

    @Test
    public void installmentDialogsListAndShareReceipt() {
        LoanActivity activity = build("12345").setup().get();
        // Position 2 lists the remaining installments, which the server gives as two.
        DialogFragment remaining = tapService(activity, 2);
        RecyclerView list = remaining.requireView().findViewById(R.id.recyclerInstallments);
        StubServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        remaining.dismiss();
        // Idle so the dismissal is committed before tapService looks up the same tag again.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment paid = tapService(activity, 0);
        RecyclerView paidList = paid.requireView().findViewById(R.id.recyclerInstallments);
        // Waiting for laid-out children as well makes sure the view holder at position 1 exists
        // before it is looked up.
        StubServer.waitFor(() -> paidList.getAdapter() != null && paidList.getChildCount() > 0);
        assertEquals(4, paidList.getAdapter().getItemCount());
        View card = paidList.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.card_view).performClick();
        // Tapping a paid installment card expands it to show its details and share button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.expandableLayout).getVisibility());
        // The rotate-in animation shows the INVISIBLE button and lets it take touches.
        assertTrue(card.findViewById(R.id.btnShare).getAnimation() != null);
        card.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void insurancePaymentReloadsActivityDebt() throws Exception {
        LoanActivity activity = build("12345").setup().get();
        AsyncTask<?, ?, ?> insuranceTask = task(activity, "insuranceTask");
        // The test waits for insuranceTask first, so the dialog is opened with the insurance
        // amount already known, 250000 as the next assertion shows.
        StubServer.waitFor(() -> insuranceTask.getStatus() == AsyncTask.Status.FINISHED);
        DialogFragment basic = tapService(activity, 1);
        assertEquals(activity.getString(R.string.shetab_service_ins_payment), basic.getArguments().getString("dialog_title"));
        assertEquals(250000, basic.getArguments().getLong("loan_ins_amount"));
        // The payment view is the dialog's first child fragment.
        Fragment payment = basic.getChildFragmentManager().getFragments().get(0);
        TextView debtText = payment.requireView().findViewById(R.id.lblInsDebt);
        StubServer.waitFor(() -> debtText.getText().toString().equals(debt(250000)));

        // Paying makes the dialog request the debt again, and its label drops to zero.
        payment.requireView().findViewById(R.id.btnPayIns).performClick();
        StubServer.waitFor(() -> debtText.getText().toString().equals(debt(0)));
        basic.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // A dialog opened after the payment gets 0 as its insurance amount, so the activity
        // reloaded its debt and did not keep the 250000 it had at start.
        DialogFragment installments = tapService(activity, 0);
        assertEquals(0, installments.requireArguments().getLong("loan_ins_amount"));
        assertEquals(debt(0), ((TextView) installments.requireView().findViewById(R.id.lblInsDebt)).getText().toString());
    }

    /** Closes the dialog while its server call waits behind gate, then lets every call end and report. */
    private static void closeBeforeTheAnswer(DialogFragment dialog, CountDownLatch gate) {
        // The dialog is closed and the dismissal committed while the call is still held; releasing
        // the gate before this could deliver the answer to an open dialog, and the early-close
        // case would not be exercised.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        StubServer.finish();
    }

    @Test
    public void closingTheInstallmentsBeforeTheyArriveLeavesTheScreenUsable() {
        LoanActivity activity = build("12345").setup().get();
        // The hold starts before the tap, so the installments request cannot finish while the
        // dialog is open.
        CountDownLatch gate = StubServer.holdTasks();
        closeBeforeTheAnswer(tapService(activity, 2), gate);
        // The late answer for a closed dialog must not finish the screen, and another service
        // dialog must still open.
        assertFalse(activity.isFinishing());
        assertNotNull(tapService(activity, 0));
    }

    @Test
    public void closingTheInsuranceDialogEarlyLeavesTheScreenUsableAndAPaymentStillReloadsItsDebt() {
        LoanActivity activity = build("12345").setup().get();
        CountDownLatch gate = StubServer.holdTasks();
        closeBeforeTheAnswer(tapService(activity, 1), gate);

        // The insurance dialog opens again after the early close and loads its debt normally.
        DialogFragment basic = tapService(activity, 1);
        View payment = basic.getChildFragmentManager().getFragments().get(0).requireView();
        TextView debtText = payment.findViewById(R.id.lblInsDebt);
        StubServer.waitFor(() -> debtText.getText().toString().equals(debt(250000)));
        // A new hold keeps the payment request waiting, and the dialog is closed before it
        // answers; the installments dialog opened afterwards still sees the debt reloaded to 0.
        gate = StubServer.holdTasks();
        payment.findViewById(R.id.btnPayIns).performClick();
        closeBeforeTheAnswer(basic, gate);
        assertEquals(0, tapService(activity, 0).requireArguments().getLong("loan_ins_amount"));
    }

    @Test
    public void stopCancelsLoanTask() throws Exception {
        // Holds the AsyncTask queue so the loan task is still waiting when the screen stops.
        CountDownLatch gate = StubServer.holdTasks();
        // setup() starts loanTask, but the held queue keeps it from running.
        ActivityController<LoanActivity> controller = build("12345").setup();
        AsyncTask<?, ?, ?> task = task(controller.get(), "loanTask");
        // Stopping the screen cancels the task; releasing the gate afterwards lets it reach
        // FINISHED as a cancelled task, which delivers no pages.
        controller.pause().stop();
        gate.countDown();
        StubServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(task.isCancelled());
        ViewPager pager = controller.get().findViewById(R.id.pagerLoanInfo);
        assertNull(pager.getAdapter());
        // Back on the screen, the loan is asked for again.
        controller.restart().resume();
        StubServer.waitFor(() -> pager.getAdapter() != null);
    }
}
