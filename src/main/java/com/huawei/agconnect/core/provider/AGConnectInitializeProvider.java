/*
 * Uses a content provider only as a hook that runs SDK initialization when the platform creates
 * it; it holds no data, so every query, type lookup and write returns null or zero.
 */
package com.huawei.agconnect.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.sdk.agconnect.core.init.ProviderInitializer;

public class AGConnectInitializeProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Prefers the application context, which lives as long as the process; the provider's own
        // context is kept only when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        new ProviderInitializer(context);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
