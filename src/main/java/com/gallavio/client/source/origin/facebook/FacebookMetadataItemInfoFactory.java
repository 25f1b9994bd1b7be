/*
 * Builds the list of labelled, localized details shown for a picture that came from Facebook.
 * Generic file, origin and place details come from the item tuple. Resolution, posting date,
 * publisher and album come from the matching Facebook row, which is looked up by the item's key.
 * Each Facebook detail is added by its own protected method that catches and logs its own
 * exceptions, so one bad column only drops that one entry. The video subclass reuses these
 * methods.
 */
package com.gallavio.client.source.origin.facebook;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookMetadataItemInfoFactory implements MetadataItemInfoFactory {

    private static final String TAG_LOG = "FacebookMetadataItemInfoFactory";

    /**
     * Source of the Facebook rows; it is queried once per getMetadataInfo call.
     */
    protected final OriginMetadata facebookMetadata; 

    public FacebookMetadataItemInfoFactory(OriginMetadata facebookMetadata) {
        this.facebookMetadata = facebookMetadata;
    }


    /**
     * Entries appear in this order: file name, origin, place taken, then the Facebook details. If
     * no Facebook row exists, only the generic entries are returned.
     */
    public List<MetadataInfo> getMetadataInfo(Tuple item, String localNameField,
                                              Localization localization) {
        
        ArrayList<MetadataInfo> metadataInfo = new ArrayList<MetadataInfo>();
        
        TupleUtils.addFileNameInfo(item, metadataInfo, localization);
        TupleUtils.addOriginInfo(item, metadataInfo, localization);
        TupleUtils.addPlaceTakenInfo(item, metadataInfo, localization, localNameField);
        
        // The item's key is cast to Long and used as the metadata_item_id in the Facebook table,
        // so keys of another type throw ClassCastException.
        Tuple facebookMetadataItem = (facebookMetadata).getItemWithMetadataId((Long)item.getKey());
        if (facebookMetadataItem != null) {        
            addResolutionInfo(facebookMetadataItem, metadataInfo, localization);
            addFacebookDateInfo(facebookMetadataItem, metadataInfo, localization);
            addFacebookPublisherInfo(facebookMetadataItem, metadataInfo, localization);
            addFacebookAlbumInfo(facebookMetadataItem, metadataInfo, localization);
        }
        return metadataInfo;
    }


    protected void addFacebookPublisherInfo(Tuple facebookTuple, List<MetadataInfo> metadataInfo, Localization localization) {

        try {
            int publisherColumn = facebookTuple.getColIndexOrThrow(
                    FacebookMetadata.FACEBOOK_PUBLISHER);
            // A column that is undefined in this row gives null, and then no publisher entry is
            // added.
            String publisher = 
                facebookTuple.getStringFieldOrNullIfUndefined(publisherColumn);
    
            if (publisher != null) {            
                MetadataInfo publisherInfo = new MetadataInfo(FacebookMetadata.FACEBOOK_PUBLISHER, 
                        localization.getLanguage("open_item_info_facebook_publisher"), 
                        publisher);
                metadataInfo.add(publisherInfo);         
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add facebook publisher info", e);
        }
    }

    protected void addFacebookAlbumInfo(Tuple facebookTuple, List<MetadataInfo> metadataInfo, Localization localization) {
        
        try {
            int albumColumn = facebookTuple.getColIndexOrThrow(
                    FacebookMetadata.FACEBOOK_ALBUM);
            // Same rule as the publisher: no album entry is added when the field is undefined.
            String album = 
                facebookTuple.getStringFieldOrNullIfUndefined(albumColumn);
            
            if (album != null) {    
                MetadataInfo albumInfo = new MetadataInfo(FacebookMetadata.FACEBOOK_ALBUM, 
                        localization.getLanguage("open_item_info_facebook_album"), 
                        album);
                metadataInfo.add(albumInfo);
            }  
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add facebook album info", e);
        }
    }

    protected void addFacebookDateInfo(Tuple facebookTuple, List<MetadataInfo> metadataInfo, Localization localization) {

        try {
            int dateColumn = facebookTuple.getColIndexOrThrow(
                    FacebookMetadata.FACEBOOK_POSTING_DATE);
            
            Long time = 
                facebookTuple.getLongFieldOrNullIfUndefined(dateColumn);
            // Zero, negative or undefined timestamps produce no entry; any other value is
            // formatted according to the OS date settings.
            if (time != null && time > 0) {
                String formattedDate = localization.getDateFormattedLikeOSSettings(time);      
                MetadataInfo dateInfo = new MetadataInfo(FacebookMetadata.FACEBOOK_POSTING_DATE,
                        localization.getLanguage("open_item_info_facebook_date"), 
                        formattedDate);  
                metadataInfo.add(dateInfo);        
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add facebook date info", e);
        }
    }


    protected void addResolutionInfo(Tuple facebookTuple, List<MetadataInfo> metadataInfo, Localization localization) {
        
        try {
            int widthColumn = facebookTuple.getColIndexOrThrow(FacebookMetadata.FACEBOOK_WIDTH);
            Long width = facebookTuple.getLongFieldOrNullIfUndefined(widthColumn);
            
            int heightColumn = facebookTuple.getColIndexOrThrow(FacebookMetadata.FACEBOOK_HEIGHT);
            Long height = facebookTuple.getLongFieldOrNullIfUndefined(heightColumn);
            
            // Both dimensions must be present and positive, otherwise no entry is added.
            if (width != null && height != null) {
                if (height > 0 && width > 0) {
                    //in format WxH
                    String resolution = 
                        StringUtil.replaceAll(localization.getLanguage("open_picture_actual_size_value"), "${W}", width.toString());
                    resolution =
                        StringUtil.replaceAll(resolution, "${H}", height.toString());
        
                    // The entry is keyed by the width column name, even though it shows both
                    // dimensions.
                    MetadataInfo resInfo = new MetadataInfo(FacebookMetadata.FACEBOOK_WIDTH, 
                            localization.getLanguage("open_picture_actual_size"), 
                            resolution);
                    metadataInfo.add(resInfo);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add resolution info", e);
        }
    }
}
