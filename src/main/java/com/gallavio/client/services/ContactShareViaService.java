/*
 * Immutable name and email pair, stored as given. The constructor does no validation, so either
 * value may be null.
 */
package com.gallavio.client.services;

/**
 * A contact to share with, by its email address.
 */
public class ContactShareViaService {

    private final String name;
    private final String email;

    public ContactShareViaService(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
