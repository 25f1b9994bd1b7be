/*
 * Bus message carrying the label that a highlight was saved into, read back by receivers through
 * getOutput.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Label;
import com.gallavio.util.bus.BusMessage;

public class HighlightSavedMessage extends BusMessage {

    private Label output;

    public HighlightSavedMessage(Label output) {
        this.output = output;
    }

    public Label getOutput() {
        return output;
    }

}
