/*
 * Carries the replaced family model and its replacement to bus listeners, both fixed at
 * construction and neither checked for null.
 */
package com.gallavio.client.source.family;

import com.gallavio.util.bus.BusMessage;

/**
 * Sent on the bus when the family model changes, with the model before and after.
 */
public class FamilyModelChangeBusMessage extends BusMessage {

    private final FamilyModel oldModel;
    private final FamilyModel newModel;

    public FamilyModelChangeBusMessage(FamilyModel oldModel, FamilyModel newModel) {
        this.oldModel = oldModel;
        this.newModel = newModel;
    }

    public FamilyModel getOldModel() {
        return oldModel;
    }

    public FamilyModel getNewModel() {
        return newModel;
    }
}
