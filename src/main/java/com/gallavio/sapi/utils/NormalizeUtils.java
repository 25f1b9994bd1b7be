/*
 * Builds a JSON-shaped ids object by joining the array elements without quoting them.
 */
package com.gallavio.sapi.utils;

public class NormalizeUtils {

    public static String normalizeContactIdsString(String[] ids) {
        if (ids == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"ids\":[");

        for (String id : ids) {
            stringBuilder.append(id);
            stringBuilder.append(",");
        }

        String result = stringBuilder.toString();

        // drop the trailing comma
        if (ids.length > 0) {
            // Each id is appended raw, so a and b give {"ids":[a,b]}. An empty array keeps
            // {"ids":[]} because there is no comma to drop, and a null array returns null.
            result = result.substring(0, result.length() - 1);
        }
        result = result.concat("]}");

        return result;
    }
}
