/*
 * Turns a metadata item into display information: its name as title and a list of localized
 * label/value rows. createMetadataItemInfo picks a class per media type. Each class's getInfo
 * calls shared helpers from the base class in a fixed order, and each helper adds at most one row,
 * only when its value is present. Labels are looked up in Localization by string key, and values
 * are formatted by MetadataItemUtils or by Localization. A new list is built on every getInfo
 * call.
 */
package com.gallavio.client.collection;

import com.gallavio.client.localization.Localization;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MetadataItemInfoFactory {

    public static MetadataItemInfo createMetadataItemInfo(MetadataItem metadataItem,
                                                          Localization localization) {
        MetadataItemInfo metadataItemInfo;

        String mediaType = metadataItem.getMediaType();
        // A switch on a String throws NullPointerException when the media type is null. Audio and
        // any unknown type get the base info, which has only the size row.
        switch (mediaType) {
            case "picture":
                metadataItemInfo = new PictureMetadataItemInfo(localization, metadataItem);
                break;
            case "video":
                metadataItemInfo = new VideoMetadataItemInfo(localization, metadataItem);
                break;
            case "file":
                metadataItemInfo = new FileMetadataItemInfo(localization, metadataItem);
                break;
            case "audio":
            default:
                metadataItemInfo = new BaseMetadataItemInfo(localization, metadataItem);
                break;
        }

        return metadataItemInfo;
    }

    /**
     * Holds the item and localization shared by all info classes, and the row helpers the
     * subclasses combine.
     */
    private static class BaseMetadataItemInfo implements MetadataItemInfo {

        protected final Localization localization;
        protected final MetadataItem metadataItem;

        public BaseMetadataItemInfo(Localization localization, MetadataItem metadataItem) {
            this.localization = localization;
            this.metadataItem = metadataItem;
        }

        @Override
        public String getTitle() {
            return metadataItem.getName();
        }

        @Override
        public List<MetadataInfo> getInfo() {
            // Gives only the size row; used for audio and for unrecognized media types.
            List<MetadataInfo> result = new ArrayList<MetadataInfo>();
            addFileSizeInfo(metadataItem, result);
            return result;
        }

        protected void addFileSizeInfo(MetadataItem metadataItem, List<MetadataInfo> result) {
            long size = metadataItem.getSize();
            // Zero or negative sizes produce no row, including the 0 that TupleMetadataItem
            // returns for an undefined size.
            if(size > 0l) {
                String sizeAsHuman = MetadataItemUtils.getFileSizeAsHuman(size, localization);
                result.add(new MetadataInfo(localization.getLanguage("open_item_file_size"), sizeAsHuman));
            }
        }

        protected void addDateTakenInfo(MetadataItem metadataItem, List<MetadataInfo> result) {
            long creationDate = metadataItem.getCreationDate();
            // Only positive timestamps are shown. Video items also use this helper, under the same
            // date-taken label.
            if(creationDate > 0l) {
                String localizedDate = localization.getDateFormattedLikeOSSettings(creationDate);
                result.add(new MetadataInfo(localization.getLanguage("open_picture_date_taken"), localizedDate));
            }
        }

        protected void addLastModifiedInfo(MetadataItem metadataItem, List<MetadataInfo> result) {
            long lastModifiedDate = metadataItem.getLastModificationDate();
            if(lastModifiedDate > 0l) {
                String localizedLastModifiedDate = localization.getDateFormattedLikeOSSettings(lastModifiedDate);
                result.add(new MetadataInfo(localization.getLanguage("open_item_date_modified"), localizedLastModifiedDate));
            }
        }

    }

    private static class PictureMetadataItemInfo extends BaseMetadataItemInfo {

        public PictureMetadataItemInfo(Localization localization, MetadataItem metadataItem) {
            super(localization, metadataItem);
        }

        /**
         * Rows come in the order resolution, size, date taken, device model. An item that is not a
         * PictureMetadataItem gets an empty list, without even the size row, instead of failing on
         * the cast.
         */
        @Override
        public List<MetadataInfo> getInfo() {
            List<MetadataInfo> result = new ArrayList<MetadataInfo>();
            if(metadataItem instanceof PictureMetadataItem) {
                PictureMetadataItem pictureMetadataItem = (PictureMetadataItem) metadataItem;
                addResolutionInfo(pictureMetadataItem, result);
                addFileSizeInfo(pictureMetadataItem, result);
                addDateTakenInfo(pictureMetadataItem, result);
                addDeviceModelInfo(pictureMetadataItem, result);
            }
            return result;
        }

        protected void addDeviceModelInfo(PictureMetadataItem pictureMetadataItem, List<MetadataInfo> result) {
            String exifDeviceModel = pictureMetadataItem.getExifDeviceModel();
            // Only null is skipped, so an empty model string still produces a row.
            if(exifDeviceModel != null) {
                result.add(new MetadataInfo(localization.getLanguage("open_picture_device"), exifDeviceModel));
            }
        }

        protected void addResolutionInfo(PictureMetadataItem pictureMetadataItem, List<MetadataInfo> result) {
            String exifWidth = pictureMetadataItem.getExifWidth();
            String exifHeight = pictureMetadataItem.getExifHeight();
            // Both dimensions must be present. The ${W} and ${H} placeholders in the localized
            // template are replaced; for example, width "4000" and height "3000" fill those two
            // slots.
            if(exifWidth != null && exifHeight != null) {
                String resolution = localization.getLanguage("open_picture_actual_size_value");
                resolution = StringUtil.replaceAll(resolution, "${W}", exifWidth);
                resolution = StringUtil.replaceAll(resolution, "${H}", exifHeight);
                result.add(new MetadataInfo(localization.getLanguage("open_picture_actual_size"), resolution));
            }
        }

    }

    private static class VideoMetadataItemInfo extends BaseMetadataItemInfo {

        public VideoMetadataItemInfo(Localization localization, MetadataItem metadataItem) {
            super(localization, metadataItem);
        }

        /**
         * Rows are size, then date taken; an item that is not a VideoMetadataItem gets an empty
         * list.
         */
        @Override
        public List<MetadataInfo> getInfo() {
            List<MetadataInfo> result = new ArrayList<MetadataInfo>();
            if(metadataItem instanceof VideoMetadataItem) {
                VideoMetadataItem videoMetadataItem = (VideoMetadataItem) metadataItem;
                addFileSizeInfo(videoMetadataItem, result);
                addDateTakenInfo(videoMetadataItem, result);
            }
            return result;
        }

    }

    private static class FileMetadataItemInfo extends BaseMetadataItemInfo {

        public FileMetadataItemInfo(Localization localization, MetadataItem metadataItem) {
            super(localization, metadataItem);
        }

        /**
         * Rows are size, then last-modified date; an item that is not a FileMetadataItem gets an
         * empty list.
         */
        @Override
        public List<MetadataInfo> getInfo() {
            List<MetadataInfo> result = new ArrayList<MetadataInfo>();
            if(metadataItem instanceof FileMetadataItem) {
                FileMetadataItem fileMetadataItem = (FileMetadataItem) metadataItem;
                addFileSizeInfo(fileMetadataItem, result);
                addLastModifiedInfo(fileMetadataItem, result);
            }
            return result;
        }

    }

}
