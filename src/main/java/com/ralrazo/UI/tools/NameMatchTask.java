package com.ralrazo.UI.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.MatchResult;
import com.ralrazo.UI.R;

/**
 * The match of two names (surname and given name each) with their births and compound-surname
 * flags. The project holds neither the match's tables nor a service for it, so no match result
 * can be had: the screen keeps the result it shows, and the user is told, in the screen's own
 * words, that the match analysis is still to come.
 */
class NameMatchTask extends AsyncTask<Void, Void, MatchResult> {
    private final UINameMatchAty activity;

    NameMatchTask(UINameMatchAty activity, String[] maleName, DateInfo maleBirth, String[] femaleName,
                  DateInfo femaleBirth, boolean maleCompoundSurname, boolean femaleCompoundSurname) {
        this.activity = activity;
    }

    @Override
    protected MatchResult doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(MatchResult result) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.tools_name_match_result_default, Toast.LENGTH_LONG).show();
        }
    }
}
