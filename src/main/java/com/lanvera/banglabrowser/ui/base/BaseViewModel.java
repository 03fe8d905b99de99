package com.lanvera.banglabrowser.ui.base;

import android.arch.lifecycle.ViewModel;

/**
 * This class clears out references to the {@link Presenter} when it is no longer needed.
 */
public class BaseViewModel<V extends BaseView, P extends Presenter<V>> extends ViewModel {
    private P presenter;

    /**
     * Only the first presenter is kept and later calls are ignored, so the presenter survives
     * activity re-creation.
     */
    void setPresenter(P presenter) {
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        presenter.clearState();
        presenter = null;
    }
}
