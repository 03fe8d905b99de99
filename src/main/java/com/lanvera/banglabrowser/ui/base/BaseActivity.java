/*
 * Sets up an activity's content view, presenter, toolbar and options menu, then hands the rest to
 * subclass hooks. In onCreate the layout is bound with data binding, or set plainly and bound with
 * ButterKnife if binding throws. The presenter is kept in a BaseViewModel, so it survives rotation
 * and is created and initialised only once. The presenter is then attached to this activity as its
 * view and observes the activity's lifecycle registry. initViews runs last, when presenter and
 * binding are ready, and onDestroy detaches the presenter again.
 */
package com.lanvera.banglabrowser.ui.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

/**
 * This class handles creating the View and the Presenter. The Presenter is retained
 * throughout rotational changes for an Activity.
 */

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity implements View.OnClickListener, BaseView {

    /**
     * getLifecycle returns this registry, and presenters register on it as observers.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    protected P presenter;
    /**
     * Sentinel for "no resource": ids are checked with "> -1", so any id of 0 or more counts as
     * given.
     */
    private int noResource = -1;
    private ViewDataBinding binding;
    private Menu menu;

    protected abstract int getLayoutId();

    protected abstract void releaseResources();

    protected abstract void initViews();

    protected abstract P createPresenter();

    protected int getToolbarId() {
        return noResource;
    }

    protected int getMenuId() {
        return noResource;
    }

    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A subclass returning -1 gets no content view, presenter or toolbar, but initViews still
        // runs.
        if (layoutId > noResource) {
            try {
                binding = DataBindingUtil.setContentView(this, layoutId);
            } catch (Exception e) {
                // Reached only when data binding threw, so getBinding returns null for such
                // screens.
                if (binding == null) {
                    setContentView(layoutId);
                    ButterKnife.bind(this);
                }
            }

            boolean isNewPresenter = false;
            // The ViewModel is scoped to this activity and returned again after a rotation,
            // carrying the same presenter.
            BaseViewModel<V, P> baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
            if (baseViewModel.getPresenter() == null) {
                baseViewModel.setPresenter(createPresenter());
                isNewPresenter = true;
            }
            presenter = baseViewModel.getPresenter();
            presenter.addLifecycleObserver(getLifecycleRegistry());
            // Unchecked cast: the subclass must implement V itself.
            presenter.attachView((V) this);
            // init runs once per presenter, not again after each rotation.
            if (isNewPresenter)
                presenter.init();
            int toolbarId = getToolbarId();
            if (toolbarId > noResource) {
                /*set support action bar*/
                Toolbar toolbar = findViewById(toolbarId);
                // If the toolbar id is not in the layout, any action bar from the theme still gets
                // the up arrow below.
                if (toolbar != null)
                    setSupportActionBar(toolbar);
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(true);
                    ab.setDisplayShowHomeEnabled(true);
                }
            }
        }
        initViews();

    }


    @Override
    public void onClick(View v) {
    }


    protected ViewDataBinding getBinding() {
        return binding;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuId() > noResource) {
            getMenuInflater().inflate(getMenuId(), menu);
            this.menu = menu;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The up arrow enabled in onCreate acts like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs before the presenter loses its view.
        releaseResources();
        // A screen without a layout never obtained a presenter.
        if (presenter != null) {
            presenter.removeLifecycleObserver(getLifecycleRegistry());
            presenter.detachView();
        }
    }
}
