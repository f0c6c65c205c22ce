/*
 * Single-method callback that receives the list of AdWapper objects once loading is done.
 */
package com.jalveDex.listener;

import com.jalveDex.bean.AdWapper;

import java.util.List;

public interface AdLoadListener {

    void onAdsLoaded(List<AdWapper> list);
}
