// Stand-in for the Ximalaya open SDK's IDataCallBack: the answer to an open-platform request.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
