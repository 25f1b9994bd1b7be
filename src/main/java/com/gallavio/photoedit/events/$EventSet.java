/*
 * Gives subclasses lazy, cached access to the editor's state models through a single StateHandler.
 * setHandler must run first: it stores the handler and a boolean array, and every getter and
 * findId dereference that handler, so calling them earlier throws a NullPointerException. Each
 * getter tests its own private field, asks the handler for the model of that class only while the
 * field is null, and from then on returns the stored instance, so each subclass object holds one
 * reference per model type. The class also carries WeakCallSet behavior through inheritance and
 * meets the EventSetInterface contract through setHandler.
 */
package com.gallavio.photoedit.events;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.utils.WeakCallSet;

/**
 * Base event set; each state model is fetched from the bound handler on first use and cached.
 */
public abstract class $EventSet extends WeakCallSet<Object> implements EventSetInterface {

    /**
     * Array handed in by setHandler and kept by reference, not copied, so subclasses reading it
     * see any later writes the caller makes to that same array; it stays null until setHandler
     * runs.
     */
    protected boolean[] initStates;
    /**
     * Source for findId and for every lazy getter below; being private, subclasses reach it only
     * through those methods.
     */
    private StateHandler handler;

    /**
     * Passes the name straight to the bound handler; the result is not cached here, so each call
     * asks the handler again, unlike the model getters.
     */
    protected int findId(String name) {
        return handler.findId(name);
    }

    /**
     * Replaces only these two fields. Model fields already filled by earlier getter calls are not
     * reset, so after a second setHandler call those getters keep returning the models obtained
     * from the first handler, while still-empty ones are fetched from the new handler.
     */
    @Override
    public void setHandler(StateHandler handler, boolean[] initStates) {
        this.handler = handler;
        this.initStates = initStates;
    }

    /**
     * Null is the only cache-miss marker the getter below checks, so the field must start as null
     * for the first call to reach the handler.
     */
    private ProgressState progressState = null;

    protected ProgressState getProgressState() {
        // The assignment inside the ternary both stores and returns the fetched model. If
        // getStateModel returned null, nothing would be cached and the next call would go to the
        // handler again.
        return progressState == null ? progressState = handler.getStateModel(ProgressState.class) : progressState;
    }

    private UiConfigAspect uiConfigAspect = null;

    protected UiConfigAspect getUiConfigAspect() {
        return uiConfigAspect == null ? uiConfigAspect = handler.getStateModel(UiConfigAspect.class) : uiConfigAspect;
    }

    private CameraSettings cameraSettings = null;

    protected CameraSettings getCameraSettings() {
        // Trace: the first call finds cameraSettings null, calls
        // handler.getStateModel(CameraSettings.class) and stores the result; a second call finds
        // the field set and returns it with no handler call, so two calls cost one lookup.
        return cameraSettings == null ? cameraSettings = handler.getStateModel(CameraSettings.class) : cameraSettings;
    }

    private UiConfigFrame uiConfigFrame = null;

    protected UiConfigFrame getUiConfigFrame() {
        return uiConfigFrame == null ? uiConfigFrame = handler.getStateModel(UiConfigFrame.class) : uiConfigFrame;
    }

    private TextLayerSettings textLayerSettings = null;

    protected TextLayerSettings getTextLayerSettings() {
        return textLayerSettings == null ? textLayerSettings = handler.getStateModel(TextLayerSettings.class) : textLayerSettings;
    }

    private UiConfigText uiConfigText = null;

    protected UiConfigText getUiConfigText() {
        return uiConfigText == null ? uiConfigText = handler.getStateModel(UiConfigText.class) : uiConfigText;
    }

    private EditorSaveSettings editorSaveSettings = null;

    protected EditorSaveSettings getEditorSaveSettings() {
        // Fields are filled independently: fetching EditorSaveSettings fills no other field, so
        // each model costs one handler lookup at its own first use, and models never requested are
        // never fetched.
        return editorSaveSettings == null ? editorSaveSettings = handler.getStateModel(EditorSaveSettings.class) : editorSaveSettings;
    }

    private ColorPipetteState colorPipetteState = null;

    protected ColorPipetteState getColorPipetteState() {
        return colorPipetteState == null ? colorPipetteState = handler.getStateModel(ColorPipetteState.class) : colorPipetteState;
    }

    private BrushSettings brushSettings = null;

    protected BrushSettings getBrushSettings() {
        return brushSettings == null ? brushSettings = handler.getStateModel(BrushSettings.class) : brushSettings;
    }

    private FocusSettings focusSettings = null;

    protected FocusSettings getFocusSettings() {
        return focusSettings == null ? focusSettings = handler.getStateModel(FocusSettings.class) : focusSettings;
    }

    private ImageStickerLayerSettings imageStickerLayerSettings = null;

    protected ImageStickerLayerSettings getImageStickerLayerSettings() {
        // Field type, field name and class literal must change together when copying this form for
        // another model, since the class literal is the key the handler resolves and the field is
        // what later calls return.
        return imageStickerLayerSettings == null ? imageStickerLayerSettings = handler.getStateModel(ImageStickerLayerSettings.class) : imageStickerLayerSettings;
    }

    private HistoryState historyState = null;

    protected HistoryState getHistoryState() {
        return historyState == null ? historyState = handler.getStateModel(HistoryState.class) : historyState;
    }

    private UiConfigFocus uiConfigFocus = null;

    protected UiConfigFocus getUiConfigFocus() {
        return uiConfigFocus == null ? uiConfigFocus = handler.getStateModel(UiConfigFocus.class) : uiConfigFocus;
    }

    private UiConfigTextDesign uiConfigTextDesign = null;

