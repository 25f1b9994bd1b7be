package com.gallavio.util.san;

/**
 * This class represents an exception thrown by the message parsers.
 */
public class MessageParserException extends Exception {

    /**
     * The message describes why parsing failed.
     */
    public MessageParserException(String message) {
        super(message);
    }
}
