/*
 * Lists title and value pairs, one row each: the pair's first element fills the field title and
 * its second fills the field value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fath.mobilebank.R;

import java.util.List;

import util.Pair;

public class SharePairAdapter extends ArrayAdapter<Pair<String, String>> {
    private Context context;
    private List<Pair<String, String>> pairs;

    public SharePairAdapter(Context context, List<Pair<String, String>> pairs) {
        super(context, 0, pairs);
        this.context = context;
        this.pairs = pairs;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (pairs != null)
            return pairs.size();
        else
            return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // A recycled row is reused as is; only its two text fields are rewritten below.
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.share_list_item_title_value, parent, false);
        }

        // Reads from the list passed to the constructor, not through ArrayAdapter's getItem.
        Pair<String, String> pair = pairs.get(position);

        TextView lblTitle = (TextView) itemView.findViewById(R.id.lblFieldTitle);
        TextView lblValue = (TextView) itemView.findViewById(R.id.lblFieldValue);


        lblTitle.setText(pair.getFirst());
        lblValue.setText(pair.getSecond());
        return itemView;
    }
}
