/*
 * Routes numbered state-change events to observers, either on the calling thread or batched onto
 * the main thread. The StateHandler constructor builds, for each of the 74 event ids, a direct
 * EventCaller slot and a main-thread EventCallerOnMain slot, and fills idMap from event name to
 * id. register resolves an observer's class to a generated accessor class through
 * $EventAccessorMap and builds one accessor per accessor class. On that first build,
 * addToCallerLists adds the accessor to every slot whose call interface it implements, and the
 * observer is then handed to the accessor. onStateChangeEvent marks the id in the shared
 * initStates array and makes both slots of that id invoke their accessors.
 */
package ly.img.android.pesdk.backend.adjustment;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BLACKS;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BLACKS_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BRIGHTNESS;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CONTRAST;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CONTRAST_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_EXPOSURE;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_GAMMA;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_GAMMA_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_HIGHLIGHT;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SATURATION;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SATURATION_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHADOW;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHADOW_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_TEMPERATURE;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_WHITES;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_WHITES_MainThread;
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
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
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
 * All per-event state sits in three arrays indexed by event id, plus the eventAccessors cache. The
 * id constants below are the only link between an event's name, its two caller slots, its
 * initStates flag and the offsets returned by getObserverOffset. So every id must stay unique and
 * inside 0 to EVENT_COUNT - 1, and the constructor and addToCallerLists must use the same constant
 * for the same event.
 */
