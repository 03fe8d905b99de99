package com.lanvera.banglabrowser.ui.search_result;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.shareddata.SharedData;

import java.util.ArrayList;

/**
 * Single result tab holding one list of shared items.
 */
public class SearchResultFragment extends Fragment {

    ArrayList<SharedData> results = new ArrayList<>();
    SearchResultAdapter adapter;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // The adapter is created before onCreateView attaches it. The cast throws unless l()
        // returns a SearchResultActivity.
        adapter = new SearchResultAdapter(results, ((SearchResultActivity) l()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        RecyclerView list_results = view.findViewById(R.id.list_results);
        list_results.setLayoutManager(new LinearLayoutManager(j()));
        list_results.c();
        list_results.setAdapter(adapter);

        return view;
    }


}
