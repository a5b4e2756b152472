/*
 * Lays out the bottom navigation menu from a list of NavMenuItem in a RecyclerView. Each bound row
 * either collapses its container or shows a tinted icon and a title. A tap on the icon reports the
 * item's own id to the listener set through setOnItemClickListener, and a null list yields an
 * empty menu.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;

import model.NavMenuItem;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.BottomMenuViewHolder> {
    private Context context;
    private List<NavMenuItem> items;
    private BottomMenuClickListener itemListener;

    public BottomMenuAdapter(List<NavMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Reports the menu item's id rather than its position, so the value stays the same wherever
     * the item sits in the list.
     */
    private void notifyItemClicked(NavMenuItem item, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(item.getId());
        }
    }


    @Override
    public void onBindViewHolder(BottomMenuViewHolder holder, final int position) {
        final NavMenuItem item = items.get(position);

        // Hidden items keep their row but collapse it to GONE, so they take no space.
        if (item.isVisible()) {
            holder.container.setVisibility(View.VISIBLE);
            Drawable icon = context.getResources().getDrawable(item.getIconRes());
            // SRC_IN keeps the icon's shape from its alpha but replaces its colors with colorIcon,
            // so every icon is drawn in the same color.
            icon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorIcon), PorterDuff.Mode.SRC_IN));
            holder.titleText.setText(item.getTitle());
            // The enabled state is applied to the container, while the click listener sits on the
            // icon button.
            holder.container.setEnabled(item.isEnabled());
            holder.iconButton.setImageDrawable(icon);
            holder.iconButton.setOnClickListener((v) -> notifyItemClicked(item, v));
        } else
            holder.container.setVisibility(View.GONE);
    }

    @Override
    public BottomMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_menu_bottom_items_layout, parent, false);
        return new BottomMenuViewHolder(v);
    }

    public void setOnItemClickListener(BottomMenuClickListener listener) {
        itemListener = listener;
    }

    public interface BottomMenuClickListener {
        void onItemClick(int id);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public class BottomMenuViewHolder extends RecyclerView.ViewHolder {
        public ImageButton iconButton;
        public TextView titleText;
        public LinearLayout container;

        /**
         * navigation_menu_bottom_items_layout must provide btn_icon, txt_title and main_container.
         */
        public BottomMenuViewHolder(View itemView) {
            super(itemView);
            iconButton = (ImageButton) itemView.findViewById(R.id.btn_icon);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            container = (LinearLayout) itemView.findViewById(R.id.main_container);
        }

    }
}
