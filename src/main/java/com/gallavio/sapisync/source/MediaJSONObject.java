/*
 * Turns one SAPI media item, given as JSON text or as an object, into a plain data holder with
 * getters and setters. The parsing constructor stores the caller's server URL. parseJsonObject
 * then runs six steps in order: core fields, the optional origin block, thumbnails, and then the
 * metadata, exif and exported maps. Keys read with get* methods, such as the item id, each
 * thumbnail url and each export's exporttime, throw JSONException when missing or mistyped. That
 * exception propagates out of the constructor, so no partly parsed object is returned. Optional
 * blocks that are absent leave their field null.
 */
package com.gallavio.sapisync.source;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("all")
public class MediaJSONObject {

    /**
     * Required: it is read with getString, so an item without an id fails to parse.
     */
    private String id;
    private String name;

    private String etag;
    private String url;
    private String playbackUrl;
    private String playbackMimeType;
    /**
     * Not taken from the JSON; it comes from the constructor's serverUrl argument or from
     * setServerUrl.
     */
    private String serverUrl;
    /**
     * Filled only through setMimetype; parsing never reads it, unlike playbackMimeType, which
     * comes from playbackcontenttype.
     */
    private String mimetype;
    private String status;
    private String folder;
    private String mediaType;
    private String owner;
    /**
     * creationDate, modificationDate, size and uploaded come from optLong, so when their keys are
     * absent they hold the library's default after parsing, not null.
     */
    private Long creationDate;
    private Long modificationDate;
    /**
     * Read from the JSON key date; it is also the fallback value for postingDate.
     */
    private Long lastModifiedDate;
    private Long postingDate;
    private Long size;
    private Long uploaded;
    private boolean shared;
    private boolean favorite;
    /**
     * Read from the transcodingstatus key.
     */
    private String trasncodingStatus;

    /**
     * Holds JSONFileThumbnail entries in array order. It is null when the JSON has no thumbnails
     * key and an empty Vector when the array is empty.
     */
    private Vector thumbnails;
    /**
     * Maps built from the metadata, exif and exported objects. metadata and exifs hold string
     * values, while exports maps each key to its exporttime as a Long. Each map stays null when
     * its JSON object is absent.
     */
    private Hashtable metadata;
    private Hashtable exifs;
    private Hashtable exports;
    /**
     * Kept as the raw clientproperties array without further parsing; it is null if the key is
     * absent.
     */
    private JSONArray clientProperties;
    /**
     * Null unless the JSON has an origin key; getOrigin reads its name.
     */
    private JSONOrigin jsonOrigin;


    // The origin property data structure is a set of optional properties:
    public class JSONOrigin {
        private final String name;  // Name of the origin of the media item
        private final String publisher; // Name of the user that published the media item
        private final String album; // Name of the album in which the media was published
        private final String link;  // Link to the content
        private final Long postingDate; // Timestamp at which the content was posted in the origin
        private final Integer width;    // Width of the media
        private final Integer height;   // Height of the media
        private final Boolean tagged;   // Whether the media is tagged
        private final String path;  // Path where the file was found in the origin
        private final String emailSender; // Sender of the email in which the media was published
        private final String emailSubject; // Subject of the email in which the media was published

        /**
         * Every origin key is read with an opt* call, so an empty origin object still builds an
         * instance. postingdate, width, height and tagged then hold the library's defaults, boxed
         * into the wrapper fields, rather than null.
         */
        public JSONOrigin(JSONObject originJson) throws JSONException {
            name = originJson.optString("name");
            publisher = originJson.optString("publishername");
            album = originJson.optString("albumname");
            link = originJson.optString("link");
            postingDate = originJson.optLong("postingdate");
            width = originJson.optInt("width");
            height = originJson.optInt("height");
            tagged = originJson.optBoolean("tagged");
            path = originJson.optString("path");
            emailSender = originJson.optString("emailsender");
            emailSubject = originJson.optString("emailsubject");

        }

