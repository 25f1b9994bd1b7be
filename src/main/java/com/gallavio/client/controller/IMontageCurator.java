/*
 * Curates a media tuple into an optional string. Utils stores that curation info per item as a
 * Base64-encoded client property in the metadata table and decodes it when read back.
 * CurationInfoProtocol lists the field names used inside the curation info.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.functional.Optional;
import com.gallavio.security.Base64;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

public interface IMontageCurator {

    Optional<String> curate(Tuple item);

    class Utils {
        public static void updateItemCurationInfo(Long itemId, Table metadata, String value) {
            // Encodes with the platform default charset, and getItemCurationInfo decodes with the
            // same default, so the round trip gives back the original text on one device.
            value = Base64.encodeToString(value.getBytes(), false);
            MediaMetadataUtils.updateClientProperty(itemId, metadata, ClientProperty.CURATION_INFO, value);
        }

        public static Optional<String> getItemCurationInfo(Tuple item) {
            // An item without the property yields empty without any decoding.
            Optional<String> curationInfoProperty = MediaMetadataUtils.getClientPropertyValue(item, ClientProperty.CURATION_INFO);
            if (curationInfoProperty.isPresent()) {
                return getItemCurationInfo(curationInfoProperty.get());
            }
            return Optional.empty();
        }

        public static Optional<String> getItemCurationInfo(String curationInfoFromDb) {
            // A null stored value gives empty instead of failing in the decoder.
            if (curationInfoFromDb == null) {
                return Optional.empty();
            }
            byte[] decoded = Base64.decode(curationInfoFromDb);
            return (Optional.of(new String(decoded)));
        }
    }

    /**
     * Field names expected inside a curation info value.
     */
    interface CurationInfoProtocol {

        String FIELD_VERSION = "version";
        String FIELD_SIGNATURE = "signature";
        String FIELD_START_TIME = "starttime";
        String FIELD_DURATION = "duration";
        String FIELD_SHARPNESS = "sharpness";
        String FIELD_SCORE = "score";
        String FIELD_FACES_SCORE = "facesscore";
        String FIELD_SCENES_SCORES = "scenesscores";
        String FIELD_IS_NON_PERSONAL = "isnonpersonal";
    }
}
