/*
 * Shows a list of bank accounts as elevated cards in a RecyclerView. onCreateViewHolder inflates a
 * card and the holder caches its child views, then onBindViewHolder fills them from the Account at
 * that position and attaches click and touch handlers. A touch presses the card flat and then
 * restores its elevation. A click reports the row position to the listener registered through
 * setOnItemClickListener. The elevation saved on a press is kept in one adapter field shared by
 * all cards.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.views.AccStatusIndicator;
import com.fath.mobilebank.R;

import model.Account;

import java.util.List;

import util.AppUtils;

public class AccountCardAdapter extends RecyclerView.Adapter<AccountCardAdapter.AccountCardViewHolder> {
    private List<Account> accounts;
    private AccountClickListener itemListener;
    /**
     * Elevation read at ACTION_DOWN and put back on ACTION_UP or ACTION_CANCEL; one value serves
     * every card, so it holds the elevation of the card pressed last.
     */
    private float cardElevation;

    public AccountCardAdapter(List<Account> accounts, Context context) {
        this.accounts = accounts;
    }

    /**
     * Passes the row position to the listener, not a value taken from the Account, and does
     * nothing until a listener is set.
     */
    private void notifyItemClicked(int position, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(position);
        }
    }

    /**
     * Flattens the card to elevation 0 while the finger is down or moving, and restores the saved
     * value when the gesture ends. Returning true consumes the event, which would keep the
     * CardView's own touch handling from running, so the event is forwarded to onTouchEvent by
     * hand. That keeps the pressed state and the click listener set in onBindViewHolder working.
     */
    private boolean onCardTouch(final AccountCardViewHolder holder, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cardElevation = holder.cardView.getCardElevation();
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_MOVE:
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_UP:
                holder.cardView.setCardElevation(cardElevation);
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.cardView.setCardElevation(cardElevation);
                break;
        }

        holder.cardView.onTouchEvent(event);
        return true;
    }


    @Override
    public void onBindViewHolder(final AccountCardViewHolder holder, final int position) {
        final Account account = accounts.get(position);

        // Inactive accounts lie flat at elevation 0 and active ones are raised to 10; both are set
        // because the holder may be recycled.
        if (!account.isActive()) {
            holder.cardView.setCardElevation(0);
        } else
            holder.cardView.setCardElevation(10);

        // Both states are set, as the holder may have shown another account before.
        if (account.isCardNoVisible()) {
            holder.cardNoLayout.setVisibility(View.VISIBLE);
            holder.cardNumberText.setText(account.getCardNo());
        } else
            holder.cardNoLayout.setVisibility(View.GONE);

        // Set on every bind so a recycled card doesn't keep the previous account's taker icon.
        holder.takerImage.setVisibility(account.isTakerVisible() ? View.VISIBLE : View.GONE);

        holder.statusIndicator.setColor(account.getStatusColor());
        holder.accountNumberText.setText(account.getAccountNumber());
        holder.debitText.setText(AppUtils.formatAmount(account.getDebit(), false));
        holder.accountTypeText.setText(account.getAccountType());
        holder.takeAmountText.setText(AppUtils.formatAmount(account.getTakeAmount(), false));
        // Listeners are replaced on every bind, so each card reports the position it was last
        // bound to.
        holder.cardView.setOnClickListener((view) -> notifyItemClicked(position, view));
        holder.cardView.setOnTouchListener(((view, event) -> onCardTouch(holder, view, event)));
    }

    @Override
    public AccountCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View accountCardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_account_layout, parent, false);
        return new AccountCardViewHolder(accountCardView);
    }

    public void setOnItemClickListener(AccountClickListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Callback for card clicks; the int passed is the adapter position.
     */
    public interface AccountClickListener {
        void onItemClick(int id);
    }

    class AccountCardViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView accountNumberText;
        public TextView debitText;
        public TextView accountTypeText;
        public TextView takeAmountText;
        public TextView cardNumberText;
        public LinearLayout cardNoLayout;
        public LinearLayout accountTypeLayout;
        public AccStatusIndicator statusIndicator;
        public ImageView takerImage;

        public AccountCardViewHolder(View accountCardView) {
            super(accountCardView);
            // The inflated root itself is the CardView, so card_account_layout must have a
            // CardView at its root.
            cardView = (CardView) accountCardView;
            accountNumberText = (TextView) accountCardView.findViewById(R.id.txtAccNo);
            debitText = (TextView) accountCardView.findViewById(R.id.txtDebit);
            accountTypeText = (TextView) accountCardView.findViewById(R.id.txtAccType);
            takeAmountText = (TextView) accountCardView.findViewById(R.id.txtTakeAmount);
            cardNumberText = (TextView) accountCardView.findViewById(R.id.txtCardNo);
            cardNoLayout = (LinearLayout) accountCardView.findViewById(R.id.layoutCardNo);
            statusIndicator = (AccStatusIndicator) accountCardView.findViewById(R.id.acc_status_indicator);
            takerImage = (ImageView) accountCardView.findViewById(R.id.acc_taker);
            accountTypeLayout = (LinearLayout) accountCardView.findViewById(R.id.mainLayoutAccType);
        }

    }
}
