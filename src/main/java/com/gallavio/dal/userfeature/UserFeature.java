/*
 * Lists feature identifiers, each carrying the string returned by getName. That string can differ
 * from the constant's own name, as SCENES carries "tagging".
 */
package com.gallavio.dal.userfeature;

public enum UserFeature {

    PHONEBACKUP("phonebackup"),
    FACERECOGNITION("facerecognition"),
    EDITPICTURE("editpicture"),
    SCENES("tagging"),
    MONTAGES("montages");

    private final String name;

    UserFeature(final String s) {
        name = s;
    }

    public String getName() {
        return name;
    }
}
