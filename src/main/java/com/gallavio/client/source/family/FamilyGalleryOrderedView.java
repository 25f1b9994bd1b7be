/*
 * Restricts a family ordered view to non-document items: computeTabItemSelection returns
 * media_type != "file", the exact complement of the documents view's selection.
 */
package com.gallavio.client.source.family;

public class FamilyGalleryOrderedView extends FamilyOrderedView {

    public FamilyGalleryOrderedView(FamilyItemsMetadata familyMetadataTask, FamilyMembers familyMembers) {
        super(familyMetadataTask, familyMembers);
    }

    @Override
    protected String computeTabItemSelection() {
        StringBuffer tabSelection = new StringBuffer();

        tabSelection.append("media_type");
        tabSelection.append(" != ");
        tabSelection.append('"');
        tabSelection.append("file");
        tabSelection.append('"');

        return tabSelection.toString();
    }
}
