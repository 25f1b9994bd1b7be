/*
 * Builds localized, human-readable size and subtitle strings for metadata items. A subtitle joins
 * a size part with a localized label and the item's last-modification date, formatted per the OS
 * settings. The size part is empty for items whose origin is "gmail". All localization comes from
 * the Controller singleton.
 */
package com.gallavio.util;

import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;

public class MetadataItemUtils {

    public static CharSequence getSizeAsHuman(MetadataItem metadataItem) {

        // Gmail items show no size, so subtitles built from this start straight with the date
        // label.
        if (isGmailItem(metadataItem)) {
            return "";
        }

        return getFileSizeAsHuman(metadataItem.getSize(), Controller.getInstance().getLocalization());
    }

    public static String getFileSizeAsHuman(Long size) {
        return getFileSizeAsHuman(size, Controller.getInstance().getLocalization());
    }

    public static String getFileSizeAsHuman(Long size, Localization localization) {
        String sizeString = "";

        // A null size gives an empty string rather than a message. StringUtil supplies the value
        // and the message key for its unit, and the "${N}" placeholder in the localized message is
        // replaced with that value.
        if (size != null) {
            String sizeStr = StringUtil.getTheSameUnitsSizeValue(size);
            String msg = localization.getLanguage(StringUtil.getSizeMeasure(size));
            sizeString = StringUtil.replaceAll(msg, "${N}", sizeStr);
        }

        return sizeString;
    }

    public static String getFileItemSubtitle(MetadataItem metadataItem) {
        String dateField = getSubtitleDateField(metadataItem);
        String size = getSubtitleSizeField(metadataItem);

        StringBuffer sb = new StringBuffer(size);
        // The " - " separator is added only when a size part exists, so a subtitle never starts
        // with a dash.
        if (sb.length() != 0) {
            sb.append(" - ");
        }

        String msg = Controller.getInstance().getLocalization().getLanguage("open_item_date_modified");
        sb.append(msg).append(" ").append(dateField);

        return sb.toString();
    }

    public static String getFamilyFileItemSubtitle(MetadataItem metadataItem) {
        String dateField = getSubtitleDateField(metadataItem);
        String size = getSubtitleSizeField(metadataItem);

        StringBuffer sb = new StringBuffer(size);
        if (sb.length() != 0) {
            sb.append(" - ");
        }

        // Same layout as getFileItemSubtitle; only the label key differs.
        String msg = Controller.getInstance().getLocalization().getLanguage("family_item_date_posted");
        sb.append(msg).append(" ").append(dateField);

        return sb.toString();
    }

    private static String getSubtitleSizeField(MetadataItem metadataItem) {
        return getSizeAsHuman(metadataItem).toString();
    }

    private static String getSubtitleDateField(MetadataItem metadataItem) {
        Localization localization = Controller.getInstance().getLocalization();
        return localization.getDateFormattedLikeOSSettings(metadataItem.getLastModificationDate());
    }

    public static boolean isGmailItem(MetadataItem metadataItem) {
        // Any exception while reading the origin, including the one thrown for a null item, counts
        // as not gmail.
        try {
            return "gmail".equals(metadataItem.getOrigin());
        } catch (Exception ex) {
            return false;
        }
    }
}
