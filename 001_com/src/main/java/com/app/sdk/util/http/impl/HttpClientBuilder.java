/*
 * Converts each timeout to milliseconds when it is set, and build() clamps both to the int range
 * HttpClient takes: 30 days, 2,592,000,000 ms, becomes 2,147,483,647.
 */
package com.app.sdk.util.http.impl;

import com.app.sdk.util.http.HttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Builds an {@link HttpClient} with the given timeouts.
 */
public class HttpClientBuilder {
    private long connectTimeoutMs = 10000L;
    private long readTimeoutMs = 10000L;

    public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMs = unit.toMillis(timeout);
        return this;
    }

    public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
        readTimeoutMs = unit.toMillis(timeout);
        return this;
    }

    public HttpClient build() {
        return new HttpClient((int) Math.min(Integer.MAX_VALUE, connectTimeoutMs),
                (int) Math.min(Integer.MAX_VALUE, readTimeoutMs));
    }
}
