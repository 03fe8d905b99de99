/*
 * Lists matching shared items with their title and device name. The list is the fragment's own
 * results list, held by reference, so items the fragment appends appear once it calls
 * notifyDataSetChanged. Tapping a URL-type item closes the search screen and loads its serving URL
 * in the current tab; other types are only logged.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.shareddata.SharedData;
import com.lanvera.util.common.ContentTypes;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

    private ArrayList<SharedData> results = new ArrayList<>();
    SearchResultActivity activity;

    public SearchResultAdapter(ArrayList<SharedData> results, SearchResultActivity activity) {
        // Replaces the empty initial list with the caller's list, so later changes made by the
        // caller show up here.
        this.results = results;
        this.activity = activity;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list, parent, false);

        return new ResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder viewHolder, int position) {
        final SharedData item = results.get(position);
        viewHolder.fileNameText.setText(item.getTitle());
        viewHolder.deviceText.setText(item.getDeviceName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URL items first leave the search screen, then load in the tab held by
                // ActiveWebViewHolder.
                if (item.getSharedDataType().equals(ContentTypes.url)) {
                    activity.onBackPressed();
                    ActiveWebViewHolder.getCurrentTab().loadUrl(item.getServingUrl());

                } else {
                    ToastUtil.logDebug("requesting  for file to" + item.getMeshId());
                }
            }
        });
    }


    /**
     * The findViewById lookups are made once for each inflated row.
     */
    static class ResultViewHolder extends SectionedViewHolder {

        TextView fileNameText;
        TextView deviceText;

        ResultViewHolder(View view) {
            super(view);

            fileNameText = view.findViewById(R.id.fileName);
            deviceText = view.findViewById(R.id.txtDevice);

        }
    }


}
