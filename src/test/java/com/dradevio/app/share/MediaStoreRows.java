package com.dradevio.app.share;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's media store for a test: rows inserted through the ContentResolver, answered to the pickers' queries. */
public class MediaStoreRows extends ContentProvider {

    final Map<String, List<ContentValues>> rows = new HashMap<>();

    /** Installs an empty media store. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** A real file on the phone's storage, added to the media store under uri (bucket = its folder). */
    public static File add(Uri uri, String path, byte[] data, String... more) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.SIZE, (long) data.length);
        v.put(MediaStore.MediaColumns.TITLE, f.getName());
        v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
        for (int i = 0; i < more.length; i += 2) v.put(more[i], more[i + 1]);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues v : rows.getOrDefault(uri.toString(), new ArrayList<>())) {
            if (selection != null && !String.valueOf(v.get(selection.split(" ")[0])).equals(args[0])) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) row[i] = v.get(projection[i]);
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        List<ContentValues> list = rows.computeIfAbsent(uri.toString(), k -> new ArrayList<>());
        v.put(MediaStore.MediaColumns._ID, (long) list.size() + 1);
        list.add(v);
        return ContentUris.withAppendedId(uri, list.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String selection, String[] args) {
        return 0;
    }
}
