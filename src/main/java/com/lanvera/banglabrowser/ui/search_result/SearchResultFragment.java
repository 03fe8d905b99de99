/*
 * The ALL tab of the search results screen. onCreate builds the adapter over the results list and
 * starts loading. The load reads all shared data on an IO thread, keeps the matches on the main
 * thread, counts them in the activity and refreshes the adapter. onCreateView attaches that same
 * adapter, so results that arrive before or after the view exists are shown either way.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.banglabrowser.data.shareddata.SharedDataHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchResultFragment extends Fragment {

    /**
     * Shared with SearchResultAdapter by reference; this class only appends to it and never clears
     * it.
     */
    ArrayList<SharedData> results = new ArrayList<>();
    SearchResultAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created before onCreateView attaches it. The cast throws unless getActivity()
        // returns a SearchResultActivity.
        adapter = new SearchResultAdapter(results, ((SearchResultActivity) getActivity()));
        loadResults();
    }

    /**
     * Adds the saved entries whose keywords or title contain the query, and counts them in the
     * activity's resultCount.
     */
    @SuppressLint("CheckResult")
    void loadResults() {
        final SearchResultActivity activity = (SearchResultActivity) getActivity();
        // The query is lowercased once. Titles are lowercased before comparing, while keywords are
        // compared as stored.
        final String query = activity.query.toLowerCase();
        SharedDataHelper.loadAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SharedData>>() {
                    @Override
                    public void accept(List<SharedData> list) {
                        for (SharedData sharedData : list) {
                            // A match in either field adds the item once; the query "map" matches
                            // the title "City Map".
                            if (sharedData.keywords.contains(query) || sharedData.getTitle().toLowerCase().contains(query)) {
                                results.add(sharedData);
                                activity.resultCount++;
                            }
                        }
                        // The list is refreshed once, after the whole list has been scanned.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        RecyclerView resultsList = view.findViewById(R.id.list_results);
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultsList.hasFixedSize();
        resultsList.setAdapter(adapter);

        return view;
    }


}
