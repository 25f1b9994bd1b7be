/*
 * Routes numbered state-change events to registered listener objects, both on the calling thread
 * and through ThreadUtils.runOnMainThread. The StateHandler constructor gives each of the 79
 * events an entry in idMap and two callers: one that runs synchronously and one that hands a
 * runnable to the main thread. All callers share one initStates flag array. register finds the
 * generated accessor class for an object by climbing its class hierarchy, creates and caches one
 * accessor per accessor class, enrolls it in every caller whose call interface it implements, and
 * then hands it the object. onStateChangeEvent flags an id as fired and triggers both of its
 * callers, while unregister only takes the object back out of its accessor.
 */
package ly.img.android.pesdk.backend.camera;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_BACKGROUND_COLOR;
import ly.img.android.events.$EventCall_CameraSettings_BACKGROUND_COLOR_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_CAMERA_ROLL_INTENT;
import ly.img.android.events.$EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_OUTPUT_PATH;
import ly.img.android.events.$EventCall_CameraSettings_OUTPUT_PATH_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_CameraSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_CameraState_CAMERA_FACE_SWITCH;
import ly.img.android.events.$EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_CLOSE;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_OPEN;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_OPEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_FLASH_MODE;
import ly.img.android.events.$EventCall_CameraState_FLASH_MODE_MainThread;
import ly.img.android.events.$EventCall_CameraState_HDR_MODE;
import ly.img.android.events.$EventCall_CameraState_HDR_MODE_MainThread;
import ly.img.android.events.$EventCall_CameraState_IS_READY;
import ly.img.android.events.$EventCall_CameraState_IS_READY_MainThread;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_CANCELED;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_OPEN;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKE;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKEN;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKE_MainThread;
import ly.img.android.events.$EventCall_CameraState_STATE_REVERTED;
import ly.img.android.events.$EventCall_CameraState_STATE_REVERTED_MainThread;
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
import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_FILTER_MainThread;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY_MainThread;
import ly.img.android.events.$EventCall_FilterSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_FilterSettings_STATE_REVERTED_MainThread;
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
import ly.img.android.pesdk.backend.camera.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This class is used by the {@link StateHandler}.
 *
 * It manages all the Events handling that are implemented in the classes that implements
 * {@link ly.img.android.pesdk.backend.camera.events}.
 *
 * @see ly.img.android.pesdk.backend.camera.events
 */
public class PESDKEvents implements EventHandlerInterface{

    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_CameraSettings = "ly.img.android.pesdk.backend.model.state.CameraSettings";
    private static final String CLASS_CameraState = "ly.img.android.pesdk.backend.model.state.CameraState";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_FilterSettings = "ly.img.android.pesdk.backend.model.state.FilterSettings";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";

