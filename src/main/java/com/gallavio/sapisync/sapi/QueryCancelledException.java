/*
 * IOException subtype that signals a cancelled query and carries a message.
 */
package com.gallavio.sapisync.sapi;

import java.io.IOException;

public class QueryCancelledException extends IOException {

    public QueryCancelledException(String message) {
        super(message);
    }
}
