package com.gallavio.functional;

import java.io.Serializable;

/**
 * An interface similar to {@link Function} but also extending
 * {@link Serializable}
 */
public interface SerializableFunction<T, R> extends Function<T, R>, Serializable {
}