    protected UiConfigTextDesign getUiConfigTextDesign() {
        return uiConfigTextDesign == null ? uiConfigTextDesign = handler.getStateModel(UiConfigTextDesign.class) : uiConfigTextDesign;
    }

    private EditorLoadSettings editorLoadSettings = null;

    protected EditorLoadSettings getEditorLoadSettings() {
        return editorLoadSettings == null ? editorLoadSettings = handler.getStateModel(EditorLoadSettings.class) : editorLoadSettings;
    }

    private UiStateMenu uiStateMenu = null;

    protected UiStateMenu getUiStateMenu() {
        return uiStateMenu == null ? uiStateMenu = handler.getStateModel(UiStateMenu.class) : uiStateMenu;
    }

    private UiConfigMainMenu uiConfigMainMenu = null;

    protected UiConfigMainMenu getUiConfigMainMenu() {
        return uiConfigMainMenu == null ? uiConfigMainMenu = handler.getStateModel(UiConfigMainMenu.class) : uiConfigMainMenu;
    }

    private UiStateSticker uiStateSticker = null;

    protected UiStateSticker getUiStateSticker() {
        return uiStateSticker == null ? uiStateSticker = handler.getStateModel(UiStateSticker.class) : uiStateSticker;
    }

    private UiConfigOverlay uiConfigOverlay = null;

    protected UiConfigOverlay getUiConfigOverlay() {
        return uiConfigOverlay == null ? uiConfigOverlay = handler.getStateModel(UiConfigOverlay.class) : uiConfigOverlay;
    }

    private LayerListSettings layerListSettings = null;

    protected LayerListSettings getLayerListSettings() {
        return layerListSettings == null ? layerListSettings = handler.getStateModel(LayerListSettings.class) : layerListSettings;
    }

    private UiState uiState = null;

    protected UiState getUiState() {
        // Called before setHandler, the still-null field sends control to handler.getStateModel,
        // which throws a NullPointerException because handler is null.
        return uiState == null ? uiState = handler.getStateModel(UiState.class) : uiState;
    }

    private UiConfigAdjustment uiConfigAdjustment = null;

    protected UiConfigAdjustment getUiConfigAdjustment() {
        return uiConfigAdjustment == null ? uiConfigAdjustment = handler.getStateModel(UiConfigAdjustment.class) : uiConfigAdjustment;
    }

    private FilterSettings filterSettings = null;

    protected FilterSettings getFilterSettings() {
        return filterSettings == null ? filterSettings = handler.getStateModel(FilterSettings.class) : filterSettings;
    }

    private TextDesignLayerSettings textDesignLayerSettings = null;

    protected TextDesignLayerSettings getTextDesignLayerSettings() {
        return textDesignLayerSettings == null ? textDesignLayerSettings = handler.getStateModel(TextDesignLayerSettings.class) : textDesignLayerSettings;
    }

    private UiConfigTheme uiConfigTheme = null;

    protected UiConfigTheme getUiConfigTheme() {
        return uiConfigTheme == null ? uiConfigTheme = handler.getStateModel(UiConfigTheme.class) : uiConfigTheme;
    }

    private UiConfigSticker uiConfigSticker = null;

    protected UiConfigSticker getUiConfigSticker() {
        return uiConfigSticker == null ? uiConfigSticker = handler.getStateModel(UiConfigSticker.class) : uiConfigSticker;
    }

    private AssetConfig assetConfig = null;

    protected AssetConfig getAssetConfig() {
        return assetConfig == null ? assetConfig = handler.getStateModel(AssetConfig.class) : assetConfig;
    }

    private FrameSettings frameSettings = null;

    protected FrameSettings getFrameSettings() {
        return frameSettings == null ? frameSettings = handler.getStateModel(FrameSettings.class) : frameSettings;
    }

    private UiConfigFilter uiConfigFilter = null;

    protected UiConfigFilter getUiConfigFilter() {
        return uiConfigFilter == null ? uiConfigFilter = handler.getStateModel(UiConfigFilter.class) : uiConfigFilter;
    }

    private TransformSettings transformSettings = null;

    protected TransformSettings getTransformSettings() {
        // Every caller on this object gets the same instance, so changes made through it are
        // visible to all code that uses this getter afterwards.
        return transformSettings == null ? transformSettings = handler.getStateModel(TransformSettings.class) : transformSettings;
    }

    private EditorShowState editorShowState = null;

    protected EditorShowState getEditorShowState() {
        return editorShowState == null ? editorShowState = handler.getStateModel(EditorShowState.class) : editorShowState;
    }

    private CameraState cameraState = null;

    protected CameraState getCameraState() {
        return cameraState == null ? cameraState = handler.getStateModel(CameraState.class) : cameraState;
    }

    private OverlaySettings overlaySettings = null;

    protected OverlaySettings getOverlaySettings() {
        return overlaySettings == null ? overlaySettings = handler.getStateModel(OverlaySettings.class) : overlaySettings;
    }

    private ColorAdjustmentSettings colorAdjustmentSettings = null;

    protected ColorAdjustmentSettings getColorAdjustmentSettings() {
        return colorAdjustmentSettings == null ? colorAdjustmentSettings = handler.getStateModel(ColorAdjustmentSettings.class) : colorAdjustmentSettings;
    }

    private UiConfigBrush uiConfigBrush = null;

    protected UiConfigBrush getUiConfigBrush() {
        // Same cache-then-return form as the getters above; a new model is added by declaring a
        // null-initialized private field and a protected getter written this way.
        return uiConfigBrush == null ? uiConfigBrush = handler.getStateModel(UiConfigBrush.class) : uiConfigBrush;
    }

}
