/*
 * Contract for the search result screen that adds nothing to BaseView.
 */
package com.lanvera.banglabrowser.ui.search_result;

import com.lanvera.banglabrowser.ui.base.BaseView;

public interface SearchResultView extends BaseView {
}
