/*
 * Delivers state-change notifications, numbered by int ids 0 to 83, to listener objects through
 * per-event callers. register finds one EventSetInterface accessor for an object's class by
 * walking up its superclasses in a class-to-accessor map. It builds each accessor once, adds it to
 * the caller slots whose marker interfaces it implements, and then hands it the object; unregister
 * resolves the same accessor and removes the object. onStateChangeEvent marks the id in a shared
 * flag array, runs that id's caller on the current thread, and asks the main-thread caller to post
 * its own pass, which folds repeated fires together. Register and dispatch rely on the
 * StateHandler constructor, which fills both caller arrays and the name-to-id map.
 */
package ly.img.android.pesdk.backend.text_design;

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
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_FILTER;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_CONFIG_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_VERTICAL;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_INVERT;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_INVERT_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PADDING;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PADDING_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_POSITION;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_SEED;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_SEED_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_TEXT;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_TEXT_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_BOUNDING_BOX;
import ly.img.android.events.$EventCall_TextLayerSettings_BOUNDING_BOX_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_COLOR_FILTER;
import ly.img.android.events.$EventCall_TextLayerSettings_COLOR_FILTER_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_TextLayerSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_HORIZONTAL;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_VERTICAL;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_POSITION;
import ly.img.android.events.$EventCall_TextLayerSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TextLayerSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_TEXT_SIZE;
import ly.img.android.events.$EventCall_TextLayerSettings_TEXT_SIZE_MainThread;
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
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The handler for generated event connection
 */
@SuppressWarnings({"UnusedParameters", "WeakerAccess"})
public class PESDKEvents implements EventHandlerInterface {
	// Ids serve directly as indexes into initStates and both caller arrays, so they run from 0
	// with no gaps and each state class owns a contiguous block. AssetConfig holds ids 0 and 1,
	// and getObserverOffset returns 0, the first of the block, for AssetConfig and its subclasses.
	// Any renumbering has to stay dense and below EVENT_COUNT. It must also be matched in the
	// constructor block, the instanceof pair in addToCallerLists and the offset table.
	public static final int AssetConfig_CONFIG_DIRTY = 0;
	public static final int AssetConfig_STATE_REVERTED = 1;
	// ColorPipetteState owns ids 2 to 5. Here STATE_REVERTED is the first id of the block, so the
	// offset of 2 that getObserverOffset returns for this class happens to be that event.
	public static final int ColorPipetteState_STATE_REVERTED = 2;
	public static final int ColorPipetteState_POSITION = 3;
	public static final int ColorPipetteState_COLOR = 4;
	public static final int ColorPipetteState_SMOOTH_COLOR = 5;
	// EditorLoadSettings owns the five ids 6 to 10, and its block also opens with STATE_REVERTED
	// at 6, which is its observer offset.
	public static final int EditorLoadSettings_STATE_REVERTED = 6;
	public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
	public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
	public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
	public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;
	// EditorSaveSettings owns ids 11 to 14. Here STATE_REVERTED is the last id, 14, and the
	// observer offset is 11, OUTPUT_PATH. The offset therefore marks where a class's block starts,
	// not any particular kind of event.
	public static final int EditorSaveSettings_OUTPUT_PATH = 11;
	public static final int EditorSaveSettings_JPEG_QUALITY = 12;
	public static final int EditorSaveSettings_CHANGE_SIZE = 13;
	public static final int EditorSaveSettings_STATE_REVERTED = 14;
	// EditorShowState has the largest block, fifteen ids from 15 to 29, with STATE_REVERTED
	// closing it at 29 and the observer offset at 15.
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
	// HistoryState owns ids 30 to 35; its observer offset is 30, the UNDO id, and STATE_REVERTED
	// again sits last at 35.
	public static final int HistoryState_UNDO = 30;
	public static final int HistoryState_REDO = 31;
	public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 32;
	public static final int HistoryState_CURRENT_STATE_UPDATED = 33;
	public static final int HistoryState_HISTORY_CREATED = 34;
	public static final int HistoryState_STATE_REVERTED = 35;
	// LayerListSettings owns the nine ids 36 to 44, opening with STATE_REVERTED at 36, which is
	// also its observer offset.
	public static final int LayerListSettings_STATE_REVERTED = 36;
	public static final int LayerListSettings_ADD_LAYER = 37;
	public static final int LayerListSettings_LAYER_LIST = 38;
	public static final int LayerListSettings_REMOVE_LAYER = 39;
	public static final int LayerListSettings_ACTIVE_LAYER = 40;
	public static final int LayerListSettings_SELECTED_LAYER = 41;
	public static final int LayerListSettings_BACKGROUND_COLOR = 42;
	public static final int LayerListSettings_BRING_TO_FRONT = 43;
	public static final int LayerListSettings_PREVIEW_DIRTY = 44;
	// ProgressState owns ids 45 to 50; the offset returned for it is 45, PREVIEW_BUSY, and
	// STATE_REVERTED is 50.
	public static final int ProgressState_PREVIEW_BUSY = 45;
	public static final int ProgressState_PREVIEW_IDLE = 46;
	public static final int ProgressState_EXPORT_START = 47;
	public static final int ProgressState_EXPORT_FINISH = 48;
	public static final int ProgressState_EXPORT_PROGRESS = 49;
	public static final int ProgressState_STATE_REVERTED = 50;
	// TextDesignLayerSettings owns the thirteen ids 51 to 63. Several event names here repeat ones
	// of TextLayerSettings, but each pair has its own id; POSITION, for instance, is 58 here and
	// 66 there.
	public static final int TextDesignLayerSettings_STATE_REVERTED = 51;
	public static final int TextDesignLayerSettings_CONFIG = 52;
	public static final int TextDesignLayerSettings_TEXT = 53;
	public static final int TextDesignLayerSettings_SEED = 54;
	public static final int TextDesignLayerSettings_COLOR = 55;
	public static final int TextDesignLayerSettings_INVERT = 56;
	public static final int TextDesignLayerSettings_PADDING = 57;
	public static final int TextDesignLayerSettings_POSITION = 58;
	public static final int TextDesignLayerSettings_EDIT_MODE = 59;
	public static final int TextDesignLayerSettings_COLOR_FILTER = 60;
	public static final int TextDesignLayerSettings_FLIP_VERTICAL = 61;
	public static final int TextDesignLayerSettings_FLIP_HORIZONTAL = 62;
	public static final int TextDesignLayerSettings_PLACEMENT_INVALID = 63;
	// TextLayerSettings owns the ten ids 64 to 73; its block begins with STATE_REVERTED at 64, the
	// value getObserverOffset returns for it.
	public static final int TextLayerSettings_STATE_REVERTED = 64;
	public static final int TextLayerSettings_CONFIG = 65;
	public static final int TextLayerSettings_POSITION = 66;
	public static final int TextLayerSettings_TEXT_SIZE = 67;
	public static final int TextLayerSettings_EDIT_MODE = 68;
	public static final int TextLayerSettings_COLOR_FILTER = 69;
	public static final int TextLayerSettings_FLIP_VERTICAL = 70;
	public static final int TextLayerSettings_FLIP_HORIZONTAL = 71;
	public static final int TextLayerSettings_PLACEMENT_INVALID = 72;
	public static final int TextLayerSettings_BOUNDING_BOX = 73;
	// TransformSettings owns the eight ids 74 to 81, with STATE_REVERTED first at 74 as its
	// observer offset.
	public static final int TransformSettings_STATE_REVERTED = 74;
	public static final int TransformSettings_ASPECT = 75;
	public static final int TransformSettings_CROP_RECT = 76;
	public static final int TransformSettings_ROTATION = 77;
	public static final int TransformSettings_ORIENTATION = 78;
	public static final int TransformSettings_ORIENTATION_OFFSET = 79;
	public static final int TransformSettings_HORIZONTAL_FLIP = 80;
	public static final int TransformSettings_CROP_RECT_TRANSLATE = 81;
	// UiConfigTheme closes the table with ids 82 and 83. 83 is the highest id, which is why
	// EVENT_COUNT is 84: the block sizes 2, 4, 5, 4, 15, 6, 9, 6, 13, 10, 8 and 2 add up to 84.
	public static final int UiConfigTheme_CONFIG_DIRTY = 82;
	public static final int UiConfigTheme_STATE_REVERTED = 83;

