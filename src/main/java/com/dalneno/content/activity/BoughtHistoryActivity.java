/*
 * Lists the albums the logged-in user has bought, under a user info header that holds a logout
 * button. On every resume the screen checks LoginCenter. When logged in, it reloads the list and
 * the header. When not, it asks for login once, and if the user comes back still logged out, it
 * closes itself. Tapping an album reports the click and opens the album detail screen, and a
 * successful logout also closes the screen.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.adapter.BoughtAlbumAdapter;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.content.views.UserInfoHeader;
import com.dalneno.util.ActivityUtils;
import com.dalneno.xmlysdk.LoginCenter;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class BoughtHistoryActivity extends ContentBaseActivity {

    PullToRefreshListView listView;
    BoughtAlbumAdapter adapter;
    UserInfoHeader loginView;

    /**
     * Set the first time login is requested, so the next resume without a session finishes the
     * activity instead of prompting again.
     */
    private boolean loginPrompted = false;

    private void initViews() {
        setNavVisible(true);
        setTitleText("我的购买");

        listView = (PullToRefreshListView) findViewById(R.id.album_detail_list_view);
        listView.setPullEnable(true);
        listView.hideBanner();
        listView.setClickable(true);

        LinearLayout logininfoListView = (LinearLayout) findViewById(R.id.bought_logininfo_view);
        loginView = new UserInfoHeader(this,logininfoListView);
        loginView.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCenter.getInstance().logout(new LoginCenter.LogoutCallback() {
                    @Override
                    public void onLogoutResult(boolean result) {
                        // A failed logout leaves the screen open and still showing the account.
                        if (result){
                            finish();
                        }
                    }
                });
            }
        });


        // The header goes to the adapter and is also kept in loginView, so onResume can refresh it
        // after starting a reload.
        adapter = new BoughtAlbumAdapter(this, listView,loginView);
        adapter.setAlbumListener(new BoughtAlbumAdapter.AlbumLoadListener() {
            @Override
            public void onLoadStart() {

            }

            // Opens the album at that adapter position after reporting a click.
            @Override
            public void onAlbumClick(List<Album> albums, int position) {
                Album a = adapter.getItem(position);
                Log.d("AlbumsActivity","play Trace:"+a.toString());

                // The page and source ids are fixed for this screen, the next two values are
                // passed as 0 and 24, and the source id from the base class is cast to int.
                AnalysisReporter.reportClick(BoughtHistoryActivity.this,97030017,97030018,0,24,(int)getCvSourceId());
                XmlyAlbumDetailActivity.startWithAlbum(BoughtHistoryActivity.this,a,getCvSourceId());
            }
        });


    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BoughtHistoryActivity.class);
        ActivityUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_album);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the return from login, so each time the user comes
        // back logged in, the list and header are reloaded.
        if (LoginCenter.getInstance().isLoggedIn()) {
            adapter.startLoad();
            loginView.refresh();
        } else {
            if (loginPrompted == false) {
                loginPrompted = true;
                LoginCenter.getInstance().login(this);
            } else {
                this.finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisReporter.onPageStart(this, 97030017);
    }
    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.onPageEnd(this, 97030017);
    }
}
