/*
 * Shows one album: a header with its details, a paged track list, and two button bars that switch
 * between play-all and play-sample-plus-buy depending on purchase state. Callers start it either
 * with an album id in the intent or by handing an Album object through a static field, which
 * readArguments takes once. onCreate builds the track loader before the views and adapter, then
 * the purchase controller, then shows any handed-over album and fetches one by id when none was
 * given. Purchase answers, page loads and payment callbacks all end in updateButtons, which
 * remembers its last choice in showPlayAll so a later page load applies it again. onNewIntent
 * clears this state and builds it again for the new album.
 */
package com.dalneno.content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalneno.common_list_view.PullToRefreshListView;
import com.dalneno.content.R;
import com.dalneno.content.adapter.AlbumDetailAdapter;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.controller.PayDialogController;
import com.dalneno.content.paging.PageSourceFactory;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.content.views.album.AlbumHeaderView;
import com.dalneno.util.ActivityUtils;
import com.dalneno.xmlysdk.LoginCenter;
import com.dalneno.xmlysdk.pay.PayManager;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.XmTrackStatue;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class XmlyAlbumDetailActivity extends ContentBaseActivity implements PagedLoader.PageCallback<Track> {

    /**
     * Album handed over by startWithAlbum, which puts no album data in the intent; readArguments
     * clears it once read so a later launch by id does not pick it up.
     */
    private static Album pendingAlbum;

    private long albumId;
    private Album album;

    private boolean loadingAlbum = false;
    private PagedLoader<Track> trackLoader;
    private AlbumDetailAdapter trackPresenter;
    private PayDialogController purchaseManager;

    /**
     * Last value passed to updateButtons: true shows the sample-and-buy bar, false the play-all
     * bar. onPageLoaded applies it again, because updateButtons changes nothing while the adapter
     * is empty.
     */
    private boolean showPlayAll = true;

    PullToRefreshListView listView;
    AlbumHeaderView headerView;
    View playAndBuyView;
    View playAllView;

    /**
     * Starts nothing for a null context or an id of zero or less. With FLAG_ACTIVITY_CLEAR_TOP,
     * activities above an existing instance are cleared; onNewIntent handles the case where that
     * instance is reused.
     */
    public static void startWithAlbumId(Context context, long albumId, long cvReesId, long cvResType, long cvSourceId) {
        if (null != context && albumId > 0) {
            Intent intent = new Intent(context, XmlyAlbumDetailActivity.class);
            intent.putExtra("ALBUM_ID", albumId);
            intent.putExtra("CV_RES_ID", cvReesId);
            intent.putExtra("CV_RES_TYPE", cvResType);
            intent.putExtra("CV_SOURCE_ID", cvSourceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * The intent carries only the fixed resource type 24 and the source id, with no CV_RES_ID, so
     * getCvResId reads 0 for launches made this way.
     */
    public static void startWithAlbum(Context context, Album album, long cvSourceId) {
        if (null != context && null != album) {
            XmlyAlbumDetailActivity.pendingAlbum = album;
            Intent intent = new Intent(context, XmlyAlbumDetailActivity.class);
            intent.putExtra("CV_RES_TYPE", 24L);
            intent.putExtra("CV_SOURCE_ID", cvSourceId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivitySafely(context, intent);
        }
    }

    private void showAlbum(Album album) {
        // Ignores a null album, which the fetch callback may deliver, and calls made before
        // initViews created the header. The album is stored first because checkPurchaseStatus
        // reads this.album.
        if (null != album && null != headerView) {
            this.album = album;
            setTitleText(album.getAlbumTitle());
            headerView.setAlbum(album);
            checkPurchaseStatus();   //必须在设置了album之后才能调用
        }
    }

    /**
     * 初始化支付管理类
     */
    private void initPurchaseManager() {
        purchaseManager = new PayDialogController(this);
        // A direct payment and a successful finished payment both switch to the play-all bar; a
        // failed finish leaves the buttons as they are.
        purchaseManager.bindPayDialog(new PayDialogController.PayListener() {
            @Override
            public void onPaid() {
                updateButtons(false);
            }

            @Override
            public void onPayFinished(boolean success) {
                if (success) {
                    updateButtons(false);
                }
            }
        });
    }

    private void updateButtons(boolean showSample) {
        this.showPlayAll = showSample;
        // While the track list is empty neither bar changes, but the value is still kept for
        // onPageLoaded to apply after the first page arrives.
        if (!trackPresenter.isEmpty()) {
            if (showSample) {
                playAndBuyView.setVisibility(View.VISIBLE);
                playAllView.setVisibility(View.GONE);
            } else {
                playAllView.setVisibility(View.VISIBLE);
                playAndBuyView.setVisibility(View.GONE);
            }
        }
    }

    private void readArguments() {
        // A handed-over album takes priority over the intent, and its id comes from the album
        // itself.
        if (null != pendingAlbum) {
            album = pendingAlbum;
            albumId = album.getId();
            pendingAlbum = null;
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                albumId = intent.getLongExtra("ALBUM_ID", -1);
            }
        }

        // Finishes when neither source gives a positive id or an album; for example, an intent
        // without ALBUM_ID yields -1.
        if (albumId <= 0 && null == album) {
            finish();
        }
    }

    private void initViews() {
        // The album header sits above the track rows as a list header, and pull-to-refresh is
        // turned off.
        headerView = new AlbumHeaderView(this);
        listView = (PullToRefreshListView) this.findViewById(R.id.simple_list_view);
        listView.setPullEnable(false);
        listView.hideBanner();
        listView.addHeaderView(headerView);

        playAndBuyView = findViewById(R.id.album_play_and_buy);
        playAllView = findViewById(R.id.btn_play_all_tracks);
        playAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAll();
            }
        });
        // The play-sample button calls playAll just like the play-all button, so both start the
        // same playlist.
        findViewById(R.id.btn_play_sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAll();
            }
        });
        findViewById(R.id.btn_buy_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAlbum();
            }
        });
    }

    private void initTrackLoader() {
        // Requests pages of 30 tracks, starting at page 1, for the current albumId, and each
        // loaded page arrives in onPageLoaded. This must run after readArguments so that albumId
        // is set.
        trackLoader = new PagedLoader<>(PageSourceFactory.createAlbumTrackSource(this, albumId));
        trackLoader.setPageSize(30);
        trackLoader.setStartPage(1);
        trackLoader.setCallback(this);
    }

    private void initTrackPresenter() {
        trackPresenter = new AlbumDetailAdapter(this, this.listView, trackLoader, 97030019, 97030020, getCvSourceId());
        // loadData starts the first page request; its result comes back through onPageLoaded.
        trackPresenter.loadData();
    }

    private void playAll() {
        // Hands the whole loader to the player at index 0, so playback starts from the first track
        // however many pages are loaded.
        PlayerActivity.startWithPlaylist(this, trackLoader, 0, getCvSourceId());
    }

    private void buyAlbum() {
        // The click is reported before purchase opens for the current album; the long ids are cast
        // to int for the reporter.
        AnalysisReporter.reportClick(this, 97030019, 97030021, (int) getCvResId(), (int) getCvResType(), (int) getCvSourceId());
        purchaseManager.startAlbumPurchase(this, album);
    }

    /**
     * The order matters. State is cleared before the new intent is read. The loader is rebuilt for
     * the new albumId and swapped into the existing adapter before reloading. loadAlbum runs last,
     * so it sees a null album unless one was handed over.
     */
    private void reload() {
        resetState();
        readArguments();
        initTrackLoader();
        trackPresenter.setPager(trackLoader);
        trackPresenter.loadData();
        loadAlbum();
    }

    private void resetState() {
        albumId = 0;
        album = null;
        trackLoader = null;
        // Both bars are hidden so the previous album's choice is not shown until a purchase check
        // or page load calls updateButtons.
        playAndBuyView.setVisibility(View.GONE);
        playAllView.setVisibility(View.GONE);
    }

    private void loadAlbum() {
        // Fetches only when no album is present. The callback passes the result to showAlbum
        // whatever the success flag says, and showAlbum ignores a null result.
        if (null == album && !loadingAlbum) {
            XimalayaApi.fetchAlbum(albumId, new DataCallback<Album>() {
                @Override
                public void onResult(Album result, boolean success) {
                    showAlbum(result);
                    loadingAlbum = false;
                }
            });
        }
    }

    /**
     * 检查专辑支付状态，只有登陆并且专辑是付费专辑，才用检查单集支付状态
     */
    public void checkPurchaseStatus() {
        // Choosing the bar: a free album gets play-all, and a paid album without login gets
        // sample-and-buy. When logged in, price type 2 is checked as a whole album, and other paid
        // types are checked by each track's bought flag.
        if (album != null) {
            if (album.isPaid()) {
                if (LoginCenter.getInstance().isLoggedIn()) {
                    if (album.getComposedPriceType() == 2) {
                        // Asks the pay manager whether the whole album is bought: bought shows
                        // play-all, otherwise sample-and-buy.
                        purchaseManager.getPayManager().checkAlbumPurchased((int) album.getId(), new PayManager.PayCheckListener() {
                            @Override
                            public void onResult(PayManager.PurchaseStatus status) {
                                if (status.isPurchased((int) album.getId())) {
                                    updateButtons(false);
                                } else {
                                    updateButtons(true);
                                }
                            }
                        });
                    } else {
                        XimalayaApi.fetchTrackStatuses((int) album.getId(), new DataCallback<List<XmTrackStatue>>() {
                            @Override
                            public void onResult(List<XmTrackStatue> result, boolean success) {
                                // One unbought track is enough for sample-and-buy: statuses
                                // [bought, not bought] give show = true. Only a non-empty list
                                // with every track bought shows play-all. A null or empty result
                                // falls back to sample-and-buy.
                                if (null != result && result.size() > 0) {
                                    boolean show = false;
                                    for (XmTrackStatue track : result) {
                                        if (!track.isHasBought()) {
                                            show = true;
                                            break;
                                        }
                                    }
                                    updateButtons(show);
                                    return;
                                }
                                updateButtons(true);
                            }
                        });
                    }
                } else {
                    updateButtons(true);
                }
            } else { //免费专辑
                updateButtons(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView also runs initToolbar, which reads the source ids from the intent, so
        // getCvSourceId is ready before initTrackPresenter. The loader must exist before the
        // adapter takes it, and the purchase controller before showAlbum, whose purchase check may
        // use it.
        setContentView(R.layout.activity_xmly_album_detail);
        setNavVisible(true);
        readArguments();
        initTrackLoader();
        initViews();
        initTrackPresenter();
        initPurchaseManager();
        showAlbum(album);
        loadAlbum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent must return the new intent, because readArguments inside reload reads it.
        setIntent(intent);
        reload();
    }

    @Override
    public void onPageLoaded(PagedLoader<Track> pager, boolean isResult) {
        trackPresenter.handlePageLoaded(pager, isResult);
        // Once the adapter has the page, the remembered choice is applied; this shows a bar when
        // the purchase check finished while the list was still empty.
        updateButtons(showPlayAll);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalysisReporter.onPageStart(this, 97030019);
        // Each time the screen becomes visible, the pay manager is refreshed and purchase state is
        // checked again, so a purchase made elsewhere shows on return.
        purchaseManager.getPayManager().refresh();
        checkPurchaseStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.onPageEnd(this, 97030019);
    }
}
