/*
 * Shows the app's usage tips as a plain list. Each NoteItem pairs the title and the comment at the
 * same index of two string arrays in the resources. The ListView is built in code, with no layout
 * file. The tutorial counter goes up once for each new showing of the screen, not when the
 * fragment is re-created from saved state.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.NoteAdapter;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import model.NoteItem;
import util.HelpStats;

/**
 * Short tips for using the app, one NoteItem per title and comment of the help_note arrays.
 */
public class SimpleNotesFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null savedInstanceState means the fragment is being rebuilt, for example after a
        // rotation, so the view is not counted twice.
        if (savedInstanceState == null) HelpStats.countTutorial(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = getResources().getStringArray(R.array.help_note_titles);
        String[] comments = getResources().getStringArray(R.array.help_note_comments);
        List<NoteItem> notes = new ArrayList<>();
        // The titles drive the loop: the comments array must have at least as many entries, and
        // any extra comments are ignored.
        for (int i = 0; i < titles.length; i++) {
            notes.add(new NoteItem(titles[i], comments[i]));
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new NoteAdapter(getContext(), notes));
        // The ListView is the whole fragment view; the container is not used.
        return list;
    }
}
