/*
 * Base presenter holding a reference to its view between attachView and detachView. getView
 * returns null outside that window, so callbacks that finish late must check it. The presenter
 * registers itself as an observer of the lifecycle it is given, and clearState empties its saved
 * Bundle.
 */
package com.lanvera.banglabrowser.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.os.Bundle;

/**
 * The base presenter implementation that uses {@link Lifecycle} to help manage the Activity
 * or Fragment lifecycle.
 */
public abstract class BasePresenter<V extends BaseView> implements LifecycleObserver, Presenter<V> {


    /**
     * Set by attachView and cleared by detachView.
     */
    private V view;
    private Bundle savedState;


    public void init() {

    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void addLifecycleObserver(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public void removeLifecycleObserver(Lifecycle lifecycle) {
        lifecycle.removeObserver(this);
    }

    public V getView() {
        return view;
    }

    @Override
    public void clearState() {
        // Clears the Bundle only when it exists and has entries.
        if (savedState != null && !savedState.isEmpty()) {
            savedState.clear();
        }
    }
}
