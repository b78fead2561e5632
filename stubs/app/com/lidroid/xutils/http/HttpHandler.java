// Stand-in for xUtils 2 com.lidroid.xutils.http.HttpHandler: handle of one asynchronous request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.HttpURLConnection;

public class HttpHandler {
    /**
     * Unlike xUtils 2, whose State also has LOADING for a request that is receiving data, this
     * stub has no loading state.
     */
    public enum State {
        WAITING, STARTED, SUCCESS, FAILURE, CANCELLED
    }

    private final RequestCallBack<?> callBack;
    private volatile State state = State.WAITING;
    private volatile HttpURLConnection connection;

    public HttpHandler(RequestCallBack<?> callBack) {
        this.callBack = callBack;
    }

    public RequestCallBack<?> getRequestCallBack() {
        return callBack;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isCancelled() {
        return state == State.CANCELLED;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Stops the request; onCancelled is delivered unless a result was already delivered. */
    public void cancel() {
        if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
            return;
        }
        state = State.CANCELLED;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        if (callBack != null) {
            callBack.onCancelled();
        }
    }
}
