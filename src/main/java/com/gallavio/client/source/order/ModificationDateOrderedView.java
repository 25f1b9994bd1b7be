/*
 * Chronological media view sorted on modification_date, with the criterion handed to
 * ChronologicalOrderedView when the view is built.
 */
package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Table;

public class ModificationDateOrderedView extends ChronologicalOrderedView {

    public ModificationDateOrderedView(Table table, SourcePlugin sourcePlugin, Controller controller) {
        super(table, sourcePlugin, controller, getCriterion());
    }

    /**
     * Static because it is evaluated in the super(...) call; each call builds a fresh criterion
     * with an empty direction.
     */
    public static MediaOrderingCriterion getCriterion() {
        return new MediaOrderingCriterion("modification_date");
    }
}
