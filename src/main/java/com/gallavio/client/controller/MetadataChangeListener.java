/*
 * Single callback with no arguments; listeners re-read whatever they need.
 */
package com.gallavio.client.controller;

/**
 * Told when the metadata table changes.
 */
public interface MetadataChangeListener {

    void metadataChanged();
}
