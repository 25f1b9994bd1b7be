/*
 * Holds a username, password and extra info string for HTTP Basic authentication, and can build
 * one from the Base64 form of "username:password". from decodes and splits that text and leaves
 * the info string empty. equals and hashCode both use the same three fields, so two equal
 * instances also hash alike.
 */
package com.gallavio.auth;

import com.gallavio.security.Base64;

import java.security.InvalidParameterException;
import java.util.Objects;

public class BasicCredentials {

    private String username;
    private String password;
    private String credentialsInfo;

    public BasicCredentials(String username, String password, String credentialsInfo) {
        this.username = username;
        this.password = password;
        this.credentialsInfo = credentialsInfo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCredentialsInfo() {
        return credentialsInfo;
    }

    public void setCredentialsInfo(String credentialsInfo) {
        this.credentialsInfo = credentialsInfo;
    }

    /**
     * Decodes through Base64.decode as UTF-8, then splits at the first colon only. For example,
     * "alice:pa:ss" gives username "alice" and password "pa:ss", and "user:" gives password "".
     * Text with no colon yields one piece and is rejected. Any exception raised inside the try,
     * including the one thrown here, is caught and reported as the same InvalidParameterException.
     */
    public static BasicCredentials from(String basicCredentialsEncoded) {
        String basicCredentials;
        try {
            basicCredentials = Base64.decode(basicCredentialsEncoded, "UTF-8");
            String[] splittedBasicCredentials = basicCredentials.split(":", 2);
            if(splittedBasicCredentials == null || splittedBasicCredentials.length != 2) {
                throw new InvalidParameterException("unable to extract credentials from given string");
            }
            String username = splittedBasicCredentials[0];
            String password = splittedBasicCredentials[1];
            // The info string is set to "" rather than null, so equals can compare it with another
            // instance built here.
            return new BasicCredentials(username, password, "");
        }
        catch (Exception e) {
            throw new InvalidParameterException("unable to extract credentials from given string");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Object.equals is identity, so the same instance returns true before any field is
        // compared.
        if(super.equals(o)) {
            return true;
        }
        if(!(o instanceof BasicCredentials)) {
            return false;
        }
        BasicCredentials comparableCredentials = (BasicCredentials)o;
        if(!this.getPassword().equals(comparableCredentials.getPassword())) {
            return false;
        }
        if(!this.getUsername().equals(comparableCredentials.getUsername())) {
            return false;
        }
        if(!this.getCredentialsInfo().equals(comparableCredentials.getCredentialsInfo())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares.
        return Objects.hash(getUsername(), getPassword(), getCredentialsInfo());
    }
}
