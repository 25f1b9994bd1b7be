/*
 * Gives subclasses lazy, cached access to the editor's state and UI-config models through one
 * StateHandler. setHandler must run first: it stores the handler and the flag array, and findId
 * and the getters dereference that handler, so calling them earlier throws NullPointerException.
 * Each getter checks its private field, asks handler.getStateModel for the matching class only
 * when the field is null, and returns the stored object. One instance therefore queries the
 * handler at most once per model, as long as the answer is non-null.
 */
package com.gallavio.androidsync.events;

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

public abstract class $EventSet extends WeakCallSet<Object> implements EventSetInterface {
  /**
   * The array handed to setHandler; the same array object is kept, so later changes the caller
   * makes to its elements are visible here. It stays null until setHandler runs and is left for
   * subclasses to read.
   */
  protected boolean[] initStates;

  /**
   * All cached model fields follow one pattern: null means not fetched yet, and each field is
   * named after its own type, so inside a getter the bare name means the field while Name.class
   * still names the type.
   */
  private ProgressState ProgressState = null;

  private UiConfigAspect UiConfigAspect = null;

  private CameraSettings CameraSettings = null;

  private UiConfigFrame UiConfigFrame = null;

  private TextLayerSettings TextLayerSettings = null;

  private UiConfigText UiConfigText = null;

  private EditorSaveSettings EditorSaveSettings = null;

  private ColorPipetteState ColorPipetteState = null;

  private BrushSettings BrushSettings = null;

  private FocusSettings FocusSettings = null;

  private ImageStickerLayerSettings ImageStickerLayerSettings = null;

  private HistoryState HistoryState = null;

  private UiConfigFocus UiConfigFocus = null;

  private UiConfigTextDesign UiConfigTextDesign = null;

  private EditorLoadSettings EditorLoadSettings = null;

  private UiStateMenu UiStateMenu = null;

  private UiConfigMainMenu UiConfigMainMenu = null;

  private UiStateSticker UiStateSticker = null;

  private UiConfigOverlay UiConfigOverlay = null;

  private LayerListSettings LayerListSettings = null;

  private UiState UiState = null;

  private UiConfigAdjustment UiConfigAdjustment = null;

  private FilterSettings FilterSettings = null;

  private TextDesignLayerSettings TextDesignLayerSettings = null;

  private UiConfigTheme UiConfigTheme = null;

  private UiConfigSticker UiConfigSticker = null;

  private AssetConfig AssetConfig = null;

  private UiConfigFilter UiConfigFilter = null;

  private FrameSettings FrameSettings = null;

  private TransformSettings TransformSettings = null;

  private EditorShowState EditorShowState = null;

  private CameraState CameraState = null;

  private OverlaySettings OverlaySettings = null;

  private ColorAdjustmentSettings ColorAdjustmentSettings = null;

  private UiConfigBrush UiConfigBrush = null;

  /**
   * Source for every model below and for findId; set only through setHandler and null before it.
   */
  private StateHandler handler;

  /**
   * The result is whatever the handler maps the given id string to; calling this before setHandler
   * throws NullPointerException.
   */
  protected int findId(String uiId) {
    return handler.findId(uiId);
  }

  /**
   * Replaces handler and flag array but leaves the cached model fields untouched, so a model
   * fetched through an earlier handler is still returned after a second call.
   */
  @Override
  public void setHandler(StateHandler uiStateManager, boolean[] initialized) {
    this.initStates = initialized;
    this.handler = uiStateManager;
  }

  /**
   * Worked case: the first call finds the field null, fetches ProgressState.class from the handler
   * and stores it; a second call skips the handler and returns that same object.
   */
  protected ProgressState getProgressState() {
    if(this.ProgressState == null) {
      this.ProgressState = handler.getStateModel(ProgressState.class);
    }
    return ProgressState;
  }

  /**
   * If the handler answers null, the field stays null and the next call asks again, so a missing
   * model costs one handler lookup per call rather than one in total.
   */
  protected UiConfigAspect getUiConfigAspect() {
    if(this.UiConfigAspect == null) {
      this.UiConfigAspect = handler.getStateModel(UiConfigAspect.class);
    }
    return UiConfigAspect;
  }

