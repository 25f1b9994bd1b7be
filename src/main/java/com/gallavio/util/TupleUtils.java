/*
 * Builds ordered lists of metadata entries (a key, a localized label and a display value) for a
 * Tuple row, and reads status flags and subtitle strings from it. The three get*MetadataInfo
 * methods reject a null item, then call the add*Info helpers in a fixed sequence, which fixes the
 * order of entries in the returned list. Each helper looks its column up by name, appends at most
 * one entry, and logs and swallows any exception, so one missing or bad column never stops the
 * rest. The flag readers fall back to false, and the subtitle methods take their strings from the
 * Controller's Localization.
 */
package com.gallavio.util;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.client.source.ExportsInfoHandler;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory.MetadataInfo;
import com.gallavio.storage.Tuple;

import java.util.ArrayList;
import java.util.List;

public class TupleUtils {

    private static final String TAG_LOG = TupleUtils.class.getSimpleName();

    public static List<MetadataInfo> getBasicMetadataInfo(Tuple item, Localization loc) {
        if (item == null) {
            throw new IllegalArgumentException("you passed a null parameter");
        }
        // Prepare metadata items
        List<MetadataInfo> metadataInfo = new ArrayList<MetadataInfo>(5);

        // Set the file name
        addFileNameInfo(item, metadataInfo, loc);

        // Set file size
        addFileSizeInfo(item, metadataInfo, loc);

        // Set last modified date
        addLastModifiedInfo(item, metadataInfo, loc);

        // Set the exported services
        addPublishedToInfo(item,metadataInfo, loc);

        // Set the copyrigthed status
        addCopyrightedInfo(item,metadataInfo, loc);

        return metadataInfo;
    }

    /**
     * Adds resolution, date taken, place and device to the basic set, but no modification date.
     * The place entry comes only from geolocalizationString, not from the item. Up to eight
     * entries can be added; the initial capacity of 7 is only a sizing hint for the ArrayList.
     */
    public static List<MetadataInfo> getPicturesMetadataInfo(Tuple item, Localization loc, String geolocalizationString) {
        if (item == null) {
            throw new IllegalArgumentException("you passed a null parameter");
        }
        // Prepare metadata items
        List<MetadataInfo> metadataInfo = new ArrayList<MetadataInfo>(7);

        // Set the file name
        addFileNameInfo(item, metadataInfo, loc);

        // Set the file resolution
        addResolutionInfo(item, metadataInfo, loc);

        // Set file size
        addFileSizeInfo(item, metadataInfo, loc);

        // Set the picture taken
        addDateTakenInfo(item, metadataInfo, loc);

        // Set place taken
        addPlaceTakenInfo(item, metadataInfo, loc, geolocalizationString);

        // Set the picture device
        addDeviceInfo(item,metadataInfo, loc);

        // Set the exported services
        addPublishedToInfo(item,metadataInfo, loc);

        // Set the copyrigthed status
        addCopyrightedInfo(item,metadataInfo, loc);

        return metadataInfo;
    }

    /**
     * Uses duration in place of resolution, and has no place, device or modification date entries.
     */
    public static List<MetadataInfo> getVideosMetadataInfo(Tuple item, Localization loc) {
        if (item == null) {
            throw new IllegalArgumentException("you passed a null parameter");
        }
        // Prepare metadata items
        List<MetadataInfo> metadataInfo = new ArrayList<MetadataInfo>(6);

        // Set the file name
        addFileNameInfo(item, metadataInfo, loc);

        // Set the file duration
        addDurationInfo(item, metadataInfo, loc);

        // Set file size
        addFileSizeInfo(item, metadataInfo, loc);

        // Set the picture taken
        addDateTakenInfo(item, metadataInfo, loc);

        // Set the exported services
        addPublishedToInfo(item,metadataInfo, loc);

        // Set the copyrigthed status
        addCopyrightedInfo(item,metadataInfo, loc);

        return metadataInfo;
    }

