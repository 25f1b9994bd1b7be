/*
 * Holds the settings and state of one external service, as read from the server or from the local
 * table; ExternalServices converts between it and table rows through ExternalServiceUtils. Most
 * fields are plain get/set pairs. List fields take new values through add methods that create the
 * list on first use and skip duplicates. Some list getters replace a null list with an empty one
 * while others return null, and getDisplayName prefers a localized name to the stored one.
 */
package com.gallavio.client.services;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.StringUtil;

import java.util.Vector;

/**
 * Class holding info about an external service
 */
public class Service {

    /**
     * ExternalServices looks rows up by this name, and it is part of the translation key;
     * displayName is only the fallback label.
     */
    private String serviceName = null;
    private String displayName = null;
    private String accountName = null;
    private String authUrl = null;
    private String authType = null;
    private Album lastUsedAlbum = null;
    private boolean hasAlbums;
    private boolean hasPrivacy;
    private boolean supportsRecipients;
    private boolean exportMultiple;
    private boolean authorized;
    /**
     * These three lists start as null, and their getters can return null, unlike the album lists
     * and importedSources, whose getters replace null with an empty list.
     */
    private Vector<String> itemAttributes;
    private Vector<String> itemPrivacyTypes;
    private Vector<String> supportedSources;
    private String lastUsedItemPrivacyType = null;
    private String apikey;
    private boolean connectionError;
    private String importStatus;
    /**
     * Starts empty, but setImportedSources can set it to null again; the add and get methods then
     * recreate it.
     */
    private Vector<String> importedSources = new Vector<String>();
    private Vector<String> albumPrivacy;
    private Vector<String> albumAttributes;
    private long lastImportDate = 0;