  protected CameraSettings getCameraSettings() {
    if(this.CameraSettings == null) {
      this.CameraSettings = handler.getStateModel(CameraSettings.class);
    }
    return CameraSettings;
  }

  protected UiConfigFrame getUiConfigFrame() {
    if(this.UiConfigFrame == null) {
      this.UiConfigFrame = handler.getStateModel(UiConfigFrame.class);
    }
    return UiConfigFrame;
  }

  protected TextLayerSettings getTextLayerSettings() {
    if(this.TextLayerSettings == null) {
      this.TextLayerSettings = handler.getStateModel(TextLayerSettings.class);
    }
    return TextLayerSettings;
  }

  protected UiConfigText getUiConfigText() {
    if(this.UiConfigText == null) {
      this.UiConfigText = handler.getStateModel(UiConfigText.class);
    }
    return UiConfigText;
  }

  /**
   * No copy is made here: the value returned is exactly the object getStateModel gave on the
   * fetching call, so every caller of this getter on one instance shares it.
   */
  protected EditorSaveSettings getEditorSaveSettings() {
    if(this.EditorSaveSettings == null) {
      this.EditorSaveSettings = handler.getStateModel(EditorSaveSettings.class);
    }
    return EditorSaveSettings;
  }

  protected ColorPipetteState getColorPipetteState() {
    if(this.ColorPipetteState == null) {
      this.ColorPipetteState = handler.getStateModel(ColorPipetteState.class);
    }
    return ColorPipetteState;
  }

  protected BrushSettings getBrushSettings() {
    if(this.BrushSettings == null) {
      this.BrushSettings = handler.getStateModel(BrushSettings.class);
    }
    return BrushSettings;
  }

  protected FocusSettings getFocusSettings() {
    if(this.FocusSettings == null) {
      this.FocusSettings = handler.getStateModel(FocusSettings.class);
    }
    return FocusSettings;
  }

  /**
   * Layer-settings types go through the same getStateModel call as the config and state types;
   * this getter passes ImageStickerLayerSettings.class like any other and adds no layer-specific
   * handling.
   */
  protected ImageStickerLayerSettings getImageStickerLayerSettings() {
    if(this.ImageStickerLayerSettings == null) {
      this.ImageStickerLayerSettings = handler.getStateModel(ImageStickerLayerSettings.class);
    }
    return ImageStickerLayerSettings;
  }

  protected HistoryState getHistoryState() {
    if(this.HistoryState == null) {
      this.HistoryState = handler.getStateModel(HistoryState.class);
    }
    return HistoryState;
  }

  protected UiConfigFocus getUiConfigFocus() {
    if(this.UiConfigFocus == null) {
      this.UiConfigFocus = handler.getStateModel(UiConfigFocus.class);
    }
    return UiConfigFocus;
  }

  protected UiConfigTextDesign getUiConfigTextDesign() {
    if(this.UiConfigTextDesign == null) {
      this.UiConfigTextDesign = handler.getStateModel(UiConfigTextDesign.class);
    }
    return UiConfigTextDesign;
  }

  protected EditorLoadSettings getEditorLoadSettings() {
    if(this.EditorLoadSettings == null) {
      this.EditorLoadSettings = handler.getStateModel(EditorLoadSettings.class);
    }
    return EditorLoadSettings;
  }

  /**
   * The cache lives in an instance field, so two instances each make their own first lookup even
   * when given the same handler.
   */
  protected UiStateMenu getUiStateMenu() {
    if(this.UiStateMenu == null) {
      this.UiStateMenu = handler.getStateModel(UiStateMenu.class);
    }
    return UiStateMenu;
  }

  protected UiConfigMainMenu getUiConfigMainMenu() {
    if(this.UiConfigMainMenu == null) {
      this.UiConfigMainMenu = handler.getStateModel(UiConfigMainMenu.class);
    }
    return UiConfigMainMenu;
  }

  protected UiStateSticker getUiStateSticker() {
    if(this.UiStateSticker == null) {
      this.UiStateSticker = handler.getStateModel(UiStateSticker.class);
    }
    return UiStateSticker;
  }

  protected UiConfigOverlay getUiConfigOverlay() {
    if(this.UiConfigOverlay == null) {
      this.UiConfigOverlay = handler.getStateModel(UiConfigOverlay.class);
    }
    return UiConfigOverlay;
  }

