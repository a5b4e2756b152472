/*
 * Lists an account's owners, one row each with name, national code, share percentage and a
 * two-slice circle chart of that share.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.activities.AccountActivity;
import com.valdelix.components.CircleChart;
import com.fath.mobilebank.R;

import model.OwnerInfo;

import java.util.List;

public class OwnerAdapter extends ArrayAdapter<OwnerInfo> {
    private Context context;
    private List<OwnerInfo> owners;

    public OwnerAdapter(Context context, List<OwnerInfo> items) {
        super(context, 0, items);
        this.context = context;
        this.owners = items;
    }


    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.list_item_owner_layout, parent, false);
        }

        // Share is read as a percentage of 100: a share of 35 gives chart values {35, 65},
        // turquoise for the owner's part and lipstick for the rest, and the label "35%".
        OwnerInfo owner = owners.get(position);
        int[] colors = {
                context.getResources().getColor(R.color.turquoise),
                context.getResources().getColor(R.color.lipstick)
        };
        int[] values = {owner.getShare(), 100 - owner.getShare()};

        CircleChart shareChart = itemView.findViewById(R.id.shareChart);
        // The context must be an AccountActivity; for any other context this cast throws
        // ClassCastException.
        shareChart.setValues(values).setColors(colors).setActivity((AccountActivity) context);
        ((TextView) itemView.findViewById(R.id.lblOwnerName)).setText(owner.getName());

        ((TextView) itemView.findViewById(R.id.lblNationalCode)).setText(owner.getNationalCode());
        ((TextView) itemView.findViewById(R.id.lblShare)).setText(String.format("%d%c", owner.getShare(), '%'));

        return itemView;
    }

    @Override
    public int getCount() {
        return owners.size();
    }
}
