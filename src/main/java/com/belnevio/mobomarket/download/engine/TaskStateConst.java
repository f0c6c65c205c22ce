package com.belnevio.mobomarket.download.engine;

/**
 * 任务状态常量
 * */
public class TaskStateConst {
}
