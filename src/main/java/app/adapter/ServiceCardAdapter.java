/*
 * Shows service entries as colored cards in a RecyclerView. The constructor copies the given list
 * into an array, and all later lookups use that array. onBindViewHolder styles each card from its
 * ServiceItem, and a click reports the item's id to the listener set through
 * setOnItemClickListener. Touches flatten the card while it is pressed and raise it again
 * afterwards.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;

import java.util.List;

import model.ServiceItem;

public class ServiceCardAdapter extends RecyclerView.Adapter<ServiceCardAdapter.ServiceCardViewHolder> {
    private ServiceItem[] services;
    private Context context;
    private ServiceClickListener listener;

    public ServiceCardAdapter(Context context, List<ServiceItem> items) {
        this.context = context;
        // Items are copied once, so adding to or removing from the list afterwards doesn't change
        // what the adapter shows or counts.
        services = new ServiceItem[items.size()];

        for (int i = 0; i < items.size(); i++) {
            services[i] = items.get(i);
        }
    }

    /**
     * Looks up the id by position in the copied array; does nothing until a listener is set.
     */
    private void notifyItemClicked(int position, View v) {
        if (listener != null) {
            listener.onItemClick(services[position].getId());
        }
    }

    /**
     * Sets elevation to 0 while the card is pressed or moved and to a fixed 8 on up or cancel, not
     * the 10 that bind gives enabled cards. The event is consumed by returning true, so it is
     * forwarded to the card's onTouchEvent to keep press handling and the click listener working.
     */
    private static boolean onServiceTouch(ServiceCardViewHolder holder, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                holder.cardView.setCardElevation(8);

                break;
            case MotionEvent.ACTION_DOWN:
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_MOVE:
                holder.cardView.setCardElevation(0);
                break;
            case MotionEvent.ACTION_UP:
                holder.cardView.setCardElevation(8);
                break;
        }
        holder.cardView.onTouchEvent(event);
        return true;
    }

    @Override
    public void onBindViewHolder(ServiceCardViewHolder holder, final int position) {
        ServiceItem item = services[position];

        holder.titleText.setText(item.getName());
        holder.titleText.setTextColor(context.getResources()
                .getColor(item.getTitleColor()));

        // A null description hides the text view; both branches set visibility because holders are
        // recycled.
        if (item.getDesc() == null) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(item.getDesc());
        }

        holder.descText.setTextColor(context.getResources()
                .getColor(item.getDescColor()));

        holder.cardView.setCardBackgroundColor(context.getResources()
                .getColor(item.getBackgroundColor()));

        holder.cardView.setEnabled(item.isEnabled());

        // Applied after the item's own background so gray_20 wins for disabled cards, which also
        // lie flat at elevation 0.
        if (!item.isEnabled()) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.gray_20));
        }

        holder.cardView.setCardElevation(item.isEnabled()?10:0);

        holder.cardView.setOnClickListener((v) -> notifyItemClicked(position, v));
        holder.cardView.setOnTouchListener(((v, event) -> onServiceTouch(holder, v, event)));
    }

    @Override
    public ServiceCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View serviceCardView = LayoutInflater.from(context)
                .inflate(R.layout.card_service_layout, parent, false);
        return new ServiceCardViewHolder(serviceCardView);
    }

    public void setOnItemClickListener(ServiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return services.length;
    }

    public interface ServiceClickListener {
        void onItemClick(int id);
    }

    public class ServiceCardViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView titleText;
        public TextView descText;

        public ServiceCardViewHolder(View serviceCardView) {
            super(serviceCardView);
            // The CardView is a child with id card_view, found inside the inflated layout rather
            // than being its root.
            cardView = (CardView) serviceCardView.findViewById(R.id.card_view);
            titleText = (TextView) serviceCardView.findViewById(R.id.lblServiceTitle);
            descText = (TextView) serviceCardView.findViewById(R.id.lblServiceDesc);
        }

    }
}
