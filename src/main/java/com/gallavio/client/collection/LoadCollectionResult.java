/*
 * Holds the outcome of loading a collection as a status plus an error message key; the no-argument
 * constructor gives Ok with an empty key.
 */
package com.gallavio.client.collection;

public class LoadCollectionResult {

    public enum Status {Ok, Error}

    private final Status status;
    private final String errorMessageKey;

    public LoadCollectionResult() {
        status = Status.Ok;
        errorMessageKey = "";
    }

    public LoadCollectionResult(Status status, String errorMessageKey) {
        this.status = status;
        this.errorMessageKey = errorMessageKey;
    }

    public String getErrorMessageKey() {
        return errorMessageKey;
    }

    public Status getStatus() {
        return status;
    }

}
