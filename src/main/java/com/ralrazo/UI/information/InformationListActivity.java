package com.ralrazo.UI.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.UI.news.NewsListActivity;

/**
 * The news list of an information link: the "infoAct" extra (from a push, the main activity or the
 * router's act 603) is the feed URL that the news list pages through.
 */
public class InformationListActivity extends NewsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            intent.putExtra("url", intent.getStringExtra("infoAct"));
        }
        super.onCreate(savedInstanceState);
    }
}
