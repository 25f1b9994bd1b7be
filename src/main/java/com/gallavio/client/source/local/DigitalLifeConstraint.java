package com.gallavio.client.source.local;

/**
 * Constraint that decides which local files go into the digital life (the uploaded items).
 */
public interface DigitalLifeConstraint extends LocalItemsConstraint {
}
