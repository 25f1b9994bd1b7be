/*
 * Chronological view for music that sorts by track title, falling back to name, and then by item
 * id. It also adds search filters for title, album, artist and genre. Each filter key maps a
 * column to a LIKE clause and adds the matching argument, so selectionParameters and args grow
 * together.
 */
package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Table;

import java.util.List;

public class MusicOrderedView extends ChronologicalOrderedView {

    public static final String SEARCH_MUSIC_TITLE = "MUSIC_TITLE";
    public static final String SEARCH_MUSIC_ALBUM = "MUSIC_ALBUM";
    public static final String SEARCH_MUSIC_ARTIST = "MUSIC_ARTIST";
    public static final String SEARCH_MUSIC_GENRE = "MUSIC_GENRE";

    public MusicOrderedView(Table table, SourcePlugin sourcePlugin, Controller controller) {
        // Passes null as the criterion; getSortOrder builds the order from the static getCriterion
        // instead.
        super(table, sourcePlugin, controller, null);
    }

    /**
     * Music items are sorted by two indices: the first is the one specified by the criterion,
     * the second is the item id (guid when numeric, otherwise id) descending.
     *
     * @return sort order by criterion and item id desc
     */
    @Override
    public String getSortOrder() {
        StringBuffer ret = new StringBuffer();
        MediaOrderingCriterion criterion = getCriterion();

        // For example, this gives "COALESCE(NULLIF(trackTitle,''),name)COLLATE NOCASE
        // ASC,COALESCE(CAST(guid AS INTEGER),id) DESC".
        ret.append(criterion.getOrderColumn())
            .append(",")
            .append("COALESCE(CAST(").append("guid").append(" AS INTEGER),").append("id").append(")")
            .append(" DESC");
        return ret.toString();
    }

    @Override
    protected void getSpecificSelectionInfo(String key, String value) {
        // A key that matches no case adds nothing, and both collections stay as they were.
        switch (key) {
            case (SEARCH_MUSIC_TITLE):
                // The value is wrapped in %, so "blue" matches any title that contains it.
                selectionParameters.put("trackTitle", " LIKE ?");
                args.add("%" + value + "%");
                break;
            case (SEARCH_MUSIC_ALBUM):
                selectionParameters.put("trackAlbum", " LIKE ?");
                args.add("%" + value + "%");
                break;
            case (SEARCH_MUSIC_ARTIST):
                selectionParameters.put("trackArtist", " LIKE ?");
                args.add("%" + value + "%");
                break;
            case (SEARCH_MUSIC_GENRE):
                selectionParameters.put("trackGenre", " LIKE ?");
                args.add("%" + value + "%");
                break;
        }
    }

    public static MediaOrderingCriterion getCriterion() {
        StringBuffer sb = new StringBuffer();
        // NULLIF turns an empty title into NULL so that COALESCE falls back to name; COLLATE
        // NOCASE makes the ascending order ignore case.
        sb.append("COALESCE(")
            .append("NULLIF(")
            .append("trackTitle")
            .append(",''),")
            .append("name")
            .append(")")
            .append("COLLATE NOCASE ASC");
        return new MediaOrderingCriterion(sb.toString());
    }

    @Override
    public void fillChildrenFilters(List<String> filters) {
        // Appends the four music keys to the list the caller passes in.
        filters.add(SEARCH_MUSIC_ALBUM);
        filters.add(SEARCH_MUSIC_TITLE);
        filters.add(SEARCH_MUSIC_ARTIST);
        filters.add(SEARCH_MUSIC_GENRE);
    }
}
