/*
 * Abstract source of the activity class that shows the blog screen.
 */
package com.gallavio.ui;

public abstract class ActivityClassProvider {
    public abstract Class getBlogActivity();
}
