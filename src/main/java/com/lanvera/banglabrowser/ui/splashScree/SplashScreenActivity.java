/*
 * Splash screen that forwards straight to the browser. As soon as BaseActivity calls initViews,
 * openBrowser starts BrowserActivity in a fresh task, so the splash does not stay behind in the
 * back stack.
 */
package com.lanvera.banglabrowser.ui.splashScree;

import android.content.Context;
import android.content.Intent;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.ui.base.BaseActivity;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;

public class SplashScreenActivity extends BaseActivity<SplashView, SplashPresenter> implements SplashView{

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        openBrowser(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * {@link BaseActivity#createPresenter()}
     */
    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    public void openBrowser(Context context){
        Intent intent = new Intent(context,BrowserActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every existing activity of the task, this splash
        // included, so pressing Back in the browser does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
