/*
 * A content provider that serves files by path. openFile opens, read-only, whatever file path the
 * content URI carries, and constructUri turns a bare path into a URI under this provider's
 * authority. The query, insert, update, delete and getType calls only log and return null or zero.
 */
package com.lornedex.eduol.activity.web.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class Provider extends ContentProvider {
    public static final String URI_PREFIX = "content://com.lornedex.eduol.activity.web.provider.Provider";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the URI's path is used: the authority is dropped and the mode argument is ignored,
        // so every file is opened read-only.
        File privateFile = new File(uri.getPath());

        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(privateFile,
                ParcelFileDescriptor.MODE_READ_ONLY);
        System.out.println("openFile======" + uri + "--------------" + pfd);
        return pfd;
    }

    public static String constructUri(String filePath) {
        Uri uri = Uri.parse(filePath);
        System.out.println("constructUri======" + filePath);
        if (uri.isAbsolute()) {
            return filePath;
        } else {
            return URI_PREFIX + filePath;
        }
    }

    @Override
    public boolean onCreate() {
        System.out.println("onCreate======");
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        System.out.println("delete======" + uri + selection);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        System.out.println("getType======" + uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        System.out.println("insert======" + uri);
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        System.out.println("query======" + uri);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        System.out.println("update======" + uri);
        return 0;
    }

}
