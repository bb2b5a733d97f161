/*
 * Test helper that adds a network interceptor to the Parse REST client and logs each request that
 * goes through it.
 */
package com.parse;

import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseNetworkInterceptor;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records "METHOD url body" of each request the app's Parse client sends (the Parse server keeps no events). */
public final class ParseRequests {
    private ParseRequests() {
    }

    /**
     * Returns the live list, which fills as requests complete. Every call adds one more
     * interceptor, so calling it twice logs each request twice.
     */
    public static List<String> record() {
        // Copy-on-write, because entries are appended from Parse's network threads while the test
        // thread reads the list.
        final List<String> sent = new CopyOnWriteArrayList<>();
        ParsePlugins.get().restClient().addExternalInterceptor(new ParseNetworkInterceptor() {
            @Override
            public com.parse.http.ParseHttpResponse intercept(Chain chain) throws java.io.IOException {
                ParseHttpRequest request = chain.getRequest();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The body is copied into a buffer before the request proceeds. A request without
                // a body logs an empty body.
                if (request.getBody() != null) request.getBody().writeTo(body);
                com.parse.http.ParseHttpResponse response = chain.proceed(request);
                // Added only after a response arrives, so a request whose proceed throws is not
                // logged. The entry ends with the status code.
                sent.add(request.getMethod() + " " + request.getUrl() + " " + body + " " + response.getStatusCode());
                return response;
            }
        });
        return sent;
    }
}
