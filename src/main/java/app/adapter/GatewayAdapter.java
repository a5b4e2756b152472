/*
 * Shows one card per bank account in a RecyclerView, each with three label/value rows (account
 * number, card number, sheba number) and a copy button per row. onCreateViewHolder inflates the
 * item layout, and the holder resolves the nine row views once. onBindViewHolder fills them and
 * wires each button to the listener given at construction. The listener receives the pressed
 * button and the text the row shows, so what copying does is left to the caller.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;

import model.BankAccount;

import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.GatewayViewHolder> {
    Context context;
    private List<BankAccount> items;
    /**
     * Called on every copy tap without a null check, so a null listener makes any copy tap throw.
     */
    private CopyClickListener listener;

    public GatewayAdapter(Context context, List<BankAccount> items, CopyClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final GatewayViewHolder holder, final int position) {
        BankAccount item = items.get(position);

        // The title is a fixed prefix followed by the bank name.
        holder.titleView.setText("اطلاعات حساب صندوق نزد " + item.getBankName());


        holder.accountValue.setText(item.getAccountNumber());
        holder.accountTitle.setText("شماره حساب");
        // A fresh click listener is set on every bind, replacing the one left from the holder's
        // previous position.
        holder.accountCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read back from the TextView when the button is clicked, so it
                // always matches what this holder currently displays.
                String val = holder.accountValue.getText().toString();
                listener.onCopy(v, val);
            }
        });

        holder.cardValue.setText(item.getCardNumber());
        holder.cardTitle.setText("شماره کارت");
        holder.cardCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String val = holder.cardValue.getText().toString();
                listener.onCopy(v, val);
            }
        });

        holder.shebaValue.setText(item.getShebaNumber());
        holder.shebaTitle.setText("شماره شبا");
        holder.shebaCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = holder.shebaValue.getText().toString();
                listener.onCopy(v, val);
            }
        });
    }

    @Override
    public GatewayViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_gateway_item, parentView, false);
        return new GatewayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback for all three copy buttons; v is the button that was pressed and value is the text
     * of its row.
     */
    public interface CopyClickListener {
        void onCopy(View v, String value);
    }

    public class GatewayViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LinearLayout accountLayout;
        public TextView accountValue;
        public TextView accountTitle;
        public Button accountCopyButton;

        public LinearLayout cardLayout;
        public TextView cardValue;
        public TextView cardTitle;
        public Button cardCopyButton;

        public LinearLayout shebaLayout;
        public TextView shebaValue;
        public TextView shebaTitle;
        public Button shebaCopyButton;

        /**
         * The three row layouts reuse the same child ids (value, title, copyBtn). Looking them up
         * inside each row layout rather than the whole item view is what yields the correct
         * instance per row; a lookup on the item view would return the first row's views for all
         * three.
         */
        public GatewayViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.bankTitle);

            accountLayout = view.findViewById(R.id.accountNo);
            accountValue = accountLayout.findViewById(R.id.value);
            accountTitle = accountLayout.findViewById(R.id.title);
            accountCopyButton = accountLayout.findViewById(R.id.copyBtn);

            cardLayout = view.findViewById(R.id.cardNo);
            cardValue = cardLayout.findViewById(R.id.value);
            cardTitle = cardLayout.findViewById(R.id.title);
            cardCopyButton = cardLayout.findViewById(R.id.copyBtn);

            shebaLayout = view.findViewById(R.id.shebaNo);
            shebaValue = shebaLayout.findViewById(R.id.value);
            shebaTitle = shebaLayout.findViewById(R.id.title);
            shebaCopyButton = shebaLayout.findViewById(R.id.copyBtn);
        }
    }
}
