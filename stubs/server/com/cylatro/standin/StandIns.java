// Points the app at the stand-ins of its servers (backend over HTTP) on this machine.
package com.cylatro.standin;

import com.ralrofen.sociality.lib.constant.HttpConstant;

/**
 * Starts the stand-ins and points the app's settings at them; call after the application's
 * onCreate, which sets the code's own addresses.
 */
public class StandIns {

    public static Backend start() {
        Backend backend = Backend.start();
        backend.reset();
        HttpConstant.BASE_URL = backend.baseUrl();
        return backend;
    }
}
