/*
 * Null-tolerant collection check: null and empty collections both count as empty.
 */
package com.gallavio.util;

import java.util.Collection;

public class CollectionsUtils {

    private CollectionsUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
