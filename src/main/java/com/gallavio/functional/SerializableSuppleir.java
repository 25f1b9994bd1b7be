package com.gallavio.functional;

import java.io.Serializable;

/**
 * An interface similar to {@link Supplier} but also extending
 * {@link Serializable}
 *
 * @param <T> Return type of the supplier
 */
public interface SerializableSuppleir<T> extends Supplier<T>, Serializable {
}
