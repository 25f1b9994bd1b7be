package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Keeps the stack of open tool panels. Index 0 is always the main menu, added at bind time, and
 * the other methods keep that entry in place.
 */
public class UiStateMenu extends StateObservable<UiStateMenu.Event> {

    /**
     * Id of the main menu
     */
    public static final String MAIN_TOOL_ID = "imgly_tool_mainmenu";

    private ToolStack toolStack;

    public UiStateMenu() {
        super(Event.class);
    }

    @Override
    protected void onBind(@NonNull StateHandler stateHandler) {
        super.onBind(stateHandler);
        // The stack needs the state handler to create panels, so it can only be built at bind
        // time. The main-menu panel is pushed here as the fixed bottom entry.
        toolStack = new ToolStack(stateHandler);
        toolStack.add(UiState.getPanelData(MAIN_TOOL_ID));

        // Announces both the new stack and the entered main-menu tool, so observers start in sync.
        notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
        notifyPropertyChanged(Event.ENTER_TOOL);
    }

    /**
     * Get the ToolStack
     *
     * @return ToolStack
     */
    public ToolStack getToolStack() {
        return toolStack;
    }

    public void notifySaveClicked() {
        final ProgressState progressState = getStateModel(ProgressState.class);
        // Save and close are ignored while an export is running.
        if (!progressState.isExportRunning()) {
            notifyPropertyChanged(Event.SAVE_CLICKED);
        }
    }

    public void notifyCloseClicked() {
        final ProgressState progressState = getStateModel(ProgressState.class);
        if (!progressState.isExportRunning()) {
            notifyPropertyChanged(Event.CLOSE_CLICKED);
        }
    }

    /**
     * Fire an event that says the Accept-Button of a tool Accept Button is clicked
     */
    public void notifyAcceptClicked() {
        notifyPropertyChanged(Event.ACCEPT_CLICKED);
    }

    /**
     * Fire an event that says the Accept-Button of a tool Cancel Button is clicked
     */
    public void notifyCancelClicked() {
        notifyPropertyChanged(Event.CANCEL_CLICKED);
    }

    @MainThread
    public void goBackwards(boolean doCancel) {
        // The main menu at index 0 is never popped. At size 1 the method only reports
        // ENTER_GROUND.
        if (toolStack.size() > 1) {
            // The leave event fires before the panel is detached, so observers can still read the
            // top tool's state.
            notifyPropertyChanged(doCancel ? Event.CANCEL_AND_LEAVE : Event.ACCEPT_AND_LEAVE);
            toolStack.remove(toolStack.size() - 1).toolPanel.detach(doCancel);
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(doCancel ? Event.LEAVE_AND_REVERT_TOOL : Event.LEAVE_TOOL);
        } else if (toolStack.size() == 1) {
            notifyPropertyChanged(Event.ENTER_GROUND);
        }
    }

    /**
     * Get the current active Tool or the top of the tool stack
     *
     * @return current active tool panel
     */
    @MainThread
    public AbstractToolPanel getCurrentTool() {
        // Assumes the stack is not empty, which holds once onBind has run.
        return toolStack.get(toolStack.size() - 1).toolPanel;
    }

    /**
     * Get the current active PanelData or the top of the tool stack
     *
     * @return current active panel data
     */
    @MainThread
    public PanelData getCurrentPanelData() {
        return toolStack.get(toolStack.size() - 1).panelData;
    }

    @MainThread
    public StackData getCurrentStackData() {
        return toolStack.get(toolStack.size() - 1);
    }

    /**
     * Removing all sub-menus from stack-list, effectively taking user to main-tools ui
     */
    @MainThread
    public void openMainMenu() {
        if (toolStack.size() > 1) {
            // Pops from the top down to index 1, detaching each panel without reverting. The main
            // menu stays.
            for (int i = toolStack.size() - 1; i >= 1; i--) {
                toolStack.remove(i).toolPanel.detach(false);
            }
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(Event.LEAVE_TOOL);
            // ENTER_GROUND follows because only the main menu is left.
            notifyPropertyChanged(Event.ENTER_GROUND);
        }
    }

    /**
     * Function for react on changes in the {@link LayerListSettings}
     *
     * @param state the new state object
     */
    @MainThread
    protected void onLayerListSettingsChanged(final LayerListSettings state) {
        // Selecting a layer opens that layer's tool. Clearing the selection returns to the main
        // menu. A selected layer with no tool id changes nothing.
        final LayerListSettings.LayerSettings selected = state.getSelected();
        if (selected != null) {
            String layerToolId = selected.getLayerToolId();
            if (layerToolId != null) {
                openMainTool(layerToolId);
            }
        } else {
            openMainMenu();
        }
    }

    @MainThread
    public void openMainTool(String toolId) {
        PanelData panelData = UiState.getPanelData(toolId);
        if (panelData != null) {
            openMainTool(panelData);
        } else {
            openMainMenu();
        }
    }

