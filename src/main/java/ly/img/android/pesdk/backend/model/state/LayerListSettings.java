package ly.img.android.pesdk.backend.model.state;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.constant.CanvasMode;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.LayerList;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * This Settings is the model to store a list of layers and additional layer properties.
 */
public class LayerListSettings extends Settings<LayerListSettings.Event> {
    /**
     * Parcelable factory that rebuilds a LayerListSettings through the Parcel constructor, so
     * reads must match the order used in writeToParcel.
     */
    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
    /**
     * Shared no-op layer returned by getLayer when no real layer can be built, so callers never
     * receive null; every callback ignores its input and every query returns false.
     */
    private static final LayerI DUMMY_LAYER = new LayerI() {

        @Override
        public void setTransformation(@NonNull Transformation transformation) {

        }

        @Override
        public void setImageRect(@NonNull Rect imageRect) {

        }

        @Override
        public void onMotionEvent(@NonNull TransformedMotionEvent event) {

        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        @Override
        public void onActivated() {

        }

        @Override
        public void onDeactivated() {

        }

        @Override
        public boolean onAttached() {
            return false;
        }

        @Override
        public boolean onDetached() {
            return false;
        }

        @Override
        public boolean doRespondOnClick(@NonNull TransformedMotionEvent touchEvent) {
            return false;
        }

        @Override
        public boolean isRelativeToCrop() {
            return false;
        }
    };
    /**
     * UI editing state that takes priority over the selected layer in getActive; it is set only
     * through setActive or cleared in deselect.
     */
    @Nullable
    private UILayerState active;
    /**
     * The RGBA color of the background color of the editor.<br />
     * Array items are in range from 0f to 1f
     */
    private float[] backgroundColor = null;
    /**
     * Holds the z-ordered stack, index 0 at the bottom and the last element in front; reverting
     * settings restores this list as a whole.
     */
    @RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    @NonNull
    private LayerList layerSettingsList = new LayerList(this);
    /**
     * Guards structural changes to the layer list; iteration in hasNonDefaults,
     * onTransformationChanged and setImageRect does not take it.
     */
    private Lock listLock = new ReentrantLock();
    private volatile boolean waitForUISnapshot = false;
    private volatile boolean waitForGlSnapshot = false;
    private Bitmap testSnapshot = null;
    @Nullable
    private LayerSettings selected;

    public LayerListSettings() {
        super(Event.class);
    }

    /**
     * Reads the list, the selected layer and the color in the same order writeToParcel writes
     * them; changing one side without the other corrupts restored state.
     */
    protected LayerListSettings(Parcel in) {
        super(in);
        // Singleton layers arrive here as StaticLayerReferance placeholders and are swapped for
        // the live models in onBind.
        in.readList(layerSettingsList, LayerSettings.class.getClassLoader());
        selected = in.readParcelable(LayerSettings.class.getClassLoader());
        // May yield null when no color was written; onBind then loads the theme default.
        backgroundColor = in.createFloatArray();
    }

    /**
     * Set the background Color for the editor as ARGB {@link ColorInt}.<br />
     *
     * @param backgroundColor the RGB Color of Background of the stage
     * @return itself
     */
    public LayerListSettings setBackgroundRGBColor(@ColorInt int backgroundColor) {
        // A new array is allocated on every call, so an array returned earlier by
        // getBackgroundColor is not changed afterwards.
        this.backgroundColor = new float[4];
        // Each channel is scaled from 0..255 to 0..1, for example red 128 becomes about 0.502.
        this.backgroundColor[0] = (float) Color.red(backgroundColor) / 255;
        this.backgroundColor[1] = (float) Color.green(backgroundColor) / 255;
        this.backgroundColor[2] = (float) Color.blue(backgroundColor) / 255;
        this.backgroundColor[3] = (float) Color.alpha(backgroundColor) / 255;

        notifyPropertyChanged(Event.BACKGROUND_COLOR);

        return this;
    }

    /**
     * Set RGBA color of the background color of the editor.<br/>
     * Array items must be in range from 0f to 1f.<br/>
     * <br/>
     * Set the alpha value to 0f if no background is needed.
     *
     * @param backgroundColor The color values as RGBA. Array items must be in range from 0f to 1f
     * @return Return this for chaining
     */
    public LayerListSettings setBackgroundRGBColor(float[] backgroundColor) {
        // Only RGB or RGBA input is accepted; a null array throws NullPointerException before this
        // check.
        if (!(backgroundColor.length == 3 || backgroundColor.length == 4)) {
            throw new IllegalArgumentException("The color array must have size 3 for RGB or size 4 RGBA, values are in range of 0f - 1f");
        }

        // Values are copied into a fresh array rather than kept by reference, and they are not
        // clamped to 0..1.
        this.backgroundColor = new float[4];
        this.backgroundColor[0] = backgroundColor[0];
        this.backgroundColor[1] = backgroundColor[1];
        this.backgroundColor[2] = backgroundColor[2];
        // RGB input without alpha is treated as opaque
        this.backgroundColor[3] = backgroundColor.length == 4 ? backgroundColor[3] : 1f;
        notifyPropertyChanged(Event.BACKGROUND_COLOR);

        return this;
    }

    /**
     * RGBA color of the background color of the editor.<br/>
     * Array items are in range from 0f to 1f.<br/>
     *
     * @return Return the color values as RGBA. The array items are in range from 0f to 1f
     */
    public float[] getBackgroundColor() {
        // Returns the internal array itself, so changes made by the caller bypass the
        // BACKGROUND_COLOR event; it is null until a color is set or onBind runs.
        return backgroundColor;
    }

    /**
     * ARGB {@link ColorInt} of the background color of the editor.
     *
     * @return Return the color values as ARGB
     * @see Color
     */
    @ColorInt
    public int getBackgroundColorInt() {
        // Converts back from 0..1 to 0..255 with rounding, for example 0.502 × 255 = 128.01
        // becomes 128; this throws if the color was never set.
        return Color.argb(
                Math.round(backgroundColor[3] * 255),
                Math.round(backgroundColor[0] * 255),
                Math.round(backgroundColor[1] * 255),
                Math.round(backgroundColor[2] * 255)
        );
    }

    public void callPreviewDirty() {
        notifyPropertyChanged(Event.PREVIEW_DIRTY);
    }

    /**
     * Rebuilds the layer stack after restore or first bind: static layers first, then the saved
     * layers, then any modular layers that were missing.
     */
    @Override
    protected void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        // Static layers always take the lowest z-positions in this fixed order; a model that
        // cannot be resolved is left out.
        LayerSettings[] staticLayers = {
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.TransformSettings", LayerSettings.class),
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.ColorPipetteState", LayerSettings.class),
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.FocusSettings", LayerSettings.class),
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.OverlaySettings", LayerSettings.class)
        };
        LayerSettings[] modularLayers = {
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.FrameSettings", LayerSettings.class),
                stateHandler.getStateModel("ly.img.android.pesdk.backend.model.state.BrushSettings", LayerSettings.class)
        };
        // Records which modular layers already exist in the restored list so they are not added a
        // second time.
        boolean[] modelFound = new boolean[modularLayers.length];

        int i = 0;
        for (LayerSettings layer : staticLayers) {
            if (layer != null) {
                // The index i advances only for added layers, so it never passes the list end.
                addLayer(i, layer);
                i++;
            }
        }
        List<LayerSettings> layerSettingsList = getLayerSettingsList();
        SettingsHolderInterface holder = getSettingsHolder();
        // Starts after the static slots, so entries restored from the parcel are the ones checked
        // here.
        for (int index = i; index < layerSettingsList.size(); index++) {
            LayerSettings lis = layerSettingsList.get(index);
            if (lis instanceof StaticLayerReferance) {
                // The placeholder is bound before it is resolved because getStatic needs a holder;
                // the live model then replaces it at the same index.
                lis.crossBind(holder);
                lis = ((StaticLayerReferance) lis).getStatic(stateHandler);
                layerSettingsList.set(index, lis);
            } else {
                lis.crossBind(holder);
            }

            for (int k = 0; k < modularLayers.length; k++) {
                if (modularLayers[k] == lis) {
                    modelFound[k] = true;
                    break;
                }
            }
            boolean found = false;
            for (LayerSettings layerSettings : staticLayers) {
                if (layerSettings == lis) {
                    found = true;
                    break;
                }
            }
            // A restored copy of a static layer would duplicate the one inserted above, so it is
            // removed and the index steps back so the next element is not skipped.
            if (found) {
                layerSettingsList.remove(index);
                index--;
                continue;
            }
        }

        // Modular layers absent from the saved state are appended on top of the stack.
        for (int index = 0; index < modelFound.length; index++) {
            if (modelFound[index]) {
                continue;
            }
            LayerSettings layerSettings = modularLayers[index];
            if (layerSettings == null) {
                continue;
            }
            addLayer(layerSettings);
        }
        // The theme attribute is used only when no color came from the parcel or the API; it falls
        // back to black if the attribute is unset.
        if (backgroundColor == null) {
            UiConfigTheme themeSettings = getSettingsModel(UiConfigTheme.class);
            int imgly_background_color;
            int theme = themeSettings.getTheme();
            TypedArray typedArray = PESDK.getAppContext().obtainStyledAttributes(theme, new int[]{R.attr.imgly_background_color});
            imgly_background_color = typedArray.getColor(0, Color.BLACK);
            typedArray.recycle();
            setBackgroundRGBColor(imgly_background_color);
        }
        // Records this assembled stack as the baseline for later revert and default checks, so it
        // must run after every layer has been added.
        saveInitState();
    }

