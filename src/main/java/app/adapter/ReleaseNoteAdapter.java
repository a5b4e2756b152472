/*
 * Shows release notes, one row per version. Each row shows the version text and a status dot that
 * marks the version matching the running app. It also holds a nested ListView whose items are
 * parsed from a JSON array string and shown through NoteAdapter, and the row's height is set from
 * the note count.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ReleaseNote;
import com.valdelix.views.AccStatusIndicator;
import com.fath.mobilebank.R;

import model.NoteItem;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseNoteAdapter extends RecyclerView.Adapter<ReleaseNoteAdapter.ReleaseNoteViewHolder> {

    private List<ReleaseNote> notes;
    private Context context;

    @Override
    public void onBindViewHolder(final ReleaseNoteViewHolder holder, final int position) {
        final ReleaseNote note = notes.get(position);

        holder.bindVersion(note.getVersion());
        holder.bindNoteList(context, note.getNotes());

    }

    @Override
    public ReleaseNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View releaseNoteView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.release_note_layout, parent, false);

        return new ReleaseNoteViewHolder(releaseNoteView);
    }

    public ReleaseNoteAdapter(Context context, List<ReleaseNote> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    class ReleaseNoteViewHolder extends RecyclerView.ViewHolder {
        private TextView versionText;
        private ListView listView;
        private AccStatusIndicator statusIndicator;

        ReleaseNoteViewHolder(View itemView) {
            super(itemView);

            versionText = itemView.findViewById(R.id.txtVersion);
            listView = itemView.findViewById(R.id.list_view);
            statusIndicator = itemView.findViewById(R.id.status);
        }

        /**
         * Uses colorAccent only for the row whose version equals AppUtils.getAppVersion(); every
         * other row gets gray_20.
         */
        void bindVersion(String version) {
            versionText.setText(version);

            statusIndicator.setColor(AppUtils.getAppVersion().equals(version) ? R.color.colorAccent : R.color.gray_20);
        }

        void bindNoteList(Context context, String notesString) {
            try {
                // notesString must be a JSON array whose elements are objects; NoteItem.fromJson
                // turns each one into a NoteItem.
                JSONArray notes = new JSONArray(notesString);
                List<NoteItem> items = new ArrayList<>(notes.length());

                for (int i = 0; i < notes.length(); i++) {
                    JSONObject node = (JSONObject) notes.get(i);
                    items.add(NoteItem.fromJson(node));
                }
                ArrayAdapter<NoteItem> noteItemAdapter = new NoteAdapter(context, items);
                listView.setAdapter(noteItemAdapter);
                // The root of release_note_layout must be a LinearLayout for this cast.
                LinearLayout linearLayout = (LinearLayout) itemView;
                ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                // Height is fixed from the note count rather than measured: with a screen width of
                // 1080, 1080 / 1.6 gives 675 per note, so three notes make the row 2025 tall. An
                // empty array gives height 0.
                int paramsHeight = (int) (AppUtils.getScreenWidth(context) / 1.6);
                params.height = paramsHeight * notes.length();
                linearLayout.setLayoutParams(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
