package com.ralrazo.scenelib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the app's simple screens: a support FragmentActivity, so screens can host support
 * fragments.
 */
public class BaseActivity extends FragmentActivity {
}
