package com.valdelix.fragment;

import androidx.fragment.app.Fragment;

/**
 * A contact's details. Mode: View only shows them; in Edit a deleted row's ID goes to the delete
 * callback; a New contact (not saved yet) loses the row locally.
 */
public class ContactInfoFragment extends Fragment {
    public enum Mode {View, Edit, New}
}
