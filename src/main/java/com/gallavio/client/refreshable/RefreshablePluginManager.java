/*
 * Keeps a registry of the app's content plugins and hands them out filtered and sorted. Source
 * plugins come from the SourcePluginFactory and are kept both in a list and in an id map. The
 * family plugin is added only to the map, and the folders plugin is held only in its own field.
 * setController must be called before any setup method, because the plugins are initialized or
 * built with the controller. The enumeration methods filter by enabled and working state and
 * return results in ascending UI source index order.
 */
package com.gallavio.client.refreshable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.SourcePluginFactory;
import com.gallavio.client.source.family.FamilyPlugin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RefreshablePluginManager {

    /**
     * Id value for no source; getTag maps it, like any other unlisted id, to "Unknown".
     */
    public static final int NO_SOURCE_ID        = -1;

    public static final int GALLERY_ID          = 2048;
    public static final int FAMILY_ID           = 1024;
    public static final int FILES_ID            = 256;
    public static final int MUSIC_ID            = 512;
    
    // To be deleted
    @Deprecated
    public static final int PICTURES_ID         = 16;
    @Deprecated
    public static final int VIDEOS_ID           = 128;
    
    // To be deleted
    @Deprecated
    public static final String PICTURES_TAG     = "pictures";
    @Deprecated
    public static final String VIDEOS_TAG       = "videos";
    /**
     * getTag maps the gallery, music and files ids to these tags, the family id to "family", and
     * every other id, including the deprecated ones, to "Unknown".
     */
    public static final String GALLERY_TAG      = "gallery";
    public static final String MUSIC_TAG        = "music";
    public static final String FILES_TAG        = "files";

    private Controller controller;

    /**
     * Looked up by getSourcePlugin and getRefreshablePlugin; holds the source plugins and, after
     * setupFamilyPlugin, the family plugin.
     */
    protected final Hashtable<Integer, RefreshablePlugin> idMap = new Hashtable<Integer, RefreshablePlugin>();
    protected final Vector<SourcePlugin> sourcePlugins = new Vector<SourcePlugin>();
    protected FamilyPlugin familyPlugin;
    private FoldersPlugin foldersPlugin;
    private final SourcePluginFactory sourcePluginFactory;

    public RefreshablePluginManager(SourcePluginFactory factory) {
        this.sourcePluginFactory = factory;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Calling this twice with the same id replaces the map entry but leaves both instances in
     * sourcePlugins, so both are enumerated and reset.
     */
    public void setupSourcePlugin(int id) {

        SourcePlugin refreshablePlugin = sourcePluginFactory.createSourcePlugin(id);
        refreshablePlugin.init(controller);
        sourcePlugins.add(refreshablePlugin);
        idMap.put(id, refreshablePlugin);
    }

    public FoldersPlugin setupFoldersPlugin() {
        foldersPlugin = createFoldersPlugin();
        return foldersPlugin;
    }

    /**
     * The family plugin is put in idMap under FAMILY_ID but not in sourcePlugins, so the source
     * enumerations never include it.
     */
    public FamilyPlugin setupFamilyPlugin() {
        familyPlugin = createFamilyPlugin();
        familyPlugin.init();
        idMap.put(FAMILY_ID, familyPlugin);
        return familyPlugin;
    }

    protected FoldersPlugin createFoldersPlugin() {
        return new FoldersPlugin(controller);
    }

    protected FamilyPlugin createFamilyPlugin() {
        return new FamilyPlugin(controller);
    }

    /**
     * Returns null both for unregistered ids and for ids whose plugin is not a SourcePlugin;
     * isSourceAvailable relies on this.
     */
    public SourcePlugin getSourcePlugin(int sourceId) {
        RefreshablePlugin plugin = idMap.get(sourceId);
        return plugin instanceof SourcePlugin ? (SourcePlugin) plugin : null;
    }

    public RefreshablePlugin getRefreshablePlugin(int sourceId) {
        return idMap.get(sourceId);
    }

    public FoldersPlugin getFoldersSource() {
        return foldersPlugin;
    }

    public FamilyPlugin getFamilyPlugin() {
        return familyPlugin;
    }

    public Enumeration<SourcePlugin> getWorkingSources() {
        Vector<SourcePlugin> list = new Vector<SourcePlugin>();
        for (SourcePlugin sp : sourcePlugins) {
            if (sp.isWorking()) {
                list.add(sp);
            }
        }
        return (new SortedSourcesEnumeration<SourcePlugin>(list));
    }

    /**
     * Same filter as getRefreshablePlugins, but without the family plugin.
     */
    public Enumeration<SourcePlugin> getEnabledAndWorkingSources() {
        Vector<SourcePlugin> list = new Vector<SourcePlugin>();
        for (SourcePlugin sp : sourcePlugins) {
            if (sp.getConfig().getEnabled() && sp.isWorking()) {
                list.add(sp);
            }
        }
        return (new SortedSourcesEnumeration<SourcePlugin>(list));
    }

    public Enumeration<RefreshablePlugin> getRefreshablePlugins() {
        Vector<RefreshablePlugin> list = new Vector<RefreshablePlugin>();
        Enumeration<SourcePlugin> sources = getRegisteredSources();
        while (sources.hasMoreElements()) {
            SourcePlugin sp = sources.nextElement();
            if (sp.getConfig().getEnabled() && sp.isWorking()) {
                list.add(sp);
            }
        }
        // The family plugin is added only when a family exists, without checking its enabled flag
        // here.
        if(FamilyHelper.getInstance().familyExists()) {
            // Family hub is available once it has been created
            list.add(familyPlugin);
        }
        return (new SortedSourcesEnumeration<RefreshablePlugin>(list));
    }

    public ArrayList<Integer> getMediaRefreshablePluginIds() {
        Enumeration<RefreshablePlugin> sources = getRefreshablePlugins();
        ArrayList<Integer> mediaSources = new ArrayList<Integer>();
        while (sources.hasMoreElements()) {
            RefreshablePlugin sp = sources.nextElement();
            // The enabled check applies again here so that the family plugin, added without it, is
            // filtered by its own config.
            if(sp.getConfig().getEnabled() && sp.isMedia()) {
                mediaSources.add(sp.getId());
            }
        }
        return mediaSources;
    }

    public List<RefreshablePlugin> getMediaRefreshablePlugins() {
        Enumeration<RefreshablePlugin> sources = getRefreshablePlugins();
        List<RefreshablePlugin> mediaSources = new ArrayList<RefreshablePlugin>();
        while (sources.hasMoreElements()) {
            RefreshablePlugin sp = sources.nextElement();
            if(sp.getConfig().getEnabled() && sp.isMedia()) {
                mediaSources.add(sp);
            }
        }
        return mediaSources;
    }

    /**
     * Builds a new Vector from sourcePlugins, so callers walk their own list instead of
     * sourcePlugins.
     */
    public Enumeration<SourcePlugin> getRegisteredSources() {
        Vector<SourcePlugin> list = new Vector<SourcePlugin>();
        for (SourcePlugin sp : sourcePlugins) {
            list.add(sp);
        }
        return list.elements();
    }

    public boolean isSourceAvailable(int id) {
        return getSourcePlugin(id) != null;
    }
    
    /**
     * Enumerates a sorted copy of the given list from last to first. Elements are cast to
     * RefreshablePlugin, so E must always be a plugin type.
     */
    private class SortedSourcesEnumeration<E> implements Enumeration<E> {

        private final Vector<E> result;
        private final Vector<E> sources;

        private int index;

        public SortedSourcesEnumeration(Vector<E> refreshablePlugins) {
            this.sources = refreshablePlugins;
            // Starts at the last element, and nextElement counts down. An empty list gives index
            // -1, so hasMoreElements is false at once.
            index = sources.size() - 1;
            result = new Vector<E>();
            bubbleSortResult();
        }

        /**
         * Returns the sorted list in descending order, not in the enumeration's ascending order.
         */
        public Vector<E> vector() {
            return result;
        }

        // Sorts by descending ui source index; the enumeration walks it backwards
        private void bubbleSortResult() {
            // For example, UI indexes [3, 1, 2] sort to [3, 2, 1] and are enumerated as 1, 2, 3.
            // Because swaps happen only on strict less-than, equal indexes come out in reverse of
            // their input order.
            int n = sources.size();
            int j = 0;

            for (E refreshablePlugin : sources) {
                result.add(refreshablePlugin);
            }
            E temp = null;
            for (int i = 1; i < n; i++) {
                j = 0;
                while (j < (n - i)) {
                    if (((RefreshablePlugin)result.get(j)).getUiSourceIndex() < ((RefreshablePlugin)result.get(j+1)).getUiSourceIndex()) {
                        temp = result.elementAt(j);
                        result.setElementAt(result.elementAt(j + 1), j);
                        result.setElementAt(temp, j + 1);
                    }
                    j++;
                }
            }

        }

        public boolean hasMoreElements() {
            return index >= 0;
        }

        public E nextElement() {
            E ret = result.elementAt(index);
            index--;
            return ret;
        }
    }

    /**
     * The folders and family plugins are reset when present, then every registered source plugin
     * is reset.
     */
    public void resetAllSources() {
        if (getFoldersSource() != null) {
            getFoldersSource().reset();
        }

        if (getFamilyPlugin() != null) {
            getFamilyPlugin().reset();
        }

        Enumeration<SourcePlugin> e = getRegisteredSources();
        while (e.hasMoreElements()) {
            SourcePlugin sp = e.nextElement();
            if(sp != null) {
                sp.reset();
                if(sp.getConfig() != null) {
                    // This marks each config dirty without saving it; the -1 reaches the store
                    // only on a later commit or save.
                    sp.getConfig().setServerLastSyncEndTime(-1);
                }
            }
        }
    }

    /**
     * Works only from the id constants, without looking at registered plugins.
     */
    public static String getTag(int sourceId) {

        switch (sourceId) {

            case GALLERY_ID:
                return GALLERY_TAG;
            case MUSIC_ID:
                return MUSIC_TAG;
            case FILES_ID:
                return FILES_TAG;
            case FAMILY_ID:
                return "family";
        }
        return "Unknown";
    }
}
