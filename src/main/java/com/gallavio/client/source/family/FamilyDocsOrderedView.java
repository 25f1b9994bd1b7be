/*
 * Restricts a family ordered view to document items: computeTabItemSelection returns the text
 * media_type = "file", with literal double quotes around the value.
 */
package com.gallavio.client.source.family;

public class FamilyDocsOrderedView extends FamilyOrderedView {
    public FamilyDocsOrderedView(FamilyItemsMetadata familyMetadataTask, FamilyMembers familyMembers) {
        super(familyMetadataTask, familyMembers);
    }

    @Override
    protected String computeTabItemSelection() {
        StringBuffer tabSelection = new StringBuffer();

        tabSelection.append("media_type");
        tabSelection.append(" = ");
        tabSelection.append('"');
        tabSelection.append("file");
        tabSelection.append('"');

        return tabSelection.toString();
    }
}
