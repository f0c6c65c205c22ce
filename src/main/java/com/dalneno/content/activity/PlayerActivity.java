/*
 * Hosts a track player screen that builds a paged track list from one of three launch paths, waits
 * until the list has loaded and the player is connected, and then starts or stages playback at a
 * resolved index. The static launchers either park a loader in a static field or put a track id in
 * the intent, and prepareData uses whichever is present, falling back to the player's existing
 * list. The loader's success callback and the player's ready callback both lead into
 * checkDataAndPlay. That method can start a TrackLocator, which swaps a single-track list for the
 * full album list. Login broadcasts and payment results rerun the purchase and authorization
 * checks, which toggle the sample state and unlock bought tracks.
 */
package com.dalneno.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalneno.common_list_view.LoadingStateView;
import com.dalneno.content.ContentSdk;
import com.dalneno.content.R;
import com.dalneno.content.activity.base.ContentBaseActivity;
import com.dalneno.content.api.XimalayaApi;
import com.dalneno.content.api.callback.DataCallback;
import com.dalneno.content.controller.PayDialogController;
import com.dalneno.content.controller.player.PlayController;
import com.dalneno.content.controller.player.PlayerInfoBinder;
import com.dalneno.content.database.history.PlayHistoryDao;
import com.dalneno.content.item.PlayerHolder;
import com.dalneno.content.paging.PageSourceFactory;
import com.dalneno.content.paging.PagedLoader;
import com.dalneno.content.paging.TrackPagedLoader;
import com.dalneno.content.playback.TrackLocator;
import com.dalneno.content.util.AnalysisReporter;
import com.dalneno.xmlysdk.LoginCenter;
import com.dalneno.xmlysdk.pay.PayManager;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.XmTrackStatue;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerActivity extends ContentBaseActivity {

    /**
     * Handoff slot for startWithPlaylist, read and cleared by prepareData. A second launch before
     * the first is prepared overwrites the parked loader.
     */
    private static PagedLoader<Track> sPendingTrackList;
    private PlayerHolder viewBinding = new PlayerHolder();
    private PlayHistoryDao playHistory = new PlayHistoryDao();
    private PlayController playerManager = new PlayController(viewBinding);
    private PlayerInfoBinder purchaseHelper = new PlayerInfoBinder(this, viewBinding);
    /**
     * Current list behind the UI and the player. prepareData replaces it on every intent, and
     * applyTrackList replaces it once the full album list is located.
     */
    private TrackPagedLoader playData;
    private PayDialogController paymentManager;
    private BroadcastReceiver loginReceiver;
    /**
     * Non-null only while an album-list lookup is allowed or pending. It is created on the
     * track-id path and nulled when the lookup finishes, is cleared or is cancelled.
     */
    private TrackLocator trackListLoader;
    private PayManager xmlyPurchaseApi;
    /**
     * Set when prepareData installs a fresh list. It tells resolvePlayIndex to ignore the
     * currently playing sound once and use the intent index instead.
     */
    private boolean dataPending;

    /**
     * Opens the player on one track at index 0 and carries the three resource values that
     * buyAlbumOrTrack later reports. Ids of zero or below are rejected with an exception.
     */
    public static void startWithResource(Context context, long trackId, long resId, long resType, long resCv) {
        if (trackId <= 0) {
            throw new IllegalArgumentException("trackId is illegal!!");
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("PLAY_INDEX", 0);
        intent.putExtra("PLAY_TRACK_ID", trackId);
        intent.putExtra("CV_RES_ID", resId);
        intent.putExtra("CV_RES_TYPE", resType);
        intent.putExtra("CV_SOURCE_ID", resCv);
        context.startActivity(intent);
    }

    /**
     * isPlay is stored as WILL_PLAY, which shouldAutoPlay reads to choose between starting
     * playback and only setting the list.
     */
    public static void startWithTrackId(Context context, long trackId, boolean isPlay) {
        if (trackId <= 0) {
            throw new IllegalArgumentException("trackId is illegal!!");
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("PLAY_TRACK_ID", trackId);
        intent.putExtra("WILL_PLAY", isPlay);
        context.startActivity(intent);
    }

    public static void startWithPlaylist(Context context, PagedLoader<Track> tracks, int position, long cvSourceId) {
        // A loader cannot travel inside the intent, so it is parked statically before the activity
        // starts.
        sPendingTrackList = tracks;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("PLAY_INDEX", position);
        intent.putExtra("CV_RES_TYPE", 23L);
        intent.putExtra("CV_SOURCE_ID", cvSourceId);
        context.startActivity(intent);
    }

    List<Track> getPlayList() {
        return this.playData.getItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("llbeing", "PlayerActivityonCreate:");
        setContentView(R.layout.activity_player);
        bindViews();
        setupPlayerCallbacks();
        setupPurchaseCallbacks();
        setupPayment();
        registerLoginReceiver();
        prepareData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("llbeing", "PlayerActivityonDestroy:");
        playerManager.release();

        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        Log.d("PlayerActivity", "onDestroy: ");
        // Flags any pending album lookup as invalid and drops the reference, so its late result is
        // not applied here.
        cancelTrackRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("llbeing", "PlayerActivityonResume:");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("llbeing", "PlayerActivityonNewIntent:");
        // prepareData, shouldAutoPlay and resolvePlayIndex all read getIntent(), so the new intent
        // must replace the old one first.
        setIntent(intent);
        // Player callbacks are reattached only when the player has disconnected.
        if (!playerManager.isPlayerConnected()) {
            Log.i("QZS", "PlayerActivityreconfigPlayer");
            setupPlayerCallbacks();
        }
        prepareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1036 is the request code passed when openPlayListView opens the track list. A cancelled
        // pick leaves playback unchanged.
        if (requestCode == 1036) {
            if (resultCode != RESULT_OK)
                return;
            onTrackSelected(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onTrackSelected(Intent data) {
        if (data != null) {
            // If the extra is missing, -1 is passed on as the index.
            int index = data.getIntExtra("SELECT_TRACK_INDEX", -1);
            playerManager.startPlayList(getPlayList(), index);
        }
    }

    /**
     * Swaps in a located list only if the current album is known, the new list is non-empty and
     * its first track belongs to the same album. For example, a current album id of 500 and a
     * first track with album id 501 leaves playData untouched.
     */
    private void applyTrackList(PagedLoader<Track> tracks) {
        Log.i("QZS", "replaceManager: " + this);
        Album album = playData.getAlbum();
        if (album == null || tracks == null || tracks.getItems() == null || tracks.getItems().isEmpty())
            return;

        Track track = tracks.getItems().get(0);
        if (track.getAlbum() == null || track.getAlbum().getAlbumId() != album.getId())
            return;

        this.playData = new TrackPagedLoader(tracks);
        // The album is copied onto the new loader because getCurrentAlbum reads it from playData.
        this.playData.setAlbum(album);
        // Cleared before checkDataAndPlay, so the requestTrackListOfAlbum call at the end of that
        // method returns early instead of locating again.
        trackListLoader = null;
        checkDataAndPlay();
    }

    /**
     * Runs only after a track-id launch, because only that path creates a locator. The early exits
     * and both callbacks null the field.
     */
    private void requestTrackListOfAlbum(final Track playing) {
        if (trackListLoader == null) {
            return;
        }

        Album album = getCurrentAlbum();
        if (album == null || playing == null) {
            trackListLoader = null;
            return;
        }

        Log.i("QZS", "tryToRequestTrackListOfAlbum trackID:" + playing.getDataId() + " title:" + playing.getTrackTitle());
        trackListLoader.locate(album.getId(), playing.getDataId(), new TrackLocator.Callback2() {

            @Override
            public void onCleared() {
                trackListLoader = null;
            }

            @Override
            public void onTrackFound(PagedLoader<Track> pagedLoader, int i) {
                trackListLoader = null;
                applyTrackList(pagedLoader);
            }
        });
    }

    private void registerLoginReceiver() {
        // Logging in rechecks the current track's purchase state and refreshes authorization.
        // Logging out stops the player and resets its list.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LoginCenter.getInstance().isLoggedIn()) {
                    checkPurchaseState();
                    refreshAuthorization();
                } else {
                    playerManager.stopAndResetPlayList();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_STATE_CHANGE");
        // Registered in onCreate and unregistered in onDestroy. Nulling the field there keeps the
        // receiver from being unregistered twice.
        registerReceiver(loginReceiver, filter);
    }

    private void bindViews() {
        viewBinding.bindViews(this);
        setNavVisible(true);

        viewBinding.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Album album = getCurrentAlbum();
                XmlyAlbumDetailActivity.startWithAlbum(PlayerActivity.this, album, getCvSourceId());
            }
        });
        viewBinding.openPlayListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current loader itself is handed to the list screen, so that screen shows the
                // same items. The chosen index comes back through onActivityResult.
                TrackPagedLoader loader = playData;
                Album album = getCurrentAlbum();
                String title = album != null ? album.getAlbumTitle() : null;
                XmlyTracksActivity.startForResult(PlayerActivity.this, loader, title, 1036, getCvSourceId());
            }
        });
        viewBinding.navBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewBinding.loadingView.setOnRefreshListening(new LoadingStateView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A retry reloads the current loader, and its result goes through the callback set
                // in prepareData.
                playData.refresh();
            }
        });
    }

    /**
     * Called from onCreate and again from onNewIntent after a disconnect. onReady is the
     * player-side trigger for checkDataAndPlay.
     */
    private void setupPlayerCallbacks() {
        playerManager.attach(this);
        playerManager.bindControls();
        playerManager.setListener(new PlayController.PlayListener() {
            @Override
            public void onTrackPlayed(Track track) {
                playHistory.recordPlay(getCurrentAlbum(), track);
                // Once any track actually plays, WILL_PLAY becomes true, so later runs of
                // checkDataAndPlay start playback rather than only staging the list.
                markWillPlay();
            }

            @Override
            public void onCoverChanged(String coverPath) {
                purchaseHelper.loadCover(coverPath);
            }

            @Override
            public void onTrackChanged(Track track) {
                Album album = getCurrentAlbum();
                purchaseHelper.bindInfo(album, track);
                checkPurchaseState();
            }

            @Override
            public void onReady() {
                checkDataAndPlay();
            }
        });
    }

    private void setupPurchaseCallbacks() {
        purchaseHelper.setListener(new PlayerInfoBinder.InfoActionListener() {
            @Override
            public void onAction() {
                buyAlbumOrTrack();
            }
        });
    }

    private void goToMainAndFinish() {
        ContentMainActivity.start(this);
        finish();
    }

    private void cancelTrackRequest() {
        if (trackListLoader != null) {
            trackListLoader.setInvalid(true);
            trackListLoader = null;
        }
    }

    /**
     * Picks a data source in priority order: a parked loader from startWithPlaylist, then a track
     * id from the intent, then the player's existing list. With none of these, it returns to the
     * main screen.
     */
    private void prepareData() {
        long trackId = getIntent().getLongExtra("PLAY_TRACK_ID", -1);
        Log.d("PlayerActivity", "preparyDatatestst:" + trackId);
        if (sPendingTrackList != null) {
            Log.d("PlayerActivity", "preparyDatatestst:1");
            playData = new TrackPagedLoader(sPendingTrackList);
            // Cleared at once, so a later onNewIntent without a new playlist falls through to the
            // other branches.
            sPendingTrackList = null;
            dataPending = true;
            cancelTrackRequest();
        } else if (trackId > 0) {
            Log.d("PlayerActivity", "preparyDatatestst:2");
            List<Long> trackIds = new ArrayList<>(1);
            trackIds.add(trackId);
            playData = new TrackPagedLoader(PageSourceFactory.createTrackIdSource(this, trackIds));
            Log.d("PlayerActivity", "preparyData:" + trackIds);
            dataPending = true;
            cancelTrackRequest();
            // Only this branch enables the album lookup, since a list built from one id is
            // expanded to the whole album later.
            trackListLoader = new TrackLocator(this);
        } else if (playerManager.hasPlayList()) {
            Log.d("PlayerActivity", "preparyDatatestst:3");
            List<Track> tracks = playerManager.getPlayList();
            List<Long> trackIds = new ArrayList<>(1);
            for (Track track : tracks) {
                trackIds.add(track.getDataId());
            }
            playData = new TrackPagedLoader(PageSourceFactory.createTrackIdSource(this, trackIds));
            // The player's tracks are preloaded into the list. dataPending stays false here, so
            // resolvePlayIndex matches the sound that is already playing.
            playData.getItems().addAll(tracks);
            Log.d("PlayerActivity", "preparyData(Read data from XmPlayerManager):" + trackIds);
        } else {
            Log.e("PlayerActivity", "preparyData: No Play Data");
            goToMainAndFinish();
        }

        // playData is null only when no branch has ever set it, for example when the first prepare
        // found no source.
        if (playData != null) {
            playData.setCallback(new TrackPagedLoader.ResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        checkDataAndPlay();
                    } else {
                        viewBinding.showNetError();
                    }
                }
            });
            // Loading shows until the refresh reports. Success leads to checkDataAndPlay, which
            // still waits for the player connection.
            viewBinding.showLoading();
            playData.refresh();
        }
    }

    /**
     * When this returns null, it has already called finish and opened the main screen.
     */
    private Album getCurrentAlbum() {
        Album album = playData.getAlbum();
        if (album == null) {
            Log.e("PlayerActivity", "getAlbumIfNullExit: data error");
            goToMainAndFinish();
        }
        return album;
    }

    private boolean isPlayerReady() {
        // The list load and the player connection can complete in either order. Whichever finishes
        // second makes this true and starts playback.
        return playData != null && playData.isReady() && playerManager.isPlayerConnected();
    }

    private boolean shouldAutoPlay() {
        Intent intent = getIntent();
        // Defaults to true, so only startWithTrackId with isPlay false stages the list without
        // playing it.
        return intent != null ? intent.getBooleanExtra("WILL_PLAY", true) : true;
    }

    private void markWillPlay() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("WILL_PLAY", true);
        }
    }

    /**
     * Prefers the playing sound's position in playData unless a fresh list was just installed.
     * Otherwise a one-item list uses 0 and longer lists use PLAY_INDEX. For example, ids 7, 9 and
     * 11 with id 9 playing give 1; with no match and PLAY_INDEX 2, the result is 2.
     */
    private int resolvePlayIndex() {
        int playIndex = -1;
        if (!dataPending) {
            PlayableModel playable = playerManager.getCurrentSound();
            if (playable != null) {
                long playId = playable.getDataId();
                int index = 0;
                for (Track track : playData.getItems()) {
                    if (track.getDataId() == playId) {
                        // The loop has no break, so when ids repeat the last match wins.
                        playIndex = index;
                    }
                    index++;
                }
            }
        }
        if (playIndex < 0) {
            if (playData.getItems().size() == 1) {
                playIndex = 0;
            } else {
                playIndex = getIntent().getIntExtra("PLAY_INDEX", 0);
            }
        }
        // Consumed once, so later calls on the same list follow the playing sound.
        this.dataPending = false;
        return playIndex;
    }

    private void checkDataAndPlay() {
        if (isPlayerReady()) {
            viewBinding.showContent();
            playerManager.recoverPlayback();

            int index = resolvePlayIndex();
            List<Track> playList = getPlayList();
            // Rejects an empty list or an index past its end, such as PLAY_INDEX 5 on a
            // three-track list, and then leaves for the main screen.
            if (playList != null && playList.size() > 0 && index >= 0 && index < playList.size()) {
                Track track = playList.get(index);
                if (shouldAutoPlay()) {
                    Log.i("QZS", "checkDataAndPlayerConnected: playList:" + track.getTrackTitle() + " id:" + track.getDataId());
                    playerManager.startPlayList(playList, index);
                } else {
                    Log.i("QZS", "checkDataAndPlayerConnected: setPlayList:" + track.getTrackTitle() + " id:" + track.getDataId());
                    playerManager.setPlayList(playList, index);
                }
                playerManager.notifyReady();
            } else {
                Log.e("PlayerActivity", "checkDataAndPlayerConnected: illegal play count:" + (playList != null ? playList.size() : 0) + " play index:" + index);
                goToMainAndFinish();
            }

            // The same bounds check gates the album lookup, so it only runs with a valid playing
            // track.
            if (playList != null && index >= 0 && index < playList.size()) {
                requestTrackListOfAlbum(playList.get(index));
            }
        }
    }

    /**
     * Fetches per-track purchase states for the album and pushes the loader's list to the player
     * again at the current index. It then marks newly bought tracks as authorized. If the playing
     * track was locked and is now bought, playback resumes after 2000 ms unless it is already
     * playing.
     */
    private void refreshAuthorization() {
        final Album album = getCurrentAlbum();
        if (LoginCenter.getInstance().isLoggedIn() && album != null) {
            XimalayaApi.fetchTrackStatuses(album.getId(), new DataCallback<List<XmTrackStatue>>() {
                @Override
                public void onResult(List<XmTrackStatue> data, boolean outline) {
                    // Keyed by track id, so each track is matched with a single map lookup.
                    HashMap<Long, XmTrackStatue> states = new HashMap<>(data.size());
                    for (XmTrackStatue state : data) {
                        states.put(state.getId(), state);
                    }
                    List<Track> tracks = playData.getItems();
                    playerManager.setPlayList(tracks, playerManager.getCurrentIndex());
                    Track currentSound = (Track) playerManager.getCurrentSound();
                    // Taken before the loop changes any flags, so it reflects authorization before
                    // this refresh.
                    boolean wasAuthorized = currentSound == null || currentSound.isAuthorized();
                    for (Track t : tracks) {
                        XmTrackStatue state = states.get(t.getDataId());
                        // This only unlocks tracks; it never clears an authorization.
                        if (state != null && !t.isAuthorized() && state.isHasBought()) {
                            t.setAuthorized(state.isHasBought());
                            playerManager.updateTrackInPlayList(t);
                        }
                    }
                    if (!wasAuthorized && states.get(currentSound.getDataId()) != null && states.get(currentSound.getDataId()).isHasBought()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!playerManager.isPlaying())
                                    playerManager.play();
                            }
                        }, 2000L);
                    }
                }
            });
        }
    }

    /**
     * A successful payment rechecks purchase state and authorization if a sound is loaded. Both
     * the paid callback and a successful finish hide the mini player, and a failure shows a short
     * toast.
     */
    private void setupPayment() {
        xmlyPurchaseApi = new PayManager();
        this.paymentManager = new PayDialogController(xmlyPurchaseApi, this);
        this.paymentManager.bindPayDialog(new PayDialogController.PayListener() {
            @Override
            public void onPaid() {
                viewBinding.hideMiniPlayer();
            }

            @Override
            public void onPayFinished(boolean success) {
                if (success) {
                    if (playerManager.getCurrentSound() != null) {
                        checkPurchaseState();
                        refreshAuthorization();
                    }
                    viewBinding.hideMiniPlayer();
                } else {
                    Toast.makeText(PlayerActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Acts only for paid albums. A free current track leads to buying the whole album, and any
     * other track leads to buying that track. The click is reported for any known album, paid or
     * not.
     */
    void buyAlbumOrTrack() {
        Album album = getCurrentAlbum();
        if (album != null) {
            AnalysisReporter.reportClick(this, 97030024, 97030025, (int) getCvResId(), (int) getCvResType(), (int) getCvSourceId());
            if (album.isPaid()) {
                Track track = (Track) playerManager.getCurrentSound();
                if (track.isFree()) {
                    paymentManager.startAlbumPurchase(this, album);
                } else {
                    paymentManager.startTrackPurchase(this, album, track);
                }
            }
        }
    }

    /**
     * Free tracks hide the mini player, and logged-out users get the sample state. Otherwise a
     * purchase check runs against the album when its composed price type is 2, and against the
     * single track in every other case.
     */
    public void checkPurchaseState() {
        final Track track = (Track) this.playerManager.getCurrentSound();
        final Album album = getCurrentAlbum();
        if (track != null && album != null) {
            if (!track.isPaid()) {
                this.viewBinding.hideMiniPlayer();
                return;
            }

            if (!LoginCenter.getInstance().isLoggedIn()) {
                purchaseHelper.showSampleState(album, track);
                return;
            }
            if (album.getComposedPriceType() == 2) {
                // The id is narrowed to int for the payment API, and the same value is checked in
                // isPurchased.
                final int id = (int) album.getId();
                this.xmlyPurchaseApi.checkAlbumPurchased(id, new PayManager.PayCheckListener() {
                    @Override
                    public void onResult(PayManager.PurchaseStatus status) {
                        if (status.isPurchased(id)) {
                            viewBinding.hideMiniPlayer();
                        } else {
                            purchaseHelper.showSampleState(album, track);
                        }
                    }
                });
            } else {
                final int id = (int) track.getDataId();
                this.xmlyPurchaseApi.checkTrackPurchased(id, new PayManager.PayCheckListener() {
                    @Override
                    public void onResult(PayManager.PurchaseStatus status) {
                        if (status.isPurchased(id)) {
                            viewBinding.hideMiniPlayer();
                        } else {
                            purchaseHelper.showSampleState(album, track);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("llbeing", "PlayerActivity onStart: isPlayerAndDataOk:" + isPlayerReady() + " isClosePlayerWhenClickHome:" + ContentSdk.getInstance().getConfig().isClosePlayerWhenHome());
        AnalysisReporter.reportStart(this, 97030024);
        // When the config pauses the player on leaving the screen, coming back resumes playback,
        // but only once the data and the player are ready.
        if (ContentSdk.getInstance().getConfig().isClosePlayerWhenHome() && isPlayerReady()) {
            this.playerManager.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalysisReporter.reportStop(this, 97030024);
        // Pauses under the same config flag that onStart uses to resume.
        if (ContentSdk.getInstance().getConfig().isClosePlayerWhenHome()) {
            this.playerManager.pause();
        }
    }
}