    public Service() {
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Asks the localization for a name from the key service_display_name and serviceName. A result
     * that is empty, equal to the bare key, or equal to the key joined to the name with two
     * underscores counts as missing. Example: for serviceName x, a lookup returning
     * service_display_name__x falls back to displayName.
     */
    public String getDisplayName() {
        // If we can find a translation return it
        Controller controller = Controller.getInstance();
        // Without a controller instance no translation is tried.
        if(controller != null) {
            String translated =
                controller.getLocalization().
                    getLanguageWithService("service_display_name", serviceName);
            if(StringUtil.isNotNullNorEmpty(translated) && !translated.equals("service_display_name__" + serviceName)  && !translated.equals("service_display_name")) {
                return translated;
            }
        }
        // Not found a translation, return the one reported from the server
        return displayName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }

    public void setLastUsedAlbum(Album lastUsedAlbum) {
        this.lastUsedAlbum = lastUsedAlbum;
    }

    public Album getLastUsedAlbum() {
        return lastUsedAlbum;
    }

    public void setHasAlbums(boolean hasAlbums) {
        this.hasAlbums = hasAlbums;
    }

    public boolean getHasAlbums() {
        return hasAlbums;
    }

    public void setHasPrivacy(boolean hasPrivacy) {
        this.hasPrivacy = hasPrivacy;
    }

    public boolean getHasPrivacy() {
        return hasPrivacy;
    }

    public void setSupportsRecipients(boolean supportsRecipients) {
        this.supportsRecipients = supportsRecipients;
    }

    public boolean getSupportsRecipients() {
        return supportsRecipients;
    }

    public void setIsAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean getIsAuthorized() {
        return this.authorized;
    }

    public void setHasConnectionError(boolean connectionError) {
        this.connectionError = connectionError;
    }

    public boolean getHasConnectionError() {
        return this.connectionError;
    }

    public void setImportStatus(String importStatus) {
        this.importStatus = importStatus;

    }

    /**
     * @return the import status or null if there is not associated status
     */
    public String getImportStatus() {
        return this.importStatus;
    }

    /**
     * @return true if the status import status is importing (updating or deleting is not considered)
     */
    public boolean isImporting() {
        // Only the importing value counts; updating, deleting or null give false.
        return (this.importStatus != null && this.importStatus.equals(ExternalServices.SERVICE_IMPORT_STATUS_IMPORTING));
    }

    public void setSupportedItemAttributes(Vector<String> itemAttributes) {
        this.itemAttributes = itemAttributes;
    }

    /**
     * Creates the list on first use and ignores a value already present, the same pattern as the
     * other add methods here.
     */
    public void addSupportedItemAttribute(String attribute) {
        if(this.itemAttributes == null) {
            this.itemAttributes = new Vector<String>();
        }
        if(!this.itemAttributes.contains(attribute)) {
            this.itemAttributes.add(attribute);
        }        
    }

    public Vector<String> getSupportedItemAttributes() {
        return itemAttributes;
    }

    public void setSupportedSources(Vector<String> supportedSources) {
        this.supportedSources = supportedSources;
    }

    public void addSupportedSource(String source) {
        if(supportedSources == null) {
            supportedSources = new Vector<String>();
        }

        if(!supportedSources.contains(source)) {
            supportedSources.add(source);
        }
    }

    public boolean supportSource(String source) {
        // False when no sources were ever set.
        return supportedSources != null && supportedSources.contains(source);
    }

    /**
     * An empty checkSources gives true whenever supportedSources exists, since containsAll of an
     * empty collection is true.
     */
    public boolean supportSources(Vector<String> checkSources) {
        return supportedSources != null && supportedSources.containsAll(checkSources);
    }

    public Vector<String> getSupportedSources() {
        return supportedSources;
    }

    public void setImportedSources(Vector<String> importedSources) {
        this.importedSources = importedSources;
    }

    public void addImportedSource(String importedSource) {
        if(this.importedSources == null) {
            this.importedSources = new Vector<String>();
        }
        if(!this.importedSources.contains(importedSource)) {
            this.importedSources.add(importedSource);
        }
    }

    /**
     * Duplicates are filtered one element at a time through addImportedSource.
     */
    public void addImportedSources(Vector<String> sources) {
        for (String source : sources) {
            addImportedSource(source);
        }
    }

    public void removeImportedSource(String importedSource) {
        if (importedSources != null) {
            // Vector.remove drops only the first occurrence, and the add methods keep at most one
            // of each value.
            importedSources.remove(importedSource);
        }
    }

    public boolean getIsSourceImported(String importedSource) {
        return (importedSources != null && importedSources.contains(importedSource));
    }

    /**
     * The parameter shadows the field: the loop walks the argument and checks each value against
     * the field through getIsSourceImported. An empty argument gives false.
     */
    public boolean getIsAnySourceImported(Vector<String> importedSources) {
        for (String source : importedSources) {
            if (getIsSourceImported(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null; a null field is replaced with an empty list that later adds go into.
     */
    public Vector<String> getImportedSources() {
        if (importedSources == null) {
            importedSources = new Vector<String>();
        }
        return importedSources;
    }

    public void setAlbumAttributes(Vector<String> albumAttributes) {
        this.albumAttributes = albumAttributes;
    }

    public void addAlbumAttributes(String album) {
        if(this.albumAttributes == null) {
            this.albumAttributes = new Vector<String>();
        }
        if(!this.albumAttributes.contains(album)) {
            this.albumAttributes.add(album);
        }
    }

    public Vector<String> getAlbumAttributes() {
        // Returns the field itself, so changes the caller makes to the list change this service.
        if (albumAttributes == null) {
            albumAttributes = new Vector<String>();
        }
        return albumAttributes;
    }

    public void setAlbumPrivacy(Vector<String> albumPrivacy) {
        this.albumPrivacy = albumPrivacy;
    }

    public void addAlbumPrivacy(String albumPrivacy) {
        if(this.albumPrivacy == null) {
            this.albumPrivacy = new Vector<String>();
        }
        if(!this.albumPrivacy.contains(albumPrivacy)) {
            this.albumPrivacy.add(albumPrivacy);
        }
    }

    public Vector<String> getAlbumPrivacy() {
        if (albumPrivacy == null) {
            albumPrivacy = new Vector<String>();
        }
        return albumPrivacy;
    }

    public void setItemPrivacyTypes(Vector<String> itemPrivacyTypes) {
        this.itemPrivacyTypes = itemPrivacyTypes;
    }

    public void addItemPrivacyType(String privacyType) {
        if(this.itemPrivacyTypes == null) {
            this.itemPrivacyTypes = new Vector<String>();
        }
        if(!this.itemPrivacyTypes.contains(privacyType)) {
            this.itemPrivacyTypes.add(privacyType);
        }
    }

    /**
     * Unlike the album getters, this may return null.
     */
    public Vector<String> getItemPrivacyTypes() {
        return itemPrivacyTypes;
    }

    public void setLastUsedItemPrivacyType(String privacyType) {
        this.lastUsedItemPrivacyType = privacyType;
    }

    public String getLastUsedItemPrivacyType() {
        return lastUsedItemPrivacyType;
    }

    public void setSupportExportMultiple(boolean supportedSingly) {
        this.exportMultiple = supportedSingly;
    }

    public boolean getSupportExportMultiple() {
        return this.exportMultiple;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getApikey() {
        return this.apikey;
    }

    /**
     * 
     * @return the date of the last import, 0 if the service has not been imported
     */
    public long getLastImportDate() {
        return lastImportDate;
    }

    /**
     * Set the date when the last import was completed. 0 if the service has not been imported.
     */
    public void setLastImportDate(long lastImportDate) {
        this.lastImportDate = lastImportDate;
    }
}
