package com.ralrazo.UI.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.NameBlock;
import com.ralrazo.CommData.NameBlockSet;
import com.ralrazo.CommData.NameTestResult;
import com.ralrazo.scenelib.util.TagJsonCodec;
import com.ralrazo.utils.DateInfoFormatterUtil;

/**
 * Works out the name test of a surname and given name with the birth given, keeps it as the
 * screen's last result and shows it. The character tables the name is scored by (strokes and
 * their readings) are not in the project: the result holds the name, one block per character
 * (surname blocks, then given-name blocks) and the birth, with no scores or readings.
 */
class NameCalcTask extends AsyncTask<Void, Void, NameTestResult> {
    private final UINameTestAty activity;
    private final String surname;
    private final String givenName;
    private final DateInfo birth;
    private final boolean lunar;

    NameCalcTask(UINameTestAty activity, String surname, String givenName, DateInfo birth, boolean lunar) {
        this.activity = activity;
        this.surname = surname;
        this.givenName = givenName;
        this.birth = birth;
        this.lunar = lunar;
    }

    @Override
    protected NameTestResult doInBackground(Void... params) {
        NameTestResult result = new NameTestResult();
        result.init();
        result.name = surname + givenName;
        result.birth = birth;
        result.lunar = lunar;
        result.birthLabel = DateInfoFormatterUtil.formatDate(birth);
        result.blockSet = new NameBlockSet();
        result.blockSet.leftBlocks = blocks(surname);
        result.blockSet.rightBlocks = blocks(givenName);
        return result;
    }

    private static NameBlock[] blocks(String characters) {
        NameBlock[] blocks = new NameBlock[characters.length()];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new NameBlock();
            blocks[i].title = characters.substring(i, i + 1);
            blocks[i].subtitle = "";
            blocks[i].detail = "";
        }
        return blocks;
    }

    @Override
    protected void onPostExecute(NameTestResult result) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            activity.getSharedPreferences("name_test_result", Context.MODE_PRIVATE).edit()
                    .putString("name_test_result", TagJsonCodec.serialize(result)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.nameTestResult = result;
        activity.updateResult(birth);
        activity.updateScores();
        activity.closeEditor();
    }
}
