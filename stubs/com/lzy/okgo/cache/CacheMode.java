/*
 * Stand-in for the OkGo HTTP library, which no registry here serves: the cache mode this app uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** A request that fails answers the cached response. */
    REQUEST_FAILED_READ_CACHE
}
