/*
 * Converts a photo-sharing service description between three forms: a server JSON object, the
 * in-memory Service model, and a storage Tuple row, and also answers a few per-service capability
 * questions keyed on the service name. The JSON path only reads, while the Tuple path writes with
 * populateTupleFromService and reads back with createServiceFromTuple. List-valued properties are
 * stored in one text column each, joined with SEP and split again on read. Tuple columns are
 * looked up by name, so the read and write methods must use identical column names for a round
 * trip to work.
 */
package com.gallavio.client.services;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

public class ExternalServiceUtils {

    /**
     * Character code 31, the ASCII unit separator, delimits list entries inside a single text
     * column; an entry that itself contains this character would come back as two entries after
     * splitting.
     */
    private static final char SEP = 31;

    /**
     * Exact, case-sensitive comparison; a null name gives false because equals is called on the
     * literal.
     */
    public static boolean isFacebook(String name) {
        return "facebook".equals(name);
    }
    
    /**
     * Create a Service object from a given JSONObject.
     * 
     * @param so
     *            the service
     * 
     * @return the Service object obtained
     */
    public static Service createServiceFromJSON(JSONObject so) throws JSONException {
        Service service = new Service();
        
        // optString yields an empty string instead of null for a missing key, so these text
        // properties are never left unset by the JSON path.
        service.setServiceName(so.optString("servicename"));
        service.setDisplayName(so.optString("displayname"));
        service.setAccountName(so.optString("accountname"));
        service.setAuthUrl(so.optString("authurl"));
        service.setAuthType(so.optString("authtype"));
        service.setLastUsedItemPrivacyType(so.optString("lastuseditemprivacy"));
        service.setApikey(so.optString("apikey"));

        // The JSON carries only the album id, so the name and privacy stay null; without the key
        // no album is set at all, unlike the Tuple path.
        if(so.has("lastusedalbum")) {
            Album la = new Album(
            		so.getString("lastusedalbum"), // Id
            		null, // Name
            		null); // Privacy
            service.setLastUsedAlbum(la);
        }

        // Each boolean is applied only when its key exists, so a missing key leaves the Service
        // default; getBoolean throws JSONException when the value is not a boolean.
        if(so.has("hasalbums")) {
            service.setHasAlbums(so.getBoolean("hasalbums"));
        }

        // The privacy flag is taken only when the list of item privacy types is also present; a
        // lone hasprivacy key is ignored.
        if(so.has("hasprivacy") && so.has("itemprivacy")) {
            service.setHasPrivacy(so.getBoolean("hasprivacy"));
        }

        if(so.has("supportrecipients")) {
            service.setSupportsRecipients(so.getBoolean("supportrecipients"));
        }

        if(so.has("authorized")) {
            service.setIsAuthorized(so.getBoolean("authorized"));
        }

        if(so.has("itemattributes")) {
            JSONArray itemAttributesArray = so.getJSONArray("itemattributes"); 
            // Entries are appended one by one in array order through the add methods, so the lists
            // grow from whatever the new Service starts with.
            for(int i=0; i<itemAttributesArray.length();++i) {
                String itemAttribute = itemAttributesArray.getString(i);
                service.addSupportedItemAttribute(itemAttribute);
            }
        }

        if(so.has("sources")) {
            JSONArray itemSourcesArray = so.getJSONArray("sources"); 
            for(int i=0; i<itemSourcesArray.length();++i) {
                String itemSource = itemSourcesArray.getString(i);
                service.addSupportedSource(itemSource);
            }
        }

        if(so.has("enabledimportsources")) {
            JSONArray enabledImportSources = so.getJSONArray("enabledimportsources"); 
            for(int i=0; i<enabledImportSources.length();++i) {
                String importSource = enabledImportSources.getString(i);
                service.addImportedSource(importSource);
            }
        }

        if(so.has("itemprivacy")) {
            JSONArray itemPrivacyTypeArray = so.getJSONArray("itemprivacy"); 
            for(int i=0; i<itemPrivacyTypeArray.length();++i) {
                String itemPrivacyType = itemPrivacyTypeArray.getString(i);
                service.addItemPrivacyType(itemPrivacyType);
            }
        }
        
        if(so.has("exportmultiple")) {
            service.setSupportExportMultiple(so.getBoolean("exportmultiple"));
        }
        
        if (so.has("connectionerror")) {
            service.setHasConnectionError(so.getBoolean("connectionerror"));
        }
        
        service.setImportStatus(so.optString("importstatus"));
        // A missing import date becomes 0, matching the 0 that readLongField returns for an
        // undefined column.
        service.setLastImportDate(so.optLong("importdate", 0));
        
        if(so.has("albumattributes")) {
            JSONArray albumAttributesArray = so.getJSONArray("albumattributes"); 
            for(int i=0; i<albumAttributesArray.length();++i) {
                String albumAttribute = albumAttributesArray.getString(i);
                service.addAlbumAttributes(albumAttribute);
            }
        }

        if(so.has("albumprivacy")) {
            JSONArray albumPrivacyArray = so.getJSONArray("albumprivacy"); 
            for(int i=0; i<albumPrivacyArray.length();++i) {
                String albumPrivacyType = albumPrivacyArray.getString(i);
                service.addAlbumPrivacy(albumPrivacyType);
            }
        }

        return service;
    }

