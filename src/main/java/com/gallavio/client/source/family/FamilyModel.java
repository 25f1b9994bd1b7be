/*
 * Holds an in-memory family: its id and name, its members and its invites, passed in at
 * construction and returned as the same vectors. Members, invites and the invite-a-member
 * placeholder all implement FamilyItem, so one list can mix them and tell them apart by type code.
 * Invites and members define equality on their own fields. Both have display helpers: an invite
 * builds a localized status with the days left before it expires, and a member picks the first
 * non-empty name source.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.Member;
import com.gallavio.util.DateUtil;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

public class FamilyModel {
    /**
     * Stands for no family: id -1, empty name and no members or invites, so isEmpty returns true.
     * It is one shared static object, so any change to its vectors is seen by every user of it.
     */
    public static final FamilyModel EMPTY_MODEL = new FamilyModel(new FamilyModel.FamilyModelMetadata(-1, ""), new Vector<FamilyModel.FamilyMember>(), new Vector<FamilyModel.Invite>());
    FamilyModel.FamilyModelMetadata metadata;
    Vector<FamilyMember> members;
    Vector<Invite> invites;

    public FamilyModel(
            FamilyModel.FamilyModelMetadata metadata,
            Vector<FamilyMember> members,
            Vector<Invite> invites
    ) {
        this.metadata = metadata;
        this.members = members;
        this.invites = invites;
    }

    public FamilyModel.FamilyModelMetadata getFamilyModelMetadata() {
        return metadata;
    }

    public boolean isEmpty() {
        // Counts members only, so a model that has invites but no members is still empty.
        return getMembers().size() == 0;
    }

    public Vector<FamilyMember> getMembers() {
        return members;
    }

    public Vector<FamilyModel.Invite> getInvites() {
        return invites;
    }

    public Vector<FamilyItem> getAllFamilyItems() {
        // Builds a new vector on each call, with all members first and then all invites. The
        // FamilyInviteMember placeholder is never included.
        Vector<FamilyModel.FamilyItem> allItems = new Vector<>();
        Vector<FamilyModel.FamilyMember> members = getMembers();
        Vector<FamilyModel.Invite> invites = getInvites();
        for (FamilyModel.FamilyMember member : members) {
            allItems.add(member);
        }
        for (FamilyModel.Invite invite : invites) {
            allItems.add(invite);
        }
        return allItems;
    }

    /**
     * Used to identify the elements of the family
     * The family is formed by the family members, the invites and the "FamilyInviteMember" (pseudo
     * member that is used to invite a new member).
     */
    public interface FamilyItem {
        /**
         * Values returned by getFamilyItemType: 0 for a member, 1 for an invite, 2 for the
         * invite-a-member placeholder.
         */
        int FAMILY_ITEM_USER = 0;
        int FAMILY_ITEM_INVITE = 1;
        int FAMILY_ITEM_INVITE_MEMBER = 2;

        int getFamilyItemType();
    }

    /**
     * The family invite member represents a pseudo member used to invite a new member
     */
    public static class FamilyInviteMember implements FamilyModel.FamilyItem {

        @Override
        public int getFamilyItemType() {
            return FamilyModel.FamilyItem.FAMILY_ITEM_INVITE_MEMBER;
        }
    }

    /**
     * This class represents an invite
     *
     */
    public static class Invite implements FamilyModel.FamilyItem{

        public static final String INVITE_STATUS_PENDING = "P";
        /**
         * Maps a status code to a localization key; only the pending code P has an entry.
         */
        private static HashMap<String, String> statusDescrptions = generateStatusDescriptions();
        String email;
        String status;
        long expireDate;
        private long familyId;

        /**
         * Each email becomes a pending invite for the given family with expire date 0; with no
         * emails the vector is empty.
         */
        public static Vector<FamilyModel.Invite> fromEmails(long familyId, String...emails) {
            Vector<FamilyModel.Invite> invites = new Vector<>();
            for (int i = 0; i < emails.length; ++i) {
                invites.add(new FamilyModel.Invite(emails[i], familyId));
            }
            return invites;
        }

        public Invite(String email, long familyId) {
            this(email, INVITE_STATUS_PENDING, 0, familyId);
        }

        public Invite(String email, String status, long expireDate, long familyId) {
            this.email = email;
            this.status = status;
            this.expireDate = expireDate;
            this.familyId = familyId;
        }

        public String getEmail() {
            return email;
        }

        public String getStatus() {
            return status;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public long getFamilyid() {
            return familyId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FamilyModel.Invite invite = (FamilyModel.Invite) o;

            // Equality uses only email and status and ignores expire date and family id. Both
            // fields must be non-null, since equals and hashCode call methods on them.
            if (!email.equals(invite.email)) return false;
            return status.equals(invite.status);

        }

        @Override
        public int hashCode() {
            int result = email.hashCode();
            result = 31 * result + status.hashCode();
            return result;
        }

        public String getStatusDescription() {
            // Days from now until expireDate, clamped at 0 so that a past expiry shows 0. The
            // number fills the localized text found for the status.
            int days = (int) DateUtil.getDaysBetweenTimeStamps(System.currentTimeMillis(), expireDate);
            days = Math.max(days, 0);
            // A status with no map entry passes a null key to getLanguageWithNumber.
            return Controller.getInstance().getLocalization().getLanguageWithNumber(statusDescrptions.get(status), days);
        }

        private static HashMap<String, String> generateStatusDescriptions() {
            final HashMap<String, String> descriptions = new HashMap<String, String>();
            descriptions.put(INVITE_STATUS_PENDING,"family_invite_pending");
            return descriptions;
        }

        @Override
        public int getFamilyItemType() {
            return FamilyModel.FamilyItem.FAMILY_ITEM_INVITE;
        }
    }

    /**
     * This class represents the basic information about a family
     */
    public static class FamilyModelMetadata {

        long id;
        String name;

        public FamilyModelMetadata(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * This class represents a family member
     */
    public static class FamilyMember extends Member implements FamilyModel.FamilyItem{

        private String emailAddress;
        private String phoneNumber;

        public FamilyMember(long familyId, String userId) {
            super(userId, familyId);
        }

        public FamilyMember(long familyId, String userId, String firstName, String lastName, String phoneNumber, String emailAddress, boolean isOwner) {
            super(userId, familyId);
            setFirstName(firstName);
            setLastName(lastName);
            setPhoneNumber(phoneNumber);
            setEmailAddress(emailAddress);
            setOwner(isOwner);
        }

        /**
        * In order of priority provide the name
         */
        public String getVisibleName() {
            // Priority: first and last name joined by one space, or whichever of the two is set.
            // Failing that, the phone number, then the email, then the user id, and an empty
            // string when all are empty. For example, first name Jo with no last name gives Jo; no
            // names but phone 555 gives 555.
            StringBuffer formattedName = new StringBuffer();
            if (StringUtil.isNotNullNorEmpty(getFirstName())) {
                formattedName.append(getFirstName());
            }
            if (StringUtil.isNotNullNorEmpty(getLastName())) {
                if (formattedName.length() > 0) {
                    formattedName.append(" ");
                }
                formattedName.append(getLastName());
            }
            if (formattedName.length() == 0 && StringUtil.isNotNullNorEmpty(getPhoneNumber())) {
                formattedName.append(getPhoneNumber());
            }
            if (formattedName.length() == 0 && StringUtil.isNotNullNorEmpty(getEmailAddress())) {
                formattedName.append(getEmailAddress());
            }
            if (formattedName.length() == 0 && StringUtil.isNotNullNorEmpty(getUserId())) {
                formattedName.append(getUserId());
            }
            return formattedName.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FamilyModel.FamilyMember that = (FamilyModel.FamilyMember) o;

            // Compares the owner flag, user id, names, phone and email, but not the family id; the
            // user id must be non-null on this object. hashCode uses the same fields, so equal
            // members hash alike.
            if (isOwner() != that.isOwner()) return false;
            if (!getUserId().equals(that.getUserId())) return false;
            if (getFirstName() != null ? !getFirstName().equals(that.getFirstName()) : that.getFirstName() != null)
                return false;
            if (getLastName() != null ? !getLastName().equals(that.getLastName()) : that.getLastName() != null)
                return false;
            if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null)
                return false;
            return (getEmailAddress() != null ? !getEmailAddress().equals(that.getEmailAddress()) : that.getEmailAddress() != null) ? false : true;
        }

        @Override
        public int hashCode() {
            int result = getUserId().hashCode();
            result = 31 * result + (getFirstName() != null ? getFirstName().hashCode() : 0);
            result = 31 * result + (getLastName() != null ? getLastName().hashCode() : 0);
            result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
            result = 31 * result + (getEmailAddress() != null ? getEmailAddress().hashCode() : 0);
            result = 31 * result + (isOwner() ? 1 : 0);
            return result;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        @Override
        public int getFamilyItemType() {
            return FamilyModel.FamilyItem.FAMILY_ITEM_USER;
        }
    }


}
