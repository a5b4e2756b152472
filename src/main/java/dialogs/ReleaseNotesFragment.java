/*
 * Lists release notes in a RecyclerView built in code. Whether there are arguments chooses the
 * source. With none, it counts a tutorial view and starts a ReleaseNotesTask that answers through
 * onReleaseNotesLoaded. With arguments, it takes the release_notes list, can narrow it to the
 * installed version, and passes it straight to that same method. Both paths end in one place that
 * sets the adapter.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.models.ReleaseNote;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ReleaseNoteAdapter;
import app.net.ContactService;
import util.AppUtils;
import util.HelpStats;

/**
 * Release notes in a list. Arg release_notes gives the notes (with show_this_version only those
 * of the installed version); with no args (the help screen) they are loaded from the server,
 * and showing them counts as a tutorial seen.
 */
public class ReleaseNotesFragment extends Fragment implements ContactService.ReleaseNotesCallback {
    /**
     * Built in onCreateView; onReleaseNotesLoaded sets its adapter, whichever path the notes came
     * by.
     */
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        Bundle args = getArguments();
        // Any argument Bundle at all, even one without release_notes, takes the other path and
        // neither loads nor counts.
        if (args == null) {
            // Counted on every view creation on this path, including rebuilt views.
            HelpStats.countTutorial(requireContext());
            new ContactService.ReleaseNotesTask(this).execute();
        } else {
            // Null when the key is absent; without show_this_version that null reaches
            // onReleaseNotesLoaded and leaves the list empty.
            List<ReleaseNote> notes = args.getParcelableArrayList("release_notes");
            if (args.getBoolean("show_this_version")) {
                List<ReleaseNote> current = new ArrayList<>();
                // Keeps notes whose version string equals AppUtils.getAppVersion() exactly: notes
                // for versions A, B and B with B installed leave the two B notes.
                for (ReleaseNote note : notes)
                    if (note.getVersion().equals(AppUtils.getAppVersion()))
                        current.add(note);
                notes = current;
            }
            // Calls the callback directly, so local notes are shown the same way as an answer from
            // the server.
            onReleaseNotesLoaded(notes);
        }
        return list;
    }

    /** Shows the notes; null (loading failed) leaves the list empty. */
    @Override
    public void onReleaseNotesLoaded(List<ReleaseNote> notes) {
        if (notes != null)
            list.setAdapter(new ReleaseNoteAdapter(list.getContext(), notes));
    }
}
