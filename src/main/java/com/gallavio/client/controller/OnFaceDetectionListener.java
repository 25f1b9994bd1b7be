package com.gallavio.client.controller;

/**
 * Receives the result of face detection for one item.
 */
public interface OnFaceDetectionListener {
    /**
     * This method is invoked when the specified item has been analyzed and
     * number of detected faces is available.
     *
     * @param itemId id of the item being analyzed
     * @param numberOfFaces number of detected faces
     */
    void onFacesDetected(Long itemId, int numberOfFaces);
}
