/*
 * Answers the media store's authority from a list of files: add registers a file and returns an
 * images Uri whose id is the file's 1-based position, and query, openFile and insert all work from
 * that list. query ignores projection, selection and order and returns a single DATA column
 * holding the file's path. update and delete change nothing and report one row, and getType calls
 * every Uri a JPEG.
 */
package com.jalbeza.app.draw3.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's media store, which Robolectric lacks: each row is a file, its id the row's number.
 */
public class MediaProvider extends ContentProvider {

    final List<File> rows = new ArrayList<>();

    static MediaProvider install() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    Uri add(File file) {
        rows.add(file);
        // The id is the list size after adding, so the first file gets 1; file subtracts 1 to
        // index the list.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    File file(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // Each insert registers a new empty temporary file, which the caller can then write
            // through openFile.
            return add(File.createTempFile("media", ".jpg"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string, such as r or w, is turned into the flags ParcelFileDescriptor.open
        // takes.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
