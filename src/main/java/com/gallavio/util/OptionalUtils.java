package com.gallavio.util;

import com.gallavio.functional.Optional;
import com.gallavio.functional.Supplier;

public class OptionalUtils {

    /**
     * Gets the invocation of a Supplier and handles the expected NullPointerException which might occur
     * @param supplier the functional interface representing the object supplier
     * @param <T> the expected type of the object returned by the Supplier
     * @return the object returned or null if the invocation provokes a NullPointerException.
     */
    public static <T> Optional<T> fromNPESupplier(Supplier<T> supplier) {
        // Only NullPointerException is swallowed; any other runtime exception from the supplier
        // still propagates.
        T result;

        try {
            result = supplier.get();
        } catch(NullPointerException ex) {
            result = null;
        }

        // A supplier that returns null and one that throws a NullPointerException both give an
        // empty Optional.
        return Optional.ofNullable(result);
    }

}
