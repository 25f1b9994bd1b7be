/*
 * Declares access to the picture of the day: fetching it, reading and updating a cached copy,
 * discarding and undiscarding the current one, and tracking whether it is new. The two constants
 * hold file names for implementations.
 */
package com.gallavio.dal;

import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.org.json.me.JSONObject;

import io.reactivex.Maybe;

public interface IPicOfTheDayRepository {

    String INFO_FILE_NAME = "info_pic";
    String METADATA_FILE_NAME = "pic_metadata";

    Maybe<MetadataBasicInfo> getPicOfTheDay() throws Exception;

    Maybe<MetadataBasicInfo> getPicOfTheDayFromCache() throws Exception;

    void updatePicOfTheDayInCache(JSONObject jsonObject);

    void discardCurrentPicOfTheDay() throws Exception;

    void undiscardCurrentPicOfTheDay() throws Exception;

    boolean isCurrentPicOfTheDayNew() throws Exception;

    void setCurrentPicOfTheDayAsOld() throws Exception;
}
