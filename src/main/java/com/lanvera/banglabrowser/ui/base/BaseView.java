package com.lanvera.banglabrowser.ui.base;

/**
 * Marker interface for the views that a {@link BasePresenter} is attached to.
 */
public interface BaseView {


}
