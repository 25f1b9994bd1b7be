/*
 * Single-method contract for views that can scroll back to their top.
 */
package com.gallavio.client.ui;

public interface TopScrollable {

    void scrollToTop();

}
