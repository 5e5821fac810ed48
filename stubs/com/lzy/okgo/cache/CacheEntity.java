/*
 * Stand-in for the OkGo HTTP library, which no registry here serves: one cached response body.
 */
package com.lzy.okgo.cache;

import okhttp3.MediaType;

public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
    public final MediaType contentType;
    public final byte[] data;
    public final long time = System.currentTimeMillis();

    public CacheEntity(MediaType contentType, byte[] data) {
        this.contentType = contentType;
        this.data = data;
    }
}
