/*
 * Shows a message: an image, a text and, when there is one, a link. All three come from the
 * arguments when the view is created. The link text is HTML, and a tap on it calls the listener's
 * onUpdateAvailable. The caller decides what an update means; this fragment only passes the tap
 * on.
 */
package dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fath.mobilebank.R;

/**
 * A message with an image (arg image_id) and, when arg link is not null, a link (HTML text);
 * tapping the link tells the listener that the update should be fetched.
 */
public class MessageFragment extends Fragment {
    /**
     * Must be set before the link can be tapped, since the click calls it with no null check.
     */
    private OnMessageListener listener;

    public interface OnMessageListener {
        void onUpdateAvailable();
    }

    public void setListener(OnMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ImageView image = view.findViewById(R.id.imgMessage);
        TextView message = view.findViewById(R.id.lblMessage);
        TextView link = view.findViewById(R.id.lblLink);
        Bundle args = requireArguments();

        // A missing image_id reads as 0, and no valid resource has that id.
        image.setImageResource(args.getInt("image_id"));
        // Reads the "message" argument as plain text, unlike the link.
        message.setText(args.getString("message"));
        // Only a missing or null link hides the link line; an empty string still shows it.
        if (args.getString("link") == null) {
            link.setVisibility(View.GONE);
        } else {
            // The link argument is parsed as HTML, so its tags shape how it looks; the tap, not an
            // anchor, triggers the update.
            link.setText(Html.fromHtml(args.getString("link")));
            link.setOnClickListener(v -> listener.onUpdateAvailable());
        }
        return view;
    }
}
