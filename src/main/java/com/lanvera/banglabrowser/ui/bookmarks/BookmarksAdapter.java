/*
 * Feeds bookmarks into a RecyclerView and narrows them with a text filter. It keeps the full list
 * and a filtered list. Rows are drawn from the filtered list, while the filter always searches the
 * full one. Filtering runs in a Filter that computes on a worker thread and swaps the filtered
 * list in publishResults. Row and menu-button clicks are passed to a listener obtained by casting
 * the context.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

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

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.util.common.ImageUtils;
import com.lanvera.util.common.FaviconStorage;

import java.util.ArrayList;
import java.util.List;

public class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder> implements Filterable {
    /**
     * The full list the filter searches; replaced, not changed, by setBookmarks.
     */
    private List<Bookmark> bookmarks;
    /**
     * The list that getItemCount and onBindViewHolder read; it starts as the same list object as
     * bookmarks.
     */
    private List<Bookmark> filteredBookmarks;
    /** The last query applied, applied again when the bookmarks are reloaded. */
    private CharSequence query = "";
    private Context context;



    private BookmarksAdapter.OnBookmarkClickListener listener;

    public BookmarksAdapter(List<Bookmark> items, Context context) {
        bookmarks = items;
        filteredBookmarks = items;
        this.context = context;
        // The context must implement OnBookmarkClickListener, or this cast throws
        // ClassCastException.
        listener = (BookmarksAdapter.OnBookmarkClickListener) context;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmarks, parent, false);
        return new BookmarkViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Bookmark> filteredList = new ArrayList<>();
                // Surrounding spaces are dropped, so a query of only spaces shows the whole list.
                String charString = charSequence.toString().trim();
                if (charString.isEmpty()) {
                    filteredList = bookmarks;
                } else {
                    for (Bookmark bookmark: bookmarks) {

                        // Case-insensitive substring match on URL or title: the query "News"
                        // matches the title "Daily news".
                        if (bookmark.getUrl().toLowerCase().contains(charString.toLowerCase()) || bookmark.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(bookmark);
                        }
                    }
                }
                // This runs on a worker thread, so the result reaches the adapter only in
                // publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Remembered so setBookmarks can run the same search on new data.
                query = charSequence;
                filteredBookmarks = (List<Bookmark>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        // Positions index the filtered list, not the full one.
        final Bookmark bookmark = filteredBookmarks.get(position);
        // A stored icon name loads a saved favicon; without one, a letter icon is drawn from the
        // first character of the title.
        if (bookmark.getIcon() != null) {
            holder.iconView.setImageBitmap(FaviconStorage.loadFavicon(context, bookmark.getIcon()));
        } else {
            holder.iconView.setImageDrawable(ImageUtils.createLetterIcon(bookmark.getTitle().substring(0, 1)));
        }
        holder.titleView.setText(bookmark.getTitle());
        holder.urlView.setText(bookmark.getUrl());

        // Listeners are set on every bind so a recycled holder reports its current bookmark.
        holder.menuButton.setOnClickListener(view -> listener.onBookmarkClick(view, bookmark));
        holder.itemView.setOnClickListener(view -> listener.onBookmarkClick(view, bookmark));
    }

    /**
     * A filter may still be reading the old list on its worker thread, so the list is replaced
     * rather than refilled. An active search is applied again to the new list.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = new ArrayList<>(bookmarks);

        // The new list is shown unfiltered at once; the filter call below narrows it when its
        // result is published.
        this.filteredBookmarks = this.bookmarks;

        notifyDataSetChanged();
        // With an empty query the filter publishes the whole new list again.
        getFilter().filter(query);
    }

    @Override
    public int getItemCount() {
        return filteredBookmarks.size();

    }

    /**
     * Caches the row views so binding avoids repeated lookups.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageButton menuButton;
        TextView titleView, urlView;

        BookmarkViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.siteIcon);
            menuButton = v.findViewById(R.id.itemMenu);
            urlView = v.findViewById(R.id.siteUrl);
            titleView = v.findViewById(R.id.siteTitle);

        }
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(View view, Bookmark bookmark);
    }
}
