/*
 * Adapts an eleven-argument function to RxJava's Function over Object[], the shape that combining
 * operators use when they pass their latest values as an array. toFunction wraps the function in
 * Array10Func, which checks the array length and then casts each element by position.
 */
package com.gallavio.util;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class RXFunctions {

    /**Convert a Function10 into a Function taking an array of 11 elements.*/
    public static  <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> Function<Object[], R> toFunction(
            Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> f) {

        return new Array10Func<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R>(f);
    }

    public interface Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> {

        @NonNull
        R apply(@NonNull T1 t1, @NonNull T2 t2, @NonNull T3 t3, @NonNull T4 t4, @NonNull T5 t5,
                @NonNull T6 t6, @NonNull T7 t7, @NonNull T8 t8, @NonNull T9 t9, @NonNull T10 t10,
                @NonNull T11 t11) throws Exception;
    }

    public static final class Array10Func<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> implements Function<Object[], R> {
        final Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> f;

        Array10Func(Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> f) {
            this.f = f;
        }

        @SuppressWarnings("unchecked")
        @Override
        public R apply(Object[] a) throws Exception {
            // Only a length of exactly 11 is accepted, and any other size throws before any
            // element is read.
            if (a.length != 11) {
                throw new IllegalArgumentException("Array of size 11 expected but got " + a.length);
            }

            // These casts are unchecked at runtime, so an element of the wrong type fails later,
            // where f uses it.
            return f.apply(
                    (T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8],
                    (T10) a[9], (T11) a[10]);
        }
    }
}