	// Sizes initStates and both caller arrays. An id at or above it, or below 0, makes
	// onStateChangeEvent throw ArrayIndexOutOfBoundsException before any caller runs.
	private static final int EVENT_COUNT = 84;

	// Fully qualified state class names taken from Class.getName(), each computed once when
	// PESDKEvents itself is initialised. Their order here differs from the order of the id blocks
	// above.
	private static final String CLASS_AssetConfig = AssetConfig.class.getName();
	private static final String CLASS_UiConfigTheme = UiConfigTheme.class.getName();
	private static final String CLASS_ColorPipetteState = ColorPipetteState.class.getName();
	private static final String CLASS_EditorShowState = EditorShowState.class.getName();
	private static final String CLASS_EditorLoadSettings = EditorLoadSettings.class.getName();
	private static final String CLASS_EditorSaveSettings = EditorSaveSettings.class.getName();
	private static final String CLASS_TextLayerSettings = TextLayerSettings.class.getName();
	private static final String CLASS_LayerListSettings = LayerListSettings.class.getName();
	private static final String CLASS_ProgressState = ProgressState.class.getName();
	private static final String CLASS_TransformSettings = TransformSettings.class.getName();
	private static final String CLASS_HistoryState = HistoryState.class.getName();
	private static final String CLASS_TextDesignLayerSettings = TextDesignLayerSettings.class.getName();

	// Maps each event name to its id, using exactly the constant's name as key;
	// "TransformSettings_ROTATION" maps to 77. Only the StateHandler constructor fills it, so
	// after the no-argument constructor it stays empty. The field is public and getIdMap hands out
	// this same instance.
	public HashMap<String, Integer> idMap = new HashMap<String, Integer>();

	// Runs only the field initialisers: idMap and eventAccessors start empty and the lock exists,
	// but initStates and both caller arrays stay null. onStateChangeEvent and any register that
	// adds a new accessor index those arrays, so both rely on the StateHandler constructor.
	@Keep
	public PESDKEvents() {
	}

