/*
 * Adds no behaviour of its own to InstanceCache; the constructor body is empty.
 */
package impl;

import android.content.Context;

import cache.InstanceCache;

/**
 * The InstanceCache that InstanceCache.getInstance creates for a source directory.
 */
public class DefaultInstanceCache extends InstanceCache {

    public DefaultInstanceCache(Context context, String sourceDirPath) {
    }
}