public class PESDKEvents implements EventHandlerInterface {
	/**
	 * Filled by the StateHandler constructor with one entry per event, keyed by the same text as
	 * the constant's name, for example "HistoryState_REDO" maps to 44. getIdMap returns this field
	 * itself, so a caller that changes the returned map changes this one. With the no-argument
	 * constructor it stays empty.
	 */
	public HashMap<String, Integer> idMap = new HashMap<String, Integer>();
	/**
	 * Fully qualified name of the state class whose event ids follow. AssetConfig owns ids 0 and
	 * 1, and getObserverOffset returns 0 for any class assignable to AssetConfig.
	 */
	private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
	/**
	 * Ids are used directly as array indexes into eventCallerList, eventCallerMainThreadList and
	 * initStates. So they start at 0 and run without gaps up to EVENT_COUNT - 1, grouped by state
	 * class.
	 */
	public static final int AssetConfig_CONFIG_DIRTY = 0;
	public static final int AssetConfig_STATE_REVERTED = 1;
	/**
	 * ColorAdjustmentSettings owns the thirteen ids 2 to 14, with STATE_REVERTED first.
	 * getObserverOffset returns 2 for it, and 2 + 2 = 4 is TEMPERATURE.
	 */
	private static final String CLASS_ColorAdjustmentSettings = "ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings";
	public static final int ColorAdjustmentSettings_STATE_REVERTED = 2;
	public static final int ColorAdjustmentSettings_PREVIEW_DIRTY = 3;
	public static final int ColorAdjustmentSettings_TEMPERATURE = 4;
	public static final int ColorAdjustmentSettings_SATURATION = 5;
	public static final int ColorAdjustmentSettings_BRIGHTNESS = 6;
	public static final int ColorAdjustmentSettings_HIGHLIGHT = 7;
	public static final int ColorAdjustmentSettings_CONTRAST = 8;
	public static final int ColorAdjustmentSettings_EXPOSURE = 9;
	public static final int ColorAdjustmentSettings_CLARITY = 10;
	public static final int ColorAdjustmentSettings_SHADOW = 11;
	public static final int ColorAdjustmentSettings_BLACKS = 12;
	public static final int ColorAdjustmentSettings_WHITES = 13;
	public static final int ColorAdjustmentSettings_GAMMA = 14;
	/**
	 * ColorPipetteState owns the four ids 15 to 18. Its offset is 15, and 15 + 2 = 17 is COLOR.
	 */
	private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
	public static final int ColorPipetteState_STATE_REVERTED = 15;
	public static final int ColorPipetteState_POSITION = 16;
	public static final int ColorPipetteState_COLOR = 17;
	public static final int ColorPipetteState_SMOOTH_COLOR = 18;
	/**
	 * EditorLoadSettings owns ids 19 to 23, with offset 19. 19 + 4 = 23 is IMAGE_IS_BROKEN, the
	 * last id of the block.
	 */
	private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
	public static final int EditorLoadSettings_STATE_REVERTED = 19;
	public static final int EditorLoadSettings_SOURCE_IMAGE = 20;
	public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 21;
	public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 22;
	public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 23;
	/**
	 * EditorSaveSettings owns ids 24 to 27. Here STATE_REVERTED is the last id, 27, not the first,
	 * so the block's offset is OUTPUT_PATH at 24.
	 */
	private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
	public static final int EditorSaveSettings_OUTPUT_PATH = 24;
	public static final int EditorSaveSettings_JPEG_QUALITY = 25;
	public static final int EditorSaveSettings_CHANGE_SIZE = 26;
	public static final int EditorSaveSettings_STATE_REVERTED = 27;
	/**
	 * EditorShowState has the largest block: fifteen ids from 28 to 42, with offset 28.
	 * STATE_REVERTED closes it at 42, and 28 + 1 = 29 is IMAGE_RECT.
	 */
	private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
	public static final int EditorShowState_CHANGE_SIZE = 28;
	public static final int EditorShowState_IMAGE_RECT = 29;
	public static final int EditorShowState_EDIT_MODE = 30;
	public static final int EditorShowState_IS_READY = 31;
	public static final int EditorShowState_CANVAS_MODE = 32;
	public static final int EditorShowState_STAGE_OVERLAP = 33;
	public static final int EditorShowState_PREVIEW_IS_READY = 34;
	public static final int EditorShowState_TRANSFORMATION = 35;
	public static final int EditorShowState_UI_OVERLAY_INVALID = 36;
	public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 37;
	public static final int EditorShowState_PREVIEW_DIRTY = 38;
	public static final int EditorShowState_PREVIEW_RENDERED = 39;
	public static final int EditorShowState_LAYER_TOUCH_START = 40;
	public static final int EditorShowState_LAYER_TOUCH_END = 41;
	public static final int EditorShowState_STATE_REVERTED = 42;
	/**
	 * HistoryState owns ids 43 to 48, with UNDO as its offset at 43 and STATE_REVERTED last at 48.
	 */
	private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
	public static final int HistoryState_UNDO = 43;
	public static final int HistoryState_REDO = 44;
	public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 45;
	public static final int HistoryState_CURRENT_STATE_UPDATED = 46;
	public static final int HistoryState_HISTORY_CREATED = 47;
	public static final int HistoryState_STATE_REVERTED = 48;
	/**
	 * LayerListSettings owns nine ids, 49 to 57, with STATE_REVERTED first at 49. 49 + 5 = 54 is
	 * SELECTED_LAYER.
	 */
	private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
	public static final int LayerListSettings_STATE_REVERTED = 49;
	public static final int LayerListSettings_ADD_LAYER = 50;
	public static final int LayerListSettings_LAYER_LIST = 51;
	public static final int LayerListSettings_REMOVE_LAYER = 52;
	public static final int LayerListSettings_ACTIVE_LAYER = 53;
	public static final int LayerListSettings_SELECTED_LAYER = 54;
	public static final int LayerListSettings_BACKGROUND_COLOR = 55;
	public static final int LayerListSettings_BRING_TO_FRONT = 56;
	public static final int LayerListSettings_PREVIEW_DIRTY = 57;
	/**
	 * ProgressState owns ids 58 to 63, with PREVIEW_BUSY as its offset at 58 and STATE_REVERTED
	 * last at 63.
	 */
	private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
	public static final int ProgressState_PREVIEW_BUSY = 58;
	public static final int ProgressState_PREVIEW_IDLE = 59;
	public static final int ProgressState_EXPORT_START = 60;
	public static final int ProgressState_EXPORT_FINISH = 61;
	public static final int ProgressState_EXPORT_PROGRESS = 62;
	public static final int ProgressState_STATE_REVERTED = 63;
	/**
	 * TransformSettings owns eight ids, 64 to 71, with STATE_REVERTED first. 64 + 3 = 67 is
	 * ROTATION.
	 */
	private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
	public static final int TransformSettings_STATE_REVERTED = 64;
	public static final int TransformSettings_ASPECT = 65;
	public static final int TransformSettings_CROP_RECT = 66;
	public static final int TransformSettings_ROTATION = 67;
	public static final int TransformSettings_ORIENTATION = 68;
	public static final int TransformSettings_ORIENTATION_OFFSET = 69;
	public static final int TransformSettings_HORIZONTAL_FLIP = 70;
	public static final int TransformSettings_CROP_RECT_TRANSLATE = 71;
	/**
	 * UiConfigTheme owns the final two ids, 72 and 73. Its class string points into the
	 * ui.model.state package, while every other state class here sits in backend.model.state.
	 */
	private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";
	public static final int UiConfigTheme_CONFIG_DIRTY = 72;
	public static final int UiConfigTheme_STATE_REVERTED = 73;
	/**
	 * One more than the highest id, 73, and the size of all three per-event arrays. A new event
	 * needs a new id below this count, a larger count, and matching lines in the constructor and
	 * addToCallerLists. An id without constructor lines has null slots, which onStateChangeEvent
	 * skips; an id at or above the count makes onStateChangeEvent throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int EVENT_COUNT = 74;
	/**
	 * Slot per id whose accessors run synchronously on whichever thread calls onStateChangeEvent.
	 * The StateHandler constructor fills every index with a plain EventCaller.
	 */
	private EventCaller eventCallerList[];
	/**
	 * Declared with the base type, but the StateHandler constructor fills every index with an
	 * EventCallerOnMain. So callAll on these entries goes through the main-thread posting path
	 * instead of looping on the caller's thread.
	 */
	private EventCaller eventCallerMainThreadList[];
	/**
	 * One flag per id. onStateChangeEvent sets it to true for each id it sees, and nothing in this
	 * class sets it back to false. The same array object is stored in every EventCaller and,
	 * through EventCaller.add, passed to each accessor's setHandler, so all of them hold one
	 * shared array rather than separate copies.
	 */
	private boolean initStates[];
	/**
	 * Keyed both by generated accessor classes and by observer classes that register has resolved.
	 * The two keys of a pair point to the same accessor instance, so one accessor serves every
	 * observer whose class resolves to the same accessor class.
	 */
	private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<Class<?>, EventSetInterface>();
	/**
	 * Guards the resolve, build and store part of register and the lookup in unregister. Because
	 * it is a ReentrantLock, a thread that already holds it can take it again without blocking.
	 * The first cache lookup in register happens before this lock is taken.
	 */
	protected Lock eventAccessorLock = new ReentrantLock();
	/**
	 * Holds the accessors for one event id and one delivery mode, and applies eventCall to each of
	 * them. writeLock serialises add against callAll. Because callAll holds the lock for its whole
	 * loop, an add from another thread waits until the current dispatch has finished.
	 */
	protected static class EventCaller {
		protected CallSet<EventSetInterface> objects;
		/**
		 * The CALL_INTERFACE singleton of the generated $EventCall type for this id. Its call
		 * method is what actually invokes the accessor for this event.
		 */
		protected EventCall eventCall;
		protected final Lock writeLock = new ReentrantLock();
		protected String workerName;
		protected StateHandler stateHandler;
		/**
		 * The same array reference as PESDKEvents.initStates. It is handed on unchanged to each
		 * accessor in add.
		 */
		protected boolean initStates[];
		public EventCaller(StateHandler stateHandler, boolean initStates[], String workerName, EventCall eventCall) {
			super();
			this.stateHandler = stateHandler;
			this.eventCall = eventCall;
			this.workerName = workerName;
			this.initStates = initStates;
			// Each caller gets its own set, so an accessor added to one id's slot is not seen by
			// any other slot.
			objects = new CallSet<EventSetInterface>() {
			};
		}
		/**
		 * Configures the accessor before storing it, so setHandler has already run when any
		 * dispatch can reach it through objects. addToCallerLists calls this once for every call
		 * interface the accessor implements. For an accessor in several slots, setHandler
		 * therefore runs several times; the arguments are identical each time, because the
		 * constructor gives every caller the same stateHandler and initStates.
		 */
		public void add(EventSetInterface eventSetInterface) {
			eventSetInterface.setHandler(stateHandler, initStates);
			// Only the insertion is locked. setHandler above runs without holding writeLock.
			writeLock.lock();
			objects.add(eventSetInterface);
			writeLock.unlock();
		}
		/**
		 * Runs eventCall on every stored accessor, in the set's iteration order, on the calling
		 * thread, and returns only when all have been called. With an empty set, the loop body
		 * never runs.
		 */
		public void callAll() {
			writeLock.lock();
			// The lock stays held for the entire loop. An add from another thread blocks until all
			// accessors of this id have been called. On the same thread, the ReentrantLock does
			// not block a nested acquire.
			for (EventSetInterface eventSetInterface : objects) {
				eventCall.call(eventSetInterface);
			}
			writeLock.unlock();
		}
	}

