package com.nd.calendar.ui.contacts;

/** Told which contact the contacts list picked: the birth text of its row and its name. */
public interface OnContactSelectedListener {
    void onContactSelected(String contactDate, String contactName);
}
