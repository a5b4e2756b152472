/*
 * Backs a suggestion list of saved contacts. Each contact is a JSON string with ID, Name, LastName
 * and No fields. getItem returns only the "No" field, so a tap hands the listener the number and
 * not the JSON. SuggestionFilter strips "IR" from the typed text, normalizes it through AppUtils,
 * and keeps the entries of originalItems whose whole JSON text contains the result. A delete
 * removes the row from both lists, starts a server delete and a contact reload whose result lands
 * in Session.contacts, then tells the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.net.ContactService;
import util.AppUtils;
import util.Session;

import com.valdelix.models.Contact;
import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionAdapter extends ArrayAdapter<String> implements ContactService.ContactsCallback {
    private List<String> items;
    /**
     * This is a copy made in the constructor, so filtering does not change it. Deletes remove
     * entries from it by ID.
     */
    private List<String> originalItems;
    private Context context;
    private SuggestionFilter filter = new SuggestionFilter();
    private SuggestionListener listener;

    public SuggestionAdapter(Context context, List<String> items, SuggestionListener listener) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        originalItems = new ArrayList<>(this.items);
        this.listener = listener;
    }

    /**
     * getItem(position) yields the "No" value, or "" when the JSON cannot be parsed.
     */
    private void onItemClick(int position, View view) {
        if (listener != null)
            listener.onSuggestionSelected(getItem(position), position);
    }

    /**
     * items.remove returns the removed JSON string, and that string's ID finds the matching entry
     * in originalItems. The break is required: removing from a list during for-each iteration
     * would throw ConcurrentModificationException on the next step. Only the first entry with that
     * ID is removed.
     */
    private void onDeleteClick(int position, View view) {
        try {
            JSONObject itemObject = new JSONObject(items.remove(position));
            long contactId = itemObject.getLong("ID");
            for (String item : originalItems) {
                JSONObject obj = new JSONObject(item);
                if (obj.getLong("ID") == contactId) {
                    originalItems.remove(item);
                    break;
                }
            }
            notifyDataSetChanged();
            // No callback is given for the delete task. The reload task reports to this adapter
            // through onContactsLoaded.
            new ContactService.DeleteContactTask(null, contactId).execute();
            new ContactService.LoadContactsTask(this, Session.getUserId()).execute();
            if (listener != null)
                listener.onSuggestionDeleted(contactId, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count comes from items, which each filter result replaces.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        try {
            return new JSONObject(items.get(position)).getString("No");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.suggestion_item_layout, parent, false);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtNo = (TextView) convertView.findViewById(R.id.txt_no);
        ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);

        String contact = items.get(position);
        // Rows alternate lightOrange on even positions and white on odd ones. The colour is set on
        // every call because convertView may come from a row with the other parity.
        if (position % 2 == 0)
            convertView.setBackgroundColor(context.getResources().getColor(R.color.lightOrange));
        else
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Both listeners capture the position given on this call.
        convertView.setOnClickListener((view) -> onItemClick(position, view));
        try {
            JSONObject contactObj = new JSONObject(contact);
            txtName.setText(String.format("%s %s", contactObj.getString("Name"),
                    contactObj.getString("LastName")));
            txtNo.setText(contactObj.getString("No"));
            // Numbers longer than 13 characters are shrunk to 10sp so they fit the row; others
            // keep the layout's 14sp.
            txtNo.setTextSize(txtNo.getText().length() > 13 ? 10 : 14);
            btnDelete.setOnClickListener((view) -> onDeleteClick(position, view));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onContactsLoaded(List<Contact> result) {
        // A null result leaves Session.contacts unchanged.
        if (result != null)
            Session.contacts = result;
    }

    public interface SuggestionListener {
        void onSuggestionSelected(String accountNo, int position);

        void onSuggestionDeleted(long contactId, int position);
    }

    public class SuggestionFilter extends Filter {

        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // An empty query restores originalItems itself, so items and originalItems then become
            // one list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            } else {
                // Every "IR" is removed case-sensitively before normalizing, so "IR0123" becomes
                // "0123". The match runs against each whole JSON string, so the text can hit any
                // field's text, not only No.
                String prefixString = AppUtils.normalizeNumber(prefix.toString().replace("IR",
                        ""));
                final ArrayList<String> values = new ArrayList<>();
                for (String value : originalItems) {
                    if (value.contains(prefixString)) {
                        values.add(value);
                    }
                }

                results.values = values;
                results.count = values.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null)
                items = (ArrayList<String>) results.values;
            else
                items = null;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

    }
}
