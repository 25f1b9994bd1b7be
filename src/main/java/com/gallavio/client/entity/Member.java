/*
 * Mutable holder of one group member's id, group id, names and owner flag. The getters and setters
 * do no checking, and setIsLabelOwner is a chaining form of setOwner. getNoUserNamePlaceholder
 * reads its localized text through the global Controller instance, so that instance must exist
 * when it is called.
 */
package com.gallavio.client.entity;

import com.gallavio.client.controller.Controller;

/**
 * A member of a group of users (a shared label or a family): the user id, the group id, the
 * names and whether the member owns the group.
 */
public class Member {

    private String userId;
    private Long groupId;
    private String firstName;
    private String lastName;
    /**
     * False until setOwner or setIsLabelOwner is called.
     */
    private boolean owner;

    public Member(String userId, Long groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    /** The name shown for a member without first and last name. */
    public static String getNoUserNamePlaceholder() {
        return Controller.getInstance().getLocalization().getLanguage("label_notification_generic_user_text");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /** Sets whether the member owns the label, and returns this member. */
    public Member setIsLabelOwner(boolean owner) {
        setOwner(owner);
        return this;
    }

    /** The display name: first and last name joined by a space, empty when both are missing. */
    @Override
    public String toString() {
        // Example: first A and last B give "A B"; a null first name and last B give "B"; both
        // missing give an empty string, which is the case the placeholder text exists for.
        StringBuilder sb = new StringBuilder();
        if (firstName != null && !firstName.isEmpty()) {
            sb.append(firstName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            // A space is added only after an appended first name, so a missing first name leaves
            // no leading space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(lastName);
        }
        return sb.toString();
    }
}
