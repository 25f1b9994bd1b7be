/*
 * Routes numbered state-change events from the editor's state classes to the objects that listen
 * for them. Each of the 67 event ids owns two caller lists, both built in the StateHandler
 * constructor. One list calls its accessors at once on the thread that fires the event. The other
 * passes the calls to ThreadUtils.runOnMainThread and merges repeated firings until that run
 * begins. register looks up an accessor class for an object through $EventAccessorMap, creates one
 * accessor per accessor class, files it into each caller list whose call interface it implements,
 * and then adds the object to it. onStateChangeEvent marks the id in a shared initStates array and
 * runs both lists for that id.
 */
package ly.img.android.pesdk.backend.overlay;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_COLOR;
import ly.img.android.events.$EventCall_ColorPipetteState_COLOR_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_POSITION;
import ly.img.android.events.$EventCall_ColorPipetteState_POSITION_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_SMOOTH_COLOR;
import ly.img.android.events.$EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_STATE_REVERTED;
import ly.img.android.events.$EventCall_ColorPipetteState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN;
import ly.img.android.events.$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY;
import ly.img.android.events.$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorLoadSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_CHANGE_SIZE;
import ly.img.android.events.$EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_JPEG_QUALITY;
import ly.img.android.events.$EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_OUTPUT_PATH;
import ly.img.android.events.$EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorSaveSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE;
import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE;
import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_EDIT_MODE;
import ly.img.android.events.$EventCall_EditorShowState_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_IS_READY;
import ly.img.android.events.$EventCall_EditorShowState_IS_READY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_START;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_START_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_IS_READY;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_IS_READY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_RENDERED;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_RENDERED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_STAGE_OVERLAP;
import ly.img.android.events.$EventCall_EditorShowState_STAGE_OVERLAP_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorShowState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread;
import ly.img.android.events.$EventCall_HistoryState_CURRENT_STATE_UPDATED;
import ly.img.android.events.$EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_REDO_MainThread;
import ly.img.android.events.$EventCall_HistoryState_STATE_REVERTED;
import ly.img.android.events.$EventCall_HistoryState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_ACTIVE_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_ACTIVE_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_ADD_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_ADD_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_BACKGROUND_COLOR;
import ly.img.android.events.$EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_BRING_TO_FRONT;
import ly.img.android.events.$EventCall_LayerListSettings_BRING_TO_FRONT_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_REMOVE_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_REMOVE_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_LayerListSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_POSITION;
import ly.img.android.events.$EventCall_OverlaySettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START_MainThread;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_BUSY;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_BUSY_MainThread;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_IDLE;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_IDLE_MainThread;
import ly.img.android.events.$EventCall_ProgressState_STATE_REVERTED;
import ly.img.android.events.$EventCall_ProgressState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_OFFSET;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED_MainThread;
import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Implements EventHandlerInterface with a fixed table of 67 events. The no-argument constructor
 * leaves initStates and both caller arrays null and idMap empty. Only an instance built with a
 * StateHandler can file accessors in register or dispatch in onStateChangeEvent; on the other
 * kind, those calls would hit a null array.
 */
public class PESDKEvents implements EventHandlerInterface {


