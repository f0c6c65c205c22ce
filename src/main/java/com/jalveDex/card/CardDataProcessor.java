/*
 * One step of a card data chain: takes a list and returns a list.
 */
package com.jalveDex.card;

import java.util.ArrayList;

/**
 * 卡片数据处理接口
 */
public interface CardDataProcessor {
    ArrayList<? extends Object> process(ArrayList<? extends Object> original);
}