    /**
     * This add the {@link LayerSettings} to the list at the given index.
     *
     * @param zIndex the z-Position where the layer should be (zero index)
     * @param layer  the layer model to add
     * @return itself
     */
    public LayerListSettings addLayer(int zIndex, LayerSettings layer) {
        // The lock is not released in a finally block, so an out-of-range zIndex, which throws,
        // would leave it held.
        listLock.lock();
        layerSettingsList.add(zIndex, layer);
        layer.crossBind(getSettingsHolder());
        listLock.unlock();
        // onAttached and the notifications run after the lock is released, so listeners can read
        // the list without deadlock.
        layer.onAttached();
        notifyPropertyChanged(Event.ADD_LAYER);
        notifyPropertyChanged(Event.LAYER_LIST);
        return this;
    }

    /**
     * This add the {@link LayerSettings} to the list.
     *
     * @param layer the layer model to add to the stack
     * @return itself
     */
    public LayerListSettings addAndSelectLayer(LayerSettings layer) {
        addLayer(layer);
        setSelected(layer);
        return this;
    }

    /**
     * This add the {@link LayerSettings} to the list.
     *
     * @param layer the layer model to add to the stack
     * @return itself
     */
    public LayerListSettings addLayer(LayerSettings layer) {
        // As in the indexed variant, crossBind runs before onAttached; onAttached only
        // reaches the layer once a state handler is present.
        listLock.lock();
        layerSettingsList.add(layer);
        listLock.unlock();
        layer.crossBind(getSettingsHolder());
        layer.onAttached();

        notifyPropertyChanged(Event.ADD_LAYER);
        notifyPropertyChanged(Event.LAYER_LIST);
        return this;
    }

