/*
 * Bus message that reports the result of sending family invites.
 */
package com.gallavio.client.engine;

import com.gallavio.util.bus.BusMessage;

public class FamilyInvitesMessage extends BusMessage {

    /**
     * These are result codes for code: 0 means success and 1 means failure.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    private String description;
    private int code;
    private String[] addresses;

    public FamilyInvitesMessage(int successCode, String description) {
        this.description = description;
        this.code = successCode;
    }

    /**
     * Uses an empty description. The addresses stay null until setAddresses is called.
     */
    public FamilyInvitesMessage(int code) {
        this(code,"");
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public String[] getAddresses() {
        return addresses;
    }
}
