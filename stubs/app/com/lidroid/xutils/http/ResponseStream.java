// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseStream: the body of a synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final String body;

    public ResponseStream(String body) {
        this.body = body;
    }

    public String readString() throws IOException {
        return body;
    }
}