    /**
     * This method removes a {@link LayerSettings} from the stack
     *
     * @param layer the layer model to remove from the stack
     * @return itself
     */
    public LayerListSettings removeLayer(LayerSettings layer) {
        // REMOVE_LAYER fires while the layer is still in the list, so listeners can still inspect
        // it; LAYER_LIST fires after it is gone.
        notifyPropertyChanged(Event.REMOVE_LAYER);
        // Deselecting first deactivates the layer before it leaves the stack.
        if (selected == layer) {
            setSelected(null);
        }
        listLock.lock();
        layerSettingsList.remove(layer);
        listLock.unlock();
        layer.onDetached();
        notifyPropertyChanged(Event.LAYER_LIST);
        return this;
    }

    /**
     * Set the edit mode of a {@link UILayerState}.
     *
     * @param layer the edit model to set active mode
     * @return itself
     */
    public LayerListSettings setActive(@Nullable UILayerState layer) {
        // Reference comparison; setting the same state again does nothing and sends no event.
        UILayerState before = active;
        if (before != layer) {
            if (before != null) {
                // The false flag stops the callback into setActive or deselect, which would
                // otherwise recurse.
                before.internalSetInEditMode(false, false);
            }
            active = layer;
            if (active != null) {
                active.internalSetInEditMode(true, false);
            } else {
                // With no active UI state, the canvas returns to the default mode.
                EditorShowState editorShowState = getStateModel(EditorShowState.class);
                editorShowState.setCanvasMode(EditorShowState.DEFAULT_CANVAS_MODE);
            }
            notifyPropertyChanged(Event.ACTIVE_LAYER);
        }
        return this;
    }

