/*
 * Keeps a queue of style-7 video items from a paged list service and follows each response's
 * next-page URL. prefetch sets how many more items are wanted, and requestPage asks in the
 * background, re-requesting from the success callback until the shortfall is met or the request
 * cap is hit. pollItem hands items out in arrival order; the queue and counters are shared by all
 * three.
 */
package com.ralrazo.UI.news.manager;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequest;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestRequestParams;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.nd.calendar.common.SystemVal;

import java.util.LinkedList;

public class VideoInformationManager{
    /**
     * Replaced by each response's next page, so setPageUrl only sets the starting point.
     */
    private String pageUrl;
    /**
     * Sent as the page index and incremented on every request; it is never reset.
     */
    private int pageIndex=0;
    private LinkedList<GetVideoListRequestResult.Response.Data.List_Style_7> items=new LinkedList<>();
    /**
     * Items still missing; it can drop below zero when a page brings more than needed.
     */
    private int remainingCount;
    private GetVideoListRequestRequest request = new GetVideoListRequestRequest();
    public GetVideoListRequestResult.Response.Data.List_Style_7 pollItem()
    {
        // Returns null when the queue is empty instead of throwing.
        return items.isEmpty()?null:items.removeFirst();
    }
    public int getCachedCount()
    {
        return items.size();
    }
    public void prefetch(int count)
    {
            // The request cap restarts on each call; for example, with 3 cached and count 10,
            // remainingCount becomes 7 and one request starts.
            requestCount=0;
        if(count>getCachedCount())
        {
            remainingCount=count-getCachedCount();
            requestPage();
        }
    }
    public void setPageUrl(String url)
    {
        this.pageUrl=url;
    }
    public String getPageUrl()
    {
        return pageUrl;
    }
    public boolean hasPageUrl()
    {
        return !TextUtils.isEmpty(pageUrl);
    }
    private int            requestCount=0;
    private void requestPage() {
        // Counts 0 through 5 pass, so a prefetch makes at most six requests.
        if(requestCount>5)
        {
            return ;
        }
        GetVideoListRequestRequestParams params = new GetVideoListRequestRequestParams();
        params.setSerialNo(SystemVal.serialNumber);
        params.setVi("" + pageIndex);
        pageIndex ++;
        request.setUrl(pageUrl);
        requestCount++;
        request.requestBackground(params, new GetVideoListRequestRequest.GetVideoListRequestOnResponseListener() {

            @Override
            public void onRequestSuccess(GetVideoListRequestResult result) {
                if (result.response != null && result.response.data != null && result.response.data.listList != null){
                    GetVideoListRequestResult.Response.Data data = result.response.data;
                    // Set even when the page holds no style-7 items, so the next request goes to
                    // the new page.
                    pageUrl=data.nextPage;
                    int count=0;
                    for (GetVideoListRequestResult.Response.Data.List item: data.listList) {
                        if (item instanceof GetVideoListRequestResult.Response.Data.List_Style_7){
                            GetVideoListRequestResult.Response.Data.List_Style_7 video=(GetVideoListRequestResult.Response.Data.List_Style_7) item;
                            items.add(video);
                            count++;
                        }
                    }
                    remainingCount-=count;
                }
                // Also reached when the response has no data; the same URL is then requested again
                // with the next index until the cap.
                if(remainingCount>0)
                {
                    requestPage();
                }

            }

            @Override
            public void onRequestFail(GetVideoListRequestResult result) {
                if(result!=null&&!TextUtils.isEmpty(result.getErrorMsg()))
                {
                    Log.e("xxx",result.getErrorMsg());
                }
            }
        });
    }
}
