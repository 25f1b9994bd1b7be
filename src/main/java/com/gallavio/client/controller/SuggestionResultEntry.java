/*
 * One suggestion result, exposing a name and a boxed Long id.
 */
package com.gallavio.client.controller;

public interface SuggestionResultEntry {
    String getName();

    Long getId();
}
