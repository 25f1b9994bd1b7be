/*
 * Returns one shared SimpleStreamReader, created on the first call, whatever platform value is
 * passed.
 */
package com.gallavio.util;

public class StreamReaderFactory {

    private static SimpleStreamReader simpleStreamReader;

    private StreamReaderFactory() {
    }

    public static StreamReader getStreamReader(String platform) {
        if(simpleStreamReader == null) {
            simpleStreamReader = new SimpleStreamReader();
        }
        return simpleStreamReader;
    }
}
