/*
 * Maps an item id to the URLs of its small and large thumbnails.
 */
package com.gallavio.domain.service;

public interface IImageUrlProvider {
    String getUrlForSmallThumbnail(String id);
    String getUrlForBigThumbnail(String id);
}
