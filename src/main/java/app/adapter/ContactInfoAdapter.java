/*
 * Lists a contact's info entries as editable rows. Each entry is a JSON string whose "Value" field
 * fills the row's EditText. mode holds a ContactInfoFragment.Mode ordinal and decides whether the
 * row's delete button shows and what a confirmed delete does. In Edit mode the entry's "ID" goes
 * to the DeleteCallback. In any other mode the entry is removed from the list. setMode rebinds
 * every row so the buttons follow the new mode.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import com.valdelix.fragment.ContactInfoFragment;
import com.fath.mobilebank.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoAdapter.ContactInfoViewHolder> {

    private List<String> items;
    private Context context;
    private DeleteCallback callback;
    /**
     * This is compared with the ordinals of Mode.View and Mode.Edit. It stays 0 until setMode is
     * called.
     */
    private int mode;

    public ContactInfoAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Acts on the position captured when the row was bound. Answering no only cancels the dialog.
     */
    private void showDeleteDialog(int position, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_contact_info_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // In Edit mode this adapter's list is not changed. Only the entry's ID
                            // goes to the callback, which must be set before a delete is
                            // confirmed.
                            if (mode == ContactInfoFragment.Mode.Edit.ordinal()) {
                                JSONObject data = new JSONObject(items.get(position));
                                long contactId = data.getLong("ID");
                                callback.onContactDeleted(contactId);
                            } else {
                                items.remove(position);
                                // A full refresh rebinds every row, so each delete listener
                                // captures its new position. Without it, rows after the removed
                                // one would keep stale positions and delete the wrong entry.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onBindViewHolder(ContactInfoViewHolder holder, int position) {
        String contactInfo = items.get(position);
        try {
            // An entry without "Value" throws JSONException, which is printed. The row then keeps
            // text and listener from its previous bind.
            JSONObject value = new JSONObject(contactInfo);
            holder.infoText.setText(value.getString("Value"));
            // The delete button shows in every mode except View.
            if (mode != ContactInfoFragment.Mode.View.ordinal())
                holder.deleteButton.setVisibility(View.VISIBLE);
            else
                holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener((view) -> showDeleteDialog(position, view));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.prepareEditText(holder.infoText);
    }

    /**
     * Rebinds all rows so their delete buttons and dialogs use the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public ContactInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_list_item_layout, parent, false);
        return new ContactInfoViewHolder(groupView);
    }

    /**
     * Must be set before a delete is confirmed in Edit mode, since the dialog calls it directly.
     */
    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ContactInfoViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public EditText infoText;
        public ImageButton deleteButton;

        public ContactInfoViewHolder(View cardView) {
            super(cardView);
            card = (CardView) cardView.findViewById(R.id.card_view);
            infoText = (EditText) cardView.findViewById(R.id.lblContactInfoText);
            deleteButton = (ImageButton) cardView.findViewById(R.id.btnDelete);
        }
    }

    public interface DeleteCallback {
        void onContactDeleted(long id);
    }
}
