package com.gallavio.functional;

/**
 * Represents a supplier of results
 *
 * <p>There is no requirement that a brand-new instance, or even a
 * distinct instance, be returned by each call to {@code get()}.
 *
 * @param <T> Return type of the supplier
 */
public interface Supplier<T> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
