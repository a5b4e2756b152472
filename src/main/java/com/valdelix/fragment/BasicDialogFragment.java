/*
 * A blurred dialog with a title that hosts another fragment as its content and tells an activity
 * when it closes. The title comes from the "dialog_title" argument when the view is inflated. The
 * content fragment can be given before or after the view exists: it is stored, then put into the
 * dialog_content container as soon as both it and the view are there. Closing the dialog calls
 * refreshData() on the listener, if one was set.
 */
package com.valdelix.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fath.mobilebank.R;
import com.valdelix.activities.BaseActivity;

/**
 * A dialog with the title of arg "dialog_title" that shows a content fragment as its child.
 * The listener's refreshData() is called when the dialog closes.
 */
public class BasicDialogFragment extends MyBlurDialogFragment {
    public static final String TAG = BasicDialogFragment.class.getSimpleName();
    public static final String DIALOG_TAG = "basic_dialog";

    /**
     * Held until a view exists; it is put in place from onViewCreated or from setContentFragment,
     * whichever comes second.
     */
    private Fragment contentFragment;
    /**
     * Optional; when it is null, closing the dialog notifies no one.
     */
    private BaseActivity dialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_basic, container, false);
        TextView title = view.findViewById(R.id.lblDialogTitle);
        // requireArguments() throws if the dialog was created with no arguments at all, so the
        // caller must always set them.
        title.setText(requireArguments().getString("dialog_title"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a content fragment that was set before show(), when there was no view to put it
        // in.
        if (contentFragment != null)
            showContent();
    }

    /** Sets the fragment shown inside; may be called before or after show(). */
    public void setContentFragment(Fragment fragment) {
        contentFragment = fragment;
        // With no view yet, this only stores the fragment and onViewCreated shows it later.
        if (getView() != null)
            showContent();
    }

    public void setDialogListener(BaseActivity listener) {
        dialogListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call runs first, so the dialog is already dismissing when the activity
        // refreshes its data.
        super.onDismiss(dialog);
        if (dialogListener != null)
            dialogListener.refreshData();
    }

    private void showContent() {
        // Uses replace, so calling setContentFragment again swaps the child instead of stacking a
        // second one. The commit runs asynchronously on the child manager.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_content, contentFragment)
                .commit();
    }
}