	/**
	 * Delivers one event id on the main thread and coalesces triggers. Calls that arrive while a
	 * run is already pending collapse into that single pending run, instead of queuing one run
	 * each.
	 */
	protected static final class EventCallerOnMain extends EventCaller {
		public EventCallerOnMain(StateHandler stateHandler, boolean initStates[], String workerName, EventCall eventCall) {
			super(stateHandler, initStates, workerName, eventCall);
		}
		/**
		 * True from the moment a run is posted until that run starts. It is volatile because the
		 * runnable writes it on the main thread outside the synchronized callAll that reads it.
		 */
		protected volatile boolean waitForCalled = false;
		@Override
		public synchronized void callAll() {
			if(waitForCalled) {
				return;
			}
			// Set before posting, so any trigger arriving between this point and the start of the
			// run returns at the check above.
			waitForCalled = true;
			// Posts the same runnable instance every time. Each EventCallerOnMain has its own
			// instance, so pending runs of different ids are tracked separately.
			ThreadUtils.runOnMainThread(mainThreadRunnable);
		}
		/**
		 * Built together with its caller and reused for every post. It reads the enclosing
		 * caller's objects, eventCall and writeLock.
		 */
		ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
			@Override
			public void run() {
				// Cleared before the loop, not after it. A trigger that arrives while the
				// accessors are being called therefore posts a fresh run instead of being
				// absorbed. As a result, accessors can run twice in a row for bursts that straddle
				// a run.
				waitForCalled = false;
				writeLock.lock();
				// Same iteration as the direct caller, on the main thread and under the same
				// writeLock. An add from a background thread waits for this loop to finish.
				for (EventSetInterface eventSetInterface : objects) {
					eventCall.call(eventSetInterface);
				}
				writeLock.unlock();
			}
		};
	}
	/**
	 * Hands out the name-to-id map built by the StateHandler constructor. With the no-argument
	 * constructor the map is empty.
	 */
	@Override
	public HashMap<String, Integer> getIdMap() {
		return idMap;
	}
	@Keep
	public PESDKEvents(StateHandler stateHandler) {
		super();
		// Allocated before any caller is built, because each caller stores this array reference.
		// Assigning a new array to the field later would leave every caller and accessor holding
		// the old one.
		initStates = new boolean[EVENT_COUNT];
		eventCallerList = new EventCaller[EVENT_COUNT];
		eventCallerMainThreadList = new EventCaller[EVENT_COUNT];
		// Each event takes three steps: its name into idMap, a direct caller with the plain
		// $EventCall interface, and a main-thread caller with the _MainThread interface. Both
		// callers of an id must use that id's interfaces, because addToCallerLists decides slot
		// membership by testing the same interface types.
		idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
		// Index 0 gets a caller whose eventCall is
		// $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE. The name string stored as workerName
		// matches the idMap key.
		eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
		// The main-thread slot of the same index uses the _MainThread variant's CALL_INTERFACE, so
		// one id can reach different accessor methods on the two threads.
		eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
		idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
		eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// ColorAdjustmentSettings entries fill indexes 2 to 14 in declaration order. Each line
		// writes only its own index, so the order of these lines does not change the result.
		idMap.put("ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentSettings_STATE_REVERTED);
		eventCallerList[ColorAdjustmentSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentSettings_PREVIEW_DIRTY);
		eventCallerList[ColorAdjustmentSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentSettings_TEMPERATURE);
		eventCallerList[ColorAdjustmentSettings_TEMPERATURE] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_TEMPERATURE] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_SATURATION", ColorAdjustmentSettings_SATURATION);
		eventCallerList[ColorAdjustmentSettings_SATURATION] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_SATURATION] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentSettings_BRIGHTNESS);
		eventCallerList[ColorAdjustmentSettings_BRIGHTNESS] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_BRIGHTNESS] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentSettings_HIGHLIGHT);
		eventCallerList[ColorAdjustmentSettings_HIGHLIGHT] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_HIGHLIGHT] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_CONTRAST", ColorAdjustmentSettings_CONTRAST);
		eventCallerList[ColorAdjustmentSettings_CONTRAST] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_CONTRAST] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentSettings_EXPOSURE);
		eventCallerList[ColorAdjustmentSettings_EXPOSURE] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_EXPOSURE] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_CLARITY", ColorAdjustmentSettings_CLARITY);
		eventCallerList[ColorAdjustmentSettings_CLARITY] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_CLARITY] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_SHADOW", ColorAdjustmentSettings_SHADOW);
		eventCallerList[ColorAdjustmentSettings_SHADOW] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_SHADOW] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_BLACKS", ColorAdjustmentSettings_BLACKS);
		eventCallerList[ColorAdjustmentSettings_BLACKS] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_BLACKS] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_WHITES", ColorAdjustmentSettings_WHITES);
		eventCallerList[ColorAdjustmentSettings_WHITES] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_WHITES] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES_MainThread.CALL_INTERFACE);
		idMap.put("ColorAdjustmentSettings_GAMMA", ColorAdjustmentSettings_GAMMA);
		eventCallerList[ColorAdjustmentSettings_GAMMA] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA.CALL_INTERFACE);
		eventCallerMainThreadList[ColorAdjustmentSettings_GAMMA] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA_MainThread.CALL_INTERFACE);
		// ColorPipetteState entries fill indexes 15 to 18. For example,
		// "ColorPipetteState_POSITION" is stored in idMap as 16, and both slots at 16 are set
		// here.
		idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
		eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
		eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
		eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
		idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
		eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
		idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
		eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);
		// EditorLoadSettings entries fill indexes 19 to 23. SOURCE_IMAGE at 20 and
		// SOURCE_IMAGE_INFO at 21 are separate events with separate callers, even though one name
		// is a prefix of the other.
		idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
		eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
		eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
		eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
		idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
		eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
		eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
		idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettings_PREVIEW_IMAGE_READY);
		eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
		eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
		idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
		eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
		eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);
		// EditorSaveSettings entries fill indexes 24 to 27, ending with STATE_REVERTED at 27,
		// which matches the constant order above.
		idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
		eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
		eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
		idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
		eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
		eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
		idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
		eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
		eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
		idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
		eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// EditorShowState entries fill the fifteen indexes 28 to 42. EditorShowState_CHANGE_SIZE
		// at 28 and EditorSaveSettings_CHANGE_SIZE at 26 are distinct ids with their own callers.
		idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
		eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
		eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
		eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
		eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
		eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
		eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
		eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
		eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
		eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
		eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
		eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
		eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
		eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
		eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
		idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
		eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// HistoryState entries fill indexes 43 to 48, starting with UNDO at 43 and REDO at 44.
		idMap.put("HistoryState_UNDO", HistoryState_UNDO);
		eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
		idMap.put("HistoryState_REDO", HistoryState_REDO);
		eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
		idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryState_HISTORY_LEVEL_LIST_CREATED);
		eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
		idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
		eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
		idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
		eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
		idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
		eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// LayerListSettings entries fill indexes 49 to 57. Its PREVIEW_DIRTY at 57 is separate
		// from the ColorAdjustmentSettings one at 3 and the EditorShowState one at 38.
		idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
		eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
		eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
		eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
		eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
		eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
		eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
		eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
		eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
		idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
		eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
		// ProgressState entries fill indexes 58 to 63. EXPORT_START, EXPORT_FINISH and
		// EXPORT_PROGRESS sit at 60, 61 and 62, in that order.
		idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
		eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
		idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
		eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
		idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
		eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
		idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
		eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
		idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
		eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
		idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
		eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);
		// TransformSettings entries fill indexes 64 to 71. CROP_RECT at 66 and CROP_RECT_TRANSLATE
		// at 71 are separate ids.
		idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
		eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
		eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
		eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
		eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
		eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_ORIENTATION_OFFSET", TransformSettings_ORIENTATION_OFFSET);
		eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
		eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
		idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
		eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
		eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);
		// UiConfigTheme entries fill the last two indexes, 72 and 73.
		idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
		eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
		eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
		// Index 73 is EVENT_COUNT - 1, so after this entry none of the 74 slots in either array is
		// null.
		idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
		eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
		eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);
	}

	/**
	 * Leaves idMap empty and initStates, eventCallerList and eventCallerMainThreadList unassigned.
	 * onStateChangeEvent, addToCallerLists and the accessor-building path of register all index
	 * these arrays, so they need an instance built with the StateHandler constructor.
	 */
	@Keep
	public PESDKEvents() {
		super();
	}

	/**
	 * Attaches an observer to the accessor generated for its class. For a class seen before, the
	 * cost is one map read. Only the first observer of a class takes eventAccessorLock, walks the
	 * hierarchy and possibly builds and wires a new accessor.
	 */
	@Override
	public void register(final Object observer) {
		// Cache hit path: an observer class resolved earlier maps straight to its accessor,
		// skipping the lock and the hierarchy walk.
		EventSetInterface accessor = eventAccessors.get(observer.getClass());
		if (accessor == null) {
			eventAccessorLock.lock();
			// Starts at the observer's own class and climbs superclasses until classAccessorsMap
			// yields an accessor class. Example: observer class C extends B extends Object, with
			// only B in the map. C misses, the loop moves to B and finds it. If nothing matches,
			// Object is looked up once before the loop stops.
			Class observerClass = observer.getClass();
			Class accessorClass = ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.get(observerClass);
			while (accessorClass == null) {
				observerClass = observerClass.getSuperclass();
				accessorClass = ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.get(observerClass);
				if(observerClass == null){
					break;
				} else if (observerClass == Object.class) {
					break;
				}
			}
			// No generated accessor anywhere in the hierarchy. The lock is released and the
			// observer is not attached. Nothing is cached for its class, so the next observer of
			// that class walks the hierarchy again.
			if (accessorClass == null) {
				eventAccessorLock.unlock();
				return;
			}
			// Two observer classes that resolve to the same accessor class, such as two subclasses
			// of B, find the same instance here under the accessor-class key. The second one skips
			// construction and wiring.
			accessor = eventAccessors.get(accessorClass);
			if (accessor == null) {
				try {
					// Class.newInstance calls the accessor class's no-argument constructor
					// reflectively. It throws InstantiationException or IllegalAccessException
					// when that constructor cannot be used, and both are only printed here.
					accessor = (EventSetInterface) accessorClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The accessor is wired into the caller lists once when it is built, and stored
				// under the accessor class, which unregister uses as its key.
				addToCallerLists(accessor);
				eventAccessors.put(accessorClass, accessor);
			}
			// Also stored under the observer's class, which the lookup above uses, so later
			// observers of the same class only go through accessor.add.
			eventAccessors.put(observer.getClass(), accessor);
			eventAccessorLock.unlock();
		}
		// Runs outside eventAccessorLock. Whatever the accessor does with the observer is decided
		// by its own add, not by EventCaller.add.
		accessor.add(observer);
	}
	/**
	 * Resolves the accessor class by the same superclass climb as register, then detaches the
	 * observer from the accessor stored under that class. The accessor itself stays in every
	 * caller slot it joined, so later events still call it; only this observer is removed from it.
	 */
	@Override
	public void unregister(final Object observer) {
		Class observerClass = observer.getClass();
		// Same walk as in register: the observer's class first, then each superclass, stopping at
		// the first hit or once Object has been looked up.
		Class accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(observerClass);
		while (accessorClass == null) {
			observerClass = observerClass.getSuperclass();
			accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(observerClass);
			if (observerClass == null || observerClass == Object.class) {
				break;
			}
		}
		// Only the map read is locked. remove is called after the lock has been released.
		eventAccessorLock.lock();
		EventSetInterface accessor = eventAccessors.get(accessorClass);
		eventAccessorLock.unlock();
		// When no accessor has been built under the resolved class, unregister does nothing.
		if (accessor != null) {
			accessor.remove(observer);
		}
	}
	/**
	 * The id must be one of the constants above, from 0 to 73; any other value throws
	 * ArrayIndexOutOfBoundsException at the initStates write. Example: id 4,
	 * ColorAdjustmentSettings_TEMPERATURE, sets initStates[4], calls every accessor in
	 * eventCallerList[4] on this thread, then asks eventCallerMainThreadList[4] to schedule its
	 * run.
	 */
	@Override
	public void onStateChangeEvent(int id) {
		// Set before either caller runs, so the flag is already true when any accessor of this
		// event is called.
		initStates[id] = true;
		EventCaller caller = eventCallerList[id];
		EventCaller mainCaller = eventCallerMainThreadList[id];
		// The direct caller runs all its accessors on this thread before the main-thread caller is
		// reached. With the StateHandler constructor, both null checks always pass, because every
		// index is filled.
		if (caller != null) {
			caller.callAll();
		}
		// The main-thread caller only schedules through its coalescing callAll. Repeated ids
		// before the main thread runs produce one run, not one per call.
		if (mainCaller != null) {
			mainCaller.callAll();
		}
	}
	/**
	 * Returns the lowest id of the event block belonging to the state type the class is assignable
	 * to, or -1 for an unrelated class. Each block is contiguous, so the offset plus a position
	 * inside the block gives that event's id: 64 + 3 = 67 is TransformSettings_ROTATION, and 43 +
	 * 1 = 44 is HistoryState_REDO.
	 */
	@Override
	public int getObserverOffset(Class observerClass) {
		// The checks run in this order and the first match wins. Order only matters for a class
		// assignable to two of these types. UiConfigTheme is checked third even though its block,
		// 72 and 73, comes last in the numbering.
		if (AssetConfig.class.isAssignableFrom(observerClass)) {
			return AssetConfig_CONFIG_DIRTY;
		}
		if (ColorAdjustmentSettings.class.isAssignableFrom(observerClass)) {
			return ColorAdjustmentSettings_STATE_REVERTED;
		}
		if (UiConfigTheme.class.isAssignableFrom(observerClass)) {
			return UiConfigTheme_CONFIG_DIRTY;
		}
		if (ColorPipetteState.class.isAssignableFrom(observerClass)) {
			return ColorPipetteState_STATE_REVERTED;
		}
		// EditorShowState returns CHANGE_SIZE, 28, because that is the block's lowest id. It is
		// not the STATE_REVERTED id, which in this block is the highest at 42.
		if (EditorShowState.class.isAssignableFrom(observerClass)) {
			return EditorShowState_CHANGE_SIZE;
		}
		if (EditorLoadSettings.class.isAssignableFrom(observerClass)) {
			return EditorLoadSettings_STATE_REVERTED;
		}
		// EditorSaveSettings returns OUTPUT_PATH, 24, the block's first id; its STATE_REVERTED is
		// 27.
		if (EditorSaveSettings.class.isAssignableFrom(observerClass)) {
			return EditorSaveSettings_OUTPUT_PATH;
		}
		if (LayerListSettings.class.isAssignableFrom(observerClass)) {
			return LayerListSettings_STATE_REVERTED;
		}
		if (ProgressState.class.isAssignableFrom(observerClass)) {
			return ProgressState_PREVIEW_BUSY;
		}
		if (TransformSettings.class.isAssignableFrom(observerClass)) {
			return TransformSettings_STATE_REVERTED;
		}
		if (HistoryState.class.isAssignableFrom(observerClass)) {
			return HistoryState_UNDO;
		}
		// Reached for any class assignable to none of the eleven state types checked above.
		return -1;
	}
	/**
	 * Tests the accessor against all 148 generated call interfaces, two per id, and adds it to
	 * each matching slot. The tests are independent, so one accessor can join many slots. Example:
	 * an accessor implementing only $EventCall_TransformSettings_ROTATION and
	 * $EventCall_HistoryState_UNDO_MainThread ends up in eventCallerList[67] and
	 * eventCallerMainThreadList[43] and nowhere else. register calls this under eventAccessorLock
	 * when it first builds an accessor.
	 */
	protected void addToCallerLists(EventSetInterface accessor) {
		// Each pair of tests covers one id: the plain interface selects the direct slot and the
		// _MainThread interface selects the main-thread slot. An accessor can implement either,
		// both or neither for a given id.
		if (accessor instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
			eventCallerList[AssetConfig_CONFIG_DIRTY].add(accessor);
		}
		// Every successful test goes through EventCaller.add, which also calls setHandler on the
		// accessor before storing it.
		if (accessor instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
			eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_AssetConfig_STATE_REVERTED) {
			eventCallerList[AssetConfig_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(accessor);
		}
		// ColorAdjustmentSettings tests cover slots 2 to 14. An accessor implementing only
		// $EventCall_ColorAdjustmentSettings_GAMMA_MainThread joins eventCallerMainThreadList[14]
		// alone, so GAMMA reaches it only on the main thread.
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED) {
			eventCallerList[ColorAdjustmentSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY) {
			eventCallerList[ColorAdjustmentSettings_PREVIEW_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_PREVIEW_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE) {
			eventCallerList[ColorAdjustmentSettings_TEMPERATURE].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_TEMPERATURE].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_SATURATION) {
			eventCallerList[ColorAdjustmentSettings_SATURATION].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_SATURATION_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_SATURATION].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS) {
			eventCallerList[ColorAdjustmentSettings_BRIGHTNESS].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_BRIGHTNESS].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT) {
			eventCallerList[ColorAdjustmentSettings_HIGHLIGHT].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_HIGHLIGHT].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_CONTRAST) {
			eventCallerList[ColorAdjustmentSettings_CONTRAST].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_CONTRAST].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE) {
			eventCallerList[ColorAdjustmentSettings_EXPOSURE].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_EXPOSURE].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_CLARITY) {
			eventCallerList[ColorAdjustmentSettings_CLARITY].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_CLARITY_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_CLARITY].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_SHADOW) {
			eventCallerList[ColorAdjustmentSettings_SHADOW].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_SHADOW_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_SHADOW].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_BLACKS) {
			eventCallerList[ColorAdjustmentSettings_BLACKS].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_BLACKS_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_BLACKS].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_WHITES) {
			eventCallerList[ColorAdjustmentSettings_WHITES].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_WHITES_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_WHITES].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_GAMMA) {
			eventCallerList[ColorAdjustmentSettings_GAMMA].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorAdjustmentSettings_GAMMA_MainThread) {
			eventCallerMainThreadList[ColorAdjustmentSettings_GAMMA].add(accessor);
		}
		// ColorPipetteState tests cover slots 15 to 18. An accessor implementing both the plain
		// and the _MainThread COLOR interfaces joins both slots at 17 and is called twice per
		// COLOR event, once on each path.
		if (accessor instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
			eventCallerList[ColorPipetteState_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_POSITION) {
			eventCallerList[ColorPipetteState_POSITION].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_POSITION].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_COLOR) {
			eventCallerList[ColorPipetteState_COLOR].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_COLOR].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
			eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(accessor);
		}
		if (accessor instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
			eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(accessor);
		}
		// EditorLoadSettings tests cover slots 19 to 23. SOURCE_IMAGE and SOURCE_IMAGE_INFO are
		// tested as separate interfaces, so an accessor may join one without the other.
		if (accessor instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
			eventCallerList[EditorLoadSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
			eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
			eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
			eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
			eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
			eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(accessor);
		}
		// EditorSaveSettings tests cover slots 24 to 27. Their CHANGE_SIZE interface adds to slot
		// 26, while the EditorShowState one further down adds to slot 28.
		if (accessor instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
			eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
			eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
			eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
			eventCallerList[EditorSaveSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(accessor);
		}
		// EditorShowState tests cover slots 28 to 42, the largest group, thirty tests for fifteen
		// ids.
		if (accessor instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
			eventCallerList[EditorShowState_CHANGE_SIZE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
			eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_IMAGE_RECT) {
			eventCallerList[EditorShowState_IMAGE_RECT].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
			eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_EDIT_MODE) {
			eventCallerList[EditorShowState_EDIT_MODE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
			eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_IS_READY) {
			eventCallerList[EditorShowState_IS_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
			eventCallerMainThreadList[EditorShowState_IS_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_CANVAS_MODE) {
			eventCallerList[EditorShowState_CANVAS_MODE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
			eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
			eventCallerList[EditorShowState_STAGE_OVERLAP].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
			eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
			eventCallerList[EditorShowState_PREVIEW_IS_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_TRANSFORMATION) {
			eventCallerList[EditorShowState_TRANSFORMATION].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
			eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
			eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
			eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
			eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
			eventCallerList[EditorShowState_PREVIEW_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
			eventCallerList[EditorShowState_PREVIEW_RENDERED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
			eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
			eventCallerList[EditorShowState_LAYER_TOUCH_START].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
			eventCallerList[EditorShowState_LAYER_TOUCH_END].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
			eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_STATE_REVERTED) {
			eventCallerList[EditorShowState_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(accessor);
		}
		// HistoryState tests cover slots 43 to 48, beginning with UNDO at 43 and REDO at 44.
		if (accessor instanceof $EventCall_HistoryState_UNDO) {
			eventCallerList[HistoryState_UNDO].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_UNDO_MainThread) {
			eventCallerMainThreadList[HistoryState_UNDO].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_REDO) {
			eventCallerList[HistoryState_REDO].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_REDO_MainThread) {
			eventCallerMainThreadList[HistoryState_REDO].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
			eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
			eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
			eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
			eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_HISTORY_CREATED) {
			eventCallerList[HistoryState_HISTORY_CREATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
			eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_STATE_REVERTED) {
			eventCallerList[HistoryState_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(accessor);
		}
		// LayerListSettings tests cover slots 49 to 57. ADD_LAYER at 50 and REMOVE_LAYER at 52 are
		// independent memberships.
		if (accessor instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
			eventCallerList[LayerListSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_ADD_LAYER) {
			eventCallerList[LayerListSettings_ADD_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_LAYER_LIST) {
			eventCallerList[LayerListSettings_LAYER_LIST].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
			eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
			eventCallerList[LayerListSettings_REMOVE_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
			eventCallerList[LayerListSettings_ACTIVE_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
			eventCallerList[LayerListSettings_SELECTED_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
			eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
			eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
			eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
			eventCallerList[LayerListSettings_BRING_TO_FRONT].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
			eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
			eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
			eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(accessor);
		}
		// ProgressState tests cover slots 58 to 63. An accessor interested in export progress on
		// the main thread joins eventCallerMainThreadList[62] through the
		// EXPORT_PROGRESS_MainThread interface.
		if (accessor instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
			eventCallerList[ProgressState_PREVIEW_BUSY].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
			eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
			eventCallerList[ProgressState_PREVIEW_IDLE].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
			eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_START) {
			eventCallerList[ProgressState_EXPORT_START].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_START].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_FINISH) {
			eventCallerList[ProgressState_EXPORT_FINISH].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
			eventCallerList[ProgressState_EXPORT_PROGRESS].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
			eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_STATE_REVERTED) {
			eventCallerList[ProgressState_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(accessor);
		}
		// TransformSettings tests cover slots 64 to 71. ORIENTATION at 68 and ORIENTATION_OFFSET
		// at 69 are tested separately.
		if (accessor instanceof $EventCall_TransformSettings_STATE_REVERTED) {
			eventCallerList[TransformSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ASPECT) {
			eventCallerList[TransformSettings_ASPECT].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
			eventCallerMainThreadList[TransformSettings_ASPECT].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_CROP_RECT) {
			eventCallerList[TransformSettings_CROP_RECT].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
			eventCallerMainThreadList[TransformSettings_CROP_RECT].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ROTATION) {
			eventCallerList[TransformSettings_ROTATION].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
			eventCallerMainThreadList[TransformSettings_ROTATION].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ORIENTATION) {
			eventCallerList[TransformSettings_ORIENTATION].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
			eventCallerMainThreadList[TransformSettings_ORIENTATION].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
			eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
			eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
			eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
			eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
			eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(accessor);
		}
		if (accessor instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
			eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(accessor);
		}
		// UiConfigTheme tests cover the last two slots, 72 and 73.
		if (accessor instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
			eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
			eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(accessor);
		}
		if (accessor instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
			eventCallerList[UiConfigTheme_STATE_REVERTED].add(accessor);
		}
		// This is the last of the 148 tests. An accessor that matched none of them is stored by
		// register but sits in no slot, so onStateChangeEvent never calls it.
		if (accessor instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
			eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(accessor);
		}
	}
	/**
	 * Does nothing with the given settings. All per-event setup happens in the StateHandler
	 * constructor, and accessors are wired in register.
	 */
	@Override
	public void init(SettingsHolderInterface settings) {
	}
}
