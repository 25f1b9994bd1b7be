/*
 * Contract returning profile picture bytes for the current user, a family member, or a member of a
 * label.
 */
package com.gallavio.sapisync.sapi;

/** @noinspection unused*/
public interface IProfilePictureSapiManager {

    byte[] getCurrentUserProfilePicture();

    byte[] getFamilyMemberProfilePicture(String memberId);

    byte[] getLabelMemberProfilePicture(String labelId, String memberId);
}
