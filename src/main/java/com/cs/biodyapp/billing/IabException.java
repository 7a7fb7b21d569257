/*
 * Wraps an IabResult in a checked exception so billing failures carry a response code and message;
 * the code-and-message constructors build the IabResult first, then chain to the result-based one.
 */
package com.cs.biodyapp.billing;

/** Exception thrown when something went wrong with in-app billing. */
public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IabResult getResult() {
        return result;
    }
}
