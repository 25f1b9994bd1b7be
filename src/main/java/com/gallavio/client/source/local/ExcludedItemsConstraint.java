package com.gallavio.client.source.local;

/**
 * Constraint that leaves out the files the user excluded.
 */
public interface ExcludedItemsConstraint extends LocalItemsConstraint {
}