    @Nullable
    public LayerSettings getActive() {
        // An active UI state hides the selection; when none is active, the selected layer counts
        // as active.
        return active == null ? selected : active;
    }

    @Nullable
    public LayerSettings getSelected() {
        return selected;
    }

    /**
     * Set the edit mode for a {@link LayerSettings} or set the edit mode to null to deselect all
     * Layers.
     *
     * @param layer the edit model to set edit mode or null
     * @return itself
     */
    public LayerListSettings setSelected(@Nullable LayerSettings layer) {
        LayerSettings before = selected;
        if (before != layer) {
            if (before != null) {
                before.internalSetInEditMode(false, false);
            }
            selected = layer;
            if (selected != null) {
                selected.internalSetInEditMode(true, false);
            } else {
                EditorShowState editorShowState = getStateModel(EditorShowState.class);
                editorShowState.setCanvasMode(EditorShowState.DEFAULT_CANVAS_MODE);
            }
            notifyPropertyChanged(Event.SELECTED_LAYER);
        } else if (before != null) {
            Integer layerCanvasMode = before.layerCanvasMode();
            EditorShowState editorShowState = getStateModel(EditorShowState.class);
            editorShowState.setCanvasMode(layerCanvasMode != null ? layerCanvasMode : EditorShowState.DEFAULT_CANVAS_MODE);
        }
        return this;
    }

    /**
     * Set the edit mode for a {@link LayerSettings} or set the edit mode to null to deselect all
     * Layers.
     *
     * @param layer the edit model to set edit mode or null
     * @return true if this layer needs to be removed from layer list
     */
    public boolean deselect(@NonNull LayerSettings layer) {
        // Clearing the active state falls back to the selection, and setSelected on the same layer
        // reapplies its canvas mode.
        if (active == layer) {
            active = null;
            notifyPropertyChanged(Event.ACTIVE_LAYER);
            setSelected(selected);
            return true;
        } else if (selected == layer) {
            // setSelected already sends SELECTED_LAYER, so this sends the event a second time.
            setSelected(null);
            notifyPropertyChanged(Event.SELECTED_LAYER);
            return true;
        }
        return false;
    }

    /**
     * Brings a layer to the front of the list, i.e. to the last position in the layer list.
     * If no such layer exists, does nothing.
     *
     * @param layer the layer to move to the front
     * @return itself
     */
    public LayerListSettings bringLayerToFront(LayerSettings layer) {
        // BRING_TO_FRONT fires even when the layer is already in front or not present.
        notifyPropertyChanged(Event.BRING_TO_FRONT);
        listLock.lock();
        // A layer that is absent gives -1 and so differs from the last index; it is then appended
        // to the list.
        if (layerSettingsList.lastIndexOf(layer) != layerSettingsList.size() - 1) {
            layerSettingsList.remove(layer);
            layerSettingsList.add(layer);
            listLock.unlock();
            notifyPropertyChanged(Event.LAYER_LIST);
        } else {
            listLock.unlock();
        }
        return this;
    }

    /**
     * Returns the z-index of the provided layer.
     * If no such layer exists, returns -1.
     *
     * @param layer the layer
     * @return the z-index of the layer, or -1 if no such layer is in the list
     */
    public int getZIndexOf(LayerSettings layer) {
        // Read without the lock; the result can go stale right away.
        return layerSettingsList.indexOf(layer);
    }

    /**
     * Creates a copy of the list of layer settings.
     * Note that modifying the list elements will still affect the elements of the original list.
     *
     * @return the copy of the layer settings list
     */
    public List<LayerSettings> cloneLayerSettingsList() {
        // A shallow copy: the list is new, but it holds the same layer objects.
        LayerList newList = new LayerList(this);
        newList.addAll(layerSettingsList);
        return newList;
    }

