package com.gallavio.util;

import com.gallavio.sapisync.source.MediaJSONObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class ThumbnailsUtil {

    private static final String TAG_LOG = ThumbnailsUtil.class.getSimpleName();

    /**
     * Extract thumbnails URLs from the given media.
     *
     * @param media the source JSON object
     *
     * @return the list of thumbnails URLs
     */
    public static String[] extractThumbnailsUrls(MediaJSONObject media) {
        // Bounds of 0x0 and MAX_VALUE x MAX_VALUE make the small slot prefer the smallest covering
        // area and the medium slot prefer the largest available thumbnail.
        return extractThumbnailsUrls(media, new Dimension(0, 0),
                new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    }

    /**
     * Picks two thumbnails for the media: slot 0 for the small reference size, slot 1 for the
     * medium one. The result always has length 2, and either slot may be null.
     */
    public static MediaJSONObject.JSONFileThumbnail[] getBestMatchingThumbnails(MediaJSONObject media, Dimension smallThumbReferenceRect, Dimension mediumThumbReferenceRect) {
        if (media == null) {
            throw new IllegalArgumentException("you passed a null parameter, unable to extract urls from it");
        }
        MediaJSONObject.JSONFileThumbnail[] thumbnails = new MediaJSONObject.JSONFileThumbnail[2];
        Vector  mediaThumbnails = media.getThumbnails();
        if (mediaThumbnails == null || mediaThumbnails.isEmpty()) {
            // No thumbnails means both slots stay null, and callers must check each slot before
            // use.
            return thumbnails;
        }
        // With exactly two thumbnails the reference sizes are ignored. The smaller one goes to
        // slot 0 and the larger to slot 1.
        if (mediaThumbnails.size() == 2) {
            // A result below 1 (zero or negative) keeps the original order, so two thumbnails of
            // equal or incomparable size stay in list order.
            if (compareThumbnailsSize((MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(0), (MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(1)) < 1) {
                thumbnails[0] = (MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(0);
                thumbnails[1] = (MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(1);
            } else {
                thumbnails[0] = (MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(1);
                thumbnails[1] = (MediaJSONObject.JSONFileThumbnail) mediaThumbnails.elementAt(0);
            }
        } else {
            // Gather thumbnails in a map keyed by their dimensions
            HashMap thumbs = new HashMap(mediaThumbnails.size());
            Enumeration thumbnailsEnum = mediaThumbnails.elements();
            while (thumbnailsEnum.hasMoreElements()) {
                MediaJSONObject.JSONFileThumbnail thumb = (MediaJSONObject.JSONFileThumbnail) thumbnailsEnum.nextElement();
                // Thumbnails with the same width and height share one map key, so only the last of
                // them can be chosen.
                thumbs.put(new Dimension(thumb.getWidth(), thumb.getHeight()), thumb);
            }
            // Find for thumbnail with closer dimensions to the small and large dimension passed as parameters
            Dimension selectedSmallThumb = findBestMatchingRectangle(smallThumbReferenceRect, (Dimension[]) thumbs.keySet().toArray(new Dimension[0]));
            // The same key set is searched for both slots, so one thumbnail may fill both when it
            // is the best match for each size.
            Dimension selectedBigThumb = findBestMatchingRectangle(mediumThumbReferenceRect, (Dimension[]) thumbs.keySet().toArray(new Dimension[0]));
            // If findBestMatchingRectangle returns null (an empty candidate set), get returns null
            // and the slot stays empty.
            thumbnails[0] = (MediaJSONObject.JSONFileThumbnail) thumbs.get(selectedSmallThumb);
            thumbnails[1] = (MediaJSONObject.JSONFileThumbnail) thumbs.get(selectedBigThumb);
        }
        return thumbnails;
    }
    
    /**
     * Extract thumbnails URLs from the given media (see the other form of this function)
     *
     * @param media the source JSON object
     * @param smallThumbReferenceRect the small thumbnail size. If a thumbnail rectanlge
     *    has exactly this size, it is the thumbnail automatically returned.
     *    For more info about the algorithm used, ref to {@link #findBestMatchingRectangle}.
     * @param mediumThumbReferenceRect the medium thumbnail size. If a thumbnail rectanlge
     *    has exactly this size, it is the thumbnail automatically returned.
     *    For more info about the algorithm used, ref to {@link #findBestMatchingRectangle}.
     * @return the list of thumbnails URLs
     */
    public static String[] extractThumbnailsUrls(MediaJSONObject media, Dimension smallThumbReferenceRect, Dimension mediumThumbReferenceRect) {
        String[] thumbs = new String[2];
        MediaJSONObject.JSONFileThumbnail[] bestThumbs = getBestMatchingThumbnails(media, smallThumbReferenceRect, mediumThumbReferenceRect);
        if (bestThumbs[0] != null) {
            thumbs[0] = composeUrl(media.getServerUrl(), bestThumbs[0].getUrl());
        }
        if (bestThumbs[1] != null) {
            thumbs[1] = composeUrl(media.getServerUrl(), bestThumbs[1].getUrl());
        }
        return thumbs;
    }

    /**
     * The thumbnail URL is simply appended to the server URL, with no separator added. If either
     * part is null or empty, thumbURL is returned unchanged, which may be null.
     */
    private static String composeUrl(String serverURL, String thumbURL) {
        if (StringUtil.isNullOrEmpty(serverURL) || StringUtil.isNullOrEmpty(thumbURL)) {
            return thumbURL;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(serverURL);
        buffer.append(thumbURL);
        return buffer.toString();
    }

    /**
     * Extract thumbnails ETAG from the given media.
     *
     * @param media the source JSON object
     * @param smallThumbReferenceRect the small thumbnail size. If a thumbnail rectangle
     *   has exactly this size, it is the thumbnail automatically returned.
     *   For more info about the algorithm used, ref to {@link #findBestMatchingRectangle}.
     * @param mediumThumbReferenceRect the medium thumbnail size. If a thumbnail rectangle
     *   has exactly this size, it is the thumbnail automatically returned.
     *   For more info about the algorithm used, ref to {@link #findBestMatchingRectangle}.
     * @return the list of thumbnails etags
     */
    public static String[] extractThumbnailsEtag(MediaJSONObject media, Dimension smallThumbReferenceRect, Dimension mediumThumbReferenceRect) {
        String[] thumbs = new String[2];
        MediaJSONObject.JSONFileThumbnail[] bestThumbs = getBestMatchingThumbnails(media, smallThumbReferenceRect, mediumThumbReferenceRect);
        if (bestThumbs[0] != null) {
            thumbs[0] = bestThumbs[0].getEtag();
        }
        if (bestThumbs[1] != null) {
            thumbs[1] = bestThumbs[1].getEtag();
        }
        return thumbs;
    }

    /**
     * The size string must be a decimal integer giving one side of a square, or Integer.valueOf
     * throws. For example, "120" gives 14400.
     */
    private static int computePixelSize(String s) {
        int side = Integer.valueOf(s).intValue();
        return side * side;
    }

    /**
     * Returns a negative, zero or positive value as t0 is smaller, equal or larger than t1. Area
     * from width and height is used only when all four sides are positive; otherwise the size
     * strings are used.
     */
    private static int compareThumbnailsSize(MediaJSONObject.JSONFileThumbnail t0, MediaJSONObject.JSONFileThumbnail t1) {
        if ((t0.getHeight() <= 0) || (t0.getWidth() <= 0) || (t1.getWidth() <= 0) || (t1.getHeight() <= 0)) {
            if ((t0.getSize() == null) || (t1.getSize() == null)) {
                Log.error(TAG_LOG, String.format("Unable to compare thumbnails size in thumbnails %s and %s, returning 0", t0, t1));
                return 0;
            }
            return computePixelSize(t0.getSize()) - computePixelSize(t1.getSize());
        }
        // Areas are int products and can overflow for very large sides.
        return (t0.getHeight() * t0.getWidth()) - (t1.getHeight() * t1.getWidth());
    }

    /**
     * Returns the best matching rectangle among the 'candidates' thumbnails dimensions. If a thumbnail rectangle
     * has exactly the same size of 'rect', it is automatically returned.
     * Otherwise, the algorithm examine two kinds of rectangles: a_i, b_j
     *
     * 1. a_i : the rectangles with: a_iw >= rw and a_ih >= rh
     * 2. b_j : the rectangles with: b_jw < rw or b_jh < rh
     *
     * A rect c is returned if:
     *
     * - there are at least one a_i and c is the a_i with the shortest distance from rect.
     * - there are no a_i and c is the b_j with the smallest surface light passing though
     *
     * @param rect          the rectangle
     * @param candidates    the thumbnails dimensions among which select the best matching thumbnail
     * @return the best thumbnail dimensions
     */
    protected static Dimension findBestMatchingRectangle(Dimension rect, Dimension ... candidates) {
        Dimension bestA = null;
        Dimension bestB = null;
        for (Dimension thumbDimension : candidates) {
            // An a_i candidate covers rect in both directions. Among these, the one nearest by
            // distance wins, and the first one found wins a tie.
            if ((thumbDimension.getW() >= rect.getW()) && (thumbDimension.getH() >= rect.getH())) {
                // Don't consider it if it is not better than the one found
                if (bestA == null || (thumbDimension.distance(rect) < bestA.distance(rect))) {
                    bestA = thumbDimension;
                }
            // Otherwise keep the b_j letting the least light pass through
            } else if (amountOfLightPassingThrought(thumbDimension, rect) < amountOfLightPassingThrought(bestB, rect)) {
                    bestB = thumbDimension;
            }
        }
        // A covering rectangle always wins over a partial one. The result is null only when there
        // are no candidates, or every candidate has zero overlap with rect.
        return (bestA != null) ? bestA : bestB;
    }

    /**
     * Returns the part of ref's area not covered by r when both are aligned at one corner. For
     * example, ref 100x100 and r 80x50 give 10000 - 4000 = 6000.
     */
    protected static double amountOfLightPassingThrought(Dimension r, Dimension ref) {
        if (ref == null) {
            return 0.0;
        }
        if (r == null) {
            // A missing r covers nothing, so all of ref's area passes.
            return ref.getW() * ref.getH();
        }
        // If r covers ref entirely, no light passes.
        if ((r.getW() >= ref.getW()) && (r.getH() >= ref.getH())) {
            return 0.0;
        }
        double lightRectWidth = Math.min(ref.getW(), r.getW());
        double lightRectHeight = Math.min(ref.getH(), r.getH());
        return (ref.getW() * ref.getH()) - (lightRectWidth * lightRectHeight);
    }
}
