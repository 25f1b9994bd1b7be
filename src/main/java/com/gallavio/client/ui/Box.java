/*
 * Holds one object, set at construction and never replaced, and hands it back as a plain Object.
 */
package com.gallavio.client.ui;

/**
 * Wraps a platform UI resource (e.g. a drawable id or a view) so that platform-neutral code can
 * pass it around without knowing its type.
 */
public class Box {

    private final Object content;

    public Box(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