    /**
     * Caches accessor instances under two kinds of key: the accessor class, and each registered
     * object's own class. A second object of a class already seen therefore skips the hierarchy
     * climb and the reflection. Several keys can point at one instance; for example, two
     * subclasses that resolve to the same accessor class share it. Nothing in this class removes
     * entries, and unregister leaves them in place.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * Guards the writes to eventAccessors in register and the read in unregister. As a
     * ReentrantLock it lets the holding thread lock again without blocking, but every lock needs
     * its own unlock, which is why register releases it on both of its exit paths.
     */
    protected Lock eventAccessorLock = new ReentrantLock();
    /**
     * Sets the size of initStates and of both caller arrays. The ids run from
     * AssetConfig_CONFIG_DIRTY at 0 to UiConfigTheme_STATE_REVERTED at 78, so 79 slots hold them
     * all. A new event needs a new constant, a higher count and both array slots filled in the
     * constructor. Otherwise its id indexes past the end, or it leaves a null slot that
     * addToCallerLists dereferences.
     */
    private static final int EVENT_COUNT = 79;
    /**
     * AssetConfig events take ids 0 and 1. The ids of each state class form one contiguous block,
     * and getObserverOffset returns the first id of that block, which here is 0.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;
    /**
     * CameraSettings holds ids 2 through 5, with STATE_REVERTED last at 5, so the first id of a
     * block is not always the same kind of event.
     */
    public static final int CameraSettings_OUTPUT_PATH = 2;
    public static final int CameraSettings_BACKGROUND_COLOR = 3;
    public static final int CameraSettings_CAMERA_ROLL_INTENT = 4;
    public static final int CameraSettings_STATE_REVERTED = 5;
    /**
     * CameraState holds the eleven ids 6 through 16, the second largest block; it starts with
     * IS_READY and ends with STATE_REVERTED at 16.
     */
    public static final int CameraState_IS_READY = 6;
    public static final int CameraState_FILTER_PANEL_OPEN = 7;
    public static final int CameraState_FILTER_PANEL_CLOSE = 8;
    public static final int CameraState_FLASH_MODE = 9;
    public static final int CameraState_HDR_MODE = 10;
    public static final int CameraState_CAMERA_FACE_SWITCH = 11;
    public static final int CameraState_PICTURE_TAKE = 12;
    public static final int CameraState_PICTURE_TAKEN = 13;
    public static final int CameraState_PHOTO_ROLL_OPEN = 14;
    public static final int CameraState_PHOTO_ROLL_CANCELED = 15;
    public static final int CameraState_STATE_REVERTED = 16;
    /**
     * ColorPipetteState holds 17 through 20 and, unlike CameraSettings, starts with
     * STATE_REVERTED, so its offset 17 is its revert event.
     */
    public static final int ColorPipetteState_STATE_REVERTED = 17;
    public static final int ColorPipetteState_POSITION = 18;
    public static final int ColorPipetteState_COLOR = 19;
    public static final int ColorPipetteState_SMOOTH_COLOR = 20;
    /**
     * EditorLoadSettings holds 21 through 25, again opening with STATE_REVERTED at 21 and ending
     * with IMAGE_IS_BROKEN at 25.
     */
    public static final int EditorLoadSettings_STATE_REVERTED = 21;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 22;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 23;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 24;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 25;
    /**
     * EditorSaveSettings holds 26 through 29 with STATE_REVERTED last. Its CHANGE_SIZE at 28 and
     * EditorShowState_CHANGE_SIZE at 30 are different ids with the same suffix, so the class
     * prefix is part of each event's identity.
     */
    public static final int EditorSaveSettings_OUTPUT_PATH = 26;
    public static final int EditorSaveSettings_JPEG_QUALITY = 27;
    public static final int EditorSaveSettings_CHANGE_SIZE = 28;
    public static final int EditorSaveSettings_STATE_REVERTED = 29;
    /**
     * EditorShowState has the largest block, fifteen ids from 30 to 44, with STATE_REVERTED
     * closing it at 44.
     */
    public static final int EditorShowState_CHANGE_SIZE = 30;
    public static final int EditorShowState_IMAGE_RECT = 31;
    public static final int EditorShowState_EDIT_MODE = 32;
    public static final int EditorShowState_IS_READY = 33;
    public static final int EditorShowState_CANVAS_MODE = 34;
    public static final int EditorShowState_STAGE_OVERLAP = 35;
    public static final int EditorShowState_PREVIEW_IS_READY = 36;
    public static final int EditorShowState_TRANSFORMATION = 37;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 38;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 39;
    public static final int EditorShowState_PREVIEW_DIRTY = 40;
    public static final int EditorShowState_PREVIEW_RENDERED = 41;
    public static final int EditorShowState_LAYER_TOUCH_START = 42;
    public static final int EditorShowState_LAYER_TOUCH_END = 43;
    public static final int EditorShowState_STATE_REVERTED = 44;
    /**
     * FilterSettings holds 45 through 47, opening with STATE_REVERTED and followed by FILTER and
     * INTENSITY.
     */
    public static final int FilterSettings_STATE_REVERTED = 45;
    public static final int FilterSettings_FILTER = 46;
    public static final int FilterSettings_INTENSITY = 47;
    /**
     * HistoryState holds 48 through 53; UNDO comes first, so 48 is its offset, and STATE_REVERTED
     * comes last.
     */
    public static final int HistoryState_UNDO = 48;
    public static final int HistoryState_REDO = 49;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 50;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 51;
    public static final int HistoryState_HISTORY_CREATED = 52;
    public static final int HistoryState_STATE_REVERTED = 53;
    /**
     * LayerListSettings holds nine ids from 54 to 62, opening with STATE_REVERTED. Its
     * PREVIEW_DIRTY at 62 is a separate event from EditorShowState_PREVIEW_DIRTY at 40.
     */
    public static final int LayerListSettings_STATE_REVERTED = 54;
    public static final int LayerListSettings_ADD_LAYER = 55;
    public static final int LayerListSettings_LAYER_LIST = 56;
    public static final int LayerListSettings_REMOVE_LAYER = 57;
    public static final int LayerListSettings_ACTIVE_LAYER = 58;
    public static final int LayerListSettings_SELECTED_LAYER = 59;
    public static final int LayerListSettings_BACKGROUND_COLOR = 60;
    public static final int LayerListSettings_BRING_TO_FRONT = 61;
    public static final int LayerListSettings_PREVIEW_DIRTY = 62;
    /**
     * ProgressState holds 63 through 68, starting with PREVIEW_BUSY and ending with
     * STATE_REVERTED.
     */
    public static final int ProgressState_PREVIEW_BUSY = 63;
    public static final int ProgressState_PREVIEW_IDLE = 64;
    public static final int ProgressState_EXPORT_START = 65;
    public static final int ProgressState_EXPORT_FINISH = 66;
    public static final int ProgressState_EXPORT_PROGRESS = 67;
    public static final int ProgressState_STATE_REVERTED = 68;
    /**
     * TransformSettings holds eight ids from 69 to 76, opening with STATE_REVERTED and ending with
     * CROP_RECT_TRANSLATE.
     */
    public static final int TransformSettings_STATE_REVERTED = 69;
    public static final int TransformSettings_ASPECT = 70;
    public static final int TransformSettings_CROP_RECT = 71;
    public static final int TransformSettings_ROTATION = 72;
    public static final int TransformSettings_ORIENTATION = 73;
    public static final int TransformSettings_ORIENTATION_OFFSET = 74;
    public static final int TransformSettings_HORIZONTAL_FLIP = 75;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 76;
    /**
     * UiConfigTheme holds the final pair, 77 and 78; 78 is the highest id, one below EVENT_COUNT.
     */
    public static final int UiConfigTheme_CONFIG_DIRTY = 77;
    public static final int UiConfigTheme_STATE_REVERTED = 78;


    /**
     * Holds one flag per event id, set to true by onStateChangeEvent each time that id fires. The
     * same array object goes to every caller and, through setHandler, to every accessor that joins
     * a caller, so all of them read the same flags. Only the StateHandler constructor allocates
     * it; with the no-argument constructor it stays null.
     */
    private boolean[] initStates;
    /**
     * Maps each event name, spelled exactly like its constant, to its id; for example
     * "CameraState_FLASH_MODE" maps to 9. The map is public and getIdMap returns this same
     * instance, so changes made through either one reach this object.
     */
    public HashMap<String, Integer> idMap = new HashMap<String, Integer>();
    /**
     * Indexed by event id. Slot i holds the caller that runs the event's plain call interface on
     * every enrolled accessor, synchronously on the thread that calls onStateChangeEvent.
     */
    private EventCaller[] eventCallerList;
    /**
     * Runs parallel to eventCallerList at the same indices. Each slot holds an EventCallerOnMain
     * that runs the _MainThread variant of the call interface through ThreadUtils.runOnMainThread.
     */
    private EventCaller[] eventCallerMainThreadList;


