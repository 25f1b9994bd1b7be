/*
 * Decides whether a server feature may be used by combining a per-feature predicate on the
 * server's SystemInformationModel with the app's branding switch. Each Feature constant holds a
 * predicate built from atLeast, lessThan, any or all. Most of these parse the model's SAPI version
 * string with Version.fromString and compare it. isSupported evaluates the predicate and then asks
 * Customization. A version string equal to SAPI_VERSION_UNKNOWN makes the version predicates throw
 * UnknownSapiVersionException, which isSupported and getSapiVersion pass to the caller; any other
 * failure reads as unsupported.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.configuration.SystemInformationModel;
import com.gallavio.client.customization.Customization;
import com.gallavio.util.Version;

import io.reactivex.functions.Predicate;

public class ServerCaps {
    public enum Feature {
        FOLDER_SYNC(atLeast(Version.fromString("13.0.0"))),
        TRASH(atLeast(Version.fromString("13.1.0"))),
        FAMILY_WALL(atLeast(Version.fromString("14.5.0"))),
        XCLOUD(atLeast(Version.fromString("15.0.0"))),
        COLLABORATIVE_LABEL(atLeast(Version.fromString("19.0.0"))),
        WEB_INVITATION_TO_RATE(atLeast(Version.fromString("19.0.0"))),
        PIC_OF_THE_DAY(atLeast(Version.fromString("19.5.0"))),
        PASSWORD_VALIDATION_IN_EDIT_PROFILE(atLeast(Version.fromString("20.0.0"))),
        BLOGPOST(atLeast(Version.fromString("20.1.1"))),
        LABEL_COUNT(atLeast(Version.fromString("19.0.0"))),
        FAMILY_VIA_A2A_INVITATION(atLeast(Version.fromString("20.1.1"))),
        UPLOADED_FIELD_ON_SERVER(atLeast(Version.fromString("21.5"))),
        CLIENT_PROPERTIES_FIELD_ON_SERVER(atLeast(Version.fromString("22.1"))),
        CALL_LOG_PERMISSION(atLeast(Version.fromString("22.1"))),
        PURCHASE_UPON_SIGNUP(
                any(
                        atLeastLessThen(Version.fromString("20.0.1.12"),
                                Version.fromString("21")),
                        atLeast(Version.fromString("22.0.0.3")))),
        GET_VALIDATION_STATUS_API(atLeast(Version.fromString("20.0.0"))),
        WEB_PRIVACY_PAGE(atLeast(Version.fromString("22.0.0"))),
        /**
         * Matches every model without reading the version, so only the branding switch decides
         * this feature and its predicate never throws the unknown-version exception.
         */
        WHATSAPP_BACKUP_RESTORE(all()),
        FOLDERS(atLeast(Version.fromString("23.1"))),
        EMAIL_VALIDATION(atLeast(Version.fromString("23.1"))),
        TERMS_ON_API(atLeast(Version.fromString("24.0.0.1"))),
        FOLDERS_SHARE(atLeast(Version.fromString("24.0.0.2")));

        private final Predicate<SystemInformationModel> predicate;
        Feature(Predicate<SystemInformationModel> predicate) {
            this.predicate = predicate;
        }
    }

    private final SystemInformationModel systemInformationModel;
    private final Customization customization;

    /**
     * Stops at the first predicate that passes. An exception from an earlier predicate ends the
     * evaluation, so an unknown version fails the whole check before later alternatives are tried.
     */
    private static Predicate<SystemInformationModel> any(Predicate ... predicates) {
        return model -> {
            for (Predicate predicate : predicates) {
                if (predicate.test(model)) {
                    return true;
                }
            }
            return false;
        };
    }
    private static Predicate<SystemInformationModel> all() {
        return model -> true;
    }

    /**
     * Requires min <= version < max. atLeast runs first, so lessThan parses the version again only
     * when the lower bound passes.
     */
    private static Predicate<SystemInformationModel> atLeastLessThen(Version min, Version max) {
        return model -> {
            return atLeast(min).test(model) && lessThan(max).test(model);
        };
    }

    /**
     * Inclusive lower bound: a server at exactly the given version qualifies.
     */
    public static Predicate<SystemInformationModel> atLeast(Version version) {
        return model -> {
            String sapiVersionString = model.getSapiVersion();
            if (sapiVersionString.equals("SAPI_VERSION_UNKNOWN")) {
                throw new UnknownSapiVersionException("Unknown sapi version in current configuration");
            }

            Version modelVersion = Version.fromString(sapiVersionString);
            return modelVersion.compareTo(version) >= 0;
        };
    }

    /**
     * Exclusive upper bound: a server at exactly the given version does not qualify.
     */
    public static Predicate<SystemInformationModel> lessThan(Version version) {
        return model -> {
            String sapiVersionString = model.getSapiVersion();
            if (sapiVersionString.equals("SAPI_VERSION_UNKNOWN")) {
                throw new UnknownSapiVersionException("Unknown sapi version in current configuration");
            }

            Version modelVersion = Version.fromString(sapiVersionString);
            return modelVersion.compareTo(version) < 0;
        };
    }

    /**
     * Checks the feature names advertised by the server rather than the version.
     */
    public static Predicate<SystemInformationModel> featureFromServer(String name)  {
        return model -> model.getFeatures().contains(name);
    }

    private ServerCaps(SystemInformationModel systemInformationModel, Customization customization) {
        this.systemInformationModel = systemInformationModel;
        this.customization = customization;
    }

    /**
     * Both factories fetch Customization from the Controller singleton, so the controller must be
     * initialised before either one is called.
     */
    public static ServerCaps from(Configuration configuration) {
        return ServerCaps.from(configuration.getSystemInformationModel());
    }

    public static ServerCaps from(SystemInformationModel model) {
        return new ServerCaps(model, Controller.getInstance().getCustomization());
    }

    /**
     * The server predicate runs before the branding check, so an unknown version surfaces as an
     * exception even when branding disables the feature.
     */
    public boolean isSupported(Feature feature) throws UnknownSapiVersionException {
        try {
            boolean serverAllowsFeature = feature.predicate.test(systemInformationModel);
            boolean appAllowsFeature = customization.isFeatureEnabledInsideBranding(feature);
            return serverAllowsFeature && appAllowsFeature;
        } catch (UnknownSapiVersionException e) {
            throw e;
        } catch (Exception e) {
        }

        return false;
    }

    public Version getSapiVersion() throws UnknownSapiVersionException {
        String sapiVersionString = systemInformationModel.getSapiVersion();
        if (sapiVersionString.equals("SAPI_VERSION_UNKNOWN")) {
            throw new UnknownSapiVersionException("Unknown sapi version in current configuration");
        }
        return Version.fromString(sapiVersionString);
    }
}
