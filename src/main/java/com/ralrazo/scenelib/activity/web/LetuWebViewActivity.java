package com.ralrazo.scenelib.activity.web;

/**
 * The page of the router's act 27: the in-app web page showing the action's address (extra
 * intent_key_url), in a screen of its own.
 */
public class LetuWebViewActivity extends WebViewActivityForJS {
}
