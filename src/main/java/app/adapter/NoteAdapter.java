package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fath.mobilebank.R;

import model.NoteItem;

import java.util.List;

/**
 * Passing 0 as the layout resource is fine because getView inflates its own layout.
 */
public class NoteAdapter extends ArrayAdapter<NoteItem> {

    public NoteAdapter(Context context, List<NoteItem> items) {
        super(context, 0, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        NoteItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A reused view keeps its inflated layout, so only the text is refilled below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.template_note, parent, false);
        }
        // Lookup view for data population
        TextView tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.txt_comment);

        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getComment());
        // Return the completed view to render on screen
        return convertView;
    }
}
