/*
 * Marker view contract for the splash screen; it declares nothing beyond BaseView.
 */
package com.lanvera.banglabrowser.ui.splashScree;

import com.lanvera.banglabrowser.ui.base.BaseView;

public interface SplashView extends BaseView {
}
