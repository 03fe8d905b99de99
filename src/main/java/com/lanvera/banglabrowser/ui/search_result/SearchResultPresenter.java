/*
 * Presenter for the search result screen; it keeps the context it was built with and a loading
 * flag, and has no behaviour of its own.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.content.Context;

import com.lanvera.banglabrowser.ui.base.BasePresenter;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    boolean loading = false;
    Context context;

    public SearchResultPresenter(Context context) {
        this.context = context;
    }
}
