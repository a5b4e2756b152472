/*
 * Binds a list of LoanItem objects to a spinner through ArrayAdapter. getView fills the closed row
 * from one layout and getDropDownView fills popup rows from another. Both read the shared items
 * list by position and reuse convertView when the spinner offers one.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelix.views.AccStatusIndicator;
import com.fath.mobilebank.R;

import model.LoanItem;

import java.util.List;

import util.AppUtils;

/**
 * Loan spinner. The closed spinner shows only the loan number, and drop-down rows add the amount
 * and a status indicator.
 */
public class LoanSpinnerAdapter extends ArrayAdapter<LoanItem> {
private List<LoanItem> items;
Context context;
/**
 * Resource id 0 is passed because getView and getDropDownView inflate their own layouts, so the
 * base class never has to inflate a row itself.
 */
public LoanSpinnerAdapter(Context ctx, List<LoanItem> list) {
    super(ctx, 0, list);
    context = ctx;
    items = list;
}

@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
       // Inflates only when there is no view to reuse. Child views are looked up again on every
       // call.
       if (convertView == null) {
        // attachToRoot is false, so the spinner attaches the row itself while parent still
        // supplies the layout params.
        convertView =((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_item_account, parent, false);
    }

       LoanItem item =items.get(position);
    TextView tvNo = (TextView) convertView.findViewById(R.id.lbl_account_no);
    TextView tvDebit = (TextView) convertView.findViewById(R.id.lbl_account_debit);
    AccStatusIndicator statusIndicator = (AccStatusIndicator) convertView.findViewById(R.id.acc_status_indicator);


    tvNo.setText(item.getLoanNo());
    tvDebit.setText(AppUtils.formatAmount(item.getLoanAmount(),true));
    // The indicator is visible only when status is exactly "selected". A null status hides it, and
    // both branches set visibility so a reused row never keeps an old state.
    if(item.getStatus()!=null && item.getStatus().equals("selected"))
        statusIndicator.setVisibility(View.VISIBLE);
    else
        statusIndicator.setVisibility(View.INVISIBLE);


    return convertView;
}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed row reuses list_item_simple. Only the loan number is bound, so a reused row
        // has no other state to reset.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_item_simple, parent, false);
        }
    LoanItem item =items.get(position);
    TextView tv =(TextView) convertView.findViewById(R.id.text1);
    tv.setText(item.getLoanNo());
        return convertView;
    }

    @Override
    public int getCount() {
        // items is the same list given to super, so this count and the base adapter's items agree.
        return items.size();
    }
}