    /**
     * Creates an instance without event callers.
     *
     * @see #PESDKEvents(StateHandler stateHandler)
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the full dispatch table. For each of the 79 ids it stores the name in idMap and
     * creates two callers that share this stateHandler and the initStates array, so after
     * construction neither array has a null slot. The order of the blocks below does not matter.
     * What must agree inside each block is the constant used as array index, the idMap value and
     * the call interface passed in.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // All three arrays are sized by EVENT_COUNT, so every id from 0 to 78 indexes each of
        // them. initStates starts all false because Java zero-initialises boolean arrays.
        initStates = new boolean[EVENT_COUNT];
        eventCallerList = new EventCaller[EVENT_COUNT];
        eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Each event takes three statements: the name key for getIdMap, then the synchronous
        // caller, then the main-thread caller. Both callers get the same name string and the
        // shared initStates, but different call interfaces: the plain one and its _MainThread
        // twin.
        this.idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
        eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        this.idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
        eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // CameraSettings entries start here. Afterwards
        // idMap.get("CameraSettings_CAMERA_ROLL_INTENT") yields 4, and both caller arrays hold a
        // caller at index 4.
        this.idMap.put("CameraSettings_OUTPUT_PATH", CameraSettings_OUTPUT_PATH);
        eventCallerList[CameraSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates, "CameraSettings_OUTPUT_PATH", $EventCall_CameraSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[CameraSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, initStates, "CameraSettings_OUTPUT_PATH", $EventCall_CameraSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraSettings_BACKGROUND_COLOR", CameraSettings_BACKGROUND_COLOR);
        eventCallerList[CameraSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, initStates, "CameraSettings_BACKGROUND_COLOR", $EventCall_CameraSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[CameraSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, initStates, "CameraSettings_BACKGROUND_COLOR", $EventCall_CameraSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraSettings_CAMERA_ROLL_INTENT", CameraSettings_CAMERA_ROLL_INTENT);
        eventCallerList[CameraSettings_CAMERA_ROLL_INTENT] = new EventCaller(stateHandler, initStates, "CameraSettings_CAMERA_ROLL_INTENT", $EventCall_CameraSettings_CAMERA_ROLL_INTENT.CALL_INTERFACE);
        eventCallerMainThreadList[CameraSettings_CAMERA_ROLL_INTENT] = new EventCallerOnMain(stateHandler, initStates, "CameraSettings_CAMERA_ROLL_INTENT", $EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraSettings_STATE_REVERTED", CameraSettings_STATE_REVERTED);
        eventCallerList[CameraSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "CameraSettings_STATE_REVERTED", $EventCall_CameraSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[CameraSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "CameraSettings_STATE_REVERTED", $EventCall_CameraSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // CameraState entries fill indices 6 to 16. For example,
        // idMap.get("CameraState_PICTURE_TAKEN") is 13, one above CameraState_PICTURE_TAKE at 12;
        // these are two separate events despite the similar names.
        this.idMap.put("CameraState_IS_READY", CameraState_IS_READY);
        eventCallerList[CameraState_IS_READY] = new EventCaller(stateHandler, initStates, "CameraState_IS_READY", $EventCall_CameraState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "CameraState_IS_READY", $EventCall_CameraState_IS_READY_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_FILTER_PANEL_OPEN", CameraState_FILTER_PANEL_OPEN);
        eventCallerList[CameraState_FILTER_PANEL_OPEN] = new EventCaller(stateHandler, initStates, "CameraState_FILTER_PANEL_OPEN", $EventCall_CameraState_FILTER_PANEL_OPEN.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_FILTER_PANEL_OPEN] = new EventCallerOnMain(stateHandler, initStates, "CameraState_FILTER_PANEL_OPEN", $EventCall_CameraState_FILTER_PANEL_OPEN_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_FILTER_PANEL_CLOSE", CameraState_FILTER_PANEL_CLOSE);
        eventCallerList[CameraState_FILTER_PANEL_CLOSE] = new EventCaller(stateHandler, initStates, "CameraState_FILTER_PANEL_CLOSE", $EventCall_CameraState_FILTER_PANEL_CLOSE.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_FILTER_PANEL_CLOSE] = new EventCallerOnMain(stateHandler, initStates, "CameraState_FILTER_PANEL_CLOSE", $EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_FLASH_MODE", CameraState_FLASH_MODE);
        eventCallerList[CameraState_FLASH_MODE] = new EventCaller(stateHandler, initStates, "CameraState_FLASH_MODE", $EventCall_CameraState_FLASH_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_FLASH_MODE] = new EventCallerOnMain(stateHandler, initStates, "CameraState_FLASH_MODE", $EventCall_CameraState_FLASH_MODE_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_HDR_MODE", CameraState_HDR_MODE);
        eventCallerList[CameraState_HDR_MODE] = new EventCaller(stateHandler, initStates, "CameraState_HDR_MODE", $EventCall_CameraState_HDR_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_HDR_MODE] = new EventCallerOnMain(stateHandler, initStates, "CameraState_HDR_MODE", $EventCall_CameraState_HDR_MODE_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_CAMERA_FACE_SWITCH", CameraState_CAMERA_FACE_SWITCH);
        eventCallerList[CameraState_CAMERA_FACE_SWITCH] = new EventCaller(stateHandler, initStates, "CameraState_CAMERA_FACE_SWITCH", $EventCall_CameraState_CAMERA_FACE_SWITCH.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_CAMERA_FACE_SWITCH] = new EventCallerOnMain(stateHandler, initStates, "CameraState_CAMERA_FACE_SWITCH", $EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_PICTURE_TAKE", CameraState_PICTURE_TAKE);
        eventCallerList[CameraState_PICTURE_TAKE] = new EventCaller(stateHandler, initStates, "CameraState_PICTURE_TAKE", $EventCall_CameraState_PICTURE_TAKE.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_PICTURE_TAKE] = new EventCallerOnMain(stateHandler, initStates, "CameraState_PICTURE_TAKE", $EventCall_CameraState_PICTURE_TAKE_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_PICTURE_TAKEN", CameraState_PICTURE_TAKEN);
        eventCallerList[CameraState_PICTURE_TAKEN] = new EventCaller(stateHandler, initStates, "CameraState_PICTURE_TAKEN", $EventCall_CameraState_PICTURE_TAKEN.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_PICTURE_TAKEN] = new EventCallerOnMain(stateHandler, initStates, "CameraState_PICTURE_TAKEN", $EventCall_CameraState_PICTURE_TAKEN_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_PHOTO_ROLL_OPEN", CameraState_PHOTO_ROLL_OPEN);
        eventCallerList[CameraState_PHOTO_ROLL_OPEN] = new EventCaller(stateHandler, initStates, "CameraState_PHOTO_ROLL_OPEN", $EventCall_CameraState_PHOTO_ROLL_OPEN.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_PHOTO_ROLL_OPEN] = new EventCallerOnMain(stateHandler, initStates, "CameraState_PHOTO_ROLL_OPEN", $EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_PHOTO_ROLL_CANCELED", CameraState_PHOTO_ROLL_CANCELED);
        eventCallerList[CameraState_PHOTO_ROLL_CANCELED] = new EventCaller(stateHandler, initStates, "CameraState_PHOTO_ROLL_CANCELED", $EventCall_CameraState_PHOTO_ROLL_CANCELED.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_PHOTO_ROLL_CANCELED] = new EventCallerOnMain(stateHandler, initStates, "CameraState_PHOTO_ROLL_CANCELED", $EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread.CALL_INTERFACE);

        this.idMap.put("CameraState_STATE_REVERTED", CameraState_STATE_REVERTED);
        eventCallerList[CameraState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "CameraState_STATE_REVERTED", $EventCall_CameraState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[CameraState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "CameraState_STATE_REVERTED", $EventCall_CameraState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // ColorPipetteState entries fill 17 to 20; idMap.get("ColorPipetteState_SMOOTH_COLOR") is
        // 20, separate from the COLOR event at 19.
        this.idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
        eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        this.idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
        eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);

        this.idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
        eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);

        this.idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
        eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);

        // EditorLoadSettings entries fill 21 to 25. SOURCE_IMAGE at 22 and SOURCE_IMAGE_INFO at 23
        // are separate keys, so a lookup must use the full name.
        this.idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
        eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettings_PREVIEW_IMAGE_READY);
        eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
        eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);

        // EditorSaveSettings entries fill 26 to 29; idMap.get("EditorSaveSettings_JPEG_QUALITY")
        // yields 27.
        this.idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
        eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
        eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
        eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
        eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // EditorShowState entries, fifteen in a row, fill 30 to 44;
        // idMap.get("EditorShowState_PREVIEW_RENDERED") yields 41.
        this.idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
        eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
        eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
        eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
        eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
        eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
        eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
        eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
        eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
        eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
        eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
        eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
        eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
        eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
        eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);

        this.idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
        eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // FilterSettings entries fill 45 to 47; idMap.get("FilterSettings_INTENSITY") yields 47.
        this.idMap.put("FilterSettings_STATE_REVERTED", FilterSettings_STATE_REVERTED);
        eventCallerList[FilterSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[FilterSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        this.idMap.put("FilterSettings_FILTER", FilterSettings_FILTER);
        eventCallerList[FilterSettings_FILTER] = new EventCaller(stateHandler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[FilterSettings_FILTER] = new EventCallerOnMain(stateHandler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER_MainThread.CALL_INTERFACE);

        this.idMap.put("FilterSettings_INTENSITY", FilterSettings_INTENSITY);
        eventCallerList[FilterSettings_INTENSITY] = new EventCaller(stateHandler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[FilterSettings_INTENSITY] = new EventCallerOnMain(stateHandler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY_MainThread.CALL_INTERFACE);

        // HistoryState entries fill 48 to 53; idMap.get("HistoryState_REDO") yields 49, directly
        // after UNDO at 48.
        this.idMap.put("HistoryState_UNDO", HistoryState_UNDO);
        eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);

        this.idMap.put("HistoryState_REDO", HistoryState_REDO);
        eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);

        this.idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryState_HISTORY_LEVEL_LIST_CREATED);
        eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);

        this.idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
        eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);

        this.idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
        eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);

        this.idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
        eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // LayerListSettings entries fill 54 to 62; idMap.get("LayerListSettings_BRING_TO_FRONT")
        // yields 61.
        this.idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
        eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
        eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
        eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
        eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
        eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
        eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
        eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
        eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);

        this.idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
        eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        // ProgressState entries fill 63 to 68; idMap.get("ProgressState_EXPORT_PROGRESS") yields
        // 67.
        this.idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
        eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);

        this.idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
        eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);

        this.idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
        eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);

        this.idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
        eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);

        this.idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
        eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);

        this.idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
        eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // TransformSettings entries fill 69 to 76; idMap.get("TransformSettings_HORIZONTAL_FLIP")
        // yields 75.
        this.idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
        eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
        eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
        eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
        eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
        eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_ORIENTATION_OFFSET", TransformSettings_ORIENTATION_OFFSET);
        eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
        eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);

        this.idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
        eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);

        // UiConfigTheme entries fill the last two slots. After the block for 78, idMap holds 79
        // distinct keys and every index from 0 to 78 is filled in both caller arrays.
        this.idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
        eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        this.idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
        eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);

    }

    /**
     * Do nothing yet
     *
     * @param settingsHolder the {@link SettingsHolderInterface} that holds the settings.
     */
    @Override
    public void init(SettingsHolderInterface settingsHolder) {
    }

