/*
 * Stand-in for Android's external-storage documents provider (authority
 * com.android.externalstorage.documents), a device part that serves the folder a user picks with
 * ACTION_OPEN_DOCUMENT_TREE. This one serves the files under
 * Environment.getExternalStorageDirectory() with document ids "primary:<relative path>", and
 * answers only the documents-contract calls that DocumentFile's tree methods make: query a
 * document or its children, create and delete a document (ContentResolver.call), open a document.
 * It is a plain ContentProvider because Robolectric's ContentResolver hands queries to a provider
 * in the pre-O form, which DocumentsProvider refuses. Tests register it with Robolectric.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    // DocumentsContract's method names and extra for create and delete.
    private static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    private static final String METHOD_DELETE_DOCUMENT = "android:deleteDocument";
    private static final String EXTRA_URI = "uri";

    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A document Uri gives that document's row, a children Uri (ending in "children") a row for
     * each file in the folder. A missing file gives no row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File file = fileOf(DocumentsContract.getDocumentId(uri));
        if ("children".equals(uri.getLastPathSegment())) {
            for (File child : file.listFiles()) {
                addRow(cursor, child);
            }
        } else if (file.exists()) {
            addRow(cursor, file);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri documentUri = extras.getParcelable(EXTRA_URI);
        File file = fileOf(DocumentsContract.getDocumentId(documentUri));
        Bundle out = new Bundle();
        if (METHOD_CREATE_DOCUMENT.equals(method)) {
            File created = newFile(file, extras.getString(Document.COLUMN_MIME_TYPE), extras.getString(Document.COLUMN_DISPLAY_NAME));
            try {
                boolean made = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? created.mkdir() : created.createNewFile();
                if (!made) {
                    throw new IllegalStateException("Failed to create " + created);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Failed to create " + created, e);
            }
            out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(documentUri, idOf(created)));
        } else if (METHOD_DELETE_DOCUMENT.equals(method)) {
            // Here a folder that still holds files fails to delete and throws. The device's
            // provider empties a folder before deleting it.
            if (!file.delete()) {
                throw new IllegalStateException("Failed to delete " + file);
            }
        } else {
            throw new UnsupportedOperationException("Method not supported " + method);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // This is always null here. The device's documents provider answers a document Uri with
        // that document's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    /** Names a new document as the device's provider does: a file gets its type's extension, a taken name " (n)". */
    private static File newFile(File parent, String mimeType, String displayName) {
        String extension = Document.MIME_TYPE_DIR.equals(mimeType) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String suffix = extension == null || displayName.endsWith("." + extension) ? "" : "." + extension;
        File file = new File(parent, displayName + suffix);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, displayName + " (" + n + ")" + suffix);
        }
        return file;
    }

    private static File fileOf(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    private static String idOf(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return "primary:" + file.getAbsolutePath().substring(root.length() + 1);
    }

    private static void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, idOf(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Every file is reported as application/octet-stream here. The device's provider derives a
        // file's type from its extension.
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        row.add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }
}