    public List<LayerSettings> getLayerSettingsList() {
        return layerSettingsList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LayerListSettings that = (LayerListSettings) o;
        // Locks only this list; the other list is read without its own lock.
        try {
            listLock.lock();
            return layerSettingsList.equals(that.layerSettingsList);
        } finally {
            listLock.unlock();
        }
    }

    @Override
    @MainThread
    public boolean hasNonDefaults() {
        // Stops at the first layer with non-default state; an empty list gives false.
        boolean nonDefaults = false;
        for (LayerSettings layer : layerSettingsList) {
            nonDefaults = nonDefaults || layer.hasNonDefaults();
            if (nonDefaults) {
                break;
            }
        }
        return nonDefaults;
    }

    @MainThread
    void onTransformationChanged(EditorShowState editorShowState) {
        // If the list changes during iteration, the whole pass is retried recursively until it
        // completes.
        try {
            Transformation transformation = editorShowState.getTransformation();
            for (LayerSettings layer : layerSettingsList) {
                layer.getLayer().setTransformation(transformation);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            this.onTransformationChanged(editorShowState);
        }
    }

    @MainThread
    void setImageRect(EditorShowState editorShowState) {
        Rect bottomRect = editorShowState.getImageRect();
        for (LayerSettings layer : layerSettingsList) {
            // The stage rect is read inside the loop, so each layer gets the current value.
            Rect stageRect = editorShowState.getRealStageRect();
            LayerI editLayer = layer.getLayer();
            editLayer.onSizeChanged(stageRect.width(), stageRect.height());
            editLayer.setImageRect(bottomRect);
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + layerSettingsList.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // UI layer states are left out, and singleton layers are written as class references so
        // onBind can reattach the live instances.
        List<LayerSettings> list = new ArrayList<>(layerSettingsList.size());
        for (int i = 0; i < layerSettingsList.size(); i++) {
            LayerSettings lis = layerSettingsList.get(i);
            if (lis.excludeInParcel()) {
                continue;
            }
            if (lis.isSingleton()) {
                list.add(new StaticLayerReferance(lis));
            } else {
                list.add(lis);
            }
        }

        dest.writeList(list);
        // The selected layer is written as its own copy, apart from the entry in the list.
        dest.writeParcelable(selected, flags);
        dest.writeFloatArray(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @StateEvents
    public enum Event {
        STATE_REVERTED,

        ADD_LAYER,

        LAYER_LIST,

        REMOVE_LAYER,

        ACTIVE_LAYER,

        SELECTED_LAYER,

        BACKGROUND_COLOR,

        BRING_TO_FRONT,

        PREVIEW_DIRTY
    }

    public static class StaticLayerReferance extends LayerSettings<Enum> {
        public static final Parcelable.Creator<StaticLayerReferance> CREATOR = new Parcelable.Creator<StaticLayerReferance>() {
            @Override
            public StaticLayerReferance createFromParcel(Parcel in) {
                return new StaticLayerReferance(in);
            }

            @Override
            public StaticLayerReferance[] newArray(int size) {
                return new StaticLayerReferance[size];
            }
        };
        /**
         * The concrete settings class, used to look up the live singleton instance again after
         * restore.
         */
        private Class<? extends Settings> classRef;

        StaticLayerReferance(Settings settings) {
            this.classRef = settings.getClass();
        }

        public LayerSettings getStatic(SettingsHolderInterface stateHandler) {
            return (LayerSettings) stateHandler.getSettingsModel(classRef);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        @NonNull
        protected LayerI createLayer() {
            // The placeholder never renders; it is replaced in onBind before any layer is
            // requested.
            return null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the class reference is written, and no base Settings state; this must stay in
            // step with the Parcel constructor.
            dest.writeSerializable(classRef);
        }

        @Override
        public boolean hasNonDefaults() {
            return false;
        }

        protected StaticLayerReferance(Parcel in) {
            classRef = (Class<? extends Settings>) in.readSerializable();
        }

        /**
         * Returns false so a placeholder that was not resolved is not wrapped again when the list
         * is parceled.
         */
        @Override
        public boolean isSingleton() {
            return false;
        }

        @Nullable
        @Override
        public String getLayerToolId() {
            return null;
        }

        @Override
        public float getScaleDownFactor() {
            return 1f;
        }

        @Override
        public void bringToFront() {
        }
    }

    /**
     * A {@link LayerSettings} is a model and display or edit a layer object in the stack.
     * by adding or editing it in the {@link LayerListSettings}.<br />
     * <br />
     * Every {@link LayerSettings} needs and implemantation to create the {@link LayerI} to respond
     * and change datas.
     */
    public static abstract class LayerSettings<T extends Enum> extends Settings<T> {
        /**
         * Resolved lazily and cached by getLayerListSettings.
         */
        private LayerListSettings layerListSettings = null;
        public boolean isInEditMode = false;
        private LayerI layerI = null;
        private Lock layerCreationLock = new ReentrantLock();


        public LayerSettings() {
            super(Enum.class);
        }

        protected LayerSettings(Parcel in) {
            super(in);
        }

        public LayerSettings(Class<? extends Enum> cls) {
            super(cls);
        }

        public void callPreviewDirty() {
            getLayerListSettings().callPreviewDirty();
        }

        /**
         * This method returns if this layer is activated for editing
         *
         * @return returns if this layer is activated for editing
         */
        public final boolean isInEditMode() {
            // Reads the list's current active layer instead of the isInEditMode field.
            return getLayerListSettings().getActive() == this;
        }

        /**
         * Set the edit mode for this layer
         *
         * @param inEditMode true if the edit mode is active or false if it is not.
         */
        public void setInEditMode(boolean inEditMode) {
            internalSetInEditMode(inEditMode, true);
        }

        /**
         * The changeActiveState flag separates user calls, which update the list's selection, from
         * calls made by the list, which must not call back into it.
         */
        private void internalSetInEditMode(boolean inEditMode, boolean changeActiveState) {
            if (this.isInEditMode != inEditMode) {
                this.isInEditMode = inEditMode;
                if (inEditMode) {
                    Integer layerCanvasMode = layerCanvasMode();
                    if (layerCanvasMode != null) {
                        EditorShowState editorShowState = getStateModel(EditorShowState.class);
                        editorShowState.setCanvasMode(layerCanvasMode);
                    }
                    if (changeActiveState) {
                        getLayerListSettings().setSelected(this);
                    }
                    // Activation runs after the selection is updated so the layer sees itself as
                    // active.
                    getLayer().onActivated();
                } else {
                    LayerI layer = getLayer();
                    layer.onDeactivated();
                    if (changeActiveState) {
                        getLayerListSettings().deselect(this);
                    }
                }
            }
        }

        @Nullable
        @CanvasMode.Value
        public Integer layerCanvasMode() {
            return null;
        }

        public LayerListSettings getLayerListSettings() {
            if (layerListSettings == null) {
                layerListSettings = getSettingsModel(LayerListSettings.class);
            }

            return layerListSettings;
        }

        /**
         * Binding to a full StateHandler also registers this model for callbacks; other holders
         * get only the bind.
         */
        protected void crossBind(@NonNull SettingsHolderInterface stateHandler) {
            if (stateHandler instanceof StateHandler) {
                StateHandler stateStateHolder = (StateHandler) stateHandler;
                super.onBind(stateStateHolder);
                addCallback(stateStateHolder);
            } else {
                super.onBind(stateHandler);
            }
        }

        protected void onAttached() {
            // With no handler, getLayer would return the dummy, so the lifecycle call is skipped.
            if (hasStateHandler()) {
                getLayer().onAttached();
            }
        }

        protected void onDetached() {
            if (hasStateHandler()) {
                getLayer().onDetached();
            }
        }

        /**
         * Bring the layer directly in front every other of the layers in the action bar.
         */
        public void bringToFront() {
            getSettingsModel(LayerListSettings.class).bringLayerToFront(this);
        }

        /**
         * Creates the layer response object. This abstract method have to be implemented.
         *
         * @return a new layer response object
         */
        @NonNull
        protected abstract LayerI createLayer();

        /**
         * Returns the Objects of this model for display and response on edits.
         *
         * @return the edit object holding by this model
         */
        @NonNull
        public final LayerI getLayer() {
            // Double-checked creation under a lock: the fast path reads the field once, and the
            // second read inside the lock stops two threads from creating layers.
            LayerI layerI = this.layerI;
            if (layerI == null && hasStateHandler()) {
                layerCreationLock.lock();
                layerI = this.layerI;
                if (layerI == null) {
                    try {
                        EditorShowState editorShowState = getStateModel(EditorShowState.class);
                        Transformation transformationBefore = editorShowState.getTransformation();
                        Rect bottomRect = editorShowState.getImageRect();
                        Rect stageRect = editorShowState.getRealStageRect();
                        layerI = createLayer();

                        // A new layer gets the current transformation and geometry before it is
                        // published, so it never shows stale sizes.
                        layerI.setTransformation(transformationBefore);
                        if (stageRect != null) {
                            layerI.onSizeChanged(stageRect.width(), stageRect.height());
                        }
                        if (bottomRect != null) {
                            layerI.setImageRect(bottomRect);
                        }
                        this.layerI = layerI;
                    } catch (StateObservable.StateUnbindedException e) {
                        // The dummy is returned but not cached, so creation is tried again on the
                        // next call.
                        layerI = DUMMY_LAYER;
                    }
                }
                layerCreationLock.unlock();
            }

            // Without a state handler, the no-op layer is returned rather than null.
            if (layerI == null) {
                layerI = DUMMY_LAYER;
            }
            return layerI;
        }

        @Nullable
        public abstract String getLayerToolId();

        /**
         * This factor must be between 1 and 1/16. it causes the render to render a smaller image
         * based on the original size multiple'd by this factor.
         * So 0.5 will halve the size needed to calculate this layer,
         * 0.25 will result in a quarter of the size.
         *
         * @return from 1 until 1/16f
         */
        public float getScaleDownFactor() {
            return 1f;
        }

        /**
         * This method returns <code>true</code> if this model object is not set to default at
         * the moment.
         * This is to indicate that we need to cache other layers.
         * For an example we try to get all layers enabled for the moment we hit this layer.
         *
         * @return boolean if it is not initialized as default
         */
        @Override
        public abstract boolean hasNonDefaults();

        /**
         * If this return true the particular layers of this type cannot exists with it self.
         * for example we can have only one crop instance for the image.
         *
         * @return return true if only one singelton instance can be added in a {@link LayerListSettings} instance
         */
        public abstract boolean isSingleton();

        public boolean excludeInParcel() {
            return false;
        }
    }

    /**
     * A UILayerState is an Object to edit a {@link LayerSettings}.
     *
     * @param <T> the event type of this state
     */
    public static abstract class UILayerState<T extends Enum> extends LayerSettings<T> {

        protected UILayerState(Parcel in) {
            super(in);
        }

        public UILayerState(Class<? extends Enum> cls) {
            super(cls);
        }

        /**
         * This method hides the parent's private method, so the list uses this version only when
         * the declared type is UILayerState, as it is for the active field.
         */
        private void internalSetInEditMode(boolean inEditMode, boolean changeActiveState) {
            if (this.isInEditMode != inEditMode) {
                this.isInEditMode = inEditMode;
                if (inEditMode) {
                    Integer layerCanvasMode = layerCanvasMode();
                    if (layerCanvasMode != null) {
                        EditorShowState editorShowState = getStateModel(EditorShowState.class);
                        editorShowState.setCanvasMode(layerCanvasMode);
                    }
                    if (changeActiveState) {
                        // A UI state becomes the active state, which overrides the selection,
                        // rather than becoming selected.
                        getLayerListSettings().setActive(this);
                    }
                    getLayer().onActivated();
                } else {
                    LayerI layer = getLayer();
                    layer.onDeactivated();
                    if (changeActiveState) {
                        getLayerListSettings().deselect(this);
                    }
                }
            }
        }

        @Override
        public void setInEditMode(boolean inEditMode) {
            internalSetInEditMode(inEditMode, true);
        }

        @Override
        public boolean excludeInParcel() {
            return true;
        }
    }
}