    /**
     * Ids are dense indices from 0 to 66 into initStates, eventCallerList and
     * eventCallerMainThreadList. They are grouped by state class in the same order as the state
     * imports, and AssetConfig takes 0 and 1. A new event needs four things: a constant here, a
     * larger EVENT_COUNT, a block in the constructor and a pair of checks in addToCallerLists.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;
    /**
     * ColorPipetteState holds ids 2 to 5, with STATE_REVERTED first, so getObserverOffset returns
     * 2 for this class.
     */
    public static final int ColorPipetteState_STATE_REVERTED = 2;
    public static final int ColorPipetteState_POSITION = 3;
    public static final int ColorPipetteState_COLOR = 4;
    public static final int ColorPipetteState_SMOOTH_COLOR = 5;
    /**
     * EditorLoadSettings holds ids 6 to 10, again starting with STATE_REVERTED, and 6 is the value
     * getObserverOffset returns for it.
     */
    public static final int EditorLoadSettings_STATE_REVERTED = 6;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;
    /**
     * EditorSaveSettings holds ids 11 to 14, but here STATE_REVERTED comes last at 14.
     * getObserverOffset returns OUTPUT_PATH, 11, the lowest id of the group, and not the
     * STATE_REVERTED id.
     */
    public static final int EditorSaveSettings_OUTPUT_PATH = 11;
    public static final int EditorSaveSettings_JPEG_QUALITY = 12;
    public static final int EditorSaveSettings_CHANGE_SIZE = 13;
    public static final int EditorSaveSettings_STATE_REVERTED = 14;
    /**
     * EditorShowState holds ids 15 to 29, the largest group with 15 events. CHANGE_SIZE, the first
     * at 15, is what getObserverOffset returns for it.
     */
    public static final int EditorShowState_CHANGE_SIZE = 15;
    public static final int EditorShowState_IMAGE_RECT = 16;
    public static final int EditorShowState_EDIT_MODE = 17;
    public static final int EditorShowState_IS_READY = 18;
    public static final int EditorShowState_CANVAS_MODE = 19;
    public static final int EditorShowState_STAGE_OVERLAP = 20;
    public static final int EditorShowState_PREVIEW_IS_READY = 21;
    public static final int EditorShowState_TRANSFORMATION = 22;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 23;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 24;
    public static final int EditorShowState_PREVIEW_DIRTY = 25;
    public static final int EditorShowState_PREVIEW_RENDERED = 26;
    public static final int EditorShowState_LAYER_TOUCH_START = 27;
    public static final int EditorShowState_LAYER_TOUCH_END = 28;
    public static final int EditorShowState_STATE_REVERTED = 29;
    /**
     * HistoryState holds ids 30 to 35, with STATE_REVERTED last at 35, and getObserverOffset
     * returns UNDO, 30.
     */
    public static final int HistoryState_UNDO = 30;
    public static final int HistoryState_REDO = 31;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 32;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 33;
    public static final int HistoryState_HISTORY_CREATED = 34;
    public static final int HistoryState_STATE_REVERTED = 35;
    /**
     * LayerListSettings holds ids 36 to 44, nine events starting with STATE_REVERTED at 36.
     */
    public static final int LayerListSettings_STATE_REVERTED = 36;
    public static final int LayerListSettings_ADD_LAYER = 37;
    public static final int LayerListSettings_LAYER_LIST = 38;
    public static final int LayerListSettings_REMOVE_LAYER = 39;
    public static final int LayerListSettings_ACTIVE_LAYER = 40;
    public static final int LayerListSettings_SELECTED_LAYER = 41;
    public static final int LayerListSettings_BACKGROUND_COLOR = 42;
    public static final int LayerListSettings_BRING_TO_FRONT = 43;
    public static final int LayerListSettings_PREVIEW_DIRTY = 44;
    /**
     * OverlaySettings holds ids 45 to 50, starting with STATE_REVERTED at 45.
     */
    public static final int OverlaySettings_STATE_REVERTED = 45;
    public static final int OverlaySettings_BACKDROP = 46;
    public static final int OverlaySettings_BLEND_MODE = 47;
    public static final int OverlaySettings_INTENSITY = 48;
    public static final int OverlaySettings_POSITION = 49;
    public static final int OverlaySettings_PLACEMENT_INVALID = 50;
    /**
     * ProgressState holds ids 51 to 56, with STATE_REVERTED last at 56, so its offset in
     * getObserverOffset is PREVIEW_BUSY, 51.
     */
    public static final int ProgressState_PREVIEW_BUSY = 51;
    public static final int ProgressState_PREVIEW_IDLE = 52;
    public static final int ProgressState_EXPORT_START = 53;
    public static final int ProgressState_EXPORT_FINISH = 54;
    public static final int ProgressState_EXPORT_PROGRESS = 55;
    public static final int ProgressState_STATE_REVERTED = 56;
    /**
     * TransformSettings holds ids 57 to 64, with STATE_REVERTED first at 57 and
     * CROP_RECT_TRANSLATE last at 64.
     */
    public static final int TransformSettings_STATE_REVERTED = 57;
    public static final int TransformSettings_ASPECT = 58;
    public static final int TransformSettings_CROP_RECT = 59;
    public static final int TransformSettings_ROTATION = 60;
    public static final int TransformSettings_ORIENTATION = 61;
    public static final int TransformSettings_ORIENTATION_OFFSET = 62;
    public static final int TransformSettings_HORIZONTAL_FLIP = 63;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 64;
    /**
     * UiConfigTheme holds the last two ids, 65 and 66. Its STATE_REVERTED at 66 is the highest id,
     * which is why EVENT_COUNT is 67.
     */
    public static final int UiConfigTheme_CONFIG_DIRTY = 65;
    public static final int UiConfigTheme_STATE_REVERTED = 66;

    /**
     * Fully qualified names of the classes that own each id group, one string per group. They
     * match the imported state classes.
     */
    private static final String CLASS_AssetConfig =
            "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_ColorPipetteState =
            "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings =
            "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_EditorSaveSettings =
            "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_EditorShowState =
            "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_HistoryState =
            "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_LayerListSettings =
            "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_OverlaySettings =
            "ly.img.android.pesdk.backend.model.state.OverlaySettings";
    private static final String CLASS_ProgressState =
            "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_TransformSettings =
            "ly.img.android.pesdk.backend.model.state.TransformSettings";
    /**
     * UiConfigTheme is the only owner outside the backend model state package; its name points
     * into the ui model state package, as its import does.
     */
    private static final String CLASS_UiConfigTheme =
            "ly.img.android.pesdk.ui.model.state.UiConfigTheme";

