/*
 * Edits one bookmark's title and URL, or deletes it, in a fragment added over the bookmarks
 * screen. The bookmark comes in as a parcelable argument and fills the fields in onViewCreated.
 * The done button checks both fields, prefixes a scheme when none is present, clears the old
 * favicon and saves the change. It then loads the new URL in the current browser tab. The
 * toolbar's delete item removes the bookmark, and either change notifies the listener, which
 * setListener must supply before the fragment is shown.
 */
package com.lanvera.banglabrowser.ui.bookmarks;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.lanvera.BanglaBrowser;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.databinding.EditBookmarkBinding;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.util.common.KeyboardUtils;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

public class EditBookmarkDialog extends DialogFragment implements View.OnClickListener {
    private EditBookmarkBinding binding;
    private OnBookmarksChangedListener listener;
    private Bookmark bookmark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bookmark_edit, container, false);
        // Keeps the dialog's view above the content it is added over.
        binding.getRoot().bringToFront();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbar.setTitle(R.string.edit_bookmark);
        binding.toolbar.inflateMenu(R.menu.menu_bookmark_edit);

        Bundle args = getArguments();
        if (args != null) {
            // Same key the activity used when packing the bookmark.
            bookmark = args.getParcelable(EditBookmarkDialog.class.getName());
        }

        // Fields stay empty without a bookmark; the cursor is put after the title text.
        if (bookmark != null) {
            binding.editTitle.setText(bookmark.getTitle());
            binding.editTitle.setSelection(binding.editTitle.length());
            binding.editTitle.requestFocus();
            binding.inputWebsite.setText(bookmark.getUrl());
        }

        binding.btnDone.setOnClickListener(this);

        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_delete) {
                deleteBookmarkFromMenu(bookmark);
            }
            return true;
        });

        // The toolbar's navigation button closes the dialog without saving.
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar when the fragment is shown as a real dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnDone) {

            // The keyboard is hidden before any toast or dismiss.
            KeyboardUtils.hideKeyboard(getActivity());
            BrowserController browserController = ActiveWebViewHolder.getCurrentTab();

            String title = binding.editTitle.getText().toString().trim();
            String url = binding.inputWebsite.getText().toString().trim();

            // Both values must be non-empty after trimming, or only a toast is shown.
            if (!title.isEmpty() && !url.isEmpty()) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                // A NullPointerException from deleting the old favicon is printed and the save
                // continues.
                try {
                    FaviconStorage.deleteFavicon(getActivity(), bookmark.getIcon());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                // With no icon, the list draws a letter icon for this bookmark.
                bookmark.setIcon(null);
                updateBookmark(bookmark);
                // These static fields are set whether or not the update changed a row.
                BookmarksActivity.bookmarkEdited = true;
                BookmarksActivity.editedBookmark = bookmark;
                // The current tab loads the new URL even if the update changed no row.
                browserController.loadUrl(url);
            } else {
                Toast.makeText(getActivity(), "Title or Url cannot be empty!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dropping the listener on dismiss means later callbacks cannot reach the activity.
        listener = null;
    }

    public void setListener(OnBookmarksChangedListener listener) {
        this.listener = listener;
    }

    private void deleteBookmarkFromMenu(Bookmark bookmark) {
        if (bookmark.getIcon() != null)
            FaviconStorage.deleteFavicon(BanglaBrowser.getAppContext(), bookmark.getIcon());
        // The listener hears only about a delete that removed a row, but the dialog closes either
        // way.
        if (BookmarkRepository.delete(bookmark) > 0 && listener != null)
            listener.onBookmarksChanged();
        dismiss();
    }

    /**
     * It notifies and dismisses only when the repository reports at least one updated row.
     * Otherwise the dialog stays open.
     */
    private void updateBookmark(Bookmark bookmark) {
        if (BookmarkRepository.update(bookmark) > 0) {
            if (listener != null)
                listener.onBookmarksChanged();
            dismiss();
        }
    }

    public interface OnBookmarksChangedListener {
        void onBookmarksChanged();
    }
}
