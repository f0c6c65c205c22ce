// Stand-in for the Ximalaya open SDK's CommonRequest: the Ximalaya open platform is not reachable from here, so
// albums, tracks and the content feeds are answered (on the main thread) from the stand-in's own catalogue,
// data/audio.json under standin.dir (default stubs/server); the rest, and anything the catalogue lacks, is
// answered with an error.
// Nothing is bought: every track status says not bought.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.XmTrackStatue;
import com.ximalaya.ting.android.opensdk.model.item.ItemList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final int ERROR_NOT_AVAILABLE = 604;
    private static final int ERROR_NOT_FOUND = 404;

    /** The catalogue file's shape. */
    private static class Catalogue {
        List<Album> albums = new ArrayList<>();
        List<Track> tracks = new ArrayList<>();
        List<ItemList.Item> items = new ArrayList<>();
    }

    private static Catalogue catalogue() {
        try {
            File file = new File(System.getProperty("standin.dir", "stubs/server"), "data/audio.json");
            Catalogue c = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    Catalogue.class);
            return c == null ? new Catalogue() : c;
        } catch (Exception e) {
            return new Catalogue();
        }
    }

    private static List<Track> albumTracks(long albumId) {
        List<Track> tracks = new ArrayList<>();
        for (Track track : catalogue().tracks) {
            if (track.getAlbum() != null && track.getAlbum().getAlbumId() == albumId) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /** The paid tracks of an album (params: album_id, page, count, sort). */
    public static void getPaidTrackByAlbum(Map<String, String> params, final IDataCallBack<TrackList> callback) {
        List<Track> all = albumTracks(Long.parseLong(params.get("album_id")));
        if (all.isEmpty()) {
            answerError(callback, ERROR_NOT_FOUND);
            return;
        }
        TrackList list = new TrackList();
        list.getTracks().addAll(page(all, params));
        answer(callback, list);
    }

    /** Page "page" (from 1) of "count" entries; past the end it is empty. */
    private static <T> List<T> page(List<T> all, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.get("page")));
        int count = Integer.parseInt(params.get("count"));
        return all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count));
    }

    /** One album (params: album_id). */
    public static void getAlbum(Map<String, String> params, IDataCallBack<Album> callback) {
        for (Album album : catalogue().albums) {
            if (String.valueOf(album.getId()).equals(params.get("album_id"))) {
                answer(callback, album);
                return;
            }
        }
        answerError(callback, ERROR_NOT_FOUND);
    }

    /** Tracks by id (params: ids, comma separated). */
    public static void getBatchTracks(Map<String, String> params, IDataCallBack<List<Track>> callback) {
        List<String> ids = Arrays.asList(String.valueOf(params.get("ids")).split(","));
        List<Track> found = new ArrayList<>();
        for (Track track : catalogue().tracks) {
            if (ids.contains(String.valueOf(track.getDataId()))) {
                found.add(track);
            }
        }
        if (found.isEmpty()) {
            answerError(callback, ERROR_NOT_FOUND);
        } else {
            answer(callback, found);
        }
    }

    /** Whether the user has bought each track of an album (params: album_id): nothing is bought. */
    public static void getTrackStatues(Map<String, String> params, IDataCallBack<List<XmTrackStatue>> callback) {
        List<XmTrackStatue> statues = new ArrayList<>();
        for (Track track : albumTracks(Long.parseLong(params.get("album_id")))) {
            statues.add(new Gson().fromJson("{\"id\":" + track.getDataId() + ",\"hasBought\":false}", XmTrackStatue.class));
        }
        answer(callback, statues);
    }

    /** One page of a content feed (params: content_type, page, count). */
    public static void getItemList(Map<String, String> params, IDataCallBack<ItemList> callback) {
        List<ItemList.Item> all = new ArrayList<>();
        for (ItemList.Item item : catalogue().items) {
            if (String.valueOf(item.getContentType()).equals(params.get("content_type"))) {
                all.add(item);
            }
        }
        if (all.isEmpty()) {
            answerError(callback, ERROR_NOT_FOUND);
            return;
        }
        ItemList list = new ItemList();
        list.getItems().addAll(page(all, params));
        answer(callback, list);
    }

    /** The albums the signed-in user has bought (params: page, count). */
    public static void getBoughtAlbums(Map<String, String> params, IDataCallBack<List<Album>> callback) {
        answerError(callback, ERROR_NOT_AVAILABLE);
    }

    private static <T> void answer(final IDataCallBack<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void answerError(final IDataCallBack<?> callback, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, code == ERROR_NOT_FOUND ? "not in the catalogue"
                        : "the Ximalaya open platform is not available");
            }
        });
    }
}
