/*
 * Shows a contact list in a RecyclerView, where each contact is a JSON string, and filters it by
 * name. Each bind parses the row's string. A contact whose "ID" is -1 appears with no description
 * and a disabled card. ContactFilter tests the query against Name and LastName over the full list
 * in allItems, replaces items with the matches, then notifies the adapter and the refresh
 * listener. A tap passes the row's JSON string and position to the select listener. As a
 * ContactsCallback, the adapter stores loaded contacts in Session.contacts.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ContactService;
import util.Session;

import com.valdelix.models.Contact;
import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable,
        ContactService.ContactsCallback {

    /**
     * These are the rows on screen. Each filter result replaces this list, so positions index it
     * and not allItems.
     */
    private List<String> items;
    private Context context;
    private ContactFilter filter = new ContactFilter();
    /**
     * This is the source list for filtering. The constructor stores the same list object here and
     * in items, so until the first filter both fields read one list.
     */
    private List<String> allItems;
    private ContactSelectListener selectListener;
    private RefreshListener refreshListener;

    public ContactAdapter(List<String> items, Context context) {
        this.items = items;
        this.allItems = items;
        this.context = context;
    }

    /**
     * Forwards the tapped row's JSON string with its bind-time position. It does nothing when no
     * select listener is set.
     */
    private void onItemClick(int position, View view) {
        if (selectListener != null)
            selectListener.onContactSelected(getContactJson(position), position);
    }

    public String getContactJson(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_contact_layout, parent, false);
        return new ContactViewHolder(groupView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        String item = items.get(position);
        try {
            // Every bind parses the row's string again. A string without Name, LastName or ID
            // throws JSONException, which is only printed, so the holder keeps whatever a previous
            // bind put in its views.
            JSONObject contact = new JSONObject(item);
            viewHolder.descText.setVisibility(View.VISIBLE);
            viewHolder.card.setEnabled(true);
            // trim drops the joining space when one part is empty: Name "Ali" with LastName ""
            // gives "Ali", not "Ali ".
            viewHolder.nameText.setText(String.format("%s %s", contact.getString("Name"),
                    contact.getString("LastName")).trim());
            // Visibility and enabled state are reset just above on every bind. A recycled holder
            // may come from a row with ID -1 that hid the description and disabled the card.
            if (contact.getInt("ID") != -1) {
                viewHolder.descText.setText(contact.getString("contactDes"));
            } else {
                viewHolder.descText.setVisibility(View.GONE);
                viewHolder.card.setEnabled(false);
            }
            // The lambda captures the position as it was at bind time.
            viewHolder.card.setOnClickListener((view) -> onItemClick(position, view));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContactsLoaded(List<Contact> result) {
        // A null result leaves the earlier Session.contacts unchanged.
        if (result != null)
            Session.contacts = result;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public ContactAdapter setSelectListener(ContactSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    public interface RefreshListener {
        void onDataChanged();
    }

    public interface ContactSelectListener {
        void onContactSelected(String contact, int position);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView nameText;
        public TextView descText;
        public ImageButton favoriteButton;
        public boolean favorite;

        public ContactViewHolder(View cardView) {
            super(cardView);
            card = (CardView) cardView.findViewById(R.id.card_view);
            nameText = (TextView) cardView.findViewById(R.id.lblContactName);
            descText = (TextView) cardView.findViewById(R.id.lblContactDesc);
            favoriteButton = (ImageButton) cardView.findViewById(R.id.btnfavorite);
            favorite = false;
        }
    }

    public class ContactFilter extends Filter {

        /**
         * The lock is taken only when the query is empty, around reading allItems.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null or empty query restores allItems itself, not a copy, so items and allItems
            // become one list again.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = allItems;
                    results.count = allItems.size();
                }
            } else {
                final ArrayList<String> values = new ArrayList<String>();
                for (String value : allItems) {
                    try {
                        JSONObject contact = new JSONObject(value);
                        // Name and LastName are joined with no space and matched case-sensitively.
                        // For "Ali" and "Rezaei" the search string is "AliRezaei": "iRez" matches,
                        // while "Ali Rez" and "ali" do not. Entries that fail to parse are
                        // skipped.
                        String searchString = String.format("%s%s",
                                contact.getString("Name"), contact.getString("LastName"));
                        if (searchString.contains(prefix)) {
                            values.add(value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread after performFiltering. items is swapped before
            // notifying, so the adapter counts and binds the new list.
            if (results.values != null)
                items = (ArrayList<String>) results.values;
            else
                items = null;
            notifyDataSetChanged();
            // The refresh listener is called with no null check, so setRefreshListener must be
            // called before any filter result is published.
            refreshListener.onDataChanged();
        }

    }
}
