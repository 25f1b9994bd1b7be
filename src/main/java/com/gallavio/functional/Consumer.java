package com.gallavio.functional;

/**
 * A Consumer represent an operation that accept a single input argument and
 * returns no result. Unlike most other functional interfaces, Consumer is
 * expected to operate via side-effects.
 *
 * This is a functional interface and can therefore be used as the assignment
 * target for a lambda expression or method reference.
 *
 * @param <T> the arguments type
 */
@FunctionalInterface
public interface Consumer<T> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t The first input argument
     */
    void accept(T t);
}
