/*
 * Lists help entries in a RecyclerView, each showing a "via" text and a tappable link to a
 * tutorial video. Binding builds an HTML anchor from the entry's URL, renders it with
 * Html.fromHtml, and enables link movement so tapping the text opens the URL.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fath.mobilebank.R;

import model.HelpLink;

import java.util.List;

public class HelpLinksAdapter extends RecyclerView.Adapter<HelpLinksAdapter.HelpLinkViewHolder> {
    Context context;
    private List<HelpLink> links;

    public HelpLinksAdapter(Context context, List<HelpLink> links) {
        this.context = context;
        this.links = links;
    }

    @Override
    public void onBindViewHolder(final HelpLinkViewHolder holder, final int position) {
        HelpLink item = links.get(position);

        holder.getViaText().setText(item.getVia());
        // Only the href comes from the item; the anchor text is a fixed label, so every row shows
        // the same link text.
        holder.getMovieText().setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">تماشای فیلم آموزشی</a> "));
        //make link clickable - by default it will remain plain text
        holder.getMovieText().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public HelpLinkViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.help_links_item, parentView, false);
        return new HelpLinkViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    /**
     * Caches both TextViews at construction so each bind avoids repeated findViewById lookups.
     */
    public class HelpLinkViewHolder extends RecyclerView.ViewHolder {
        private TextView viaText;
        private TextView movieText;

        public HelpLinkViewHolder(View itemView) {
            super(itemView);
            viaText = itemView.findViewById(R.id.txtVia);
            movieText = itemView.findViewById(R.id.txtMovie);
        }

        public TextView getViaText() {
            return viaText;
        }

        public TextView getMovieText() {
            return movieText;
        }
    }
}
