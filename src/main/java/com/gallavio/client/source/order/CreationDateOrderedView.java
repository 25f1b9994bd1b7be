/*
 * Builds chronological views that sort items by their creation date, with one factory each for
 * ascending and descending order over a private constructor. Each factory passes a direction
 * string to getCriterion, and the parent class uses the resulting criterion to build its sort
 * clause.
 */
package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Table;

/**
 * Chronological view ordered by the creation date of the items
 */
public class CreationDateOrderedView extends ChronologicalOrderedView {

    public static final String DIRECTION_ASC = "ASC";
    public static final String DIRECTION_DESC = "DESC";
    
    public static CreationDateOrderedView createAscending(Table metadataTable,
            SourcePlugin sourcePlugin,
            Controller controller) {
        return new CreationDateOrderedView(metadataTable, sourcePlugin, controller, DIRECTION_ASC);
    }

    public static CreationDateOrderedView createDescending(Table metadataTable,
            SourcePlugin sourcePlugin,
            Controller controller) {
        return new CreationDateOrderedView(metadataTable, sourcePlugin, controller, DIRECTION_DESC);
    }

    /**
     * Must be static because the constructor calls it inside the super(...) argument, before the
     * instance exists.
     */
    public static MediaOrderingCriterion getCriterion(String direction) {
        return new MediaOrderingCriterion("creation_date", direction);
    }

    /**
     * Private, so the direction can only be set to ASC or DESC through the two factories.
     */
    private CreationDateOrderedView(Table metadataTable,
            SourcePlugin sourcePlugin,
            Controller controller,
            String direction) {
        super(metadataTable, sourcePlugin, controller, getCriterion(direction));
    }
}
