/*
 * Builds a fixed priority table that maps type indices 0 to 5 to one processor each, in the order
 * of typeNames: solar terms, lunar, Gregorian, Buddhist, Taoist, then network festivals. Each
 * processor is created once here and then reused. Processors that keep state between getFestival
 * and getType therefore share that state across all callers.
 */
package com.ralrazo.jieripriority;

import android.util.SparseArray;

import com.ralrazo.jieri.DaoLiProcessor;
import com.ralrazo.jieri.FoLiProcessor;
import com.ralrazo.jieri.GongLiProcessor;
import com.ralrazo.jieri.JieQiProcessor;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.jieri.NongLiProcessor;
import com.ralrazo.jieri.WangLuoJieRiProcessor;
import com.ralrazo.utils.JieRiManager;

public class HltqPriorityImpl implements JieRiManager.JieriPriorityStrategy {


    public static final String[] typeNames = {"24节气", "农历节日", "公历节日", "佛历节日", "道历节日", "网络节日"};

    private final SparseArray<JieRiProcessor> processors = new SparseArray<>();

    public HltqPriorityImpl() {
        this.processors.put(0, new JieQiProcessor());
        this.processors.put(1, new NongLiProcessor());
        this.processors.put(2, new GongLiProcessor());
        this.processors.put(3, new FoLiProcessor());
        this.processors.put(4, new DaoLiProcessor());
        this.processors.put(5, new WangLuoJieRiProcessor());
    }

    @Override
    public JieRiProcessor getProcessor(int type) {
        // An unknown index returns null instead of throwing.
        return this.processors.get(type, null);
    }

    @Override
    public int getCount() {
        return typeNames.length;
    }




}
