/*
 * Query-parameter builder for LiveHallInfoRequest. The constructor registers four required keys,
 * and the chained setters store the values as strings in requestParamsMap.
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.RequestParams;

public class LiveHallInfoRequestParams extends RequestParams
{
    public LiveHallInfoRequestParams()
    {
        // Keep these names matched with the keys that the setters put.
        needParamsList.add("size");
        needParamsList.add("from");
        needParamsList.add("sort");
        needParamsList.add("page");
    }


    /**
     * 一页数量
     */
    public LiveHallInfoRequestParams setSize(int size)
    {
        requestParamsMap.put("size", size + "");
        return this;
    }


    public LiveHallInfoRequestParams setFrom(String from)
    {
        requestParamsMap.put("from", from);
        return this;
    }


    /**
     * 排序
     */
    public LiveHallInfoRequestParams setSort(String sort)
    {
        requestParamsMap.put("sort", sort);
        return this;
    }


    /**
     * 页码
     */
    public LiveHallInfoRequestParams setPage(int page)
    {
        // Stored as decimal text; for example, page 3 becomes "3".
        requestParamsMap.put("page", page + "");
        return this;
    }

}
