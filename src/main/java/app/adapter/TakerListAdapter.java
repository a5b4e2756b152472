/*
 * Shows each OwnerInfo as a row with its name and national code. It inflates
 * list_item_taker_layout only when no convertView is passed in for reuse. Both the count and the
 * rows come from the takers list, which is the same list given to the ArrayAdapter constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.OwnerInfo;

import com.fath.mobilebank.R;

import java.util.List;

public class TakerListAdapter extends ArrayAdapter<OwnerInfo> {

    private List<OwnerInfo> takers;

    public TakerListAdapter(Context context, List<OwnerInfo> takers) {
        super(context, 0, takers);
        this.takers = takers;
    }

    @Override
    public int getCount() {
        return takers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated from the parent's context, so the adapter keeps no Context
        // field of its own.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_taker_layout, parent, false);
        }
        OwnerInfo taker = takers.get(position);
        TextView lblName = (TextView) convertView.findViewById(R.id.lblName);
        TextView lblNationalCode = (TextView) convertView.findViewById(R.id.lblNationalCode);
        lblName.setText(taker.getName());
        lblNationalCode.setText(taker.getNationalCode());
        return convertView;
    }
}
