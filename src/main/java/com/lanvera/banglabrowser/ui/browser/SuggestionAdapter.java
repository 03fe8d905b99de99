/*
 * Lists history entries as suggestion rows, each showing a URL and a title. onCreateViewHolder
 * inflates the same layout for any view type, and onBindViewHolder fills a row from the entry at
 * its position. Tapping either text loads that entry's URL in the current tab.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so row count and contents follow this list.
     */
    ArrayList<HistoryEntry> suggestions;
    Context context;

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int adapterPosition ) {
        // The cast holds because every holder is created by inflateSuggestion.
        bindSuggestion( ( SuggestionViewHolder ) holder, adapterPosition );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return inflateSuggestion( parent, viewType );
    }

    public SuggestionAdapter( ArrayList<HistoryEntry> suggestions, Context context ) {
        this.suggestions = suggestions;
        this.context = context;
    }

    public SuggestionViewHolder inflateSuggestion( ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_suggestion_item, parent, false );
        return new SuggestionViewHolder( view );
    }

    public void bindSuggestion( SuggestionViewHolder holder, int position ) {
        // position indexes the list directly, so the list must not shrink below getItemCount
        // between notify calls.
        final HistoryEntry entry = suggestions.get( position );
        holder.urlText.setText( entry.getUrl() );

        // Both texts load the same URL. Each bind captures its own final entry, so a recycled
        // holder gets fresh listeners.
        holder.urlText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                ActiveWebViewHolder.getCurrentTab().loadUrl( entry.getUrl() );
            }
        } );


        holder.titleText.setText( entry.getTitle() );

        holder.titleText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                ActiveWebViewHolder.getCurrentTab().loadUrl( entry.getUrl() );
            }
        } );
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView urlText;
        public TextView titleText;

        public SuggestionViewHolder( View view ) {
            super( view );
            // Views are found once per holder, so each bind skips the layout search.
            urlText = view.findViewById( R.id.siteUrl );
            titleText = view.findViewById( R.id.siteTitle );
        }
    }
}
