/*
 * Copies the OAuth fields of a ValidateTokens result into a Configuration and persists them.
 * Instances are built only through from(), which wraps the tokens; saveTo() then writes each field
 * and calls save().
 */
package com.gallavio.domain.oauth;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.sapi.models.credential.ValidateTokens;

import java.security.InvalidParameterException;

public class ValidateTokenParser {

    private final ValidateTokens tokens;

    /**
     * The private no-argument constructor throws, so from() is the only way to get an instance.
     */
    private ValidateTokenParser() {
        throw new InvalidParameterException("Thou shall not call me!");
    }

    private ValidateTokenParser(ValidateTokens tokens) {
        this.tokens = tokens;
    }

    public static ValidateTokenParser from(ValidateTokens tokens) {
        return new ValidateTokenParser(tokens);
    }

    public void saveTo(Configuration config) {
        config.setOAuth2AccessToken(tokens.getAccessToken());
        config.setOAuth2RefreshToken(tokens.getRefreshToken());
        // The estimated expiration date is always written as 0 here, not derived from the tokens.
        config.setOAuth2EstimatedExpirationDate(0);
        config.setOauth2LastRefreshDate(tokens.getLastrefreshdate());
        config.setOauth2ExpiresIn(tokens.getExpiresIn());
        config.setOauth2Msisdn(tokens.getMsisdn());

        // save() runs only after every setter, so the stored configuration receives all token
        // fields together.
        config.save();
    }
}
