/*
 * Shows a text, handed in through the fragment's arguments, in a plain alert dialog with a single
 * OK button.
 */
package com.ralrazo.UI.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog that shows the whole text of a note whose row cuts it off.
 */
public class NoteFullTextDialogFragment extends DialogFragment {

    private static final String KEY_TEXT = "text";

    public static NoteFullTextDialogFragment newInstance(String text) {
        NoteFullTextDialogFragment fragment = new NoteFullTextDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the text is still there when the system recreates the fragment.
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(KEY_TEXT))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