	// Fills one slot per id in both caller arrays, four steps per event. It sets the index,
	// records the name in idMap, creates a background EventCaller over the event's CALL_INTERFACE,
	// and creates an EventCallerOnMain over the MainThread variant. Every caller receives the same
	// stateHandler and the same initStates array. The callers start empty; register fills them
	// later through addToCallerLists.
	@Keep
	public PESDKEvents(StateHandler stateHandler) {
		// Allocated before any caller, because each caller keeps the reference it is given.
		// Assigning a new array to the field later would leave the callers, and the accessors they
		// pass it to, looking at the old flags.
		initStates = new boolean[EVENT_COUNT];

		// Two parallel arrays indexed by the same id: the first holds callers that run on the
		// dispatching thread, the second callers that hand their work to the main thread.
		eventCallerList = new EventCaller[EVENT_COUNT];
		eventCallerMainThreadList = new EventCaller[EVENT_COUNT];
		// Scratch variable reassigned at the head of every block, so each block indexes with its
		// own constant rather than a running counter.
		int index;

		// Worked through for id 0: idMap gets "AssetConfig_CONFIG_DIRTY" mapped to 0.
		// eventCallerList[0] will call $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE on every
		// accessor later added to it, and eventCallerMainThreadList[0] does the same with the
		// MainThread interface. If the constant, the name string and the CALL_INTERFACE of a block
		// disagree, the event reaches the wrong listeners and no error is raised.
		index = AssetConfig_CONFIG_DIRTY;
		idMap.put("AssetConfig_CONFIG_DIRTY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY",
				$EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"AssetConfig_CONFIG_DIRTY",
				$EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
		index = AssetConfig_STATE_REVERTED;
		idMap.put("AssetConfig_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED",
				$EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"AssetConfig_STATE_REVERTED",
				$EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// ColorPipetteState slots 2 to 5 follow the same four steps. The blocks appear in id
		// order, but correctness depends only on each block indexing with its own constant.
		index = ColorPipetteState_STATE_REVERTED;
		idMap.put("ColorPipetteState_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED",
				$EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ColorPipetteState_STATE_REVERTED",
				$EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = ColorPipetteState_POSITION;
		idMap.put("ColorPipetteState_POSITION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION",
				$EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ColorPipetteState_POSITION",
				$EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
		index = ColorPipetteState_COLOR;
		idMap.put("ColorPipetteState_COLOR", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR",
				$EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ColorPipetteState_COLOR",
				$EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
		index = ColorPipetteState_SMOOTH_COLOR;
		idMap.put("ColorPipetteState_SMOOTH_COLOR", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR",
				$EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ColorPipetteState_SMOOTH_COLOR",
				$EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);
		// EditorLoadSettings slots 6 to 10. The name string given to each caller is kept as its
		// workerName and is the same text as the idMap key.
		index = EditorLoadSettings_STATE_REVERTED;
		idMap.put("EditorLoadSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED",
				$EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorLoadSettings_STATE_REVERTED",
				$EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = EditorLoadSettings_SOURCE_IMAGE;
		idMap.put("EditorLoadSettings_SOURCE_IMAGE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE",
				$EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorLoadSettings_SOURCE_IMAGE",
				$EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
		index = EditorLoadSettings_SOURCE_IMAGE_INFO;
		idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO",
				$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorLoadSettings_SOURCE_IMAGE_INFO",
				$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
		index = EditorLoadSettings_PREVIEW_IMAGE_READY;
		idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY",
				$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorLoadSettings_PREVIEW_IMAGE_READY",
				$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
		index = EditorLoadSettings_IMAGE_IS_BROKEN;
		idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN",
				$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorLoadSettings_IMAGE_IS_BROKEN",
				$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);
		// EditorSaveSettings slots 11 to 14. The main-thread caller of a slot is an
		// EventCallerOnMain, so repeated fires of, for example, JPEG_QUALITY before the main
		// thread runs reach its listeners as one call.
		index = EditorSaveSettings_OUTPUT_PATH;
		idMap.put("EditorSaveSettings_OUTPUT_PATH", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH",
				$EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorSaveSettings_OUTPUT_PATH",
				$EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
		index = EditorSaveSettings_JPEG_QUALITY;
		idMap.put("EditorSaveSettings_JPEG_QUALITY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY",
				$EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorSaveSettings_JPEG_QUALITY",
				$EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
		index = EditorSaveSettings_CHANGE_SIZE;
		idMap.put("EditorSaveSettings_CHANGE_SIZE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE",
				$EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorSaveSettings_CHANGE_SIZE",
				$EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
		index = EditorSaveSettings_STATE_REVERTED;
		idMap.put("EditorSaveSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED",
				$EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorSaveSettings_STATE_REVERTED",
				$EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// EditorShowState slots 15 to 29. This fifteen-event block is the longest run of the
		// four-step pattern; a missing block would leave its slot null, and onStateChangeEvent
		// would then skip that id silently.
		index = EditorShowState_CHANGE_SIZE;
		idMap.put("EditorShowState_CHANGE_SIZE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE",
				$EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_CHANGE_SIZE",
				$EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
		index = EditorShowState_IMAGE_RECT;
		idMap.put("EditorShowState_IMAGE_RECT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT",
				$EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_IMAGE_RECT",
				$EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
		index = EditorShowState_EDIT_MODE;
		idMap.put("EditorShowState_EDIT_MODE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE",
				$EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_EDIT_MODE",
				$EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
		index = EditorShowState_IS_READY;
		idMap.put("EditorShowState_IS_READY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY",
				$EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_IS_READY",
				$EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
		index = EditorShowState_CANVAS_MODE;
		idMap.put("EditorShowState_CANVAS_MODE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE",
				$EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_CANVAS_MODE",
				$EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
		index = EditorShowState_STAGE_OVERLAP;
		idMap.put("EditorShowState_STAGE_OVERLAP", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP",
				$EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_STAGE_OVERLAP",
				$EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
		index = EditorShowState_PREVIEW_IS_READY;
		idMap.put("EditorShowState_PREVIEW_IS_READY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY",
				$EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_PREVIEW_IS_READY",
				$EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
		index = EditorShowState_TRANSFORMATION;
		idMap.put("EditorShowState_TRANSFORMATION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION",
				$EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_TRANSFORMATION",
				$EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
		index = EditorShowState_UI_OVERLAY_INVALID;
		idMap.put("EditorShowState_UI_OVERLAY_INVALID", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID",
				$EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_UI_OVERLAY_INVALID",
				$EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
		index = EditorShowState_LAYER_DOUBLE_TAPPED;
		idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED",
				$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_LAYER_DOUBLE_TAPPED",
				$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
		index = EditorShowState_PREVIEW_DIRTY;
		idMap.put("EditorShowState_PREVIEW_DIRTY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY",
				$EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_PREVIEW_DIRTY",
				$EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
		index = EditorShowState_PREVIEW_RENDERED;
		idMap.put("EditorShowState_PREVIEW_RENDERED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED",
				$EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_PREVIEW_RENDERED",
				$EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
		index = EditorShowState_LAYER_TOUCH_START;
		idMap.put("EditorShowState_LAYER_TOUCH_START", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START",
				$EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_LAYER_TOUCH_START",
				$EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
		index = EditorShowState_LAYER_TOUCH_END;
		idMap.put("EditorShowState_LAYER_TOUCH_END", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END",
				$EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_LAYER_TOUCH_END",
				$EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
		index = EditorShowState_STATE_REVERTED;
		idMap.put("EditorShowState_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED",
				$EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"EditorShowState_STATE_REVERTED",
				$EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// HistoryState slots 30 to 35. Each of UNDO, REDO and the history events gets its own pair
		// of callers, so listeners are routed per event rather than per state class.
		index = HistoryState_UNDO;
		idMap.put("HistoryState_UNDO", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO",
				$EventCall_HistoryState_UNDO.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_UNDO",
				$EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
		index = HistoryState_REDO;
		idMap.put("HistoryState_REDO", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_REDO",
				$EventCall_HistoryState_REDO.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_REDO",
				$EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
		index = HistoryState_HISTORY_LEVEL_LIST_CREATED;
		idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED",
				$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_HISTORY_LEVEL_LIST_CREATED",
				$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
		index = HistoryState_CURRENT_STATE_UPDATED;
		idMap.put("HistoryState_CURRENT_STATE_UPDATED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED",
				$EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_CURRENT_STATE_UPDATED",
				$EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
		index = HistoryState_HISTORY_CREATED;
		idMap.put("HistoryState_HISTORY_CREATED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED",
				$EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_HISTORY_CREATED",
				$EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
		index = HistoryState_STATE_REVERTED;
		idMap.put("HistoryState_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED",
				$EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"HistoryState_STATE_REVERTED",
				$EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// LayerListSettings slots 36 to 44, from STATE_REVERTED through PREVIEW_DIRTY.
		// PREVIEW_DIRTY here (44) and EditorShowState_PREVIEW_DIRTY (25) are separate slots with
		// separate CALL_INTERFACE objects.
		index = LayerListSettings_STATE_REVERTED;
		idMap.put("LayerListSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED",
				$EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_STATE_REVERTED",
				$EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = LayerListSettings_ADD_LAYER;
		idMap.put("LayerListSettings_ADD_LAYER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER",
				$EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_ADD_LAYER",
				$EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
		index = LayerListSettings_LAYER_LIST;
		idMap.put("LayerListSettings_LAYER_LIST", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST",
				$EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_LAYER_LIST",
				$EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
		index = LayerListSettings_REMOVE_LAYER;
		idMap.put("LayerListSettings_REMOVE_LAYER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER",
				$EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_REMOVE_LAYER",
				$EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
		index = LayerListSettings_ACTIVE_LAYER;
		idMap.put("LayerListSettings_ACTIVE_LAYER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER",
				$EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_ACTIVE_LAYER",
				$EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
		index = LayerListSettings_SELECTED_LAYER;
		idMap.put("LayerListSettings_SELECTED_LAYER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER",
				$EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_SELECTED_LAYER",
				$EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
		index = LayerListSettings_BACKGROUND_COLOR;
		idMap.put("LayerListSettings_BACKGROUND_COLOR", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR",
				$EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_BACKGROUND_COLOR",
				$EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
		index = LayerListSettings_BRING_TO_FRONT;
		idMap.put("LayerListSettings_BRING_TO_FRONT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT",
				$EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_BRING_TO_FRONT",
				$EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
		index = LayerListSettings_PREVIEW_DIRTY;
		idMap.put("LayerListSettings_PREVIEW_DIRTY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY",
				$EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"LayerListSettings_PREVIEW_DIRTY",
				$EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
		// ProgressState slots 45 to 50; the preview and export events each get their own
		// background and main-thread callers.
		index = ProgressState_PREVIEW_BUSY;
		idMap.put("ProgressState_PREVIEW_BUSY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY",
				$EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_PREVIEW_BUSY",
				$EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
		index = ProgressState_PREVIEW_IDLE;
		idMap.put("ProgressState_PREVIEW_IDLE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE",
				$EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_PREVIEW_IDLE",
				$EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
		index = ProgressState_EXPORT_START;
		idMap.put("ProgressState_EXPORT_START", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START",
				$EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_EXPORT_START",
				$EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
		index = ProgressState_EXPORT_FINISH;
		idMap.put("ProgressState_EXPORT_FINISH", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH",
				$EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_EXPORT_FINISH",
				$EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
		index = ProgressState_EXPORT_PROGRESS;
		idMap.put("ProgressState_EXPORT_PROGRESS", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS",
				$EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_EXPORT_PROGRESS",
				$EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
		index = ProgressState_STATE_REVERTED;
		idMap.put("ProgressState_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED",
				$EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"ProgressState_STATE_REVERTED",
				$EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// TextDesignLayerSettings slots 51 to 63, thirteen blocks, each wired to the
		// TextDesignLayerSettings variant of its CALL_INTERFACE.
		index = TextDesignLayerSettings_STATE_REVERTED;
		idMap.put("TextDesignLayerSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_STATE_REVERTED",
				$EventCall_TextDesignLayerSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_STATE_REVERTED",
				$EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_CONFIG;
		idMap.put("TextDesignLayerSettings_CONFIG", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_CONFIG",
				$EventCall_TextDesignLayerSettings_CONFIG.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_CONFIG",
				$EventCall_TextDesignLayerSettings_CONFIG_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_TEXT;
		idMap.put("TextDesignLayerSettings_TEXT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_TEXT",
				$EventCall_TextDesignLayerSettings_TEXT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_TEXT",
				$EventCall_TextDesignLayerSettings_TEXT_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_SEED;
		idMap.put("TextDesignLayerSettings_SEED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_SEED",
				$EventCall_TextDesignLayerSettings_SEED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_SEED",
				$EventCall_TextDesignLayerSettings_SEED_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_COLOR;
		idMap.put("TextDesignLayerSettings_COLOR", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_COLOR",
				$EventCall_TextDesignLayerSettings_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_COLOR",
				$EventCall_TextDesignLayerSettings_COLOR_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_INVERT;
		idMap.put("TextDesignLayerSettings_INVERT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_INVERT",
				$EventCall_TextDesignLayerSettings_INVERT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_INVERT",
				$EventCall_TextDesignLayerSettings_INVERT_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_PADDING;
		idMap.put("TextDesignLayerSettings_PADDING", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_PADDING",
				$EventCall_TextDesignLayerSettings_PADDING.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_PADDING",
				$EventCall_TextDesignLayerSettings_PADDING_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_POSITION;
		idMap.put("TextDesignLayerSettings_POSITION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_POSITION",
				$EventCall_TextDesignLayerSettings_POSITION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_POSITION",
				$EventCall_TextDesignLayerSettings_POSITION_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_EDIT_MODE;
		idMap.put("TextDesignLayerSettings_EDIT_MODE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_EDIT_MODE",
				$EventCall_TextDesignLayerSettings_EDIT_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_EDIT_MODE",
				$EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_COLOR_FILTER;
		idMap.put("TextDesignLayerSettings_COLOR_FILTER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_COLOR_FILTER",
				$EventCall_TextDesignLayerSettings_COLOR_FILTER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_COLOR_FILTER",
				$EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_FLIP_VERTICAL;
		idMap.put("TextDesignLayerSettings_FLIP_VERTICAL", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_FLIP_VERTICAL",
				$EventCall_TextDesignLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_FLIP_VERTICAL",
				$EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_FLIP_HORIZONTAL;
		idMap.put("TextDesignLayerSettings_FLIP_HORIZONTAL", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_FLIP_HORIZONTAL",
				$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_FLIP_HORIZONTAL",
				$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);
		index = TextDesignLayerSettings_PLACEMENT_INVALID;
		idMap.put("TextDesignLayerSettings_PLACEMENT_INVALID", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_PLACEMENT_INVALID",
				$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextDesignLayerSettings_PLACEMENT_INVALID",
				$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);
		// TextLayerSettings slots 64 to 73. Although names such as CONFIG or FLIP_VERTICAL repeat
		// from the text design block, these blocks use the TextLayerSettings interfaces and ids.
		index = TextLayerSettings_STATE_REVERTED;
		idMap.put("TextLayerSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_STATE_REVERTED",
				$EventCall_TextLayerSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_STATE_REVERTED",
				$EventCall_TextLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_CONFIG;
		idMap.put("TextLayerSettings_CONFIG", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_CONFIG",
				$EventCall_TextLayerSettings_CONFIG.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_CONFIG",
				$EventCall_TextLayerSettings_CONFIG_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_POSITION;
		idMap.put("TextLayerSettings_POSITION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_POSITION",
				$EventCall_TextLayerSettings_POSITION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_POSITION",
				$EventCall_TextLayerSettings_POSITION_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_TEXT_SIZE;
		idMap.put("TextLayerSettings_TEXT_SIZE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_TEXT_SIZE",
				$EventCall_TextLayerSettings_TEXT_SIZE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_TEXT_SIZE",
				$EventCall_TextLayerSettings_TEXT_SIZE_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_EDIT_MODE;
		idMap.put("TextLayerSettings_EDIT_MODE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_EDIT_MODE",
				$EventCall_TextLayerSettings_EDIT_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_EDIT_MODE",
				$EventCall_TextLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_COLOR_FILTER;
		idMap.put("TextLayerSettings_COLOR_FILTER", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_COLOR_FILTER",
				$EventCall_TextLayerSettings_COLOR_FILTER.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_COLOR_FILTER",
				$EventCall_TextLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_FLIP_VERTICAL;
		idMap.put("TextLayerSettings_FLIP_VERTICAL", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_FLIP_VERTICAL",
				$EventCall_TextLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_FLIP_VERTICAL",
				$EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_FLIP_HORIZONTAL;
		idMap.put("TextLayerSettings_FLIP_HORIZONTAL", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_FLIP_HORIZONTAL",
				$EventCall_TextLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_FLIP_HORIZONTAL",
				$EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_PLACEMENT_INVALID;
		idMap.put("TextLayerSettings_PLACEMENT_INVALID", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_PLACEMENT_INVALID",
				$EventCall_TextLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_PLACEMENT_INVALID",
				$EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);
		index = TextLayerSettings_BOUNDING_BOX;
		idMap.put("TextLayerSettings_BOUNDING_BOX", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TextLayerSettings_BOUNDING_BOX",
				$EventCall_TextLayerSettings_BOUNDING_BOX.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TextLayerSettings_BOUNDING_BOX",
				$EventCall_TextLayerSettings_BOUNDING_BOX_MainThread.CALL_INTERFACE);
		// TransformSettings slots 74 to 81, ending with CROP_RECT_TRANSLATE at 81.
		index = TransformSettings_STATE_REVERTED;
		idMap.put("TransformSettings_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED",
				$EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_STATE_REVERTED",
				$EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		index = TransformSettings_ASPECT;
		idMap.put("TransformSettings_ASPECT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT",
				$EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_ASPECT",
				$EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
		index = TransformSettings_CROP_RECT;
		idMap.put("TransformSettings_CROP_RECT", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT",
				$EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_CROP_RECT",
				$EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
		index = TransformSettings_ROTATION;
		idMap.put("TransformSettings_ROTATION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION",
				$EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_ROTATION",
				$EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
		index = TransformSettings_ORIENTATION;
		idMap.put("TransformSettings_ORIENTATION", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION",
				$EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_ORIENTATION",
				$EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
		index = TransformSettings_ORIENTATION_OFFSET;
		idMap.put("TransformSettings_ORIENTATION_OFFSET", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET",
				$EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_ORIENTATION_OFFSET",
				$EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
		index = TransformSettings_HORIZONTAL_FLIP;
		idMap.put("TransformSettings_HORIZONTAL_FLIP", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP",
				$EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_HORIZONTAL_FLIP",
				$EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
		index = TransformSettings_CROP_RECT_TRANSLATE;
		idMap.put("TransformSettings_CROP_RECT_TRANSLATE", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE",
				$EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"TransformSettings_CROP_RECT_TRANSLATE",
				$EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);
		// UiConfigTheme slots 82 and 83 close the table.
		index = UiConfigTheme_CONFIG_DIRTY;
		idMap.put("UiConfigTheme_CONFIG_DIRTY", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY",
				$EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"UiConfigTheme_CONFIG_DIRTY",
				$EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
		// After this last block every index from 0 to 83 holds a caller in both arrays, so the
		// null checks in onStateChangeEvent do not skip anything for an object built this way.
		index = UiConfigTheme_STATE_REVERTED;
		idMap.put("UiConfigTheme_STATE_REVERTED", index);
		eventCallerList[index] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED",
				$EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[index] = new EventCallerOnMain(stateHandler, initStates,
				"UiConfigTheme_STATE_REVERTED",
				$EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);
	}

	// Returns the field itself rather than a copy, so a caller that writes into the map changes
	// what later readers see.
	@Override
	public HashMap<String, Integer> getIdMap() {
		return idMap;
	}
	// One flag per event id. onStateChangeEvent sets a flag the first time that id fires, and
	// nothing in this class clears it again. The same array is shared with every EventCaller, and
	// each caller passes it to the accessors it takes in through setHandler.
	private boolean[] initStates;

	// Finds or builds the accessor for the object's class and then adds the object to it. The
	// accessor is found by walking up the superclass chain in $EventAccessorMap.classAccessorsMap.
	// For an object of class B extends A where only A has an entry, the lookup of B misses, the
	// walk reaches A, and A's accessor class is used. A class with no entry anywhere up to Object
	// leaves the object unregistered.
	@Override
	public void register(final java.lang.Object object) {
		// Fast path, read without taking the lock: once any object of this exact class has been
		// registered, later registrations skip the hierarchy walk and the lock.
		EventSetInterface esi = eventAccessors.get(object.getClass());
		if (esi == null) {
			// Taken only on the slow path; it guards the accessor lookup, creation and map writes
			// below.
			eventAccessorLock.lock();
			Class clazz = object.getClass();
			Class eventCallInterfaceImpl = $EventAccessorMap.classAccessorsMap.get(clazz);
			// Checks each superclass in turn. When the chain ends, the lookup for Object.class is
			// still made before the break, so an entry for Object would be used.
			while (eventCallInterfaceImpl == null) {
				clazz = clazz.getSuperclass();
				eventCallInterfaceImpl = $EventAccessorMap.classAccessorsMap.get(clazz);
				if (clazz == null || clazz == Object.class) {
					break;
				}
			}
			// No accessor class anywhere in the hierarchy: the lock is released and the object is
			// dropped. Nothing is cached for this outcome, so each later register of the same
			// class repeats the walk.
			if (eventCallInterfaceImpl == null) {
				eventAccessorLock.unlock();
				return;
			}
			// Second lookup, keyed by the accessor class, under the lock. Two different classes
			// that resolve to the same accessor class share one accessor instance, which is
			// therefore added to the caller lists only once.
			esi = eventAccessors.get(eventCallInterfaceImpl);
			if (esi == null) {
				try {
					// Reflective creation through the accessor class's no-argument constructor.
					// The two checked exceptions are printed and not rethrown.
					esi = (EventSetInterface) eventCallInterfaceImpl.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The accessor is wired into the caller lists before it is stored in the map. It
				// is keyed by the resolved accessor class, which unregister uses.
				addToCallerLists(esi);
				eventAccessors.put(eventCallInterfaceImpl, esi);
			}
			// Also keyed by object.getClass(), which the lookup at the top uses.
			eventAccessors.put(object.getClass(), esi);
			eventAccessorLock.unlock();
		}
		// Runs outside the lock for both paths. The object is handed to the accessor shared by
		// every registered object of its class, and the callers reach the object through that
		// accessor.
		esi.add(object);
	}

	// Removes the object from its class's accessor. It resolves the accessor class by walking
	// superclasses just as register does, here consulting the classAccessorsMap of the
	// ly.img.android.events package.
	@Override
	public void unregister(java.lang.Object object) {
		Class clazz = object.getClass();
		// Looked up by the object's exact class first. If the object's class was never registered,
		// or no accessor exists, the lookups below find nothing and the call does nothing.
		Class events = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
		// Step up in hierarchy
		while (events == null) {
			clazz = clazz.getSuperclass();
			events = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
			if (clazz == null || clazz == Object.class) {
				break;
			}
		}
		// The lock covers only the read of eventAccessors; the hierarchy walk above only reads
		// classAccessorsMap and runs before it.
		eventAccessorLock.lock();
		EventSetInterface esi = eventAccessors.get(events);
		eventAccessorLock.unlock();
		// A null result, including the lookup made with a null key when the walk found no class
		// (HashMap accepts null keys), just skips removal.
		if (esi != null) {
			esi.remove(object);
		}
	}

	// Dispatches one event id. For example, onStateChangeEvent(77) sets initStates[77]. It then
	// runs eventCallerList[77], which calls the TransformSettings_ROTATION CALL_INTERFACE on each
	// accessor in that slot, and finally asks eventCallerMainThreadList[77] to schedule its own
	// pass.
	@Override
	public void onStateChangeEvent(int event) {
		// Set before any caller runs, so accessors invoked during this dispatch already see the id
		// marked as fired.
		initStates[event] = true;
		EventCaller caller = eventCallerList[event];
		EventCaller callerOnMain = eventCallerMainThreadList[event];
		// The background caller runs synchronously on the calling thread. The main-thread request
		// below is made only after every accessor in this slot has been called.
		if (caller != null) {
			caller.callAll();
		}
		// The main-thread caller only schedules work here; if a pass for this id is already
		// pending, it returns at once.
		if (callerOnMain != null) {
			callerOnMain.callAll();
		}
	}

	// Accessors keyed by accessor class and by registered object class. Writes happen under
	// eventAccessorLock.
	private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<Class<?>, EventSetInterface>();
	// A ReentrantLock, so a thread that holds it can lock it again. Being protected, subclasses
	// can take the same lock around their own changes to the accessor map.
	protected Lock eventAccessorLock = new ReentrantLock();
	// Background callers indexed by event id; filled by the StateHandler constructor and null
	// after the no-argument one.
	private EventCaller[] eventCallerList;
	// Main-thread callers, parallel to eventCallerList and indexed by the same ids.
	private EventCaller[] eventCallerMainThreadList;


	// Returns the first id of the block that belongs to the given state class. A class assignable
	// to none of the twelve types yields -1. Checks run in the listed order and the first
	// assignable type wins, so a class that extends more than one of them gets the offset of the
	// earliest check. EditorSaveSettings gives 11, for instance, and UiConfigTheme gives 82.
	@Override
	public int getObserverOffset(Class clazz) {
		if (AssetConfig.class.isAssignableFrom(clazz)) {
			return AssetConfig_CONFIG_DIRTY;
		}
		if (UiConfigTheme.class.isAssignableFrom(clazz)) {
			return UiConfigTheme_CONFIG_DIRTY;
		}
		if (ColorPipetteState.class.isAssignableFrom(clazz)) {
			return ColorPipetteState_STATE_REVERTED;
		}
		if (EditorShowState.class.isAssignableFrom(clazz)) {
			return EditorShowState_CHANGE_SIZE;
		}
		if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
			return EditorLoadSettings_STATE_REVERTED;
		}
		if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
			return EditorSaveSettings_OUTPUT_PATH;
		}
		if (TextLayerSettings.class.isAssignableFrom(clazz)) {
			return TextLayerSettings_STATE_REVERTED;
		}
		if (LayerListSettings.class.isAssignableFrom(clazz)) {
			return LayerListSettings_STATE_REVERTED;
		}
		if (ProgressState.class.isAssignableFrom(clazz)) {
			return ProgressState_PREVIEW_BUSY;
		}
		if (TransformSettings.class.isAssignableFrom(clazz)) {
			return TransformSettings_STATE_REVERTED;
		}
		if (HistoryState.class.isAssignableFrom(clazz)) {
			return HistoryState_UNDO;
		}
		if (TextDesignLayerSettings.class.isAssignableFrom(clazz)) {
			return TextDesignLayerSettings_STATE_REVERTED;
		}
		// -1 is outside the valid id range 0 to 83, so it cannot be used as an index.
		return -1;
	}

	// Creates one INIT object for this package and one for
	// ly.img.android.pesdk.assets.font.text_design, in that order, each given the settings holder.
	// Whatever they set up happens inside their constructors.
	@Override
	public void init(SettingsHolderInterface settingsHolder) {

		// The backend text_design INIT runs first, before the font asset INIT below.
		new ly.img.android.pesdk.backend.text_design.INIT(settingsHolder);

		new ly.img.android.pesdk.assets.font.text_design.INIT(settingsHolder);

	}

	// Adds an accessor to every caller slot whose marker interface it implements, testing all 168
	// interfaces independently, so one accessor can land in many slots. An accessor that
	// implements both variants of an event, say TransformSettings_ROTATION and
	// TransformSettings_ROTATION_MainThread, goes into both arrays at index 77. A null accessor
	// fails every instanceof test and is added nowhere. register calls this once per new accessor
	// instance while it holds eventAccessorLock.
	protected void addToCallerLists(EventSetInterface esi) {
		// AssetConfig pair for id 0. Each test is a separate if with no else, so matching one
		// interface never stops the checks that follow.
		if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
			eventCallerList[AssetConfig_CONFIG_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
			eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED) {
			eventCallerList[AssetConfig_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(esi);
		}
		// ColorPipetteState, ids 2 to 5. Every EventCaller.add also calls setHandler on the
		// accessor, so an accessor that matches k interfaces in this method receives k setHandler
		// calls with the same arguments.
		if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
			eventCallerList[ColorPipetteState_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_POSITION) {
			eventCallerList[ColorPipetteState_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_COLOR) {
			eventCallerList[ColorPipetteState_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
			eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(esi);
		}
		// EditorLoadSettings, ids 6 to 10, each with its background and main-thread test.
		if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
			eventCallerList[EditorLoadSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
			eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
			eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
			eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
			eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi);
		}
		if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi);
		}
		// EditorSaveSettings, ids 11 to 14. The index used in each branch must be the same id as
		// the interface tested; a mismatch would put the accessor into a slot whose CALL_INTERFACE
		// it does not implement.
		if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
			eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
			eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
			eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
			eventCallerList[EditorSaveSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(esi);
		}
		// EditorShowState, ids 15 to 29, thirty tests in all for this class.
		if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
			eventCallerList[EditorShowState_CHANGE_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
			eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT) {
			eventCallerList[EditorShowState_IMAGE_RECT].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
			eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_EDIT_MODE) {
			eventCallerList[EditorShowState_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
			eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_IS_READY) {
			eventCallerList[EditorShowState_IS_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
			eventCallerMainThreadList[EditorShowState_IS_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE) {
			eventCallerList[EditorShowState_CANVAS_MODE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
			eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
			eventCallerList[EditorShowState_STAGE_OVERLAP].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
			eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
			eventCallerList[EditorShowState_PREVIEW_IS_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION) {
			eventCallerList[EditorShowState_TRANSFORMATION].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
			eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
			eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
			eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
			eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
			eventCallerList[EditorShowState_PREVIEW_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
			eventCallerList[EditorShowState_PREVIEW_RENDERED].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
			eventCallerList[EditorShowState_LAYER_TOUCH_START].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
			eventCallerList[EditorShowState_LAYER_TOUCH_END].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED) {
			eventCallerList[EditorShowState_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(esi);
		}
		// HistoryState, ids 30 to 35.
		if (esi instanceof $EventCall_HistoryState_UNDO) {
			eventCallerList[HistoryState_UNDO].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_UNDO_MainThread) {
			eventCallerMainThreadList[HistoryState_UNDO].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_REDO) {
			eventCallerList[HistoryState_REDO].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_REDO_MainThread) {
			eventCallerMainThreadList[HistoryState_REDO].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
			eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
			eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
			eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
			eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED) {
			eventCallerList[HistoryState_HISTORY_CREATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
			eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_STATE_REVERTED) {
			eventCallerList[HistoryState_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(esi);
		}
		// LayerListSettings, ids 36 to 44.
		if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
			eventCallerList[LayerListSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER) {
			eventCallerList[LayerListSettings_ADD_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST) {
			eventCallerList[LayerListSettings_LAYER_LIST].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
			eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
			eventCallerList[LayerListSettings_REMOVE_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
			eventCallerList[LayerListSettings_ACTIVE_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
			eventCallerList[LayerListSettings_SELECTED_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
			eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
			eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
			eventCallerList[LayerListSettings_BRING_TO_FRONT].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
			eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
			eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
			eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(esi);
		}
		// ProgressState, ids 45 to 50.
		if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
			eventCallerList[ProgressState_PREVIEW_BUSY].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
			eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
			eventCallerList[ProgressState_PREVIEW_IDLE].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
			eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_START) {
			eventCallerList[ProgressState_EXPORT_START].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_START].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH) {
			eventCallerList[ProgressState_EXPORT_FINISH].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
			eventCallerList[ProgressState_EXPORT_PROGRESS].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_STATE_REVERTED) {
			eventCallerList[ProgressState_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(esi);
		}
		// TextDesignLayerSettings, ids 51 to 63.
		if (esi instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED) {
			eventCallerList[TextDesignLayerSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_CONFIG) {
			eventCallerList[TextDesignLayerSettings_CONFIG].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_CONFIG_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_CONFIG].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_TEXT) {
			eventCallerList[TextDesignLayerSettings_TEXT].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_TEXT_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_TEXT].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_SEED) {
			eventCallerList[TextDesignLayerSettings_SEED].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_SEED_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_SEED].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR) {
			eventCallerList[TextDesignLayerSettings_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_COLOR].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_INVERT) {
			eventCallerList[TextDesignLayerSettings_INVERT].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_INVERT_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_INVERT].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_PADDING) {
			eventCallerList[TextDesignLayerSettings_PADDING].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_PADDING_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_PADDING].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_POSITION) {
			eventCallerList[TextDesignLayerSettings_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_POSITION_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE) {
			eventCallerList[TextDesignLayerSettings_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER) {
			eventCallerList[TextDesignLayerSettings_COLOR_FILTER].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_COLOR_FILTER].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL) {
			eventCallerList[TextDesignLayerSettings_FLIP_VERTICAL].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_FLIP_VERTICAL].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL) {
			eventCallerList[TextDesignLayerSettings_FLIP_HORIZONTAL].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_FLIP_HORIZONTAL].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID) {
			eventCallerList[TextDesignLayerSettings_PLACEMENT_INVALID].add(esi);
		}
		if (esi instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread) {
			eventCallerMainThreadList[TextDesignLayerSettings_PLACEMENT_INVALID].add(esi);
		}
		// TextLayerSettings, ids 64 to 73.
		if (esi instanceof $EventCall_TextLayerSettings_STATE_REVERTED) {
			eventCallerList[TextLayerSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_CONFIG) {
			eventCallerList[TextLayerSettings_CONFIG].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_CONFIG_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_CONFIG].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_POSITION) {
			eventCallerList[TextLayerSettings_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_POSITION_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_POSITION].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_TEXT_SIZE) {
			eventCallerList[TextLayerSettings_TEXT_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_TEXT_SIZE_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_TEXT_SIZE].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_EDIT_MODE) {
			eventCallerList[TextLayerSettings_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_EDIT_MODE_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_EDIT_MODE].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_COLOR_FILTER) {
			eventCallerList[TextLayerSettings_COLOR_FILTER].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_COLOR_FILTER_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_COLOR_FILTER].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL) {
			eventCallerList[TextLayerSettings_FLIP_VERTICAL].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_FLIP_VERTICAL].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL) {
			eventCallerList[TextLayerSettings_FLIP_HORIZONTAL].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_FLIP_HORIZONTAL].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID) {
			eventCallerList[TextLayerSettings_PLACEMENT_INVALID].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_PLACEMENT_INVALID].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_BOUNDING_BOX) {
			eventCallerList[TextLayerSettings_BOUNDING_BOX].add(esi);
		}
		if (esi instanceof $EventCall_TextLayerSettings_BOUNDING_BOX_MainThread) {
			eventCallerMainThreadList[TextLayerSettings_BOUNDING_BOX].add(esi);
		}
		// TransformSettings, ids 74 to 81.
		if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED) {
			eventCallerList[TransformSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ASPECT) {
			eventCallerList[TransformSettings_ASPECT].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
			eventCallerMainThreadList[TransformSettings_ASPECT].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_CROP_RECT) {
			eventCallerList[TransformSettings_CROP_RECT].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
			eventCallerMainThreadList[TransformSettings_CROP_RECT].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ROTATION) {
			eventCallerList[TransformSettings_ROTATION].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
			eventCallerMainThreadList[TransformSettings_ROTATION].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ORIENTATION) {
			eventCallerList[TransformSettings_ORIENTATION].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
			eventCallerMainThreadList[TransformSettings_ORIENTATION].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
			eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
			eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
			eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
			eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
			eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(esi);
		}
		if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
			eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(esi);
		}
		// UiConfigTheme, ids 82 and 83, the last pairs; an accessor matching none of the
		// interfaces ends up in no slot and so is never called.
		if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
			eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
			eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(esi);
		}
		if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
			eventCallerList[UiConfigTheme_STATE_REVERTED].add(esi);
		}
		if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(esi);
		}
	}

	// Holds the accessors subscribed to one event id and calls them all with that id's
	// CALL_INTERFACE on the thread that calls callAll. writeLock makes add and callAll exclude
	// each other, so an add made during a dispatch from another thread waits until that dispatch
	// finishes.
	protected static class EventCaller {
		/**
		 * Passed to every accessor in add through setHandler.
		 */
		protected StateHandler stateHandler;
		/**
		 * Accessors for this slot. register adds each accessor instance at most once per slot.
		 */
		protected CallSet<EventSetInterface> objects;
		/**
		 * The CALL_INTERFACE chosen for this slot in the PESDKEvents constructor; callAll applies
		 * it to each accessor.
		 */
		protected EventCall eventCall;
		protected final Lock writeLock = new ReentrantLock();
		/**
		 * The event's name, the same text as its idMap key.
		 */
		protected String workerName;
		/**
		 * Shared reference to the handler's flag array; it is not a copy, so flags set by
		 * onStateChangeEvent are visible here.
		 */
		protected boolean[] initStates;

		public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
			this.stateHandler = stateHandler;
			this.eventCall = eventCall;
			this.workerName = workerName;
			this.initStates = initStates;

			// Starts empty. The empty braces make an anonymous subclass of CallSet that adds no
			// members.
			objects = new CallSet<EventSetInterface>() {
			};
		}

		/**
		 * setHandler runs before the lock is taken, so it is not serialised against a concurrent
		 * callAll on this slot. It happens once per slot the accessor joins.
		 */
		public void add(EventSetInterface eventSetInterface) {
			eventSetInterface.setHandler(stateHandler, initStates);
			writeLock.lock();
			objects.add(eventSetInterface);
			writeLock.unlock();
		}

		/**
		 * Holds writeLock for the whole loop. Because the lock is reentrant, an accessor called
		 * here may, on the same thread, add to this very caller without deadlocking.
		 */
		public void callAll() {
			writeLock.lock();
			for (EventSetInterface eventSetInterface : objects)
				eventCall.call(eventSetInterface);
			writeLock.unlock();
		}
	}

	// Main-thread variant of EventCaller: callAll only schedules a pass over the accessors on the
	// main thread. Fires that arrive while a pass is pending are merged into it.
	protected static final class EventCallerOnMain extends EventCaller {

		/**
		 * True from the moment a pass is scheduled until that pass starts running. It is volatile
		 * because callAll writes it on the dispatching thread and the runnable clears it on the
		 * main thread.
		 */
		protected volatile boolean waitForCalled = false;

		public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
			super(stateHandler, initStates, workerName, eventCall);
		}

		/**
		 * Synchronized, so two threads firing the same id at once cannot both see the flag false
		 * and schedule two passes.
		 */
		@Override
		synchronized public void callAll() {
			// Coalescing: if the id fires three times before the main thread gets to the runnable,
			// only the first call schedules it, and the listeners are called once.
			if (waitForCalled) {
				return;
			}
			// Set before the runnable is handed over, so a fire arriving during the hand-off sees
			// a pass as already pending.
			waitForCalled = true;
			ThreadUtils.runOnMainThread(mainThreadRunnable);
		}

		/**
		 * One runnable instance per caller, created with the caller and reused for every scheduled
		 * pass.
		 */
		ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
			@Override
			public void run() {
				// Cleared before the loop rather than after, so a fire during this pass schedules
				// a further pass instead of being lost.
				waitForCalled = false;
				// Same writeLock as the background path: add from another thread blocks until this
				// main-thread pass has called every accessor.
				writeLock.lock();
				for (EventSetInterface eventSetInterface : objects)
					eventCall.call(eventSetInterface);
				writeLock.unlock();
			}
		};
	}
}
