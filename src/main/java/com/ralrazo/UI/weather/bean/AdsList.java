package com.ralrazo.UI.weather.bean;

/**
 * Holds an ad position index together with its dalnenoAdPid.
 */
public class AdsList {
    public int adIndex;

    public String dalnenoAdPid;
}
