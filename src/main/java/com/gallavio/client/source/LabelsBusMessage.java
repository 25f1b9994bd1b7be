/*
 * Tells bus listeners that the label identified by labelId went through the given action; both
 * values are fixed when the message is constructed.
 */
package com.gallavio.client.source;

import com.gallavio.util.bus.BusMessage;

public class LabelsBusMessage extends BusMessage {

    private static final String TAG_LOG = LabelsBusMessage.class.getSimpleName();
    private final BusMessage.Action action;
    private final long labelId;

    public LabelsBusMessage(long labelId, BusMessage.Action action) {
        this.labelId = labelId;
        this.action = action;
    }

    public BusMessage.Action getAction() {
        return action;
    }

    public long getLabelId() {
        return labelId;
    }
}
