package com.gallavio.functional;

/**
 * Represents an operation that accepts two input arguments and returns no
 * result.
 *
 * @param <T> the arguments type
 * @param <U> the arguments type
 */
@FunctionalInterface
public interface BiConsumer<T, U> {

    /**
     * Performs this operation on the given arguments.
     *
     * @param t The first input argument
     * @param u The second input argument
     */
    void accept(T t, U u);
}
