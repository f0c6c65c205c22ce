/*
 * Lists the albums the signed-in user has bought as plain text rows. Each page is requested
 * asynchronously from the SDK with PAGE_SIZE and the inherited pageIndex. The result goes back
 * through onDataLoaded, with null and false when the request fails. The optional AlbumLoadListener
 * hears when a request starts and which loaded row was tapped.
 */
package com.dalneno.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.content.views.UserInfoHeader;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The albums the signed-in user has bought, page by page from the SDK, under the user's header. onLoadStart fires when a
 * page is asked for; onAlbumClick hands on the albums and the position of a tapped album.
 */
public class BoughtAlbumAdapter extends TextRowAdapter<Album> {

    /**
     * Set it through setAlbumListener; while it is null, loads and taps still happen but nobody is
     * told.
     */
    public interface AlbumLoadListener {
        void onLoadStart();

        void onAlbumClick(List<Album> albums, int position);
    }

    /**
     * Sent as the "count" parameter of every request.
     */
    private static final int PAGE_SIZE = 20;

    private AlbumLoadListener listener;

    public BoughtAlbumAdapter(Context context, ListView listView, UserInfoHeader header) {
        super(context, listView);
    }

    @Override
    protected void onListItemClick(View v, int index) {
        // Ignores taps outside the loaded range, such as a header or footer row, so onAlbumClick
        // only gets an index that is valid in dataList.
        if (index >= 0 && index < dataList.size() && listener != null) {
            listener.onAlbumClick(dataList, index);
        }
    }

    public void setAlbumListener(AlbumLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadMore() {
        if (listener != null) {
            listener.onLoadStart();
        }
        // The SDK takes its parameters as strings, so the page number and size are turned into
        // text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + pageIndex);
        params.put("count", "" + PAGE_SIZE);
        // The callback arrives later, so onLoadMore returns before any data is added.
        CommonRequest.getBoughtAlbums(params, new IDataCallBack<List<Album>>() {
            @Override
            public void onSuccess(List<Album> result) {
                onDataLoaded(result, true);
            }

            @Override
            public void onError(int code, String message) {
                // The error code and message are dropped, and the base class only gets a failed
                // load with no data.
                onDataLoaded(null, false);
            }
        });
    }

    @Override
    protected void bindCommon(TextView holder, Album model, int i) {
        // Only the album title is shown; both other bind hooks are left empty, so a row's text
        // changes only here.
        if (model != null) {
            holder.setText(model.getAlbumTitle());
        }
    }

    @Override
    protected void bindDataWhileScrolling(TextView holder, Album model, int i) {
    }

    @Override
    protected void bindData(TextView holder, Album model, int i) {
    }
}
