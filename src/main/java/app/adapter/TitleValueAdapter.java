/*
 * Renders Pair items as title/value rows. getSecond fills the title and getFirst the value, which
 * matches the (value, label) order that StatementAdapter uses for receipt rows. Row 0 is a header
 * that shows only its title.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import util.Pair;

import com.fath.mobilebank.R;

import java.util.List;

public class TitleValueAdapter extends ArrayAdapter<Pair<String, String>> {

    private Context context;
    private List<Pair<String, String>> items;

    public TitleValueAdapter(Context context, List<Pair<String, String>> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_simple_title_value_layout, parent, false);
        }
        Pair<String, String> item = items.get(position);

        TextView lblFieldTitle = (TextView) convertView.findViewById(R.id.lblFieldTitle);
        TextView lblFieldValue = (TextView) convertView.findViewById(R.id.lblFieldValue);

        lblFieldTitle.setText(item.getSecond());
        lblFieldValue.setText(item.getFirst());
        // Row 0 gets a 14sp bold, centred title and no value. Every other row resets all four
        // title attributes and shows the value again, because a reused convertView may have been
        // the header.
        if (position == 0) {
            lblFieldTitle.setTextSize(14);
            lblFieldTitle.setTypeface(lblFieldTitle.getTypeface(), Typeface.BOLD);
            lblFieldTitle.setTextColor(context.getResources().getColor(R.color.lajan));
            lblFieldTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lblFieldValue.setVisibility(View.GONE);
        } else {
            lblFieldTitle.setTextSize(12);
            lblFieldTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            lblFieldTitle.setTextColor(context.getResources().getColor(R.color.lajan_light));
            lblFieldTitle.setGravity(Gravity.RIGHT);
            lblFieldValue.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
