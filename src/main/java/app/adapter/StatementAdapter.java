/*
 * Renders an account statement as a RecyclerView of mixed rows. Each ListItem's getType() serves
 * as the view type: 0 is a date header, 1 is a transaction card, and any other value uses the
 * empty-statement layout. A card's colours and icon come from the transaction's own type (0, 1 or
 * 2) and its isPositive flag. Tapping a card expands its details and animates in a share button.
 * Sharing reads back the texts now on the card's views and passes them to AppUtils, which builds
 * and shares a receipt view.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import model.DateEntry;
import model.ListItem;
import model.StatementEntry;
import model.Transaction;
import app.net.EditTextAnimator;
import transition.TransitionHelper;
import util.AppUtils;
import util.Pair;
import util.Session;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * shareReceipt casts this to Activity, so the adapter must be built with an Activity context.
     */
    private Context context;
    private List<ListItem> statements;
    /**
     * Used only as the account-number row of a shared receipt.
     */
    private String accountNumber;
    /**
     * Supplies the rotate-in animation that plays on the share button when a card expands.
     */
    private EditTextAnimator animations;

    public StatementAdapter(List<ListItem> statements, Context context, String accountNumber) {
        this.statements = statements;
        this.context = context;
        this.accountNumber = accountNumber;
        animations = new EditTextAnimator(context);
    }

    /**
     * Types 0 and 1 mirror each other. A positive type-0 transaction gets lightGreen and a
     * negative one lightRed, while type 1 is the reverse. Type 2 is always lightOrange. Any other
     * type keeps the milky default.
     */
    private void applyCardColor(CardView cardView, int type, boolean positiveDirection) {
        int color = context.getResources().getColor(R.color.milky);
        switch (type) {
            case 0:
                if (positiveDirection)
                    color = context.getResources().getColor(R.color.lightGreen);
                else
                    color = context.getResources().getColor(R.color.lightRed);
                break;
            case 1:
                if (positiveDirection)
                    color = context.getResources().getColor(R.color.lightRed);
                else
                    color = context.getResources().getColor(R.color.lightGreen);
                break;
            case 2:
                color = context.getResources().getColor(R.color.lightOrange);
                break;
        }
        cardView.setCardBackgroundColor(color);
    }

    /**
     * Uses the same mapping as the card colour: turquoise pairs with lightGreen, peach with
     * lightRed, and orange with type 2. Unknown types get milky.
     */
    private void applyTextColor(TextView textView, int type, boolean positiveDirection) {
        int color = context.getResources().getColor(R.color.milky);
        switch (type) {
            case 0:
                if (positiveDirection)
                    color = context.getResources().getColor(R.color.turquoise);
                else
                    color = context.getResources().getColor(R.color.peach);
                break;
            case 1:
                if (positiveDirection)
                    color = context.getResources().getColor(R.color.peach);
                else
                    color = context.getResources().getColor(R.color.turquoise);
                break;
            case 2:
                color = context.getResources().getColor(R.color.orange);
                break;
        }
        textView.setTextColor(color);
    }

    /**
     * Type 0 positive and type 1 negative get ic_settle, and the opposite pairs get ic_take. Type
     * 2 always gets ic_transfer.
     */
    private void applyIcon(TextView textView, int type, boolean positiveDirection) {
        Drawable drawable = null;
        switch (type) {
            case 0:
                if (positiveDirection)
                    drawable = context.getResources().getDrawable(R.drawable.ic_settle);
                else
                    drawable = context.getResources().getDrawable(R.drawable.ic_take);
                break;
            case 1:
                if (positiveDirection)
                    drawable = context.getResources().getDrawable(R.drawable.ic_take);
                else
                    drawable = context.getResources().getDrawable(R.drawable.ic_settle);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_transfer);
                break;
        }
        // Unknown types leave the drawable null. The right-hand icon is then cleared, so a
        // recycled holder does not keep a previous row's icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type. onCreateViewHolder and onBindViewHolder must both
        // use the numbers 0 and 1 the same way.
        ListItem item = statements.get(position);
        return item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View statementView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_statement_layout, parent, false);
            return new StatementViewHolder(statementView);
        } else if (viewType == 0) {
            View groupView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_statement_group_header_layout, parent, false);
            return new DateHeaderViewHolder(groupView);
        } else {
            View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty_statement, parent, false);
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = statements.get(position);
        if (item.getType() == 1) {

            // Items of type 1 must be StatementEntry and items of type 0 must be DateEntry, or
            // these casts fail.
            Transaction statement = ((StatementEntry) item).getTransaction();

            StatementViewHolder viewHolder = (StatementViewHolder) holder;
            // Holders are recycled, so every bind collapses the details. Otherwise a card expanded
            // at another position would reappear expanded here, with its share button and no time.
            viewHolder.expandableLayout.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.shareButton.clearAnimation();

            // Colour, amount and icon are all recomputed on each bind, so recycled cards never
            // keep a previous transaction's look.
            applyCardColor(viewHolder.cardView, statement.getType(), statement.isPositive());
            // The amount shown is the sum of debit and credit. The remaining balance below is
            // formatted with the other flag value.
            viewHolder.amountText.setText(AppUtils.formatAmount(statement.getDebit() + statement.getCredit(), true));
            applyTextColor(viewHolder.amountText, statement.getType(), statement.isPositive());

            // A serial number of "0" is replaced with a fixed Persian label meaning internal
            // transaction. Any other serial is shown as is.
            viewHolder.serialNoText.setText(
                    statement.getSerialNo().equalsIgnoreCase("0") ?
                            "تراکنش داخلی" : statement.getSerialNo());
            viewHolder.sanadNoText.setText(String.valueOf(statement.getSanadNo()));
            viewHolder.transactionTitleText.setText(statement.getTitle());
            applyIcon(viewHolder.transactionTitleText, statement.getType(), statement.isPositive());
            viewHolder.dateText.setText(AppUtils.formatDate(statement.getDateTime()));
            viewHolder.timeText.setText(AppUtils.formatTime(statement.getDateTime(), true));
            viewHolder.time2Text.setText(AppUtils.formatTime(statement.getDateTime(), true));
            viewHolder.transactionTypeText.setText(statement.getTransactionType());
            viewHolder.remainText.setText(AppUtils.formatAmount(statement.getRemain(), false));
            viewHolder.environmentText.setText(statement.getEnvironment());
            viewHolder.commentText.setText(statement.getComment());

            // Both listeners are set again on every bind, capturing this holder and this
            // transaction, so a recycled card never acts on an earlier row.
            viewHolder.cardView.setOnClickListener((view) -> toggleExpand(viewHolder, view));
            viewHolder.shareButton.setOnClickListener((view) -> shareReceipt(viewHolder, statement, view));
        } else if (item.getType() == 0) {

            // The header shows the day name, a space, then the formatted date.
            Date date = ((DateEntry) item).getDate();
            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;
            viewHolder.dateText.setText(AppUtils.formatDayName(date) + " " +
                    AppUtils.formatDate(date));
        }
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }

    /**
     * The transition starts before any visibility change, so the changes that follow fall within
     * it.
     */
    private void toggleExpand(final StatementViewHolder viewHolder, View view) {
        TransitionHelper.beginTransition((ViewGroup) viewHolder.itemView);
        // Collapsing shows the time again and stops and hides the share button. INVISIBLE keeps
        // the button's space in the layout.
        if (viewHolder.expandableLayout.getVisibility() == View.VISIBLE) {
            viewHolder.expandableLayout.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.shareButton.clearAnimation();
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            // The time is set to INVISIBLE, not GONE, so the row keeps its width while the details
            // are open.
            viewHolder.timeText.setVisibility(View.INVISIBLE);
            viewHolder.shareButton.startAnimation(animations.getRotateInAnimation());
        }
    }

    /**
     * Each row pairs a value (first) with its label (second). The amount and title make the first
     * row, and the later rows are labelled details.
     */
    private void shareReceipt(final StatementViewHolder viewHolder, Transaction statement, View view) {
        Pair<String, String> firstRow = new Pair<>(viewHolder.amountText.getText().toString(),
                statement.getTitle());
        List<Pair<String, String>> rows = new ArrayList<>();
        // The account holder's name comes from the Session singleton, not from the transaction.
        rows.add(new Pair<>(Session.getInstance().getFullName(), "نام صاحب حساب"));
        rows.add(new Pair<>(accountNumber, "شماره حساب"));
        rows.add(new Pair<>(viewHolder.dateText.getText().toString(), context.getString(R.string.date)));
        // The time is read from timeText even while it is hidden, since hidden views keep their
        // text.
        rows.add(new Pair<>(viewHolder.timeText.getText().toString(), context.getString(R.string.time)));
        rows.add(new Pair<>(viewHolder.serialNoText.getText().toString(), context.getString(R.string.serialNo)));
        rows.add(new Pair<>(viewHolder.sanadNoText.getText().toString(), context.getString(R.string.sanadNo)));
        rows.add(new Pair<>(viewHolder.environmentText.getText().toString(), context.getString(R.string.environment)));
        rows.add(new Pair<>(viewHolder.transactionTypeText.getText().toString(), context.getString(R.string.transaction_type)));
        rows.add(new Pair<>(viewHolder.commentText.getText().toString(), context.getString(R.string.comment)));
        // The same first row and rows are used both to build the receipt view and to share it, and
        // "account_reciept" is passed as given.
        View receipt = AppUtils.createReceiptView((Activity) context, firstRow,
                rows);
        AppUtils.shareReceipt((Activity) context, receipt, firstRow,
                rows, "account_reciept");
    }

    /**
     * Fields are filled once per holder here and rebound with each transaction in
     * onBindViewHolder.
     */
    public class StatementViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        LinearLayout expandableLayout;
        TextView transactionTitleText;
        TextView timeText;
        TextView dateText;
        TextView time2Text;
        TextView serialNoText;
        TextView sanadNoText;
        TextView amountText;
        TextView remainText;
        TextView environmentText;
        TextView transactionTypeText;
        TextView commentText;
        ImageButton shareButton;

        StatementViewHolder(View statementView) {
            super(statementView);
            cardView = (CardView) statementView.findViewById(R.id.card_view);
            expandableLayout = (LinearLayout) statementView.findViewById(R.id.expandableLayout);
            amountText = (TextView) statementView.findViewById(R.id.lblAmount);
            serialNoText = (TextView) statementView.findViewById(R.id.lblSerialNo);
            sanadNoText = (TextView) statementView.findViewById(R.id.lblSanadNo);
            transactionTitleText = (TextView) statementView.findViewById(R.id.lblTransactionTitle);
            timeText = (TextView) statementView.findViewById(R.id.lblTime);
            dateText = (TextView) statementView.findViewById(R.id.lblDate);
            time2Text = (TextView) statementView.findViewById(R.id.lblTime2);
            remainText = (TextView) statementView.findViewById(R.id.lblRemain);
            environmentText = (TextView) statementView.findViewById(R.id.lblEnvironment);
            transactionTypeText = (TextView) statementView.findViewById(R.id.lblTransactionType);
            commentText = (TextView) statementView.findViewById(R.id.lblComment);
            shareButton = (ImageButton) statementView.findViewById(R.id.btnShare);
            // The share button starts hidden and keeps its space. It only appears through the
            // expand animation.
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);
            emptyText = (TextView) view.findViewById(R.id.lblemptyList);
        }
    }

    /**
     * Holds the single label that shows a date group's day name and date.
     */
    public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;

        public DateHeaderViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.lblDate);
        }
    }
}
