/*
 * Lets a container drive a widget's life cycle through resume, pause and destroy without knowing
 * its platform type. getContainerUiScreen returns the host screen as a plain Object.
 */
package com.gallavio.client.ui;

/**
 * A part of a screen (a tab or a pane) that its container shows and hides: the container calls
 * resume when the widget becomes the visible one, pause when another takes its place and destroy
 * when it is closed.
 */
public interface Widget {

    void resume();

    void pause();

    void destroy();

    /**
     * The screen (platform UI object) that hosts this widget, or null when it is detached.
     */
    Object getContainerUiScreen();
}
