package com.gallavio.client.controller;

import com.gallavio.util.bus.BusMessage;

/**
 * Carries no data; only its type matters to handlers.
 */
public class NewTodayFeatureMessage extends BusMessage {
    //NO OP MESSAGE USED TO SIGNAL THAT A NEW FEATURE IS AVAILABLE ON THE TODAY CARD
}
