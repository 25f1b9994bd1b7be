package com.gallavio.client.ui.view;

/**
 * Gives the visibility and loading state of the picture-of-the-day card.
 */
public interface PicOfTheDayView {
    /**
     * True if the pic of the day card is visible
     * @return
     */
    boolean isPicOfTheDayVisible();

    /**
     * True if the pic of the day card is loading the contents
     * @return
     */
    boolean isPicOfTheDayLoading();
}
