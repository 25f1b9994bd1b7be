/*
 * Enumerates client property keys, each carrying the string name returned by getName.
 */
package com.gallavio.client.controller;

public enum ClientProperty {
    CURATION_INFO("curationinfo"),
    IS_MOVIE("ismovie") {};

    private final String name;

    public String getName() {
        return name;
    }

    private ClientProperty(String name) {
        this.name = name;
    }

}