    /**
     * Returns the HashMap that holds a specific id for every settings name.
     * For internal uses only. It will be used to build the next stateChangeEvent call.
     *
     * @return A HashMap with mapped names to a number.
     * @see PESDKEvents#onStateChangeEvent(int)
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        // Returns the live field, not a copy, so a caller that puts or removes entries changes the
        // map this object holds.
        return idMap;
    }

    /**
     * Add a Object to the event list. After that all the events in that listener can be called.
     *
     * @param object Object that implements interfaces of the {@link ly.img.android.pesdk.backend.camera.events} package.
     */
    @Override
    public void register(final Object object) {
        // Takes the fast path: a lookup by the object's concrete class, without the lock. A hit
        // means an earlier register already resolved and cached an accessor for exactly this
        // class.
        EventSetInterface esi = eventAccessors.get(object.getClass());
        // On a miss the lock is taken and the accessor class is resolved; each exit from this
        // block releases the lock before leaving it.
        if (esi == null) {
            // Locks the race condition
            eventAccessorLock.lock();

            // Initialise the first found map of accessors
            Class clazz = object.getClass();
            // The climb starts at the object's own class in the generated classAccessorsMap
            // imported from the camera events package. Only classes listed in that map have an
            // accessor.
            Class accessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);
            // Climbs one superclass per pass until a mapping turns up. For example, if only a
            // class Base is mapped and the object is of class Child extends Base, the first lookup
            // returns null, clazz becomes Base, the lookup succeeds, and the loop ends with Base's
            // accessor class.
            while(accessorClass == null){
                clazz = clazz.getSuperclass();
                accessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);
                // Stops at Object, or when there is no superclass at all. The lookup for that
                // class has already run, so accessorClass can still be null when the loop ends
                // this way.
                if (clazz == null || clazz == Object.class) {
                    break;
                }
            }