    /**
     * The name entry has a null label, unlike every other entry here; its value is the raw column
     * text.
     */
    public static void addFileNameInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            String name = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("name"));
            if (name != null) {
                metadataInfo.add(new MetadataInfo("name", null , name));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add filename info", e);
        }
    }

    /**
     * The value is the service display name localized for the origin string. None of the three
     * list builders in this class call this helper.
     */
    public static void addOriginInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            String origin = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
            if (origin != null) {
                metadataInfo.add(new MetadataInfo("origin", loc.getLanguage("open_item_file_source"), loc.getLanguageWithService("service_display_name", origin)));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed add origin info", e);
        }
    }

    public static void addFileSizeInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            Long size = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("size"));
            // Only a strictly positive size is shown; zero or a negative value adds nothing.
            if (size != null && size.compareTo(Long.valueOf(0)) > 0) {
                metadataInfo.add(new MetadataInfo("size", loc.getLanguage("open_item_file_size"), MetadataItemUtils.getFileSizeAsHuman(size, loc)));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add file size info", e);
        }
    }

    public static void addPublishedToInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            String value = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("exported"));
            if (value != null) {
                // The column value is decoded into service names, which are joined below with
                // commas.
                String[] exportedValueList = ExportsInfoHandler.decodeServices(value);
                StringBuffer exportedValue = new StringBuffer();
                for (String str : exportedValueList) {
                    exportedValue.append(str);
                    exportedValue.append(",");
                }
                // Drops the trailing comma left by the loop: for names a and b the buffer holds
                // "a,b," and becomes "a,b". If decoding yields no names, the buffer stays empty
                // and an entry with an empty value is still added.
                exportedValue = exportedValue.length()  > 0 ? new StringBuffer(exportedValue.substring(0, exportedValue.length() - 1)) : exportedValue;
                metadataInfo.add(new MetadataInfo("exported", loc.getLanguage("open_item_shared"), exportedValue.toString()));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add exported info", e);
        }
    }

    private static void addCopyrightedInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            if (MediaMetadataUtils.isCopyrighted(item)) {
                metadataInfo.add(new MetadataInfo("upload_content_status", loc.getLanguage("open_item_copyrighted_label"), loc.getLanguage("open_item_copyrighted_value")));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add copyrighted info", e);
        }
    }

    public static void addDeviceInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            String model = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("exif_device_model"));
            String maker = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("exif_device_maker"));
            StringBuilder deviceBuilder = new StringBuilder();
            // The maker is followed by a space so it reads as "maker model" when both exist.
            if (maker != null) {
                deviceBuilder.append(maker);
                deviceBuilder.append(" ");
            }
            if (model != null) {
                deviceBuilder.append(model);
            }
            // Trimming removes that space when only the maker is present, e.g. "Acme " becomes
            // "Acme". If both columns are null the string is empty and no entry is added. The key
            // is exif_device_model even when only the maker is known.
            String device = deviceBuilder.toString().trim();
            if (StringUtil.isNotNullNorEmpty(device)) {
                metadataInfo.add(new MetadataInfo("exif_device_model", loc.getLanguage("open_picture_device"), device));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add device info", e);
        }
    }

    public static void addDateTakenInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            Long creationDate = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("creation_date"));
            // Unlike the modification date, a date taken of zero or less is treated as absent.
            if (creationDate != null && creationDate > 0) {
                metadataInfo.add(new MetadataInfo("creation_date", loc.getLanguage("open_picture_date_taken"), loc.getDateFormattedLikeOSSettings(creationDate.longValue())));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add date taken info", e);
        }
    }

    public static void addResolutionInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            Long w = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("exif_width"));
            Long h = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("exif_height"));

            // Both dimensions must be present and positive.
            if ((w != null) && (h != null) && (h > 0) && (w > 0)) {
                // Every ${W} and ${H} placeholder in the localized template is replaced by the
                // digits of the width and height, e.g. 1920 and 1080.
                String strRes = StringUtil.replaceAll(loc.getLanguage("open_picture_actual_size_value"), "${W}", w.toString());
                strRes = StringUtil.replaceAll(strRes, "${H}", h.toString());
                metadataInfo.add(new MetadataInfo("exif_width", loc.getLanguage("open_picture_actual_size"), strRes));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add resolution info", e);
        }
    }

    public static void addLastModifiedInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            Long creationDate = getLastModifiedDate(item);
            // Any non-null value is shown, including zero.
            if (creationDate != null) {
                metadataInfo.add(new MetadataInfo("modification_date",
                        loc.getLanguage("open_item_date_modified"),
                        loc.getDateFormattedLikeOSSettings(creationDate.longValue())));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add last modified info", e);
        }
    }

    /**
     * Not guarded: an exception from the column lookup reaches the caller, and the result is null
     * when the field is undefined.
     */
    public static Long getLastModifiedDate(Tuple item) {
        Long creationDate = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("modification_date"));
        return creationDate;
    }

    /**
     * Same contract as getLastModifiedDate, reading the posting_date column.
     */
    public static Long getPostedToFamilyDate(Tuple item) {
        Long creationDate = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("posting_date"));
        return creationDate;
    }

    public static void addDurationInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc) {
        try {
            Long duration = item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("duration"));
            // Any non-null duration is shown, including zero; formatting is left to
            // StringUtil.getStringDuration.
            if (duration != null) {
                metadataInfo.add(new MetadataInfo("duration", loc.getLanguage("open_video_duration"),
                        StringUtil.getStringDuration(duration.longValue())));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add duration info", e);
        }
    }

    public static void addPlaceTakenInfo(Tuple item, List<MetadataInfo> metadataInfo, Localization loc, String geoLocationString) {
        try {
            // The item is not read here; the entry depends only on a non-empty geoLocationString,
            // and its key comes from Labels.Origin.GEOLOCALIZED.
            if (StringUtil.isNotNullNorEmpty(geoLocationString)) {
                metadataInfo.add(new MetadataInfo(Labels.Origin.GEOLOCALIZED.toString(), loc.getLanguage("open_picture_place_taken"), geoLocationString));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add geolocation info", e);
        }
    }

    /**
     * Looks up the id column first. Any exception makes it retry with _id, and an exception from
     * that second lookup is not caught.
     */
    public static int findIDColumnIndex(Tuple item) {
        try {
             return item.getColIndexOrThrow("id");
        } catch (Exception e) {
            // Fall back to the _id column
            return item.getColIndexOrThrow("_id");
        }
    }

    /**
     * Any nonzero deleted value counts as deleted. A null item, or an IllegalStateException or
     * IllegalArgumentException while reading, gives false; other exceptions propagate.
     */
    public static boolean isDeleted (Tuple item) {
        if (item == null) {
            return false;
        }
        try {
            return item.getLongField(item.getColIndexOrThrow("deleted")) != 0;
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Only a value of exactly 1 counts as dirty, so 2 or -1 give false. Null item and read
     * failures are handled as in isDeleted.
     */
    public static boolean isDirty (Tuple item) {
        if (item == null) {
            return false;
        }
        try {
            return item.getLongField(item.getColIndexOrThrow("dirty")) == 1;
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Same rule as isDirty, applied to the dirty_content column.
     */
    public static boolean isDirtyContent (Tuple item) {
        if (item == null) {
            return false;
        }
        try {
            return item.getLongField(item.getColIndexOrThrow("dirty_content")) == 1;
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Returns an empty string for Gmail items and for an undefined size. Otherwise the size is
     * formatted with the Controller's Localization; unlike addFileSizeInfo, a zero size is not
     * filtered out.
     */
    public static CharSequence getSizeAsHuman(Tuple item) {
        if (ServicesUtils.isGmailItem(item) || item.isUndefined(item.getColIndexOrThrow("size"))) {
            return "";
        }
        return MetadataItemUtils.getFileSizeAsHuman(item.getLongField(item.getColIndexOrThrow("size")), Controller.getInstance().getLocalization());
    }

    /**
     * The subtitle of a file item: the human readable size, if any,
     * followed by the localized modification date.
     */
    public static String getFileItemSubtitle(Tuple item) {
        String dateTaken = Controller.getInstance().getLocalization().getDateFormattedLikeOSSettings(getLastModifiedDate(item));
        String size = getSizeAsHuman(item).toString();
        // The separator is appended only after a non-empty size. For example "2 MB" yields "2 MB -
        // " followed by the label and date, while an empty size starts directly with the label.
        StringBuffer s = new StringBuffer(size);
        if (s.length() != 0) {
            s.append(" - ");
        }
        return s.append(Controller.getInstance().getLocalization().getLanguage("open_item_date_modified")).append(" ").append(dateTaken).toString();
    }

    /**
     * The subtitle of a family file item: the human readable size, if any,
     * followed by the localized posting date.
     */
    public static String getFamilyFileItemSubtitle(Tuple item) {
        // Same layout as getFileItemSubtitle, using the posting date and the
        // family_item_date_posted label.
        String dateTaken = Controller.getInstance().getLocalization().getDateFormattedLikeOSSettings(getPostedToFamilyDate(item));
        String size = getSizeAsHuman(item).toString();
        StringBuffer s = new StringBuffer(size);
        if (s.length() != 0) {
            s.append(" - ");
        }
        return s.append(Controller.getInstance().getLocalization().getLanguage("family_item_date_posted")).append(" ").append(dateTaken).toString();
    }

}