  protected LayerListSettings getLayerListSettings() {
    if(this.LayerListSettings == null) {
      this.LayerListSettings = handler.getStateModel(LayerListSettings.class);
    }
    return LayerListSettings;
  }

  /**
   * Field and type share the name UiState: on the assignment, this.UiState is the field and
   * UiState.class the type, and the bare UiState in the return statement resolves to the field
   * because a variable in scope wins over the type in an expression.
   */
  protected UiState getUiState() {
    if(this.UiState == null) {
      this.UiState = handler.getStateModel(UiState.class);
    }
    return UiState;
  }

  protected UiConfigAdjustment getUiConfigAdjustment() {
    if(this.UiConfigAdjustment == null) {
      this.UiConfigAdjustment = handler.getStateModel(UiConfigAdjustment.class);
    }
    return UiConfigAdjustment;
  }

  protected FilterSettings getFilterSettings() {
    if(this.FilterSettings == null) {
      this.FilterSettings = handler.getStateModel(FilterSettings.class);
    }
    return FilterSettings;
  }

  protected TextDesignLayerSettings getTextDesignLayerSettings() {
    if(this.TextDesignLayerSettings == null) {
      this.TextDesignLayerSettings = handler.getStateModel(TextDesignLayerSettings.class);
    }
    return TextDesignLayerSettings;
  }

  protected UiConfigTheme getUiConfigTheme() {
    if(this.UiConfigTheme == null) {
      this.UiConfigTheme = handler.getStateModel(UiConfigTheme.class);
    }
    return UiConfigTheme;
  }

  protected UiConfigSticker getUiConfigSticker() {
    if(this.UiConfigSticker == null) {
      this.UiConfigSticker = handler.getStateModel(UiConfigSticker.class);
    }
    return UiConfigSticker;
  }

  /**
   * A field, once set, is never reset to null anywhere here, so if the handler later hands out a
   * different AssetConfig, this getter keeps returning the first one.
   */
  protected AssetConfig getAssetConfig() {
    if(this.AssetConfig == null) {
      this.AssetConfig = handler.getStateModel(AssetConfig.class);
    }
    return AssetConfig;
  }

  protected UiConfigFilter getUiConfigFilter() {
    if(this.UiConfigFilter == null) {
      this.UiConfigFilter = handler.getStateModel(UiConfigFilter.class);
    }
    return UiConfigFilter;
  }

  protected FrameSettings getFrameSettings() {
    if(this.FrameSettings == null) {
      this.FrameSettings = handler.getStateModel(FrameSettings.class);
    }
    return FrameSettings;
  }

  protected TransformSettings getTransformSettings() {
    if(this.TransformSettings == null) {
      this.TransformSettings = handler.getStateModel(TransformSettings.class);
    }
    return TransformSettings;
  }

  /**
   * Before setHandler, this fails with NullPointerException rather than returning null: the field
   * is null, so the check passes and the null handler is then dereferenced.
   */
  protected EditorShowState getEditorShowState() {
    if(this.EditorShowState == null) {
      this.EditorShowState = handler.getStateModel(EditorShowState.class);
    }
    return EditorShowState;
  }

  protected CameraState getCameraState() {
    if(this.CameraState == null) {
      this.CameraState = handler.getStateModel(CameraState.class);
    }
    return CameraState;
  }

  protected OverlaySettings getOverlaySettings() {
    if(this.OverlaySettings == null) {
      this.OverlaySettings = handler.getStateModel(OverlaySettings.class);
    }
    return OverlaySettings;
  }

  protected ColorAdjustmentSettings getColorAdjustmentSettings() {
    if(this.ColorAdjustmentSettings == null) {
      this.ColorAdjustmentSettings = handler.getStateModel(ColorAdjustmentSettings.class);
    }
    return ColorAdjustmentSettings;
  }

  /**
   * Last of the lazy getters; adding a model type means a field initialised to null plus a getter
   * of this same check, fetch and store shape.
   */
  protected UiConfigBrush getUiConfigBrush() {
    if(this.UiConfigBrush == null) {
      this.UiConfigBrush = handler.getStateModel(UiConfigBrush.class);
    }
    return UiConfigBrush;
  }
}
