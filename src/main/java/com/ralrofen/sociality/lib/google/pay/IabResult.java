/*
 * A response code paired with a message. Results are built by IabHelper and read by listeners, and
 * isSuccess compares the code with 0.
 */
package com.ralrofen.sociality.lib.google.pay;

/**
 * Outcome of a billing operation: a Play response code (0 = OK) or one of IabHelper's own
 * negative codes, and a message.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Any other value, negative or positive, counts as failure.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
