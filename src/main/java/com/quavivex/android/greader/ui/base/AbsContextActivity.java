package com.quavivex.android.greader.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Common root of the app's activities: a support FragmentActivity, so that screens can host
 * support fragments through getSupportFragmentManager.
 */
public abstract class AbsContextActivity extends FragmentActivity
{
}
