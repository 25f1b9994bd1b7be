/*
 * Lifecycle contract: init with a collection view, later destroy.
 */
package com.gallavio.client.controller;

import com.gallavio.client.ui.view.CollectionView;

public interface ICollectionViewController {

    void init(CollectionView view);

    void destroy();

}
