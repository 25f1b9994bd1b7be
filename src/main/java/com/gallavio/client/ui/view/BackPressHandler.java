package com.gallavio.client.ui.view;

/**
 * Common interface that allows a view to specify that some activity needs to be performed if the
 * "back" button is pressed. As an example, a view could use this interface to inform that its
 * layout needs to be switched to a standard one instead of a full-screen one.
 */
public interface BackPressHandler {

    /**
     * Performs a specific action when the "back" button is pressed.
     *
     * @return {@code true} if the back button press has been handled otherwise {@code false}
     */
    boolean onBackPressed();
}
