package com.gallavio.client.controller;

import com.gallavio.util.bus.BusMessage;

/**
 * This message is used to tell the GUI to update the element
 * which represents the Picture Of The Day.
 */
public class PicOfTheDayUpdateUIMessage extends BusMessage {

    /**
     * Carries no data; its type alone signals the update.
     */
    public PicOfTheDayUpdateUIMessage() {
    }
}
