/*
 * Chronological media view sorted on the "uploaded" column, with the criterion handed to
 * ChronologicalOrderedView when the view is built.
 */
package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Table;

public class LastModificationDateOrderedView extends ChronologicalOrderedView {

    public LastModificationDateOrderedView(Table table, SourcePlugin sourcePlugin, Controller controller) {
        super(table, sourcePlugin, controller, getCriterion());
    }

    /**
     * Static because it is called inside the super(...) argument list, where instance methods
     * cannot yet be used; the direction is left empty.
     */
    public static MediaOrderingCriterion getCriterion() {
        return new MediaOrderingCriterion("uploaded");
    }
}
