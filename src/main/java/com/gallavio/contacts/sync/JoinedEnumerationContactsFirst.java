package com.gallavio.contacts.sync;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class joins 2 enumerations (of groups and contacts) in an enumeration
 * returning the contacts elements first and the group ones after the contacts
 */
class JoinedEnumerationContactsFirst implements Enumeration {
    private Enumeration groupsEnum;
    private Enumeration contactsEnum;
    private ContactSyncSource ss;
    private boolean nextIsGroup;

    /**
     * The argument order matters: e1 is taken as the groups and e2 as the contacts, so swapping
     * them returns groups first.
     */
    public JoinedEnumerationContactsFirst(Enumeration e1, Enumeration e2,
                                          ContactSyncSource ss) {
        this.groupsEnum = e1;
        this.contactsEnum = e2;
        this.ss = ss;
        nextIsGroup = false;
    }
    /**
     * Tests if this enumeration contains more elements.
     *
     * @return  <code>true</code> if and only if this enumeration object
     *           contains at least one more element to provide;
     *          <code>false</code> otherwise.
     */
    public boolean hasMoreElements() {
        // Contacts are checked first, but the result is true while either source still has
        // elements.
        if (contactsEnum.hasMoreElements()) {
            return true;
        }
        if (groupsEnum.hasMoreElements()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the next element of this enumeration if this enumeration
     * object has at least one more element to provide.
     *
     * @return     the next element of this enumeration.
     */
    public Object nextElement() {
        // The switch to groups happens only when the contacts enumeration throws
        // NoSuchElementException. After that the flag stays set, so contacts are never read again.
        if (!nextIsGroup) {
            try {
                return (String) contactsEnum.nextElement();
            } catch (NoSuchElementException nse) {
                nextIsGroup = true;
            }
        }
        // Groups come back as the LUID from ss.getGroupLuid, not as the name. When both sources
        // are empty, NoSuchElementException from groupsEnum reaches the caller.
        String groupName = (String) groupsEnum.nextElement();
        return ss.getGroupLuid(groupName);
    }
}
