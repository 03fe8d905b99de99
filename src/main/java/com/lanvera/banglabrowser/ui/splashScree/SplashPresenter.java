/*
 * Presenter for the splash screen; it only keeps the Context it was built with and adds no logic.
 */
package com.lanvera.banglabrowser.ui.splashScree;

import android.content.Context;

import com.lanvera.banglabrowser.ui.base.BasePresenter;

public class SplashPresenter extends BasePresenter<SplashView> {

    /* Context */
    Context context;

    public SplashPresenter(Context context) {
        this.context = context;
    }
}
