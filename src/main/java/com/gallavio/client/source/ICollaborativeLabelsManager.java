/*
 * Declares how to query collaborative labels, excluding a given label, and how to turn a label's
 * collaboration on or off.
 */
package com.gallavio.client.source;

import com.gallavio.storage.QueryResult;

public interface ICollaborativeLabelsManager {
    public abstract QueryResult getCollaborativeLabels(String excludeLabelId, boolean excludeItemInLabelId);
    public abstract void setLabelCollaboration(Label label, boolean add) throws Exception;
}
