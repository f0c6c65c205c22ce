/*
 * Single-method callback that receives the AdWapper for a reported ad click.
 */
package com.jalveDex.listener;

import com.jalveDex.bean.AdWapper;

public interface AdClickListener {

    void onAdClick(AdWapper ad);
}