    public static Service createServiceFromTuple(Tuple tuple) {
        // Each column is read through the helpers below, so an undefined column becomes null,
        // false or 0 rather than an error.
        Service service = new Service();

        service.setServiceName(readStringField(tuple, "name"));
        service.setDisplayName(readStringField(tuple, "display_name"));
        service.setAccountName(readStringField(tuple, "account_name"));
        service.setAuthUrl(readStringField(tuple, "authUrl"));
        service.setAuthType(readStringField(tuple, "authType"));
        service.setApikey(readStringField(tuple, "api_key"));

        Album album;
        // An Album is always built here, even when all three album columns are undefined and every
        // argument is null.
        album = new Album(
                readStringField(tuple, "last_used_album_id"),
                readStringField(tuple, "last_used_album_name"),
                readStringField(tuple, "last_used_album_privacy"));
        service.setLastUsedAlbum(album);
        
        service.setLastUsedItemPrivacyType(readStringField(
                tuple, "last_used_item_privacy_type"));

        service.setHasAlbums(readBooleanField(tuple, "has_albums"));
        service.setHasPrivacy(readBooleanField(tuple, "has_privacy"));
        service.setSupportsRecipients(readBooleanField(tuple, "supports_recipients"));
        service.setSupportExportMultiple(readBooleanField(tuple, "supports_export_multiple"));
        service.setIsAuthorized(readBooleanField(tuple, "authorized"));
        service.setHasConnectionError(readBooleanField(tuple, "connection_error"));
        service.setImportStatus(readStringField(tuple, "import_status"));
        service.setLastImportDate(readLongField(tuple, "last_import_date"));
        
        // splitValues returns null for an undefined or empty column, so these setters can receive
        // null instead of an empty Vector.
        service.setSupportedItemAttributes(splitValues(
                readStringField(tuple, "item_attributes")));

        service.setSupportedSources(splitValues(
                readStringField(tuple, "item_sources")));
        
        service.setImportedSources(splitValues(
                readStringField(tuple, "import_sources")));

        service.setItemPrivacyTypes(splitValues(
                readStringField(tuple, "item_privacy_types")));
        
        service.setAlbumPrivacy(splitValues(
        		readStringField(tuple, "album_privacy")));
        
        service.setAlbumAttributes(splitValues(
                readStringField(tuple, "album_attributes")));
        
        return service;
    }
    
