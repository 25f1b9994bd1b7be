/*
 * View contract for showing and hiding the face-detected tooltip.
 */
package com.gallavio.client.ui.view;

public interface FaceDetectionView {
    int FACE_DETECTION_INVITE_TO_SHARE_TOOLTIP_ID = 4;

    void showFaceDetectedTooltip();
    void hideFaceDetectedTooltip();
}
