/*
 * An activity that fills one plain list with file names, chosen by which extra the intent carries.
 * With EXTRA_PATH it lists only the direct children of that tree Uri. Otherwise, with EXTRA_NAME,
 * it searches the whole tree under the folder stored at PrefKeys.defaultDownloadDirectory,
 * case-insensitively. With neither extra, or with no stored folder, the list shows nothing. Names
 * are gathered into one list that findByName fills recursively before the adapter is set.
 */
package com.lanvera.util.lib.file_explorer.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvera.banglabrowser.R;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the files in the folder given as EXTRA_PATH (a tree Uri), or, given
 * EXTRA_NAME, the files under the saved download folder whose names contain that text.
 */
public class ExplorerActivity extends AppCompatActivity {

    /**
     * Intent keys. A caller must send a tree Uri string under EXTRA_PATH, because it is read with
     * DocumentFile.fromTreeUri.
     */
    public static final String EXTRA_PATH = "com.calintat.explorer.EXTRA_PATH";
    public static final String EXTRA_NAME = "com.calintat.explorer.EXTRA_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        List<String> names = new ArrayList<>();
        // Both extras are read, but EXTRA_PATH wins when both are present, so EXTRA_NAME is then
        // ignored.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String name = getIntent().getStringExtra(EXTRA_NAME);

        if (path != null) {
            DocumentFile folder = DocumentFile.fromTreeUri(this, Uri.parse(path));
            // Only one level is listed here. Subfolders appear by name but are not opened.
            for (DocumentFile file : folder.listFiles()) {
                names.add(file.getName());
            }
        } else if (name != null && !PreferenceStore.readString(PrefKeys.defaultDownloadDirectory).isEmpty()) {
            // No download folder chosen yet leaves the list empty.
            DocumentFile folder = DocumentFile.fromTreeUri(this, Uri.parse(PreferenceStore.readString(PrefKeys.defaultDownloadDirectory)));
            // The search text is lowercased once here, and findByName lowercases each file name,
            // so "Cat" matches "cat.PNG".
            findByName(folder, name.toLowerCase(), names);
        }

        ListView list = findViewById(R.id.explorer_list);
        // The adapter shows the names in the order they were found. A null name from listFiles
        // would be added as is on the path branch.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Walks the folder and its subfolders, collecting the names that contain the text.
     */
    private void findByName(DocumentFile folder, String text, List<String> names) {
        // Depth-first: a matching folder is added before its own contents, so for folder "cats"
        // holding "cat1.png" a search for "cat" gives "cats", then "cat1.png".
        for (DocumentFile file : folder.listFiles()) {
            // A file with no name is never added, but if it is a folder it is still searched
            // below.
            if (file.getName() != null && file.getName().toLowerCase().contains(text)) {
                names.add(file.getName());
            }
            if (file.isDirectory()) {
                findByName(file, text, names);
            }
        }
    }
}
