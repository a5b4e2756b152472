/*
 * Renders loans as pressable cards in a RecyclerView and reports taps to an optional listener,
 * together with an account id that is set separately. Binding formats the amounts with
 * AppUtils.formatAmount, picks the status color, shows or hides the sub-level row, and sets the
 * elevation. A loan with no remaining amount lies flat; any other loan uses the default card
 * elevation. While a card is pressed, its touch handler lowers it to zero and restores the saved
 * elevation on release, then forwards the event to the card so the click listener still fires.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.views.AccStatusIndicator;
import com.fath.mobilebank.R;

import model.LoanItem;

import java.util.List;

import util.AppUtils;

public class LoanCardAdapter extends RecyclerView.Adapter<LoanCardAdapter.LoanViewHolder> {

    /**
     * Static, so it is shared by every adapter instance and holds only the elevation of the card
     * most recently pressed down; a second press before release overwrites it.
     */
    private static float savedElevation;
    /**
     * Passed unchanged to the listener with every tap; null until setAccountId is called.
     */
    private String accountId;

    @Override
    public void onBindViewHolder(LoanViewHolder holder, int position) {
        LoanItem item = loans.get(position);

        // A remaining amount of exactly zero gives a flat card; any other value, including a
        // negative one, gets the default elevation.
        if(item.getRemainAmount()==0)
            holder.cardView.setCardElevation(0);
        else
            holder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.cardview_default_elevation));

        holder.loanNoText.setText(item.getLoanNo());
        holder.loanAmountText.setText(AppUtils.formatAmount(item.getLoanAmount(),false));
        holder.loanRemainText.setText(AppUtils.formatAmount(item.getRemainAmount(),false));
        holder.loanInsAmountText.setText(AppUtils.formatAmount(item.getInsAmount(),false));
        holder.loanTypeText.setText(item.getType());
        // setColor receives a color resource id: gray for completed loans, turquoise otherwise.
        holder.statusIndicator.setColor(item.isCompleted() ? R.color.gray : R.color.turquoise);



        if (item.hasSubLevel()) {
            holder.subLevelLayout.setVisibility(View.VISIBLE);
            holder.loanSubLevelText.setText(AppUtils.formatAmount(item.getSubLevelAmount(), false));
        }
        else {
            // INVISIBLE keeps the row's space, so cards with and without a sub-level stay the same
            // height. The text is also reset to a formatted zero so a recycled holder never shows
            // an earlier loan's value.
            holder.subLevelLayout.setVisibility(View.INVISIBLE);
            holder.loanSubLevelText.setText(AppUtils.formatAmount(0L, false));

        }

        // The position is captured at bind time, so a tap reports the position this holder was
        // last bound to.
        holder.cardView.setOnClickListener(v -> onCardClick(position,v));
        holder.cardView.setOnTouchListener((v,event)-> onCardTouch(holder,v,event));
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onCardClick(int position,View v) {
        if(listener!=null) {
            listener.onAction(accountId,position);
        }
    }

    /**
     * Returns true to consume every event, so the card's own onTouchEvent is called explicitly to
     * keep pressed state and click handling working. Example with a default elevation of 4: DOWN
     * saves 4 and sets 0, MOVE keeps it at 0, and UP or CANCEL restores 4.
     */
    private static boolean onCardTouch(LoanViewHolder holder, View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                savedElevation = holder.cardView.getCardElevation();
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_MOVE:
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_UP:
                holder.cardView.setCardElevation(savedElevation);
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.cardView.setCardElevation(savedElevation);
                break;
        }

        holder.cardView.onTouchEvent(event);
        return true;
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_loan_layout, parent, false);
        return new LoanViewHolder(view);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LoanCardAdapter setItemListener(LoanActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void setAccountId(String accountId) {
        this.accountId=accountId;
    }

    public class LoanViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView loanNoText;
        public TextView loanAmountText;
        public TextView loanRemainText;
        public TextView loanTypeText;
        public TextView loanInsAmountText;
        public AccStatusIndicator statusIndicator;
        public LinearLayout subLevelLayout;
        public TextView loanSubLevelText;

        public LoanViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            loanNoText = itemView.findViewById(R.id.lblLoanNo);
            loanAmountText = itemView.findViewById(R.id.lblLoanAmount);
            loanRemainText = itemView.findViewById(R.id.lblLoanRemain);
            loanTypeText = itemView.findViewById(R.id.lblLoanType);
            loanInsAmountText = itemView.findViewById(R.id.lbl_loan_ins_amount);
            statusIndicator = itemView.findViewById(R.id.acc_status_indicator);
            loanSubLevelText = itemView.findViewById(R.id.lblLoanSubLevel);
            subLevelLayout = itemView.findViewById(R.id.layoutLoanSubLevel);
        }
    }

    public interface LoanActionListener {
        void onAction(String accountId,int position);
    }

    private List<LoanItem> loans;
    private Context context;
    /**
     * Package-private and null until setItemListener is called.
     */
    LoanActionListener listener;

    public LoanCardAdapter(List<LoanItem> loans, Context ctx) {
        this.loans = loans;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return loans.size();
    }
}
