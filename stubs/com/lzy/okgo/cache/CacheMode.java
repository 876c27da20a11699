// Stand-in for OkGo 3's cache mode (see com.lzy.okgo.OkGo): the app only turns caching off.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
