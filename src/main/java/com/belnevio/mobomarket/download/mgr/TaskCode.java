package com.belnevio.mobomarket.download.mgr;

/**
 * 任务编码
 */
public class TaskCode {
}
