package com.belnevio.mobomarket.download.engine;

/**
 * 下载任务回调
 * */
public interface ITaskCallback {

}
