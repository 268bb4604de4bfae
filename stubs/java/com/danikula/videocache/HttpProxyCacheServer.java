package com.danikula.videocache;

import android.content.Context;

/**
 * Plain stand-in for AndroidVideoCache (not served). The app builds it but never asks it for a
 * URL, so it only holds its settings.
 */
public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
