/*
 * Immutable value for an external service album: an id, a name and a privacy string, all set once
 * in the constructor without checks.
 */
package com.gallavio.client.services;

/**
 * An album of an external service, where items shared to the service go.
 */
public class Album {

    private final String id;
    private final String name;
    private final String privacy;

    public Album(String id, String name, String privacy) {
        this.id = id;
        this.name = name;
        this.privacy = privacy;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacy() {
        return privacy;
    }
}
