/*
 * Decodes JSON into a reflective Type, so generic targets keep their type arguments.
 */
package com.gallavio.util;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Converts objects to and from JSON.
 */
public interface JsonParser {

    <T> T fromJson(String json, Type type);

    <T> T fromJson(Reader json, Type type);

    String toJson(Object object);
}
