/*
 * Renders a loan statement in a RecyclerView. items is read by position for both view type and
 * content, onCreateViewHolder picks a layout from the type, and onBindViewHolder fills either a
 * date header or an installment card. Clicking a card expands or collapses its details through
 * toggleDetails. The share button builds a receipt from the texts already bound in that holder,
 * plus the account number and owner name given at construction.
 */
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
    /**
     * Held by reference. Counts and types are read from it on demand, so any change to it must be
     * followed by a RecyclerView notify call.
     */
    private List<ListItem> items;

    /**
     * Supplies the strings, colours and drawables used while binding.
     */
    private Context context;
    /**
     * accountNumber and ownerName are used only in the shared receipt.
     */
    private String accountNumber;
    private String ownerName;
    /**
     * One instance serves every holder and supplies the share button's rotate-in animation.
     */
    private EditTextAnimator animationHelper;

    /**
     * Holds an installment card's views. They are looked up once at creation, so binding does no
     * view lookups.
     */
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

    /**
     * Header row with only a date label, filled in the else branch of onBindViewHolder.
     */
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
        // The returned value reaches onCreateViewHolder as viewType, so each item type maps to one
        // holder class.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListItem item = items.get(position);

        // The casts below rely on type 1 always being a StatementEntry and on the holder having
        // been created for that type.
        if (item.getType() == 1) {
            Installment installment = ((StatementEntry) item).getInstallment();
            StatementViewHolder viewHolder = (StatementViewHolder) holder;
            // Every bind collapses the details, so expansion is not kept per item. A recycled
            // holder never shows another entry expanded, nor its share button.
            viewHolder.expandableLayout.setVisibility(View.GONE);
            // Clears any rotate-in still attached from an earlier bind of this holder.
            viewHolder.shareButton.clearAnimation();
            // The three styling calls all test delayDays > 0; see setCardColor, setAmountColor and
            // setStatusIcon.
            setCardColor(viewHolder.cardView, installment.getDelayDays());
            // Shown amount is principal plus profit. For example, 1000000 + 150000 gives 1150000
            // before formatting.
            long totalAmount = installment.getPrincipal() + installment.getProfit();
            viewHolder.amountText.setText(AppUtils.formatAmount(totalAmount, true));
            setAmountColor(viewHolder.amountText, installment.getDelayDays());
            viewHolder.titleText.setText(installment.getTitle());
            setStatusIcon(viewHolder.titleText, installment.getDelayDays());
            viewHolder.dateText.setText(AppUtils.formatDate(installment.getDate()));
            // timeText and time2Text always hold the same value.
            viewHolder.timeText.setText(AppUtils.formatTime(installment.getDate(), true));
            viewHolder.time2Text.setText(AppUtils.formatTime(installment.getDate(), true));
            viewHolder.typeText.setText(installment.getTransactionType());
            viewHolder.remainText.setText(AppUtils.formatAmount(installment.getRemain(), true));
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

            viewHolder.delayDaysText.setText(delayString);
            // sanadNo is turned into text first, because setText given a raw int would treat it as
            // a resource id.
            viewHolder.sanadNoText.setText(String.valueOf(installment.getSanadNo()));
            // Every occurrence of the text "null" is removed, even inside other words.
            viewHolder.commentText.setText(installment.getComment().replace("null", ""));

            // Listeners are replaced on every bind, so each lambda captures this position's holder
            // and installment. A recycled holder never shares the previous entry's receipt.
            viewHolder.cardView.setOnClickListener((v) -> toggleDetails(viewHolder, v));
            viewHolder.shareButton.setOnClickListener((v) -> shareReceipt(viewHolder, installment, v));

        } else {
            Date date = ((DateEntry) item).getDate();

            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;
            // Header text is the day name, a space, then the formatted date.
            viewHolder.dateText.setText(AppUtils.formatDayName(date) + " " + AppUtils.formatDate(date));
        }
    }

    /**
     * The receipt is built from the texts currently bound in the holder, so it shows the formatted
     * values. context must be an Activity or the casts throw ClassCastException. Each data pair
     * holds the value first and the label second.
     */
    private void shareReceipt(StatementViewHolder viewHolder, Installment installment, View v) {
        // The header pairs the bound amount text, which is principal plus profit already
        // formatted, with the installment title.
        Pair<String, String> header = new Pair<>(viewHolder.amountText.getText().toString(), installment.getTitle());
        List<Pair<String, String>> data = new ArrayList<>();
        // The first two labels are fixed literals and the rest come from string resources. The
        // list is passed on in this order.
        data.add(new Pair<>(ownerName, "نام صاحب وام"));
        data.add(new Pair<>(accountNumber, "شماره وام"));
        data.add(new Pair<>(viewHolder.dateText.getText().toString(), context.getString(R.string.date)));
        data.add(new Pair<>(viewHolder.sanadNoText.getText().toString(), context.getString(R.string.sanadNo)));
        data.add(new Pair<>(viewHolder.delayDaysText.getText().toString(), context.getString(R.string.loan_delay_days)));
        data.add(new Pair<>(viewHolder.typeText.getText().toString(), context.getString(R.string.transaction_type)));
        data.add(new Pair<>(viewHolder.commentText.getText().toString(), context.getString(R.string.comment)));

        // The receipt view is built first, then handed to AppUtils.shareReceipt with the same
        // header and data under the name loan_reciept.
        View layout = AppUtils.createReceiptView((Activity) context, header, data);
        AppUtils.shareReceipt((Activity) context, layout, header, data, "loan_reciept");
    }

    /**
     * Chooses the branch from the layout's current visibility, so it works from whatever state the
     * last bind or click left.
     */
    private void toggleDetails(StatementViewHolder viewHolder, View v) {

        // Started on the item root before either branch changes any visibility.
        TransitionHelper.beginTransition((ViewGroup) viewHolder.itemView);
        if (viewHolder.expandableLayout.getVisibility() == View.VISIBLE) {
            viewHolder.expandableLayout.setVisibility(View.GONE);
            // Stops any running rotate-in before the button is hidden.
            viewHolder.shareButton.clearAnimation();
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            viewHolder.shareButton.startAnimation(animationHelper.getRotateInAnimation());

        }

    }

    /**
     * Only a positive delay counts as late. Zero and negative values get the green card.
     */
    private void setCardColor(CardView view, int delayDays) {
        // Example: delayDays 3 gives lightRed; 0 or -2 gives lightGreen.
        view.setCardBackgroundColor(context.getResources().getColor(delayDays > 0 ? R.color.lightRed : R.color.lightGreen));
    }

    /**
     * Same rule for the amount text: 3 days late gives peach, otherwise turquoise.
     */
    private void setAmountColor(TextView view, int delayDays) {
        view.setTextColor(context.getResources().getColor(delayDays > 0 ? R.color.peach : R.color.turquoise));
    }
    /**
     * Puts the icon in the right-hand compound drawable slot at its intrinsic size, replacing any
     * earlier icon: ic_take when late, ic_settle otherwise.
     */
    private void setStatusIcon(TextView lblStatus, int delayDays) {
        lblStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(delayDays>0 ? R.drawable.ic_take : R.drawable.ic_settle), null);
    }


    /**
     * Both layouts are inflated with attachToRoot false because RecyclerView attaches holder views
     * itself.
     */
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