    /**
     * Helper function to find and open the requested panel.
     * WARNING: This must only called on Main-Thread.
     *
     * @param toolId the tool id to find the panel data
     */
    public void openSubTool(String toolId) {
        PanelData panelData = UiState.getPanelData(toolId);
        if (panelData != null) {
            openSubTool(panelData);
        } else {
            openMainMenu();
        }
    }

    /**
     * Open a sub tool and add it to the stack
     * WARNING: This must only called on Main-Thread.
     *
     * @param panelData the data set for the panel
     */
    @MainThread
    public void openSubTool(@NonNull PanelData panelData) {
        StackData currentStackData = getCurrentStackData();
        // Opening the tool that is already on top refreshes it instead of stacking a duplicate.
        if (!panelData.equals(currentStackData.panelData)) {
            toolStack.add(panelData);
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
            notifyPropertyChanged(Event.ENTER_TOOL);
        } else {
            currentStackData.toolPanel.refresh();
            notifyPropertyChanged(Event.REFRESH_PANEL);
        }
    }

    /**
     * Helper function to find and open the requested panel.
     * WARNING: This must only called on Main-Thread.
     *
     * @param panelData the panel data of the panel, all upper or sister stack items will removed
     */
    @MainThread
    public void openMainTool(PanelData panelData) {
        StackData stackData = null;
        boolean wasChanged = false;
        boolean addPanel = true;

        // Walks the stack from the top down to index 1, removing every entry that is not this
        // panel. A matching entry is kept, so the call ends with at most the main menu plus this
        // tool. Example: [main, A, B] opening A gives [main, A].
        for (int i = toolStack.size() - 1; i >= 1; i--) {
            StackData entry = toolStack.get(i);
            if (entry.panelData.equals(panelData)) {
                stackData = entry;
                addPanel = false;
            } else {
                // Removing from the top down keeps the lower indexes valid while the loop runs.
                toolStack.remove(i).toolPanel.detach(false);
                wasChanged = true;
            }
        }
        if (wasChanged) {
            notifyPropertyChanged(Event.LEAVE_TOOL);
        }
        if (addPanel) {
            toolStack.add(panelData);
        }
        if (wasChanged || addPanel) {
            notifyPropertyChanged(Event.TOOL_STACK_CHANGED);
        }
        // If the panel was already on the stack, stackData is the lowest kept matching entry.
        if (addPanel) {
            notifyPropertyChanged(Event.ENTER_TOOL);
        } else {
            // This branch is reached only when some matching entry was found. If the stack had
            // size 1, addPanel stays true, so stackData is never null here.
            stackData.toolPanel.refresh();
            notifyPropertyChanged(Event.REFRESH_PANEL);
        }
    }

    @StateEvents
    public enum Event {
        /**
         * The top tool is about to be left, keeping its changes
         */
        ACCEPT_AND_LEAVE,
        /**
         * The top tool is about to be left, reverting its changes
         */
        CANCEL_AND_LEAVE,
        /**
         * The internal tool stack has been changed
         */
        TOOL_STACK_CHANGED,
        /**
         * On enter ground. This means only the main menu is left aka the tool stack has a size of 1
         */
        ENTER_GROUND,
        /**
         * Any sub menu has been entered
         */
        ENTER_TOOL,
        /**
         * Any sub menu has been left without reverting any changes
         */
        LEAVE_TOOL,
        /**
         * Any sub menu has been left and all changes has been reverted before.
         */
        LEAVE_AND_REVERT_TOOL,
        ACCEPT_CLICKED,
        CANCEL_CLICKED,
        CLOSE_CLICKED,
        SAVE_CLICKED,
        REFRESH_PANEL,
    }


    /**
     * A data class holds panelData and toolPanel together.
     */
    public static final class StackData {
        public final AbstractToolPanel toolPanel;
        public final PanelData panelData;

        public StackData(PanelData panelData, AbstractToolPanel toolPanel) {
            this.panelData = panelData;
            this.toolPanel = toolPanel;
        }
    }

    /**
     * The ToolPanel stack, this stack is the internal help structure to represent the sub menu state of
     * all stacked menu
     */
    public static class ToolStack extends ArrayList<StackData> {
        private StateHandler stateHandler;

        public ToolStack(StateHandler stateHandler) {
            this.stateHandler = stateHandler;
        }

        /**
         * Add a PanelData to the ToolStack. this created a new Panel instance for the PanelData and
         * adds it to a new UiStateMenu.StackData
         *
         * @param panelData the panel data to add
         * @return the newer add element
         */
        public boolean add(PanelData panelData) {
            // Each push creates a new panel instance, even if the same PanelData is already on the
            // stack.
            return super.add(new StackData(
                    panelData,
                    panelData.createPanel(stateHandler)
            ));
        }
    }
}
