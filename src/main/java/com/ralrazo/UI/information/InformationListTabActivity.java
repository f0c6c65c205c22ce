package com.ralrazo.UI.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * The information tab of the main screen: the information news list without its back button.
 * Without a feed URL nothing is requested and the retry panel stays up; a tap on it has nothing
 * to retry, so it asks for nothing.
 */
public class InformationListTabActivity extends InformationListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    @Override
    public void setupListView() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            findViewById(R.id.refreshContianer).setVisibility(View.VISIBLE);
            findViewById(R.id.refreshContianer).setOnClickListener(null);
            findViewById(R.id.pulltorefreshlv).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.hintTextView)).setText(R.string.please_connect_network);
            return;
        }
        super.setupListView();
    }
}
