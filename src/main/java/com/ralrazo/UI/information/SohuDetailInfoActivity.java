package com.ralrazo.UI.information;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.news.mp.newssdk.SohuNewsAssistant;

/**
 * Opens a pushed Sohu article ("sohu_link") in the Sohu news plugin and closes.
 */
public class SohuDetailInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("sohu_link");
        if (!TextUtils.isEmpty(link)) {
            SohuNewsAssistant.showArticle(this, link);
        }
        finish();
    }
}
