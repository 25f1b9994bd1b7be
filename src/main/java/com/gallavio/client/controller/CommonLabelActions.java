/*
 * Declares the per-label operations a labels screen offers, such as removing, leaving, renaming,
 * linking or sharing a label, adding items to it and choosing its cover, with items passed as Long
 * ids.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.Label;

import java.util.Vector;

public interface CommonLabelActions {


    void removeLabel(Label label);

    void leaveLabel(Label label);

    void renameLabel(Label label);

    void addToLabel(Vector<Long> selectedItems, Label label, boolean isCover);

    void getLink(Label label);

    void removeShareLabel(Label label);

    void setCover(Long item, Label label);
    
    void addToLaunchPicker(Label label);

    void setCoverLaunchPicker(Label label);

    void playLabelMontage(Label label);
    
    void shareLink(Label label);
    
    void promptLabelName(Label label);

}