            // No class in the chain has an accessor. The object is registered nowhere, and the
            // method returns quietly after releasing the lock.
            if (accessorClass == null) {
                // unlock the race condition
                eventAccessorLock.unlock();
                return;
            }

            // Another object class may already have resolved the same accessor class, for example
            // a sibling subclass of the same mapped base. Reusing the cached instance keeps one
            // accessor per accessor class and keeps it from being enrolled in the caller lists a
            // second time.
            esi = eventAccessors.get(accessorClass);
            if (esi == null) {
                try {
                    // Creates the accessor by reflection with Class.newInstance, which needs an
                    // accessible no-argument constructor on the accessor class.
                    esi = (EventSetInterface) accessorClass.newInstance();
                } catch (InstantiationException e) {
                    // Reflection failures are only printed as stack traces; neither exception type
                    // is rethrown from register.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Add all call object of the map to the List of events that will be called if a event get off
                addToCallerLists(esi);
                // Cached under the accessor class, which may be a superclass of the object's class
                // when the walk above climbed the hierarchy. Unregister looks it up by this key.
                eventAccessors.put(accessorClass, esi);
            }
            // Also cached under the object's own class, which the first lookup above uses.
            eventAccessors.put(object.getClass(), esi);

            // unlock the race condition
            eventAccessorLock.unlock();
        }
        // Runs on both the cached path and the freshly resolved path, after the lock has been
        // released. The object goes into the shared accessor, which is the instance every caller
        // invokes when its event fires.
        esi.add(object);
    }

    /**
     * Remove a Object from the event list.
     *
     * @param object Object that implements interfaces of the {@link ly.img.android.pesdk.backend.camera.events} package.
     */
    @Override
    public void unregister(Object object) {
        // Resolves the accessor class with the same kind of climb as register. It runs outside the
        // lock and does not look in eventAccessors under the object's own class first.
        Class clazz = object.getClass();
        // This lookup uses the classAccessorsMap named by its full package, ly.img.android.events.
        Class accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
        while(accessorClass == null){
            clazz = clazz.getSuperclass();
            accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }

        // Only the cache read happens under the lock, so the lock is held for a single map lookup.
        eventAccessorLock.lock();
        EventSetInterface esi = eventAccessors.get(accessorClass);
        eventAccessorLock.unlock();

        // Returns when nothing is cached for that accessor class, which covers objects that were
        // never registered. When the climb found no accessor class the key is null; HashMap
        // accepts a null key, and since register never stores one, the lookup yields null here
        // too.
        if (esi == null) {
            return;
        }
        // Only the object leaves the accessor. The accessor itself stays in every caller list and
        // in eventAccessors, ready for the next object that resolves to it.
        esi.remove(object);
    }

    /**
     * This Method must be called by the {@link StateHandler}.
     * It calls a specific event for all the listener registered.
     * <p>
     * The right id can be received from {@link #getIdMap()}
     *
     * @param id The id of the specific event that need to be called
     * @see #getIdMap()
     */
    @Override
    public void onStateChangeEvent(int id) {
        // Flags the event as fired before any listener runs, so an accessor that reads the shared
        // initStates during the call already sees true. An id outside 0 to 78 throws
        // ArrayIndexOutOfBoundsException here, before any caller is touched. Ids are meant to come
        // from getIdMap.
        initStates[id] = true;
        // Reads both slots for the id. With the StateHandler constructor every slot is filled, so
        // the null checks below only matter if a slot holds null.
        EventCaller caller = eventCallerList[id];
        EventCaller callerMainThread = eventCallerMainThreadList[id];

        // This will call all events everywhere
        if (caller != null) {
            // Runs the plain call of every enrolled accessor on the current thread and returns
            // after the last one has finished.
            caller.callAll();
        }
        if (callerMainThread != null) {
            // Only hands the work to the main-thread caller, so it may return before any
            // main-thread listener has run. Repeated calls made before that pass starts are merged
            // into one pass.
            callerMainThread.callAll();
        }
    }

    /**
     * Returns the start of the event list for the given class.
     *
     * @param clazz the class to get the offset for.
     * @return int a integer that point to event position of the the event list.
     * -1 if has realized that the class is unknown
     */
    @Override
    public int getObserverOffset(Class clazz) {
        // Each test asks whether clazz is the named state class or a subtype of it, and the value
        // returned is the first id of that class's block. If a class were assignable to two of the
        // listed types, the earlier test would decide. The tests do not follow id order.
        if (AssetConfig.class.isAssignableFrom(clazz)) {
            return 0;
        }

        // UiConfigTheme maps to 77; its block is CONFIG_DIRTY at 77 and STATE_REVERTED at 78.
        if (UiConfigTheme.class.isAssignableFrom(clazz)) {
            return 77;
        }

        // ColorPipetteState maps to 17, its STATE_REVERTED id; POSITION, COLOR and SMOOTH_COLOR
        // follow at 18 to 20.
        if (ColorPipetteState.class.isAssignableFrom(clazz)) {
            return 17;
        }

        // EditorLoadSettings maps to 21; adding 4 reaches IMAGE_IS_BROKEN at 25, the end of its
        // block.
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
            return 21;
        }

        // TransformSettings maps to 69, and its block ends with CROP_RECT_TRANSLATE at 76.
        if (TransformSettings.class.isAssignableFrom(clazz)) {
            return 69;
        }

        // FilterSettings maps to 45, with FILTER at 46 and INTENSITY at 47.
        if (FilterSettings.class.isAssignableFrom(clazz)) {
            return 45;
        }

        // EditorShowState maps to 30, the start of its fifteen-id block that ends at 44.
        if (EditorShowState.class.isAssignableFrom(clazz)) {
            return 30;
        }

        // CameraSettings maps to 2, which is OUTPUT_PATH and not its revert event at 5.
        if (CameraSettings.class.isAssignableFrom(clazz)) {
            return 2;
        }

        // EditorSaveSettings maps to 26, where OUTPUT_PATH is again first and STATE_REVERTED sits
        // at 29.
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
            return 26;
        }

        // CameraState maps to 6, IS_READY, the first of its eleven ids.
        if (CameraState.class.isAssignableFrom(clazz)) {
            return 6;
        }

        // LayerListSettings maps to 54, its STATE_REVERTED, with nine ids running through 62.
        if (LayerListSettings.class.isAssignableFrom(clazz)) {
            return 54;
        }

        // ProgressState maps to 63, PREVIEW_BUSY, with EXPORT_PROGRESS at 67.
        if (ProgressState.class.isAssignableFrom(clazz)) {
            return 63;
        }

        // HistoryState maps to 48, UNDO, with STATE_REVERTED at 53.
        if (HistoryState.class.isAssignableFrom(clazz)) {
            return 48;
        }

        // Any class that matches none of the thirteen types gets -1, so a negative result means no
        // block of ids exists for it.
        return -1;
    }

    /**
     * Enrolls one accessor in every caller whose call interface it implements. The tests are
     * independent ifs, not else-if, so one accessor can join many lists, and each add also passes
     * it the shared stateHandler and initStates. register calls this once for each newly created
     * accessor; a second call with the same accessor would add it to the same callers again. The
     * caller arrays must already be filled, which only the StateHandler constructor does.
     */
    protected void addToCallerLists(EventSetInterface esi) {

        // Sets the pattern for every event: the plain interface selects eventCallerList at the
        // event's index, and the _MainThread interface selects eventCallerMainThreadList at the
        // same index.
        if(esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY){
            eventCallerList[AssetConfig_CONFIG_DIRTY].add(esi);
        }
        // An accessor that implements only this _MainThread interface is reached for CONFIG_DIRTY
        // only through the main-thread pass, never synchronously.
        if(esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread){
            eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_AssetConfig_STATE_REVERTED){
            eventCallerList[AssetConfig_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(esi);
        }
        // An accessor that implements both OUTPUT_PATH interfaces lands in both lists at index 2.
        // It is then invoked twice per event, once synchronously and once in the main-thread pass.
        if(esi instanceof $EventCall_CameraSettings_OUTPUT_PATH){
            eventCallerList[CameraSettings_OUTPUT_PATH].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_OUTPUT_PATH_MainThread){
            eventCallerMainThreadList[CameraSettings_OUTPUT_PATH].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_BACKGROUND_COLOR){
            eventCallerList[CameraSettings_BACKGROUND_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_BACKGROUND_COLOR_MainThread){
            eventCallerMainThreadList[CameraSettings_BACKGROUND_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_CAMERA_ROLL_INTENT){
            eventCallerList[CameraSettings_CAMERA_ROLL_INTENT].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread){
            eventCallerMainThreadList[CameraSettings_CAMERA_ROLL_INTENT].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_STATE_REVERTED){
            eventCallerList[CameraSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_CameraSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[CameraSettings_STATE_REVERTED].add(esi);
        }
        // CameraState contributes 22 of these tests, two for each of its eleven ids from 6 to 16.
        if(esi instanceof $EventCall_CameraState_IS_READY){
            eventCallerList[CameraState_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_IS_READY_MainThread){
            eventCallerMainThreadList[CameraState_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FILTER_PANEL_OPEN){
            eventCallerList[CameraState_FILTER_PANEL_OPEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FILTER_PANEL_OPEN_MainThread){
            eventCallerMainThreadList[CameraState_FILTER_PANEL_OPEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FILTER_PANEL_CLOSE){
            eventCallerList[CameraState_FILTER_PANEL_CLOSE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread){
            eventCallerMainThreadList[CameraState_FILTER_PANEL_CLOSE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FLASH_MODE){
            eventCallerList[CameraState_FLASH_MODE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_FLASH_MODE_MainThread){
            eventCallerMainThreadList[CameraState_FLASH_MODE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_HDR_MODE){
            eventCallerList[CameraState_HDR_MODE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_HDR_MODE_MainThread){
            eventCallerMainThreadList[CameraState_HDR_MODE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_CAMERA_FACE_SWITCH){
            eventCallerList[CameraState_CAMERA_FACE_SWITCH].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread){
            eventCallerMainThreadList[CameraState_CAMERA_FACE_SWITCH].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PICTURE_TAKE){
            eventCallerList[CameraState_PICTURE_TAKE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PICTURE_TAKE_MainThread){
            eventCallerMainThreadList[CameraState_PICTURE_TAKE].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PICTURE_TAKEN){
            eventCallerList[CameraState_PICTURE_TAKEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PICTURE_TAKEN_MainThread){
            eventCallerMainThreadList[CameraState_PICTURE_TAKEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PHOTO_ROLL_OPEN){
            eventCallerList[CameraState_PHOTO_ROLL_OPEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread){
            eventCallerMainThreadList[CameraState_PHOTO_ROLL_OPEN].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PHOTO_ROLL_CANCELED){
            eventCallerList[CameraState_PHOTO_ROLL_CANCELED].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread){
            eventCallerMainThreadList[CameraState_PHOTO_ROLL_CANCELED].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_STATE_REVERTED){
            eventCallerList[CameraState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_CameraState_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[CameraState_STATE_REVERTED].add(esi);
        }
        // These are the ColorPipetteState tests for ids 17 to 20. An accessor that implements none
        // of these interfaces is simply left out of these eight slots.
        if(esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED){
            eventCallerList[ColorPipetteState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_POSITION){
            eventCallerList[ColorPipetteState_POSITION].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_POSITION_MainThread){
            eventCallerMainThreadList[ColorPipetteState_POSITION].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_COLOR){
            eventCallerList[ColorPipetteState_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_COLOR_MainThread){
            eventCallerMainThreadList[ColorPipetteState_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR){
            eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread){
            eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(esi);
        }
        // These are the EditorLoadSettings tests for ids 21 to 25, including IMAGE_IS_BROKEN at
        // 25.
        if(esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED){
            eventCallerList[EditorLoadSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE){
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread){
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO){
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread){
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY){
            eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread){
            eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN){
            eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi);
        }
        if(esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread){
            eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi);
        }
        // These are the EditorSaveSettings tests for ids 26 to 29.
        if(esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH){
            eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread){
            eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY){
            eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread){
            eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE){
            eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread){
            eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED){
            eventCallerList[EditorSaveSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(esi);
        }
        // EditorShowState has the longest run here, thirty tests for ids 30 to 44.
        if(esi instanceof $EventCall_EditorShowState_CHANGE_SIZE){
            eventCallerList[EditorShowState_CHANGE_SIZE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread){
            eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_IMAGE_RECT){
            eventCallerList[EditorShowState_IMAGE_RECT].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread){
            eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_EDIT_MODE){
            eventCallerList[EditorShowState_EDIT_MODE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread){
            eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_IS_READY){
            eventCallerList[EditorShowState_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_IS_READY_MainThread){
            eventCallerMainThreadList[EditorShowState_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_CANVAS_MODE){
            eventCallerList[EditorShowState_CANVAS_MODE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread){
            eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP){
            eventCallerList[EditorShowState_STAGE_OVERLAP].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread){
            eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY){
            eventCallerList[EditorShowState_PREVIEW_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread){
            eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_TRANSFORMATION){
            eventCallerList[EditorShowState_TRANSFORMATION].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread){
            eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID){
            eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread){
            eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED){
            eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread){
            eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY){
            eventCallerList[EditorShowState_PREVIEW_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread){
            eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED){
            eventCallerList[EditorShowState_PREVIEW_RENDERED].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread){
            eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START){
            eventCallerList[EditorShowState_LAYER_TOUCH_START].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread){
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END){
            eventCallerList[EditorShowState_LAYER_TOUCH_END].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread){
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_STATE_REVERTED){
            eventCallerList[EditorShowState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(esi);
        }
        // These are the FilterSettings tests for ids 45 to 47.
        if(esi instanceof $EventCall_FilterSettings_STATE_REVERTED){
            eventCallerList[FilterSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_FilterSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[FilterSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_FilterSettings_FILTER){
            eventCallerList[FilterSettings_FILTER].add(esi);
        }
        if(esi instanceof $EventCall_FilterSettings_FILTER_MainThread){
            eventCallerMainThreadList[FilterSettings_FILTER].add(esi);
        }
        if(esi instanceof $EventCall_FilterSettings_INTENSITY){
            eventCallerList[FilterSettings_INTENSITY].add(esi);
        }
        if(esi instanceof $EventCall_FilterSettings_INTENSITY_MainThread){
            eventCallerMainThreadList[FilterSettings_INTENSITY].add(esi);
        }
        // These are the HistoryState tests for ids 48 to 53, covering UNDO and REDO at 48 and 49.
        if(esi instanceof $EventCall_HistoryState_UNDO){
            eventCallerList[HistoryState_UNDO].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_UNDO_MainThread){
            eventCallerMainThreadList[HistoryState_UNDO].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_REDO){
            eventCallerList[HistoryState_REDO].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_REDO_MainThread){
            eventCallerMainThreadList[HistoryState_REDO].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED){
            eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread){
            eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED){
            eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread){
            eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_HISTORY_CREATED){
            eventCallerList[HistoryState_HISTORY_CREATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread){
            eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_STATE_REVERTED){
            eventCallerList[HistoryState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(esi);
        }
        // These are the LayerListSettings tests for ids 54 to 62.
        if(esi instanceof $EventCall_LayerListSettings_STATE_REVERTED){
            eventCallerList[LayerListSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_ADD_LAYER){
            eventCallerList[LayerListSettings_ADD_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread){
            eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_LAYER_LIST){
            eventCallerList[LayerListSettings_LAYER_LIST].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread){
            eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER){
            eventCallerList[LayerListSettings_REMOVE_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread){
            eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER){
            eventCallerList[LayerListSettings_ACTIVE_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread){
            eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER){
            eventCallerList[LayerListSettings_SELECTED_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread){
            eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR){
            eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread){
            eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT){
            eventCallerList[LayerListSettings_BRING_TO_FRONT].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread){
            eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY){
            eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread){
            eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(esi);
        }
        // These are the ProgressState tests for ids 63 to 68. An accessor enrolled for
        // EXPORT_PROGRESS at 67 runs on every firing in the synchronous list, while firings that
        // arrive before its main-thread pass starts share one pass.
        if(esi instanceof $EventCall_ProgressState_PREVIEW_BUSY){
            eventCallerList[ProgressState_PREVIEW_BUSY].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread){
            eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_PREVIEW_IDLE){
            eventCallerList[ProgressState_PREVIEW_IDLE].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread){
            eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_START){
            eventCallerList[ProgressState_EXPORT_START].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_START_MainThread){
            eventCallerMainThreadList[ProgressState_EXPORT_START].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_FINISH){
            eventCallerList[ProgressState_EXPORT_FINISH].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread){
            eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS){
            eventCallerList[ProgressState_EXPORT_PROGRESS].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread){
            eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_STATE_REVERTED){
            eventCallerList[ProgressState_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(esi);
        }
        // These are the TransformSettings tests for ids 69 to 76.
        if(esi instanceof $EventCall_TransformSettings_STATE_REVERTED){
            eventCallerList[TransformSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ASPECT){
            eventCallerList[TransformSettings_ASPECT].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ASPECT_MainThread){
            eventCallerMainThreadList[TransformSettings_ASPECT].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_CROP_RECT){
            eventCallerList[TransformSettings_CROP_RECT].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_CROP_RECT_MainThread){
            eventCallerMainThreadList[TransformSettings_CROP_RECT].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ROTATION){
            eventCallerList[TransformSettings_ROTATION].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ROTATION_MainThread){
            eventCallerMainThreadList[TransformSettings_ROTATION].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ORIENTATION){
            eventCallerList[TransformSettings_ORIENTATION].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ORIENTATION_MainThread){
            eventCallerMainThreadList[TransformSettings_ORIENTATION].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET){
            eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread){
            eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP){
            eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread){
            eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE){
            eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(esi);
        }
        if(esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread){
            eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(esi);
        }
        // The UiConfigTheme tests close the method. Across all groups there are 158 tests, two for
        // each of the 79 ids.
        if(esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY){
            eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread){
            eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(esi);
        }
        if(esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED){
            eventCallerList[UiConfigTheme_STATE_REVERTED].add(esi);
        }
        if(esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread){
            eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(esi);
        }
    }

    /**
     * Main-thread version of EventCaller. Its callAll invokes nothing itself; it hands one shared
     * runnable to ThreadUtils.runOnMainThread, and a flag keeps at most one such hand-off pending
     * at a time. Additions still go through the inherited add and the same writeLock.
     */
    protected static final class EventCallerOnMain extends EventCaller {
        /**
         * Is true from the moment callAll hands off the runnable until the runnable starts. It is
         * volatile because the runnable clears it while callAll reads and sets it, possibly on
         * different threads.
         */
        protected volatile boolean waitForCalled = false;

        /**
         * One runnable instance per caller, reused for every hand-off. It reaches the inherited
         * fields through the outer instance.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Cleared before the loop rather than after it, so an event fired while this pass
                // is iterating schedules a fresh pass instead of being lost. For example, if the
                // event fires mid-loop, callAll sees false, sets it again and hands off the
                // runnable, and the listeners run once more after this pass.
                EventCallerOnMain.this.waitForCalled = false;
                // Holding writeLock across the loop keeps add from changing objects while it is
                // being iterated.
                EventCallerOnMain.this.writeLock.lock();
                for (EventSetInterface esi : EventCallerOnMain.this.objects) {
                    EventCallerOnMain.this.eventCall.call(esi);
                }
                EventCallerOnMain.this.writeLock.unlock();
            }
        };

        /**
         * Takes the same arguments as EventCaller; only callAll behaves differently.
         */
        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        @Override
        public synchronized void callAll() {
            // Merges bursts. If three state changes for this id arrive before the pending runnable
            // starts, the first hands it off and the next two return here, so the main-thread
            // listeners run once for all three. Being synchronized makes the check and the set a
            // single step.
            if (waitForCalled) {
                return;
            }
            waitForCalled = true;
            // Passes the shared runnable to ThreadUtils.runOnMainThread, which is the only place
            // this caller schedules work.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }

    /**
     * You can set here a EventCall. This class can hold all Objects the interface of the call is implement.
     * And you can start these calls on all holded object. They will called synchronously
     */
    protected static class EventCaller {
        /**
         * Orders add against callAll for this caller only. Each event id has its own caller and
         * lock, so different events can be dispatched at the same time on different threads.
         */
        protected final Lock writeLock = new ReentrantLock();
        /**
         * Passed to each accessor through setHandler when the accessor is added.
         */
        protected StateHandler stateHandler;
        /**
         * The generated call interface for this event; call(esi) is what each dispatch runs for
         * each accessor.
         */
        protected EventCall eventCall;
        /**
         * The event name given by the constructor, the same string used as that event's idMap key.
         */
        protected String workerName;
        /**
         * The flag array shared by all callers of one PESDKEvents instance, passed on to each
         * accessor in add.
         */
        protected boolean[] initStates;
        /**
         * The accessors enrolled in this caller, iterated in callAll.
         */
        protected CallSet<EventSetInterface> objects;

        /**
         * You can set here a EventCall. And then all Objects the interface of the call is implement can hold here.
         * Later you can start these calls on all holded object.
         *
         * @param stateHandler The statehandler of this instance
         * @param eventCall    The initialised EventCall that should be called on request.
         * @param initStates   the arry of inits
         */
        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            // Stores the references as given, without copying. initStates in particular stays the
            // shared array, so later flag changes are visible through it.
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            // Starts empty; accessors arrive only through add.
            objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * Add a new Object to the EventCaller if it extends the event Interface of that.
         *
         * @param esi the instance of a class that has the esi interface implemented.
         */
        public void add(EventSetInterface esi) {
            // setHandler runs before the lock is taken, so the accessor already has the
            // stateHandler and the flags before callAll can reach it.
            esi.setHandler(stateHandler, initStates);
            writeLock.lock();
            objects.add(esi);
            writeLock.unlock();
        }

        /**
         * Call the added EventCall of that object for all holded objects.
         */
        public void callAll() {
            // Iterates under writeLock, so an add on another thread waits until every accessor has
            // been called. The calls run on the thread that invoked callAll.
            writeLock.lock();
            for (EventSetInterface esi : objects) {
                // Runs this caller's event on the accessor; what happens to the objects held
                // inside the accessor is up to the accessor's own code.
                eventCall.call(esi);
            }
            writeLock.unlock();
        }
    }
}