    public static void populateTupleFromService(Tuple tuple, Service service) {
        // Every column is written on each call; the names must match those read in
        // createServiceFromTuple.
        tuple.setField(tuple.getColIndexOrThrow("name"), service.getServiceName());
        tuple.setField(tuple.getColIndexOrThrow("display_name"), service.getDisplayName());
        tuple.setField(tuple.getColIndexOrThrow("account_name"), service.getAccountName());
        tuple.setField(tuple.getColIndexOrThrow("authUrl"), service.getAuthUrl());
        tuple.setField(tuple.getColIndexOrThrow("authType"), service.getAuthType());
        tuple.setField(tuple.getColIndexOrThrow("api_key"), service.getApikey());

        // Without a last used album the three columns get empty strings, so reading back yields an
        // Album whose fields are empty strings, not null.
        if (service.getLastUsedAlbum() != null) {
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_id"), service.getLastUsedAlbum().getId());
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_name"), service.getLastUsedAlbum().getName());
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_privacy"), service.getLastUsedAlbum().getPrivacy());
        } else {
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_id"), "");
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_name"), "");
            tuple.setField(tuple.getColIndexOrThrow("last_used_album_privacy"), "");
        }

        tuple.setField(tuple.getColIndexOrThrow("last_used_item_privacy_type"), service.getLastUsedItemPrivacyType());
        // Flags are stored as 1L or 0L; readBooleanField treats only exactly 1 as true.
        tuple.setField(tuple.getColIndexOrThrow("has_albums"), (service.getHasAlbums() ? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("has_privacy"), (service.getHasPrivacy() ? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("supports_recipients"), (service.getSupportsRecipients() ? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("supports_export_multiple"), (service.getSupportExportMultiple() ? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("authorized"), (service.getIsAuthorized() ? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("connection_error"), (service.getHasConnectionError()? 1L : 0L));
        tuple.setField(tuple.getColIndexOrThrow("import_status"), service.getImportStatus());
        tuple.setField(tuple.getColIndexOrThrow("last_import_date"), service.getLastImportDate());

        // For example ["title", "description"] is stored as "title", the separator character, then
        // "description"; a null or empty list is stored as an empty string.
        String itemAttributesAsString = joinValues(service.getSupportedItemAttributes());
        tuple.setField(tuple.getColIndexOrThrow("item_attributes"), itemAttributesAsString);

        String itemSourcesAsString = joinValues(service.getSupportedSources());
        tuple.setField(tuple.getColIndexOrThrow("item_sources"), itemSourcesAsString);
        
        String importedSourcesAsString = joinValues(service.getImportedSources());
        tuple.setField(tuple.getColIndexOrThrow("import_sources"), importedSourcesAsString);

        String itemPrivacyTypesAsString = joinValues(service.getItemPrivacyTypes());
        tuple.setField(tuple.getColIndexOrThrow("item_privacy_types"), itemPrivacyTypesAsString);

        String albumPrivacyAsString = joinValues(service.getAlbumPrivacy());
        tuple.setField(tuple.getColIndexOrThrow("album_privacy"), albumPrivacyAsString);
        
        String albumAttributesAsString = joinValues(service.getAlbumAttributes());
        tuple.setField(tuple.getColIndexOrThrow("album_attributes"), albumAttributesAsString);
    }

    /**
     * Get String type field from tuple. If the field is not available, null is returned.
     * @param tuple
     * @param fieldName
     * @return field value or null if undefined
     */
    private static String readStringField(Tuple tuple, String fieldName) {
        // Checking isUndefined first lets callers tell an absent value (null) from a stored empty
        // string.
        int index =  tuple.getColIndexOrThrow(fieldName);
        if (!tuple.isUndefined(index)) {
            return tuple.getStringField(index);
        } else {
            return null;
        }
    }

    /**
     * Get Long type field from tuple. If the field is not available, 0 is returned.
     * @param tuple
     * @param fieldName
     * @return field value or 0 if undefined
     */
    private static long readLongField(Tuple tuple, String fieldName) {
        // Undefined maps to 0, which the caller cannot tell apart from a stored 0.
        int index =  tuple.getColIndexOrThrow(fieldName);

        if (!tuple.isUndefined(index)) {
            return tuple.getLongField(index);
        } else {
            return 0;
        }

    }

    /**
     * Get Boolean type field from tuple. If the field is not available, false is returned.
     * @param tuple
     * @param fieldName
     * @return field value or false if undefined
     */
    private static boolean readBooleanField(Tuple tuple, String fieldName) {
        int index =  tuple.getColIndexOrThrow(fieldName);

        if (!tuple.isUndefined(index)) {
            // Any stored value other than 1, such as 0, 2 or -1, reads as false.
            return tuple.getLongField(index) == 1 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Join the received values in an unique string
     * @param values
     * @return the values separated by SEP, or an empty string if there are none
     */
    private static String joinValues(Vector<String> values){
        // Null and empty lists both give an empty string, which splitValues turns back into null,
        // so an empty list does not survive a round trip as an empty Vector.
        if ((values == null) || (values.isEmpty())) {
            return "";
        }

        StringBuffer res=new StringBuffer();

        for(int i=0; i<values.size();++i) {

            // The separator goes before every element except the first, so three values produce
            // exactly two separators and no trailing one.
            if(i>0) {
                res.append(SEP);
            }

            String itemAttribute = values.get(i);
            res.append(itemAttribute);
        }

        return res.toString();    
    }

    /**
     * Split a string into a list of values.
     * @param str
     * @return the values separated by SEP, or null if the string is null or empty
     */
    private static Vector<String> splitValues(String str){

        // Mirrors joinValues: the empty string written for an empty list comes back as null.
        if ((str == null) || (str.isEmpty())) {
            return null;
        }

        // The separator character is turned into a one-character String for the split, and each
        // resulting piece becomes one Vector element in its original order.
        String[] vals = StringUtil.split(str, String.valueOf(SEP));
        Vector<String> res = new Vector<String>();
        for(int i=0; i<vals.length; ++i) {
            res.addElement(vals[i]);
        }

        return res;
    }
    
    public static boolean isAlbumCreationPossible(Service service) {
        String name = service.getServiceName();
        
        // Switching on a String throws NullPointerException when the service name is null; only
        // "facebook" returns true.
        switch (name) {
            case "facebook":
                return true;
        }
        
        return false;
    }
    
    public static HashMap<String, Boolean> getImportantFieldsFromService(Service service) {
        // A fresh map is built on each call; for "facebook" it holds title mapped to true, and for
        // any other name it stays empty.
        HashMap<String, Boolean> importantFields = new HashMap<String, Boolean>();
        
        String name = service.getServiceName();
        
        switch (name) {
            case "facebook":
                importantFields.put("title", true);

                return importantFields;
        }
        
        return importantFields;
    }
    
    public static boolean isFieldRequired(HashMap<String, Boolean> importantFields, String fieldName) {
        // Only the presence of the key matters, not its Boolean value: a map holding title mapped
        // to false still makes "title" required, while a null map, an empty map or a key mapped to
        // null gives false.
        if (importantFields == null || importantFields.isEmpty()) {
            return false;
        } else if (importantFields.get(fieldName) != null) {
            return true;
        }
        
        return false;
    }
}
