package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.data.TitleData;

/**
 * Holds the current tool id and looks up titles and panels from maps that are static, so they are
 * shared by every UiState instance.
 */
public class UiState extends StateObservable<UiState.Event> {

    /**
     * These maps are static: additions and replacements affect every editor instance in the
     * process.
     */
    private static ConfigMap<TitleData> titles = new ConfigMap<>(TitleData.class);
    private static ConfigMap<PanelData> panels = new ConfigMap<>(PanelData.class);

    private String toolState;

    public UiState() {
        super(Event.class);
    }

    /**
     * Add a panel data set
     *
     * @param panelData PanelData to add
     */
    public static void addPanel(PanelData panelData) {
        panels.add(panelData);
    }

    /**
     * Add the Original Title for a sub menu
     *
     * @param titleData TitleData to add
     */
    public static void addTitle(TitleData titleData) {
        titles.add(titleData);
    }


    /**
     * Replace all panel data sets
     *
     * @param panels the new panel data map
     */
    public static void setPanels(ConfigMap<PanelData> panels) {
        // Replaces the whole map, so panels added earlier through addPanel are lost.
        UiState.panels = panels;
    }

    /**
     * Replace all sub menu titles
     *
     * @param titles the new title data map
     */
    public static void setTitles(ConfigMap<TitleData> titles) {
        UiState.titles = titles;
    }

    @Nullable
    public static PanelData getPanelData(String id) {
        // Returns null for an unknown id. Callers in UiStateMenu fall back to the main menu on
        // null.
        return panels.get(id);
    }

    /**
     * Returns the stored id of the changed panel
     *
     * @return The id of the changed panel
     */
    public String getToolState() {
        return toolState;
    }

    /**
     * Store the id of the changed panel
     *
     * @param toolState The id of the changed panel
     */
    public void setToolState(String toolState) {
        this.toolState = toolState;
    }

    /**
     * Store the id of the changed panel
     *
     * @param uiStateMenu The panel state data of the changed panel
     */
    public void setToolState(UiStateMenu uiStateMenu) {
        // Takes the id from the top of the menu's tool stack.
        this.toolState = uiStateMenu.getCurrentPanelData().getId();
    }

    /**
     * This function get the title resource id of the current selected tool
     *
     * @return TitleData for the current selected tool
     */
    public TitleData getTitle() {
        // If toolState was never set, the lookup uses a null key.
        return titles.get(toolState);
    }


    @StateEvents
    public enum Event {
        TOOL_MODE,
    }
}
