package com.lanvera.banglabrowser.ui.base;

/**
 * Base interface of the presenters that attach to a {@link BaseView}.
 */
public interface Presenter<V extends BaseView> {

    /**
     * BaseViewModel calls this when it is cleared, just before it drops the presenter.
     */
    void clearState();

}
