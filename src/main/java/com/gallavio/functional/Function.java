package com.gallavio.functional;

/**
 * A Function represent a function that accepts one argument and produces a
 * result. This is fallback interface to the java.util.function.Function
 * introduced in Java 8.
 * It only specifies the apply method.
 *
 * <T> The type of the input
 * <R> The type of the output
 */
public interface Function<T, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param t The function argument
     * @return The function result
     */
    R apply(T t);
}
