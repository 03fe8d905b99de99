/*
 * Sectioned list adapter that shows one header per date and one row per history entry under it,
 * and filters entries by URL text. setData replaces the source map and the list of section keys.
 * The filter swaps only filteredHistory, so sections keep the order in dates while their rows come
 * from the filtered map. Headers turn the stored date key into a relative date; rows show favicon
 * and URL and forward both kinds of tap to the click listener.
 */
package com.lanvera.banglabrowser.ui.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.common.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends SectionedRecyclerViewAdapter<HistoryAdapter.HistoryViewHolder> implements Filterable {

    /**
     * Unfiltered history keyed by date string; the filter walks its keys.
     */
    private Map<String, List<HistoryEntry>> historyByDate;
    private List<HistoryEntry> items;

    /**
     * The map that rows are read from; it is the same object as historyByDate until a non-empty
     * filter replaces it.
     */
    private Map<String, List<HistoryEntry>> filteredHistory;


    private ItemClickListener itemClickListener;

    private Context context;

    /**
     * Section keys in display order. getSectionCount and every position lookup index into this
     * list, so it has to be refilled whenever the data changes.
     */
    private List<String> dates;

    public HistoryAdapter(Map<String, List<HistoryEntry>> historyByDate, Context context) {
        this.historyByDate = historyByDate;
        this.filteredHistory = historyByDate;
        this.context = context;
        this.dates = new ArrayList<>();
        this.items = new ArrayList<>();
        // The context has to implement ItemClickListener, or this cast throws ClassCastException.
        this.itemClickListener = (ItemClickListener) context;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // VIEW_TYPE_HEADER comes from the sectioned base adapter; every other view type uses the
        // row layout.
        if (viewType == VIEW_TYPE_HEADER) {
            layout = R.layout.item_history_header;
        } else {
            layout = R.layout.item_history;
        }

        final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new HistoryViewHolder(view);
    }

    @Override
    public int getSectionCount() {
        return dates.size();
    }

    @Override
    public int getItemCount(int historyPosition) {
        // Sets items as a side effect.
        items = filteredHistory.get(dates.get(historyPosition));
        return items.size();
    }

    @Override
    public void onBindHeaderViewHolder(HistoryViewHolder holder, int groupPosition, boolean isExpanded) {
        String date = dates.get(groupPosition);
        // Date keys are parsed as MM-dd-yyyy, and the resulting millisecond time is handed to
        // TimeFormatter.formatRelativeDate for display.
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");
        Date parsedDate = null;
        try {
            parsedDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String relativeTime = TimeFormatter.formatRelativeDate(parsedDate.getTime());

        holder.dateText.setText(relativeTime);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int groupPosition, int childPosition, int childType) {
        // Rows read from filteredHistory, so a child position refers to the filtered list for that
        // date.
        HistoryEntry item = filteredHistory.get(dates.get(groupPosition)).get(childPosition);
        // A favicon is loaded from FaviconStorage only for entries that have a stored icon name.
        if (item.getIcon() != null) {
            holder.icon.setImageBitmap(FaviconStorage.loadFavicon(context, item.getIcon()));
        }

        holder.urlText.setText(item.getUrl());
        // Both listeners pass the clicked view, so the receiver can tell the delete button from
        // the row by its view id.
        holder.deleteButton.setOnClickListener(view -> {
            itemClickListener.onItemClick(view, item);
        });

        holder.itemView.setOnClickListener(view -> {
            itemClickListener.onItemClick(view, item);
        });
    }

    @Override
    public void onBindFooterViewHolder(HistoryViewHolder holder, int groupPosition) {
    }

    /**
     * The new map becomes both the source and the filtered map, and dates is rebuilt from its key
     * order. A sorted map passed in therefore keeps that order on screen.
     */
    public void setData(Map<String, List<HistoryEntry>> history) {
        historyByDate.clear();
        this.historyByDate = history;
        filteredHistory.clear();
        this.filteredHistory = history;
        dates.clear();
        dates.addAll(filteredHistory.keySet());
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().trim().toLowerCase();
                // This runs on a worker thread, so the result reaches the adapter only in
                // publishResults.
                Map<String, List<HistoryEntry>> filtered;
                // An empty or whitespace-only query restores the full map.
                if (charString.isEmpty()) {
                    filtered = historyByDate;
                } else {

                    Map<String, List<HistoryEntry>> filteredList = new HashMap<>();
                    for (String key : historyByDate.keySet()) {
                        // Entries are re-read from HistoryRepository for each date key and matched
                        // by case-insensitive substring on the URL, so "News" matches a URL
                        // containing "news". Every date key stays in the result, mapped to an
                        // empty list when nothing matches.
                        List<HistoryEntry> entries = HistoryRepository.findByDate(key);
                        List<HistoryEntry> filteredEntries = new ArrayList<>();
                        for (HistoryEntry entry : entries) {
                            if (entry.getUrl().toLowerCase().contains(charString)) {
                                filteredEntries.add(entry);
                            }
                        }
                        filteredList.put(key, filteredEntries);
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread. Only filteredHistory changes; dates
                // stays as setData left it.
                filteredHistory = (Map<String, List<HistoryEntry>>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds lookups for both the header layout and the row layout; findViewById returns null for
     * any id that the inflated layout lacks.
     */
    static class HistoryViewHolder extends SectionedViewHolder {

        ImageView icon;
        ImageButton deleteButton;
        TextView urlText;
        TextView dateText;

        HistoryViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.siteIcon);
            deleteButton = view.findViewById(R.id.itemDelete);
            urlText = view.findViewById(R.id.siteUrl);
            dateText = view.findViewById(R.id.txtDate);

        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, HistoryEntry item);
    }
}
