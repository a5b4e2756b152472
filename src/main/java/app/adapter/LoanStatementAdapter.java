package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.net.EditTextAnimator;

import com.fath.mobilebank.R;

import model.DateEntry;
import model.Installment;
import model.ListItem;
import model.StatementEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.AppUtils;
import util.Pair;
import transition.TransitionHelper;

/**
 * Mixed list of loan installments and date headers, chosen by getType(). Creation treats any
 * type other than 0 as an installment, and binding treats any type other than 1 as a header, so
 * only 0 and 1 are consistent.
 */
public class LoanStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListItem> items;

    private Context context;
    private String accountNumber;
    private String ownerName;
    private EditTextAnimator animationHelper;

    public class StatementViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout expandableLayout;
        TextView amountText;
        TextView titleText;
        TextView timeText;
        TextView dateText;
        TextView time2Text;
        TextView remainText;
        TextView delayDaysText;
        TextView sanadNoText;
        TextView typeText;
        TextView commentText;
        ImageButton shareButton;

        StatementViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            amountText = itemView.findViewById(R.id.lblAmount);
            titleText = itemView.findViewById(R.id.lblTransactionTitle);
            timeText = itemView.findViewById(R.id.lblTime);
            dateText = itemView.findViewById(R.id.lblDate);
            time2Text = itemView.findViewById(R.id.lblTime2);
            remainText = itemView.findViewById(R.id.lblRemain);
            delayDaysText = itemView.findViewById(R.id.lblDelayDays);
            sanadNoText = itemView.findViewById(R.id.lblSanadNo);
            typeText = itemView.findViewById(R.id.lblTransactionType);
            commentText = itemView.findViewById(R.id.lblComment);
            shareButton = itemView.findViewById(R.id.btnShare);
            // The share button starts hidden, and collapsing the details hides it again.
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.lblDate);
        }
    }

    public LoanStatementAdapter(List<ListItem> list, String accountNumber, String ownerName, Context ctx) {
        this.items = list;
        context = ctx;
        this.accountNumber = accountNumber;
        this.ownerName = ownerName;
        animationHelper = new EditTextAnimator(ctx);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListItem item = items.get(position);

        // The casts below rely on type 1 always being a StatementEntry and on the holder having
        // been created for that type.
        if (item.getType() == 1) {
            Installment installment = ((StatementEntry) item).getInstallment();
            StatementViewHolder item2 = (StatementViewHolder) holder;
            // Every bind collapses the details, so expansion is not kept per item. A recycled
            // holder never shows another entry expanded, nor its share button.
            item2.expandableLayout.setVisibility(View.GONE);
            item2.shareButton.clearAnimation();
            setCardColor(item2.cardView, installment.getDelayDays());
            // Shown amount is principal plus profit. For example, 1000000 + 150000 gives 1150000
            // before formatting.
            long totalAmount = installment.getPrincipal() + installment.getProfit();
            item2.amountText.setText(AppUtils.formatAmount(totalAmount, true));
            setAmountColor(item2.amountText, installment.getDelayDays());
            item2.titleText.setText(installment.getTitle());
            setStatusIcon(item2.titleText, installment.getDelayDays());
            item2.dateText.setText(AppUtils.formatDate(installment.getDate()));
            // timeText and time2Text always hold the same value.
            item2.timeText.setText(AppUtils.formatTime(installment.getDate(), true));
            item2.time2Text.setText(AppUtils.formatTime(installment.getDate(), true));
            item2.typeText.setText(installment.getTransactionType());
            item2.remainText.setText(AppUtils.formatAmount(installment.getRemain(), true));
            String delayString;
            // A positive delay shows the day count, zero shows the on-time text, and a negative
            // value shows the early-payment text. Colors and icon test only > 0, so on-time and
            // early share the same styling.
            if (installment.getDelayDays() > 0)
                delayString = String.valueOf(installment.getDelayDays());
            else if (installment.getDelayDays() == 0)
                delayString = context.getString(R.string.loan_on_time);
            else
                delayString = context.getString(R.string.loan_early_pay);

            item2.delayDaysText.setText(delayString);
            item2.sanadNoText.setText(String.valueOf(installment.getSanadNo()));
            // Every occurrence of the text "null" is removed, even inside other words.
            item2.commentText.setText(installment.getComment().replace("null", ""));

            item2.cardView.setOnClickListener((v) -> toggleDetails(item2, v));
            item2.shareButton.setOnClickListener((v) -> shareReceipt(item2, installment, v));

        } else {
            Date date = ((DateEntry) item).getDate();

            DateHeaderViewHolder item2 = (DateHeaderViewHolder) holder;
            item2.dateText.setText(AppUtils.formatDayName(date) + " " + AppUtils.formatDate(date));
        }
    }

    /**
     * The receipt is built from the texts currently bound in the holder, so it shows the formatted
     * values. context must be an Activity or the casts throw ClassCastException. Each data pair
     * holds the value first and the label second.
     */
    private void shareReceipt(StatementViewHolder item2, Installment installment, View v) {
        Pair header = new Pair(item2.amountText.getText().toString(), installment.getTitle());
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair(ownerName, "نام صاحب وام"));
        data.add(new Pair(accountNumber, "شماره وام"));
        data.add(new Pair(item2.dateText.getText().toString(), context.getString(R.string.date)));
        data.add(new Pair(item2.sanadNoText.getText().toString(), context.getString(R.string.sanadNo)));
        data.add(new Pair(item2.delayDaysText.getText().toString(), context.getString(R.string.loan_delay_days)));
        data.add(new Pair(item2.typeText.getText().toString(), context.getString(R.string.transaction_type)));
        data.add(new Pair(item2.commentText.getText().toString(), context.getString(R.string.comment)));

        View layout = AppUtils.createReceiptView((Activity) context, header, data);
        AppUtils.shareReceipt((Activity) context, layout, header, data, "loan_reciept");
    }

    private void toggleDetails(StatementViewHolder item2, View v) {

        TransitionHelper.beginTransition((ViewGroup) item2.itemView);
        if (item2.expandableLayout.getVisibility() == View.VISIBLE) {
            item2.expandableLayout.setVisibility(View.GONE);
            // Stops any running rotate-in before the button is hidden.
            item2.shareButton.clearAnimation();
            item2.shareButton.setVisibility(View.INVISIBLE);
        } else {
            item2.expandableLayout.setVisibility(View.VISIBLE);
            item2.shareButton.startAnimation(animationHelper.getRotateInAnimation());

        }

    }

    /**
     * Only a positive delay counts as late. Zero and negative values get the green card.
     */
    private void setCardColor(CardView view, int delayDays) {
        view.setCardBackgroundColor(context.getResources().getColor(delayDays > 0 ? R.color.lightRed : R.color.lightGreen));
    }

    private void setAmountColor(TextView view, int delayDays) {
        view.setTextColor(context.getResources().getColor(delayDays > 0 ? R.color.peach : R.color.turquoise));
    }
    private void setStatusIcon(TextView lblStatus, int delayDays) {
        lblStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(delayDays>0 ? R.drawable.ic_take : R.drawable.ic_settle), null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the header layout; any other type gets an installment card.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_statement_group_header_layout, parent, false);
            return new DateHeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_statement_loan_layout, parent, false);
        return new StatementViewHolder(view);
    }

}