        public String getName() {
            return name;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getAlbum() {
            return album;
        }

        public String getLink() {
            return link;
        }

        public Long getPostingDate() {
            return postingDate;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public Boolean getTagged() {
            return tagged;
        }

        public String getPath() {
            return path;
        }

        public String getEmailSender() {
            return emailSender;
        }

        public String getEmailSubject() {
            return emailSubject;
        }
    }

    /**
     * One thumbnail entry: url is required (read with getString), while size, etag, h and w fall
     * back to opt* defaults.
     */
    public class JSONFileThumbnail {
        private final String size;
        private final String url;
        private final String etag;
        private final int h;
        private final int w;

        public JSONFileThumbnail(JSONObject thumbJson) throws JSONException {
            size = thumbJson.optString("size");
            url = thumbJson.getString("url");
            etag = thumbJson.optString("etag");

            h = thumbJson.optInt("h");
            w = thumbJson.optInt("w");
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getEtag() {
            return etag;
        }

        public int getHeight() {
            return h;
        }

        public int getWidth() {
            return w;
        }

        @Override
        public String toString() {
            // Renders all five values on one line; an absent h or w shows as its opt default.
            return String.format("size= %s, url= %s, etag= %s, h= %d, w= %d", size, url, etag, h, w);
        }
    }


    /**
     * @param jsonString the jsonFormat string returned by SAPI
     * @param serverUrl the serverURl of the user environment
     * @throws JSONException if the json format non valid
     */
    public MediaJSONObject(String jsonString, String serverUrl) throws JSONException {
        // Parses the text first, so malformed JSON throws before any field is set, and then
        // delegates.
        this(new JSONObject(jsonString), serverUrl);
    }

    /**
     * @param jsonObject the JSON object returned by SAPI
     * @param serverUrl the serverURl of the user environment
     * @throws JSONException if the json format non valid
     */
    public MediaJSONObject(JSONObject jsonObject, String serverUrl) throws JSONException {
        this.serverUrl = serverUrl;
        parseJsonObject(jsonObject);
    }

    /**
     * Leaves every field at its default (null or false) for the caller to fill with setters.
     * thumbnails, the three maps and the origin have no setters, so they stay null.
     */
    public MediaJSONObject() {
    }

    /**
     * Runs in a fixed order; parseMainPart goes first, so a missing id aborts the parse before any
     * nested block is read.
     */
    private void parseJsonObject(JSONObject jsonObject) throws JSONException {
        parseMainPart(jsonObject);
        parseOrigin(jsonObject);
        parseThumbnails(jsonObject);
        parseMetadata(jsonObject);
        parseExif(jsonObject);
        parseExported(jsonObject);
    }

    private void parseMainPart(JSONObject jsonObject) throws JSONException{

        id = jsonObject.getString("id");
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        // Passing null as the default makes a missing playbackurl null, whereas the one-argument
        // optString reads used for the other strings return the library's default.
        playbackUrl = jsonObject.optString("playbackurl", null);
        playbackMimeType = jsonObject.optString("playbackcontenttype");
        etag = jsonObject.optString("etag");
        creationDate = jsonObject.optLong("creationdate");
        modificationDate = jsonObject.optLong("modificationdate");
        lastModifiedDate = jsonObject.optLong("date");

        // Without a postingdate key, postingDate copies the date value; for example, with date
        // 1700 and no postingdate, both fields end up 1700.
        if (jsonObject.has("postingdate")) {
            postingDate = jsonObject.getLong("postingdate");
        } else {
            postingDate = lastModifiedDate;
        }

        size = jsonObject.optLong("size");
        shared = jsonObject.optBoolean("shared", false);
        favorite = jsonObject.optBoolean("favorite", false);
        status = jsonObject.optString("status");
        folder = jsonObject.optString("folder");
        mediaType = jsonObject.optString("mediatype");
        owner = jsonObject.optString("userid");
        trasncodingStatus = jsonObject.optString("transcodingstatus");
        uploaded = jsonObject.optLong("uploaded");
        clientProperties = jsonObject.optJSONArray("clientproperties");
    }

    private void parseOrigin(JSONObject jsonObject) throws JSONException {
        // The has check guards the strict getJSONObject, so an absent origin leaves jsonOrigin
        // null, while an origin that is present but not an object throws.
        if (jsonObject.has("origin")) {
            jsonOrigin = new JSONOrigin(jsonObject.getJSONObject("origin"));
        }
    }

    private void parseThumbnails(JSONObject jsonObject) throws JSONException {
        // A thumbnails key, when present, must be an array of objects; any element that is not an
        // object, or that lacks url, throws and aborts the whole parse.
        if (jsonObject.has("thumbnails")) {
            JSONArray thumbnailsJsonArray = jsonObject.getJSONArray("thumbnails");
            if (thumbnailsJsonArray != null) {
                thumbnails = new Vector();

                for(int i=0; i<thumbnailsJsonArray.length(); i++) {
                    JSONObject thumbnailJsonObject = thumbnailsJsonArray.getJSONObject(i);

                    thumbnails.addElement(new JSONFileThumbnail(thumbnailJsonObject));
                }
            }
        }
    }

    private void parseMetadata(JSONObject jsonObject) throws JSONException {
        // optJSONObject gives null when metadata is absent or is not an object, and in that case
        // no map is created.
        JSONObject jsonObjectMetadata = jsonObject.optJSONObject("metadata");
        if (jsonObjectMetadata != null) {
            metadata = new Hashtable();
            Enumeration enumeration = jsonObjectMetadata.keys();

            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                // Each value goes through getString, and the keys come from the object's own key
                // enumeration, so no key is entered twice.
                String value = jsonObjectMetadata.getString(key);
                metadata.put(key, value);
            }
        }
    }

    private void parseExif(JSONObject jsonObject) throws JSONException {
        // Same scheme as parseMetadata, filling exifs from the exif object.
        JSONObject exifJsonObject = jsonObject.optJSONObject("exif");
        if (exifJsonObject != null) {
            exifs = new Hashtable();
            Enumeration enumeration = exifJsonObject.keys();

            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = exifJsonObject.getString(key);
                exifs.put(key, value);
            }
        }
    }

