/*
 * Carries an IabResult out of the blocking billing calls. The exception message is the result's
 * message, and the async wrappers unwrap it again with getResult.
 */
package com.ralrofen.sociality.lib.google.pay;

/**
 * A billing operation that failed; the result says why.
 */
public class IabException extends Exception {
    private IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return mResult;
    }
}
