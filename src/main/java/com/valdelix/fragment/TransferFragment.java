/*
 * Shows the transfer tutorial as a list of links. Each link pairs the way of transferring at one
 * index of help_transfer_vias with the film name at the same index of help_transfer_films, turned
 * into a full address. The list is a RecyclerView built in code, and HelpLinksAdapter shows the
 * links. Like the other help pages, it counts one tutorial view for each new showing, not for a
 * rebuild from saved state.
 */
package com.valdelix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HelpLinksAdapter;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

import model.HelpLink;
import util.HelpStats;

/**
 * The transfer tutorial: each way of transferring money with its film on the bank's site.
 */
public class TransferFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when savedInstanceState is set, so a rotation does not count the tutorial again.
        if (savedInstanceState == null) HelpStats.countTutorial(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] vias = getResources().getStringArray(R.array.help_transfer_vias);
        String[] films = getResources().getStringArray(R.array.help_transfer_films);
        List<HelpLink> links = new ArrayList<>();
        // The vias array sets the count; films must be at least as long, and extra films are
        // ignored.
        for (int i = 0; i < vias.length; i++) {
            // The address is the url string, then "/site/help/", then the film name: a film named
            // x gives the url string followed by /site/help/x.
            links.add(new HelpLink(vias[i], getString(R.string.url) + "/site/help/" + films[i]));
        }
        // requireContext() is used here and throws if the fragment is not attached, which cannot
        // happen during onCreateView.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new HelpLinksAdapter(getContext(), links));
        return list;
    }
}