    private void parseExported(JSONObject jsonObject) throws JSONException {
        JSONObject exportedJsonObject = jsonObject.optJSONObject("exported");
        if (exportedJsonObject != null) {
            exports = new Hashtable();
            Enumeration enumeration = exportedJsonObject.keys();

            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                // Each export entry must itself be an object with an exporttime, and the number is
                // stored boxed under the export's key; for example, {"x":{"exporttime":5}} yields
                // x mapped to 5L.
                JSONObject exportedJsonObjectValue = exportedJsonObject.getJSONObject(key);
                long value = exportedJsonObjectValue.getLong("exporttime");
                exports.put(key, value);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getMediaType(){
        return mediaType;
    }

    public void setMediaType(String mediaType){
        this.mediaType = mediaType;
    }

    public String getOwner(){
        return owner;
    }

    public void setOwner(String owner){
        this.owner = owner;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationdate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * After parsing this is never left empty when postingdate is missing, because parsing copies
     * lastModifiedDate into it.
     */
    public Long getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(Long postingDate) {
        this.postingDate = postingDate;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Vector getThumbnails() {
        return thumbnails;
    }

    public Hashtable getMetadata() {
        return metadata;
    }

    public Hashtable getExifs() {
        return exifs;
    }

    public Hashtable getExports() {
        return exports;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getTrasncodingStatus() {
        return trasncodingStatus;
    }

    public void setTrasncodingStatus(String trasncodingStatus) {
        this.trasncodingStatus = trasncodingStatus;
    }

    public String getPlaybackMimeType() {
        return playbackMimeType;
    }

    public void setPlaybackMimeType(String playbackMimeType) {
        this.playbackMimeType = playbackMimeType;
    }

    /**
     * Shortcut to the origin's name, or null when the item has no origin block.
     */
    public String getOrigin(){
        return jsonOrigin !=null ? jsonOrigin.getName() : null;
    }

    public JSONOrigin getJsonOrigin(){
        return jsonOrigin;
    }

    public Long getUploaded() {
        return uploaded;
    }

    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }

    public JSONArray getClientProperties() {
        return clientProperties;
    }

    public void setClientProperties(JSONArray clientProperties) {
        this.clientProperties = clientProperties;
    }
}