    /**
     * One more than the highest id, 66, so every constant has a slot in the three arrays. An id of
     * 67 or more, or below 0, makes onStateChangeEvent throw ArrayIndexOutOfBoundsException.
     */
    private static final int EVENT_COUNT = 67;
    /**
     * Maps each event name to its id. Every key is spelled exactly like its constant, so
     * "HistoryState_REDO" gives 31. The map is public and mutable, and getIdMap returns this same
     * instance.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();

    /**
     * One array shared by reference with every EventCaller and, through setHandler, with every
     * accessor filed into a caller. onStateChangeEvent sets an entry to true the first time its id
     * fires. Nothing in this class clears an entry afterward.
     */
    private boolean[] initStates;
    /**
     * Callers indexed by event id whose callAll runs the accessors straight away on the thread
     * that called onStateChangeEvent.
     */
    private EventCaller[] eventCallerList;
    /**
     * Callers indexed by event id, each one an EventCallerOnMain held under the base type, whose
     * callAll only schedules a pass through ThreadUtils.runOnMainThread.
     */
    private EventCaller[] eventCallerMainThreadList;
    /**
     * Cache of accessors under two kinds of key: the accessor class itself and the class of each
     * object that has been registered. Every object whose class resolves to the same accessor
     * class shares one accessor instance.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * Guards accessor creation and the cache writes in register, and the cache read in unregister.
     * The first lookup in register reads eventAccessors without taking this lock.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }

    /**
     * Fills all 67 slots of both caller arrays and all 67 idMap entries. Each caller gets the same
     * stateHandler and the same initStates array, so an accessor sees one handler and one flag
     * array whichever list it is filed into.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // All three arrays have length EVENT_COUNT. Java starts initStates with every entry false,
        // meaning no event has fired yet.
        initStates = new boolean[EVENT_COUNT];
        eventCallerList = new EventCaller[EVENT_COUNT];
        eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Each event gets the same three steps: an idMap entry, a plain caller, and a main-thread
        // caller. For this first event, idMap.get("AssetConfig_CONFIG_DIRTY") gives 0, and slot 0
        // of both arrays is filled.
        idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
        eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates,
                "AssetConfig_CONFIG_DIRTY",
                $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        // The main-thread caller takes the same name and initStates but the _MainThread call
        // interface. An accessor that implements only one of the two interfaces is filed into only
        // one of these callers.
        eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler,
                initStates,
                "AssetConfig_CONFIG_DIRTY",
                $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
        eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "AssetConfig_STATE_REVERTED",
                $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler,
                initStates,
                "AssetConfig_STATE_REVERTED",
                $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // ColorPipetteState's blocks start here. Each block uses its constant both as the idMap
        // value and as the array index, so a name and its slot cannot drift apart unless a
        // constant is renumbered.
        idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
        eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler,
                initStates,
                "ColorPipetteState_STATE_REVERTED",
                $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "ColorPipetteState_STATE_REVERTED",
                $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
        eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, initStates,
                "ColorPipetteState_POSITION",
                $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler,
                initStates,
                "ColorPipetteState_POSITION",
                $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
        eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, initStates,
                "ColorPipetteState_COLOR",
                $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler,
                initStates,
                "ColorPipetteState_COLOR",
                $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
        eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler,
                initStates,
                "ColorPipetteState_SMOOTH_COLOR",
                $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "ColorPipetteState_SMOOTH_COLOR",
                $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);

        // From here the EditorLoadSettings events fill slots 6 to 10 in order, each with the plain
        // call interface in eventCallerList and the _MainThread one in eventCallerMainThreadList.
        idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
        eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler,
                initStates,
                "EditorLoadSettings_STATE_REVERTED",
                $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorLoadSettings_STATE_REVERTED",
                $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler,
                initStates,
                "EditorLoadSettings_SOURCE_IMAGE",
                $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorLoadSettings_SOURCE_IMAGE",
                $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler,
                initStates,
                "EditorLoadSettings_SOURCE_IMAGE_INFO",
                $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorLoadSettings_SOURCE_IMAGE_INFO",
                $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY",
                EditorLoadSettings_PREVIEW_IMAGE_READY);
        eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler,
                initStates,
                "EditorLoadSettings_PREVIEW_IMAGE_READY",
                $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorLoadSettings_PREVIEW_IMAGE_READY",
                $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
        eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler,
                initStates,
                "EditorLoadSettings_IMAGE_IS_BROKEN",
                $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorLoadSettings_IMAGE_IS_BROKEN",
                $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);

        // EditorSaveSettings events fill slots 11 to 14 here. Their order follows the constants,
        // with STATE_REVERTED last.
        idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
        eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates,
                "EditorSaveSettings_OUTPUT_PATH",
                $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorSaveSettings_OUTPUT_PATH",
                $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
        eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, initStates,
                "EditorSaveSettings_JPEG_QUALITY",
                $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorSaveSettings_JPEG_QUALITY",
                $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
        eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, initStates,
                "EditorSaveSettings_CHANGE_SIZE",
                $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorSaveSettings_CHANGE_SIZE",
                $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
        eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler,
                initStates,
                "EditorSaveSettings_STATE_REVERTED",
                $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorSaveSettings_STATE_REVERTED",
                $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // EditorShowState events fill slots 15 to 29, the longest run of blocks. Each block pairs
        // the event's call interface with its _MainThread twin.
        idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
        eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, initStates,
                "EditorShowState_CHANGE_SIZE",
                $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler,
                initStates,
                "EditorShowState_CHANGE_SIZE",
                $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
        eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, initStates,
                "EditorShowState_IMAGE_RECT",
                $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler,
                initStates,
                "EditorShowState_IMAGE_RECT",
                $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
        eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, initStates,
                "EditorShowState_EDIT_MODE",
                $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler,
                initStates,
                "EditorShowState_EDIT_MODE",
                $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
        eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, initStates,
                "EditorShowState_IS_READY",
                $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler,
                initStates,
                "EditorShowState_IS_READY",
                $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
        eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, initStates,
                "EditorShowState_CANVAS_MODE",
                $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler,
                initStates,
                "EditorShowState_CANVAS_MODE",
                $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
        eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, initStates,
                "EditorShowState_STAGE_OVERLAP",
                $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_STAGE_OVERLAP",
                $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
        eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_PREVIEW_IS_READY",
                $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_PREVIEW_IS_READY",
                $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
        eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, initStates,
                "EditorShowState_TRANSFORMATION",
                $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_TRANSFORMATION",
                $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
        eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_UI_OVERLAY_INVALID",
                $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_UI_OVERLAY_INVALID",
                $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
        eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_LAYER_DOUBLE_TAPPED",
                $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_LAYER_DOUBLE_TAPPED",
                $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
        eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates,
                "EditorShowState_PREVIEW_DIRTY",
                $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        // Split differently across lines from its neighbours, but it builds the same
        // EventCallerOnMain for slot 25 with the same four arguments.
        eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "EditorShowState_PREVIEW_DIRTY",
                        $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE
                );

        idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
        eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_PREVIEW_RENDERED",
                $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_PREVIEW_RENDERED",
                $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
        eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_LAYER_TOUCH_START",
                $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_LAYER_TOUCH_START",
                $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
        eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler,
                initStates,
                "EditorShowState_LAYER_TOUCH_END",
                $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_LAYER_TOUCH_END",
                $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
        eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "EditorShowState_STATE_REVERTED",
                $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "EditorShowState_STATE_REVERTED",
                $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // HistoryState events fill slots 30 to 35. UNDO and REDO come first, so
        // idMap.get("HistoryState_UNDO") gives 30.
        idMap.put("HistoryState_UNDO", HistoryState_UNDO);
        eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, initStates,
                "HistoryState_UNDO",
                $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler,
                initStates,
                "HistoryState_UNDO",
                $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_REDO", HistoryState_REDO);
        eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, initStates,
                "HistoryState_REDO",
                $EventCall_HistoryState_REDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler,
                initStates,
                "HistoryState_REDO",
                $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED",
                HistoryState_HISTORY_LEVEL_LIST_CREATED);
        eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler,
                initStates,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED",
                $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        // The assignment target is on its own line only for length; slot 32 gets its main-thread
        // caller like the others.
        eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED]
                = new EventCallerOnMain(stateHandler,
                initStates,
                "HistoryState_HISTORY_LEVEL_LIST_CREATED",
                $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
        eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler,
                initStates,
                "HistoryState_CURRENT_STATE_UPDATED",
                $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "HistoryState_CURRENT_STATE_UPDATED",
                $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
        eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, initStates,
                "HistoryState_HISTORY_CREATED",
                $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "HistoryState_HISTORY_CREATED",
                        $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE
                );

        idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
        eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "HistoryState_STATE_REVERTED",
                $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "HistoryState_STATE_REVERTED",
                        $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE
                );

        // LayerListSettings events fill slots 36 to 44, starting with the STATE_REVERTED caller
        // pair at 36.
        idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
        eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler,
                initStates,
                "LayerListSettings_STATE_REVERTED",
                $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_STATE_REVERTED",
                $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
        eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, initStates,
                "LayerListSettings_ADD_LAYER",
                $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler,
                initStates,
                "LayerListSettings_ADD_LAYER",
                $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
        eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, initStates,
                "LayerListSettings_LAYER_LIST",
                $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "LayerListSettings_LAYER_LIST",
                        $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE
                );

        idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
        eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, initStates,
                "LayerListSettings_REMOVE_LAYER",
                $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_REMOVE_LAYER",
                $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
        eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, initStates,
                "LayerListSettings_ACTIVE_LAYER",
                $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_ACTIVE_LAYER",
                $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
        eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler,
                initStates,
                "LayerListSettings_SELECTED_LAYER",
                $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_SELECTED_LAYER",
                $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
        eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler,
                initStates,
                "LayerListSettings_BACKGROUND_COLOR",
                $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_BACKGROUND_COLOR",
                $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
        eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler,
                initStates,
                "LayerListSettings_BRING_TO_FRONT",
                $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_BRING_TO_FRONT",
                $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
        eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler,
                initStates,
                "LayerListSettings_PREVIEW_DIRTY",
                $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "LayerListSettings_PREVIEW_DIRTY",
                $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        // OverlaySettings events fill slots 45 to 50.
        idMap.put("OverlaySettings_STATE_REVERTED", OverlaySettings_STATE_REVERTED);
        eventCallerList[OverlaySettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "OverlaySettings_STATE_REVERTED",
                $EventCall_OverlaySettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "OverlaySettings_STATE_REVERTED",
                $EventCall_OverlaySettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_BACKDROP", OverlaySettings_BACKDROP);
        eventCallerList[OverlaySettings_BACKDROP] = new EventCaller(stateHandler, initStates,
                "OverlaySettings_BACKDROP",
                $EventCall_OverlaySettings_BACKDROP.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_BACKDROP] = new EventCallerOnMain(stateHandler,
                initStates,
                "OverlaySettings_BACKDROP",
                $EventCall_OverlaySettings_BACKDROP_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_BLEND_MODE", OverlaySettings_BLEND_MODE);
        eventCallerList[OverlaySettings_BLEND_MODE] = new EventCaller(stateHandler, initStates,
                "OverlaySettings_BLEND_MODE",
                $EventCall_OverlaySettings_BLEND_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_BLEND_MODE] = new EventCallerOnMain(stateHandler,
                initStates,
                "OverlaySettings_BLEND_MODE",
                $EventCall_OverlaySettings_BLEND_MODE_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_INTENSITY", OverlaySettings_INTENSITY);
        eventCallerList[OverlaySettings_INTENSITY] = new EventCaller(stateHandler, initStates,
                "OverlaySettings_INTENSITY",
                $EventCall_OverlaySettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_INTENSITY] = new EventCallerOnMain(stateHandler,
                initStates,
                "OverlaySettings_INTENSITY",
                $EventCall_OverlaySettings_INTENSITY_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_POSITION", OverlaySettings_POSITION);
        eventCallerList[OverlaySettings_POSITION] = new EventCaller(stateHandler, initStates,
                "OverlaySettings_POSITION",
                $EventCall_OverlaySettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_POSITION] = new EventCallerOnMain(stateHandler,
                initStates,
                "OverlaySettings_POSITION",
                $EventCall_OverlaySettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_PLACEMENT_INVALID", OverlaySettings_PLACEMENT_INVALID);
        eventCallerList[OverlaySettings_PLACEMENT_INVALID] = new EventCaller(stateHandler,
                initStates,
                "OverlaySettings_PLACEMENT_INVALID",
                $EventCall_OverlaySettings_PLACEMENT_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[OverlaySettings_PLACEMENT_INVALID] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "OverlaySettings_PLACEMENT_INVALID",
                $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        // ProgressState events fill slots 51 to 56. PREVIEW_BUSY is first here, matching the order
        // of its constants.
        idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
        eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, initStates,
                "ProgressState_PREVIEW_BUSY",
                $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler,
                initStates,
                "ProgressState_PREVIEW_BUSY",
                $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
        eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, initStates,
                "ProgressState_PREVIEW_IDLE",
                $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler,
                initStates,
                "ProgressState_PREVIEW_IDLE",
                $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
        eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, initStates,
                "ProgressState_EXPORT_START",
                $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler,
                initStates,
                "ProgressState_EXPORT_START",
                $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
        eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, initStates,
                "ProgressState_EXPORT_FINISH",
                $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "ProgressState_EXPORT_FINISH",
                        $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE
                );

        idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
        eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, initStates,
                "ProgressState_EXPORT_PROGRESS",
                $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "ProgressState_EXPORT_PROGRESS",
                $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
        eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "ProgressState_STATE_REVERTED",
                $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "ProgressState_STATE_REVERTED",
                $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // TransformSettings events fill slots 57 to 64, starting with STATE_REVERTED.
        idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
        eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler,
                initStates,
                "TransformSettings_STATE_REVERTED",
                $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "TransformSettings_STATE_REVERTED",
                $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
        eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, initStates,
                "TransformSettings_ASPECT",
                $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler,
                initStates,
                "TransformSettings_ASPECT",
                $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
        eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, initStates,
                "TransformSettings_CROP_RECT",
                $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "TransformSettings_CROP_RECT",
                $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
        eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, initStates,
                "TransformSettings_ROTATION",
                $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler,
                initStates,
                "TransformSettings_ROTATION",
                $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
        eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, initStates,
                "TransformSettings_ORIENTATION",
                $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "TransformSettings_ORIENTATION",
                $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION_OFFSET",
                TransformSettings_ORIENTATION_OFFSET);
        eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler,
                initStates,
                "TransformSettings_ORIENTATION_OFFSET",
                $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "TransformSettings_ORIENTATION_OFFSET",
                $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
        eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler,
                initStates,
                "TransformSettings_HORIZONTAL_FLIP",
                $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "TransformSettings_HORIZONTAL_FLIP",
                        $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE
                );

        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
        eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler,
                initStates,
                "TransformSettings_CROP_RECT_TRANSLATE",
                $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(
                stateHandler,
                initStates,
                "TransformSettings_CROP_RECT_TRANSLATE",
                $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);

        // UiConfigTheme's two events fill slots 65 and 66, the last blocks of the constructor.
        idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
        eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates,
                "UiConfigTheme_CONFIG_DIRTY",
                $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler,
                initStates,
                "UiConfigTheme_CONFIG_DIRTY",
                $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        // This last block fills slot 66, so after it no slot of either array is null for an
        // instance built this way.
        idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
        eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, initStates,
                "UiConfigTheme_STATE_REVERTED",
                $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain
                (stateHandler,
                        initStates,
                        "UiConfigTheme_STATE_REVERTED",
                        $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE
                );
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes to it are seen by this instance
     * too.
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    /**
     * Files an object under the accessor that serves its class, creating and wiring that accessor
     * the first time it is needed. Objects whose class and superclasses have no entry in
     * classAccessorsMap are ignored. Later events reach the object only through accessor.add.
     */
    @Override
    public void register(Object o) {
        // Fast path: once any object of this exact class has been registered, the cached accessor
        // is used directly, and both the lock and the superclass walk are skipped.
        EventSetInterface accessor = eventAccessors.get(o.getClass());
        if (accessor == null) {
            // Taken before the walk and released on both exits below, so two threads cannot both
            // create an accessor for the same accessor class in this block.
            eventAccessorLock.lock();
            Class<?> oClass = o.getClass();
            // Looks up the accessor class for the object's own class first. An exact match wins
            // over any superclass mapping.
            Class<?> accessorClass = $EventAccessorMap.classAccessorsMap.get(oClass);

            // Climbs the class hierarchy until a mapping is found. For an object of class B that
            // extends A, where only A is mapped, the first lookup of B fails and one pass of the
            // loop finds A's accessor class. The loop ends with a null accessorClass once the walk
            // reaches Object or runs past the top.
            while (accessorClass == null) {
                oClass = oClass.getSuperclass();
                accessorClass = $EventAccessorMap.classAccessorsMap.get(oClass);

                // The test comes after the lookup, so Object.class itself is checked once before
                // the loop stops.
                if (oClass == null || oClass == Object.class) {
                    break;
                }
            }
            // No mapping anywhere in the hierarchy, so the object is not added to anything. The
            // lock is released before returning so that later calls can take it.
            if (accessorClass == null) {
                eventAccessorLock.unlock();
                return;
            }

            // A second cache lookup, this time by accessor class. An object of another class that
            // maps to the same accessor class may already have created the instance, which is then
            // reused here.
            accessor = eventAccessors.get(accessorClass);
            if (accessor == null) {
                try {
                    // Creates the accessor by reflection, which requires a no-argument constructor
                    // that can be reached. Failures are only printed.
                    accessor = (EventSetInterface) accessorClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Runs only when an accessor is first created, so each accessor is entered into
                // each matching caller list once. Later registrations just add objects to the
                // accessor. Stored under the accessor class, which unregister uses as its key.
                addToCallerLists(accessor);
                eventAccessors.put(accessorClass, accessor);
            }
            // Also stored under the object's own class, which the lookup above uses.
            eventAccessors.put(o.getClass(), accessor);
            // The cache now answers the fast path for this object's class, so later registrations
            // of the same class go straight to accessor.add.
            eventAccessorLock.unlock();

        }

        // Adding the object happens outside the lock. Where it is stored depends on the accessor's
        // own add, which is not part of this class.
        accessor.add(o);

    }

    /**
     * Finds the accessor through the same superclass walk as register and removes the object from
     * it. Accessors stay filed in the caller lists, so they keep being called after their last
     * object is removed.
     */
    @Override
    public void unregister(Object o) {
        Class<?> oClass = o.getClass();
        // The walk runs without the lock because it reads only classAccessorsMap and never
        // eventAccessors.
        Class<?> accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get
                (oClass);

        while (accessorClass == null) {
            oClass = oClass.getSuperclass();
            accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(oClass);

            if (oClass == null || oClass == Object.class) {
                break;
            }
        }

        // Only the read of the shared cache is locked. The remove below runs after the lock is
        // released.
        eventAccessorLock.lock();
        EventSetInterface accessor = eventAccessors.get(accessorClass);
        eventAccessorLock.unlock();

        // accessor is null when no object resolving to this accessor class was ever registered, or
        // when the walk found no mapping. In both cases there is nothing to remove.
        if (accessor != null) {
            accessor.remove(o);
        }

    }

    /**
     * Dispatches one event id. The id must be between 0 and 66, and the instance must come from
     * the StateHandler constructor. Both caller lists for that id run on each call, in a fixed
     * order.
     */
    @Override
    public void onStateChangeEvent(int id) {
        // The flag is set before any accessor runs, so accessors reading the shared initStates
        // during this dispatch already see this id as fired.
        initStates[id] = true;
        // Both slots are filled for every id by the StateHandler constructor, so the null checks
        // below matter only if a slot is cleared or left unset.
        EventCaller eventCaller = eventCallerList[id];
        EventCaller eventCallerMain = eventCallerMainThreadList[id];
        if (eventCaller != null) {
            // Runs each accessor in the plain list on the current thread, under that caller's
            // lock, before the main-thread list is even scheduled.
            eventCaller.callAll();
        }
        if (eventCallerMain != null) {
            // Usually returns at once: it schedules one pass through ThreadUtils.runOnMainThread,
            // or does nothing if a pass for this id is already waiting.
            eventCallerMain.callAll();
        }
    }

    /**
     * Maps a state class to the lowest event id of its group, or -1 when no group matches.
     * isAssignableFrom also matches subclasses, so a subclass of TransformSettings gives 57, just
     * as TransformSettings does. The tests run in a fixed order and the first match wins.
     */
    @Override
    public int getObserverOffset(Class className) {
        if (AssetConfig.class.isAssignableFrom(className)) {
            // AssetConfig's group is 0 to 1, so this returns 0, the CONFIG_DIRTY id.
            return PESDKEvents.AssetConfig_CONFIG_DIRTY;
        }
        if (UiConfigTheme.class.isAssignableFrom(className)) {
            // Tested before the backend state classes, it returns 65, the first of UiConfigTheme's
            // ids 65 and 66.
            return PESDKEvents.UiConfigTheme_CONFIG_DIRTY;
        }
        if (ColorPipetteState.class.isAssignableFrom(className)) {
            return PESDKEvents.ColorPipetteState_STATE_REVERTED;
        }
        if (EditorShowState.class.isAssignableFrom(className)) {
            // EditorShowState's group spans 15 to 29, so this returns 15, the CHANGE_SIZE id.
            return PESDKEvents.EditorShowState_CHANGE_SIZE;
        }
        if (EditorLoadSettings.class.isAssignableFrom(className)) {
            return PESDKEvents.EditorLoadSettings_STATE_REVERTED;
        }
        if (EditorSaveSettings.class.isAssignableFrom(className)) {
            // Returns 11 for EditorSaveSettings. In this group OUTPUT_PATH is the lowest id and
            // STATE_REVERTED the highest.
            return PESDKEvents.EditorSaveSettings_OUTPUT_PATH;
        }
        if (LayerListSettings.class.isAssignableFrom(className)) {
            return PESDKEvents.LayerListSettings_STATE_REVERTED;
        }
        if (ProgressState.class.isAssignableFrom(className)) {
            // Returns 51 for ProgressState, the PREVIEW_BUSY id at the start of its 51 to 56
            // group.
            return PESDKEvents.ProgressState_PREVIEW_BUSY;
        }
        if (TransformSettings.class.isAssignableFrom(className)) {
            return PESDKEvents.TransformSettings_STATE_REVERTED;
        }
        if (HistoryState.class.isAssignableFrom(className)) {
            // Returns 30 for HistoryState. Its group, 30 to 35, starts with UNDO.
            return PESDKEvents.HistoryState_UNDO;
        }
        if (OverlaySettings.class.isAssignableFrom(className)) {
            return PESDKEvents.OverlaySettings_STATE_REVERTED;
        }
        // Reached for any class outside the eleven tested families, including Object and unrelated
        // types.
        return -1;
    }

    /**
     * Files an accessor into every list whose call interface it implements. The 134 checks, two
     * per id, are independent, so one accessor can land in many lists. register calls this only
     * when an accessor is first created, which keeps each accessor from being filed twice. Each
     * add also hands the accessor the shared handler and initStates.
     */
    protected void addToCallerLists(EventSetInterface eventSetInterface) {
        // The plain interface puts the accessor into the list that runs at once. The _MainThread
        // check below decides, on its own, whether it is also filed for the scheduled pass. An
        // accessor implementing both is called twice for one firing.
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            eventCallerList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            eventCallerList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            eventCallerList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION) {
            eventCallerList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR) {
            eventCallerList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            eventCallerList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        // The instanceof is split across two lines only for length. The check pairs slot 8 with
        // its _MainThread interface like every other pair.
        if (eventSetInterface
                instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            eventCallerList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }
        // From here the checks cover EditorShowState's slots 15 to 29 in the same pairwise
        // pattern. An accessor listening to several of its events is added to each matching list.
        if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            eventCallerList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            eventCallerList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE) {
            eventCallerList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY) {
            eventCallerList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            eventCallerList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            eventCallerList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            eventCallerList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            eventCallerList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            eventCallerList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            eventCallerList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            eventCallerList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            eventCallerList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            eventCallerList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }
        // HistoryState's pairs start here with UNDO at slot 30.
        if (eventSetInterface instanceof $EventCall_HistoryState_UNDO) {
            eventCallerList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_UNDO_MainThread) {
            eventCallerMainThreadList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO) {
            eventCallerList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO_MainThread) {
            eventCallerMainThreadList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            // The add call continues on the next line only for length; slot 32 is filed like the
            // rest.
            eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED]
                    .add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            eventCallerList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED) {
            eventCallerList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }
        // LayerListSettings' pairs cover slots 36 to 44.
        if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            eventCallerList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            eventCallerList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            eventCallerList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            eventCallerList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            eventCallerList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            eventCallerList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            eventCallerList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }
        // OverlaySettings' pairs cover slots 45 to 50.
        if (eventSetInterface instanceof $EventCall_OverlaySettings_STATE_REVERTED) {
            eventCallerList[OverlaySettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[OverlaySettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_BACKDROP) {
            eventCallerList[OverlaySettings_BACKDROP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_BACKDROP_MainThread) {
            eventCallerMainThreadList[OverlaySettings_BACKDROP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_BLEND_MODE) {
            eventCallerList[OverlaySettings_BLEND_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_BLEND_MODE_MainThread) {
            eventCallerMainThreadList[OverlaySettings_BLEND_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_INTENSITY) {
            eventCallerList[OverlaySettings_INTENSITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_INTENSITY_MainThread) {
            eventCallerMainThreadList[OverlaySettings_INTENSITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_POSITION) {
            eventCallerList[OverlaySettings_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_POSITION_MainThread) {
            eventCallerMainThreadList[OverlaySettings_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID) {
            eventCallerList[OverlaySettings_PLACEMENT_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread) {
            eventCallerMainThreadList[OverlaySettings_PLACEMENT_INVALID].add(eventSetInterface);
        }
        // ProgressState's pairs cover slots 51 to 56.
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            eventCallerList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            eventCallerList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START) {
            eventCallerList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            eventCallerList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            eventCallerList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED) {
            eventCallerList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }
        // TransformSettings' pairs cover slots 57 to 64.
        if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            eventCallerList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT) {
            eventCallerList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT) {
            eventCallerList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION) {
            eventCallerList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION) {
            eventCallerList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET]
                    .add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSetInterface);
        }
        if (eventSetInterface
                instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE]
                    .add(eventSetInterface);
        }
        // The last two pairs handle UiConfigTheme's slots 65 and 66. A new id needs both of its
        // checks added here, or its callers will never receive accessors.
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            eventCallerList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }
    }

    /**
     * Builds an INIT from the holder and keeps no reference to it. Anything this call achieves
     * happens inside that constructor.
     */
    @Override
    public void init(SettingsHolderInterface settingsHolderInterface) {
        new INIT(settingsHolderInterface);
    }

    /**
     * Holds the accessors filed for one event id and calls each of them through that event's call
     * interface. One writeLock guards both adding and iterating.
     */
    protected static class EventCaller {
        /**
         * The call interface chosen in the constructor, plain or _MainThread, that callAll uses on
         * each accessor.
         */
        protected EventCall eventCall;
        protected StateHandler stateHandler;
        /**
         * A ReentrantLock is used, so a thread that already holds it inside callAll can take it
         * again if a handler leads back to the same caller.
         */
        protected final Lock writeLock = new ReentrantLock();
        protected CallSet<EventSetInterface> objects;
        /**
         * The event's name as written in idMap, stored with the caller.
         */
        protected String workerName;
        /**
         * The same array as PESDKEvents.initStates, not a copy, so a flag set by
         * onStateChangeEvent is visible through every caller.
         */
        protected boolean[] initStates;

        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName,
                           EventCall eventMethod) {
            this.stateHandler = stateHandler;
            this.eventCall = eventMethod;
            this.workerName = workerName;
            this.initStates = initStates;
            // Starts empty and is filled only through add. The set is created as an anonymous
            // subclass with an empty body.
            this.objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * Gives the accessor the handler and flag array before it can be reached by a call.
         * Accessors filed into several lists receive the same two values each time, because every
         * caller of one PESDKEvents shares them.
         */
        public void add(EventSetInterface eventAccessor) {
            eventAccessor.setHandler(stateHandler, initStates);
            // Waits for any callAll pass on another thread to finish, so the set never changes
            // while it is being iterated from elsewhere.
            writeLock.lock();
            objects.add(eventAccessor);
            writeLock.unlock();
        }

        /**
         * Calls every filed accessor once, in the set's iteration order, while holding the lock. A
         * slow handler therefore blocks add for this caller until the pass ends.
         */
        public void callAll() {
            writeLock.lock();
            for (EventSetInterface eventAccessor : objects) {
                // The call takes only the accessor, with no data about the firing, so handlers
                // must read whatever state they need themselves.
                eventCall.call(eventAccessor);
            }
            writeLock.unlock();
        }
    }


    /**
     * Delays calls for one event id to a pass run by ThreadUtils.runOnMainThread, and merges
     * firings that come before that pass starts. For example, three firings in a row schedule one
     * pass, and each accessor is called once.
     */
    protected static final class EventCallerOnMain extends EventCaller {
        /**
         * True from the moment a pass is scheduled until that pass begins. It is volatile because
         * run writes it outside the synchronized callAll.
         */
        protected volatile boolean waitForCalled = false;
        /**
         * One runnable instance per caller, reused for every scheduled pass instead of creating a
         * new object per event.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Cleared before the loop rather than after it, so a firing that arrives while
                // accessors are running schedules one more pass and is not lost.
                waitForCalled = false;
                // Shares writeLock with add, so filing a new accessor waits until this pass ends.
                writeLock.lock();
                for (EventSetInterface eventAccessor : objects) {
                    eventCall.call(eventAccessor);
                }
                writeLock.unlock();
            }
        };

        /**
         * Nothing is scheduled at construction; the first pass is requested by the first callAll.
         */
        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates,
                                 String workerName, EventCall eventMethod) {
            super(stateHandler, initStates, workerName, eventMethod);
        }

        /**
         * synchronized makes the check and set of waitForCalled one step, so two threads firing
         * together cannot both schedule a pass.
         */
        @Override
        public synchronized void callAll() {
            // A pass is already waiting and will call every accessor, so this firing is folded
            // into it.
            if (waitForCalled) {
                return;
            }
            waitForCalled = true;
            // The same runnable is handed over each time; the flag stays true until run clears it.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }
}
