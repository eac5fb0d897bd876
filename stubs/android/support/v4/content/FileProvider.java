/*
 * Builds content URIs only for files below external storage, under one fixed root name. The
 * provider's own methods return null or zero.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Android support library's FileProvider, which is not served here. Its one root
 * is external storage, named "external_files" in the URIs it gives.
 */
public class FileProvider extends ContentProvider {
    private static final String ROOT_NAME = "external_files";

    /**
     * Gives content://authority/external_files/path-below-root; throws IllegalArgumentException
     * when no declared FileProvider holds the authority or the file is outside the root.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        if (info == null || !FileProvider.class.getName().equals(info.name)) {
            throw new IllegalArgumentException("No FileProvider declared for " + authority);
        }
        String root, path;
        try {
            root = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException(file + " is outside the root " + root);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(ROOT_NAME).appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub returns null, while the support library's FileProvider returns a cursor
        // holding the file's display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
