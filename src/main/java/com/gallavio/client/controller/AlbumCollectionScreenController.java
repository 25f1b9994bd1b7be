/*
 * Keeps an album collection screen current by watching the labels table. init stores the screen
 * and registers an observer on the table, and destroy unregisters that same observer, so init must
 * run first. The observer redraws the screen on single-tuple updates and on bulk operations.
 * Inserts, deletes, resets and drops trigger nothing.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.AlbumCollectionScreen;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.Tuple;

import java.util.List;

public class AlbumCollectionScreenController implements IAlbumCollectionScreenController {

    private AlbumCollectionScreen screen;

    private Labels labels;
    private LabelsObserver labelsObserver;

    AlbumCollectionScreenController(Labels labels){
        this.labels = labels;
    }

    /**
     * Builds a controller around the Labels held by the Controller singleton.
     */
    public static AlbumCollectionScreenController getDefaultInstance(){
        Labels labels = Controller.getInstance().getLabels();

        return new AlbumCollectionScreenController(labels);
    }

    @Override
    public void init(AlbumCollectionScreen screen) {
        this.screen = screen;

        labelsObserver = new LabelsObserver();
        labels.getTable().registerObserver(labelsObserver);
    }

    @Override
    public void destroy() {
        // Unregisters the observer created in init; before init this field is still null.
        labels.getTable().unregisterObserver(labelsObserver);
    }

    private class LabelsObserver implements TableObserver {

        @Override
        public void tupleInserted(Tuple tuple) {

        }

        @Override
        public void tupleUpdated(Tuple tuple) {
            screen.updateView();
        }

        @Override
        public void operationsPerformed(List<Table.BulkOperation> bulkOperations) {
            screen.updateView();
        }

        @Override
        public void tupleDeleted(Object o) {

        }

        @Override
        public void tableReset() {

        }

        @Override
        public void tableDropped() {

        }
    }
}
