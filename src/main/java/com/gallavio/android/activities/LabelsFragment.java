/*
 * Shows a source plugin's labels in a RecyclerView, either as a list or as a grid, and lets the
 * user create, rename, merge and pick labels. Fragment arguments are read in onCreate and again in
 * createLabelsViewController, createAdapter and createLayoutManager, and they configure the
 * controller, the adapter and the layout manager. The LabelsViewController loads the data and
 * hands a query result back through setLabels, which swaps the adapter cursor on the UI thread.
 * Adapter data changes drive the empty view, and width changes drive the grid span count. Creating
 * a label, adding items to one or choosing a cover goes through a pick-items activity; the target
 * label is held in labelForPickActivity across recreation and used in onActivityResult.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.JITTipsController;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.android.adapters.TransferViewAdapter;
import com.gallavio.android.cast.MenuCastController;
import com.gallavio.android.controller.AdapterProviderFactory;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IMontagePlayer;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.ItemScrollable;
import com.gallavio.client.ui.LabelPickerCallback;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.TopScrollable;
import com.gallavio.client.ui.view.LabelActionsView;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.functional.Consumer;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.platform.util.AndroidDataUtils;
import com.gallavio.storage.QueryResult;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;

import java.util.LinkedHashMap;

/**
 * Displays all labels
 */
public class LabelsFragment extends BasicFragment 
                           implements LabelsViewController.LabelClickHandler, ItemScrollable, TopScrollable, LabelActionsView, LabelsView {

    /**
     * Tag used for every log call in this class.
     */
    private static final String TAG_LOG = LabelsFragment.class.getSimpleName();

    /**
     * Request codes that launchPickItemActivity passes to startActivityForResult; onActivityResult
     * matches them to know what the returned item ids are for.
     */
    private static final int REQUEST_CODE_PICK_FROM_SOURCE_TO_CREATE = 2;
    private static final int REQUEST_CODE_PICK_FROM_SOURCE_TO_COVER = 3;
    private static final int REQUEST_CODE_PICK_FROM_SOURCE_TO_ADDTO = 4;

    /**
     * Argument key; when true the fragment starts in picker mode, and that flag also reaches
     * isShareAvailable when the adapter is built.
     */
    public static final String EXTRA_IS_LABEL_PICKER = "EXTRA_IS_LABEL_PICKER";
    /**
     * Argument key whose value is LAYOUT_TYPE_GRID or LAYOUT_TYPE_LIST; createLayoutManager builds
     * a list when the key is missing or holds any other value.
     */
    public static final String EXTRA_LAYOUT_TYPE = "EXTRA_LAYOUT_TYPE";

    /**
     * Argument key for the minimum grid cell width in pixels; the span count is the width divided
     * by this value, falling back to defaultMinCellSize.
     */
    public static final String EXTRA_LAYOUT_MIN_CELL_SIZE = "EXTRA_LAYOUT_MIN_CELL_SIZE";

    /**
     * Argument key for the string array of origin ids given to the controller; onCreateOptionsMenu
     * adds the create menu only when one of them parses to the default origin.
     */
    public static final String EXTRA_LABELS_VIEW_ORIGINS = "EXTRA_LABELS_VIEW_ORIGINS";
    /**
     * Argument key for a single long label id that the controller is told to exclude.
     */
    public static final String EXTRA_EXCLUDED_LABEL_ID = "EXTRA_EXCLUDED_LABEL_ID";
    /**
     * Argument key naming the adapter provider that AdapterProviderFactory resolves; createAdapter
     * uses "LABELS_LIST" when the key is absent.
     */
    public static final String EXTRA_LABELS_PROVIDER_TYPE = "EXTRA_LABELS_PROVIDER_TYPE";

    /**
     * Argument key; when true the controller is asked to include joined collaborative labels as
     * well.
     */
    public static final String EXTRA_LABELS_INCLUDE_JOINED_COLLABORATIVE = "EXTRA_LABELS_INCLUDE_JOINED_COLLABORATIVE";

    /**
     * The only two values createLayoutManager and updateColumnsSpan recognise for
     * EXTRA_LAYOUT_TYPE.
     */
    public static final String LAYOUT_TYPE_GRID = "GRID";
    public static final String LAYOUT_TYPE_LIST = "LIST";

    /** When views are created, restored or destroyed the action is propagated to
     *  the labels view controller using the methods of this class
     */
    protected LabelsViewController labelsViewController;

    /** The source plugin managed by this labels view */
    protected SourcePlugin sourcePlugin;

    /** External services */
    protected ExternalServices externalServices;

    /** The controller representing the application model */
    protected Controller controller;

    /** Labels RecyclerView */
    protected RecyclerView labelsRecyclerView;

    /** Labels RecyclerView Adapter */
    LabelsRVAdapter labelsRVAdapter;

    /** Empty view (shown when there are no labels to display) */
    private ViewGroup emptyView;

    /** Loading view (shown while labels are being loaded) */
    private ViewGroup loadingView;

    /** Labels origin id array */
    private String[] origins;

    /**
     * Set from the arguments in onCreate, switched on by notifyCallerOfSelectedLabel when a caller
     * implements LabelPickerCallback, and reset to false in onDetach.
     */
    protected boolean isLabelPicker = false;

    /**
     * Fallback cell width in pixels, read from a dimension resource in onCreate; getGridSize uses
     * it when the arguments carry no EXTRA_LAYOUT_MIN_CELL_SIZE.
     */
    private int defaultMinCellSize;

    /** Updates the grid columns when the list width changes */
    private View.OnLayoutChangeListener layoutChangeListener;

    /** Simple AdapterDataChangedObserver for updating empty view. */
    private RecyclerView.AdapterDataObserver emptyViewUpdater = new RecyclerView.AdapterDataObserver() {
        // Only the whole-data callback is overridden, so range-specific adapter notifications do
        // not refresh the empty view; notifyDataSetChanged does.
        public void onChanged() {
            updateEmptyViewVisibility();
        }
    };

    /**
     * Non-null exactly while multi-selection is active: handleLabelLongClick sets it and
     * onDestroyActionMode clears it, so isMultiSelectOn only tests it for null.
     */
    ActionMode actionmode;

    /**
     * Label that the pending pick-items activity acts on; it is saved in onSaveInstanceState,
     * restored in onViewStateRestored and cleared once the result is handled.
     */
    private Label labelForPickActivity = null;
    /**
     * Bundle key, prefixed with the class simple name, under which labelForPickActivity is saved.
     */
    private static final String STATE_PARAM_LABEL_ID_FOR_PICK_ACTION = LabelsFragment.class.getSimpleName()+"STATE_PARAM_LABEL_ID_FOR_PICK_ACTION";

    /**
     * Reads the arguments, resolves the source plugin from the integer under
     * REFRESHABLE_PLUGIN_ID_PARAM and builds the controller. If that key is missing it logs and
     * returns before any of this, leaving sourcePlugin, origins and labelsViewController unset.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreate");
        }
        AppInitializer appInitializer = AppInitializer.i(getActivity());
        controller = appInitializer.getController();

        Bundle args = getArguments();
        // A fragment without arguments is treated as having an empty bundle, which then fails the
        // plugin id check just below.
        if (args == null) {
            args = new Bundle();
        }

        int id;
        if(!args.containsKey("REFRESHABLE_PLUGIN_ID_PARAM")) {
            Log.error(TAG_LOG, "Source plugin id param not found");
            return;
        }

        Context context = getContext();
        Resources resources = context.getResources();
        defaultMinCellSize = resources.getDimensionPixelSize(R.dimen.search_suggestion_thumbnail);

        isLabelPicker = args.getBoolean(EXTRA_IS_LABEL_PICKER, false);

        origins = args.getStringArray(EXTRA_LABELS_VIEW_ORIGINS);

        id = args.getInt("REFRESHABLE_PLUGIN_ID_PARAM");

        sourcePlugin = appInitializer.getRefreshablePluginManager().getSourcePlugin(id);

        // createLabelsViewController reads sourcePlugin and origins, so both must be assigned
        // before this call.
        labelsViewController = createLabelsViewController();

        externalServices = appInitializer.getController().getExternalServices();

        // Without this the framework does not call onCreateOptionsMenu and onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the controller from sourcePlugin, origins, the container screen and a montage player
     * bound to this fragment, then applies the optional arguments: joined collaborative labels,
     * one excluded label id and an ordering. Each option is applied only when its key is present
     * or its flag is true, and a null bundle skips all of them.
     */
    @NonNull
    protected LabelsViewController createLabelsViewController() {
        IMontagePlayer montagePlayer = MontagePlayer.from(this);
        LabelsViewController localLabelsViewController = new LabelsViewController(this, sourcePlugin, Controller.getInstance(), getContainerUiScreen(), origins, montagePlayer);

        Bundle args = getArguments();
        if (args != null) {

            if (args.getBoolean(EXTRA_LABELS_INCLUDE_JOINED_COLLABORATIVE, false)) {
                localLabelsViewController.withJoinedCollaborativeLabels();
            }

            if (args.containsKey(EXTRA_EXCLUDED_LABEL_ID)) {
                long excludedLabelId = args.getLong(EXTRA_EXCLUDED_LABEL_ID);
                localLabelsViewController.excludeLabelWith(excludedLabelId);
            }

            // EXTRA_ORDER_BY holds JSON that is parsed with LinkedHashMap as the target class, a
            // map type that iterates in insertion order, before it is passed to withOrderBy.
            String orderByJson = args.getString("EXTRA_ORDER_BY");
            if (orderByJson != null) {
                localLabelsViewController.withOrderBy(JsonParserImpl.getNewInstance()
                        .fromJson(orderByJson, new LinkedHashMap().getClass()));
            }
        }

        return localLabelsViewController;
    }
    
    
    /**
     * Inflates the layout, wires the RecyclerView, fills the empty and loading placeholders, and
     * then shows the loading view if the controller is already loading.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fralabels, container, false);

        setupRecyclerView(v);

        emptyView = (ViewGroup) v.findViewById(R.id.actlabel_emptyview);
        inflateEmptyView(emptyView);
        
        loadingView = (ViewGroup) v.findViewById(R.id.sourceviewloadingplaceholder);
        initLoadingView();

        // The controller was built in onCreate, so loading may already be under way before any
        // view exists.
        setLoadingViewVisibility(labelsViewController.isLoading());

        return v;
    }

    public void onResume() {
        super.onResume();

        // Loading can start or finish while the fragment is paused, so the placeholder is synced
        // again on every resume.
        setLoadingViewVisibility(labelsViewController.isLoading());

        showJITIfNeeded();
    }

    /**
     * Shows the add-label tip only when the list is empty and, inside a MainScreen, only when this
     * fragment's plugin is the selected one; in any other host the plugin check passes. The
     * previous tooltip task is disposed before the new tip is requested.
     */
    private void showJITIfNeeded() {
        boolean isSelectedPlugin = true;

        if (getContainerActivity() instanceof MainScreen) {
            MainScreen mainScreen = (MainScreen) getContainerActivity();
            int selectedPluginId = mainScreen.getSelectedItemPluginId();
            isSelectedPlugin = selectedPluginId == sourcePlugin.getId();
        }

        if (isEmptyViewVisible() && isSelectedPlugin) {
            JITTipsController jitController = new JITTipsController();
            jitController.disposeLastTooltipTask();
            jitController.showJitTipsWithSource(getContainerActivity(), JITTipsController.TipTag.LABELS, sourcePlugin, JITTipsController.Tip.LABELS_FRAGMENT_ADD_LABEL);
        }
    }

    /**
     * In grid mode, recomputes the span count from the grid's current width. The update is posted
     * so it runs after the layout pass that triggered it, when getWidth reports the new size. For
     * example, a width of 1080 px with a 300 px minimum cell gives 1080 / 300 = 3 columns.
     */
    private void updateColumnsSpan() {
        Bundle args = getArguments();
        String layoutType = args.getString(EXTRA_LAYOUT_TYPE);
        if (LAYOUT_TYPE_GRID.equals(layoutType)) {
            GridLayoutManager glm = (GridLayoutManager) labelsRecyclerView.getLayoutManager();
            labelsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    glm.setSpanCount(computeSpanCount(glm.getWidth()));
                }
            });
        }
    }

    /**
     * Change the visibility for "loading" placeholder
     * @param visible, true if the placeholder must be shown, false otherwise
     */
    public void setLoadingViewVisibility(final boolean visible) {
        // The loading view is null until onCreateView has run.
        if (loadingView == null) {
            Log.debug(TAG_LOG, "no loading view found, unable to set visibility");
            return;
        }
        // Posting to the view lets callers on any thread use this method, because the visibility
        // change then runs on the UI thread.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility((visible) ? View.VISIBLE : View.GONE);
                Log.debug(TAG_LOG, "update loading view: loading is " + visible +
                        " setting visibility to " + ((visible) ? "Visible" : "Gone"));
            }
        });
    }

    /**
     * A full change notification rebinds every row and also fires emptyViewUpdater.onChanged.
     */
    public void updateView() {
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    /**
     * Copies the loading title and image from the controller, skipping either view if the layout
     * does not contain it.
     */
    private void initLoadingView() {
        TextView title = (TextView) loadingView.findViewById(R.id.sourceviewloadingplaceholder_lblTitle);
        if(title != null) {
            title.setText(labelsViewController.getLoadingViewTitle());
        }
        ImageView placeholder = (ImageView) loadingView.findViewById(R.id.sourceviewloadingplaceholder_imgPlaceholder);
        if(placeholder != null) {
            placeholder.setImageResource(labelsViewController.getLoadingViewImage());
        }
    }

    /**
     * Creates the adapter, sets the layout manager and registers the click handler, the width
     * listener and the empty-view observer. onDestroy removes the observer and the listener again.
     */
    protected void setupRecyclerView(View v) {
        labelsRecyclerView = (RecyclerView) v.findViewById(R.id.actlabel_list);
        // createAdapter relies on labelsViewController and sourcePlugin, both set in onCreate.
        labelsRVAdapter = createAdapter();
        ViewCompat.setNestedScrollingEnabled(labelsRecyclerView, true);
        labelsRecyclerView.setHasFixedSize(true);
        labelsRecyclerView.setAdapter(getRecyclerViewAdapter());
        // Label clicks reach handleLabelClick and handleLabelLongClick only after this
        // registration.
        labelsViewController.setLabelClickHandler(this);

        labelsRecyclerView.setLayoutManager(createLayoutManager());

        final LabelsFragment fragment = this;
        // Recomputes grid columns after a layout that moved the left or right edge; height-only
        // changes are ignored because the span count depends on width alone.
        layoutChangeListener = (v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
           // did we really layout the component?
            if(left == 0 && top == 0 && right == 0 && bottom == 0) {
                return;
            }
            // did we actually change size?
            if(left != oldLeft || right != oldRight) {
                fragment.updateColumnsSpan();
            }
        };

        labelsRecyclerView.addOnLayoutChangeListener(layoutChangeListener);
        // Registered on the same adapter instance that onDestroy unregisters from.
        getRecyclerViewAdapter().registerAdapterDataObserver(emptyViewUpdater);
    }

    /**
     * Notifications, observer registration and grid span lookups in this class go through this
     * accessor rather than the field, so an override changes all of them.
     */
    protected RecyclerView.Adapter getRecyclerViewAdapter() {
        return labelsRVAdapter;
    }
    
    /**
     * The provider chosen by EXTRA_LABELS_PROVIDER_TYPE builds the adapter; the sharing flag is
     * computed at this point, from isLabelPicker as set in onCreate.
     */
    protected LabelsRVAdapter createAdapter() {
        Bundle args = getArguments();
        String providerType = args.getString(EXTRA_LABELS_PROVIDER_TYPE, "LABELS_LIST");
        return AdapterProviderFactory.getAdapterProvider(providerType).createAdapter((Screen) getContainerUiScreen(), labelsViewController, sourcePlugin, isLabelSharingAvailable());
    }

    /**
     * Adds the labels menu only when the origins include the default origin. The findItem check
     * stops a repeated call from inflating the same items twice, and the create item's title is
     * localized with the plugin tag.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only when the default origin is included
        if (!includesOmhOrigin(origins)) {
            return;
        }

        // Makes sure the add label item was not already added
        MenuItem gitem = menu.findItem(R.id.menuid_addlabel);
        if (gitem == null) {
            inflater.inflate(R.menu.menu_labels_view, menu);
            // Set create label item title
            MenuItem item = menu.findItem(R.id.menuid_label_create);
            item.setTitle(controller.getLocalization().getLanguageWithSource("labels_view_menu_create", sourcePlugin.getTag()));
        }
    }

    /**
     * Returns true as soon as one origin string parses to DEFAULT; strings that throw
     * InvalidOriginException are skipped, and an empty array returns false.
     */
    private boolean includesOmhOrigin(String[] origins) {
        for (String origin : origins) {
            try {
                if (Labels.Origin.from(origin).equals(Labels.Origin.DEFAULT)) {
                    return true;
                }
            } catch (Labels.Origin.InvalidOriginException ioe) {
                // silently ignore this
            }
        }
        return false;
    }

    /**
     * Hides every menu item except add label, new search, and create label when the plugin is a
     * media plugin; cast items instead follow supportsItemCast. The JIT tip check runs again each
     * time the menu is prepared.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (int i=0; i<menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (MenuCastController.isCastMenuItem(item)) {
                item.setVisible(sourcePlugin.supportsItemCast());
            } else if (
                    item.getItemId() == R.id.menuid_addlabel ||
                            item.getItemId() == R.id.menuid_new_search ||
                            (item.getItemId() == R.id.menuid_label_create && sourcePlugin.isMedia())
            ) {
                // these items keep their visibility
            } else {
                item.setVisible(false);
            }
        }

        showJITIfNeeded();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.menuid_label_create) {
            // Id -1 marks a label that does not exist yet; AddLabelPrompt.accept checks for it to
            // start the create flow instead of a rename.
            Label newLabel = new Label(-1L, "");

            // The label type is set only when the plugin's media types map to one; otherwise the
            // label keeps its default type.
            String labelType = Labels.getLabelTypeFromMediaTypes(sourcePlugin.getSapiMediaTypes());
            if(labelType != null) {
                newLabel.setLabelType(labelType);
            }
            promptLabelName(newLabel);
            return true;
        }

        // Other items are reported as handled only if the base class handled them.
        return handled;
    }
    
    /**
     * Grid mode starts with 3 spans, which updateColumnsSpan later replaces based on the measured
     * width; any other layout type gives a vertical list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {

        Bundle args = getArguments();
        String layoutType = args.getString(EXTRA_LAYOUT_TYPE, LAYOUT_TYPE_LIST);
        switch (layoutType) {
            case LAYOUT_TYPE_GRID:
                GridLayoutManager m = new GridLayoutManager(getContext(), 3);
                m.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {
                            // Download and upload rows take the full span count and every other
                            // row takes one cell; with 3 spans, a transfer row fills a whole line
                            // and labels sit three to a line.
                            int itemType = getRecyclerViewAdapter().getItemViewType(position);
                            // header rows take the whole row
                            if (itemType == TransferViewAdapter.VIEW_TYPE_DOWNLOAD ||
                                    itemType == TransferViewAdapter.VIEW_TYPE_UPLOAD) {
                                return m.getSpanCount();
                            }

                            return 1;
                        }
                    }
                );
                return m;
            case LAYOUT_TYPE_LIST:
            default:
                return new LinearLayoutManager(getContext());
        }
    }

    /**
     * Integer division floored at 1: a 250 px width with a 300 px minimum gives 0, which is raised
     * to 1, while 1080 px gives 3.
     */
    private int computeSpanCount(int width) {
        return Math.max(1, width / getGridSize());
    }

    private int getGridSize() {
        Bundle args = getArguments();
        return args.getInt(EXTRA_LAYOUT_MIN_CELL_SIZE, defaultMinCellSize);
    }

    /**
     * Undoes setupRecyclerView and releases the controller; the adapter is detached last, after
     * the observer has been unregistered from it.
     */
    public void onDestroy() {
        getRecyclerViewAdapter().unregisterAdapterDataObserver(emptyViewUpdater);
        labelsRecyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        labelsViewController.onDestroy();
        labelsRecyclerView.setAdapter(null);
        super.onDestroy();
    }
    
    /**
     * The controller screen is initialised only once the host activity has been created.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
        labelsViewController.initScreen();
    }
    
    /**
     * Inflates the large placeholder layout into the container and fills its title, text and image
     * from the controller. The extra steps text is made visible only when the controller returns a
     * non-null string; otherwise it keeps its layout visibility.
     */
    private void inflateEmptyView(ViewGroup container) {
        View.inflate(getContainerActivity(), R.layout.vwsourceviewplaceholderbig, container);

        TextView title = (TextView) container.findViewById(R.id.sourceviewplaceholder_lblTitle);
        TextView placeholder = (TextView) container.findViewById(R.id.sourceviewplaceholder_lblPlaceholder);
        TextView extraText = (TextView) container.findViewById(R.id.sourceviewplaceholder_lblPlaceholderExtra);
        ImageView image = (ImageView) container.findViewById(R.id.sourceviewplaceholder_imgPlaceholder); 
        
        title.setText(labelsViewController.getEmptyViewTitle());
        placeholder.setText(labelsViewController.getEmptyViewText());
        String extraTextString = labelsViewController.getEmptyViewStepsText();
        if (extraTextString != null) {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(extraTextString);
        }
        
        image.setImageResource(labelsViewController.getEmptyViewResourceId());
        
    }

    /**
     * Updates the adapter and its data.
     *
     * @param qr Query result
     */
    public void setLabels(final QueryResult qr) {
        // The cursor swap runs on the UI thread. When there is no activity, or no adapter yet, the
        // query result is closed instead so its cursor does not stay open.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (labelsRVAdapter != null) {

                        CursorQueryResult cursorQueryResult = (CursorQueryResult) qr;
                        labelsRVAdapter.changeCursor(
                            cursorQueryResult.getCursor()
                        );
                    } else {
                        qr.close();
                    }
                }
            });
        } else {
            qr.close();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the empty view's space in the layout.
     */
    private final void updateEmptyViewVisibility() {
        if(isEmptyViewVisible()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The view counts as empty when the adapter reports zero items, whatever row types it holds.
     */
    protected boolean isEmptyViewVisible() {
        return labelsRVAdapter.getItemCount() == 0;
    }
    
    /**
     * Returns without a dialog when offline, because hasNetwork has already shown the
     * no-connection message. The entered text goes to AddLabelPrompt.accept through the method
     * reference.
     */
    public void promptLabelName(Label label) {
        if (!hasNetwork()) {
            return;
        }
        
        AddLabelPrompt addLabelPrompt = new AddLabelPrompt(this, label, controller.getLocalization());
        PlatformFactory.getDialogManager().showEditTextDialog(getActivity(),
                addLabelPrompt.getTitle(), addLabelPrompt.getInitialText(), false, addLabelPrompt.getOkButtonText(), addLabelPrompt::accept, addLabelPrompt.getCancelButtonText(), null);
    }


    /**
     * Supplies the localized texts for the label-name dialog and handles the entered name. accept
     * rejects the name when offline, when it is empty, or when it matches a listed label ignoring
     * case; otherwise a label with id -1 starts the create flow and any other label is renamed.
     */
    static class AddLabelPrompt implements Consumer<String> {
        private final Localization localization;
        private final LabelsFragment labelsFragment;
        private final Label label;

        protected AddLabelPrompt(LabelsFragment labelsFragment,
                                 Label label,
                                 Localization localization) {
            this.localization = localization;
            this.labelsFragment = labelsFragment;
            this.label = label;
        }

        public String getTitle() {
            String title;
            title = localization.getLanguageWithSource("add_to_label_picker_add_label_dialog_title", labelsFragment.sourcePlugin.getTag());
            return title;
        }

        public String getInitialText() {
            return label.getName();
        }

        public String getOkButtonText() {
            return localization.getLanguage("dialog_ok");
        }

        public String getCancelButtonText() {
            return localization.getLanguage("dialog_cancel");
        }

        /**
         * The network is checked again because the connection can drop while the dialog is open.
         */
        public void accept(String name) {
            if (!labelsFragment.hasNetwork()) {
                return;
            }
            // Check for errors
            if (name.isEmpty()) {
                labelsFragment.controller.getDisplayManager().showMessage(localization.getLanguageWithSource("add_to_label_picker_add_label_empty_name", labelsFragment.sourcePlugin.getTag()));
                return;
            }

            // Compares against the labels in the adapter's current cursor, ignoring case, so
            // "Trip" is refused when "trip" is already listed.
            if (labelsFragment.isLabelNameThere(name)) {
                labelsFragment.controller.getDisplayManager().showMessage(localization.getLanguageWithSource("add_to_label_picker_add_label_already_exists", labelsFragment.sourcePlugin.getTag()));
                return;
            }

            label.setName(name);

            // A new label first needs items, so the pick activity runs and the label is created
            // from its result in addToNewLabel.
            if (label.getId() == -1L) {
                labelsFragment.launchPickItemActivity(label, LaunchPickItemOptions.CREATE);
            }
            else {
                labelsFragment.labelsViewController.renameLabel(label);
            }
        }
    }

    /**
     * Returns true when a connection is available; otherwise the display manager shows the
     * localized no-connection message on this screen.
     */
    protected boolean hasNetwork() {
        return controller.getDisplayManager().isConnectionAvailableOrDisplayMessage((Screen) getContainerUiScreen(), controller.getLocalization().getLanguage("no_connection_toast"));
    }

    /**
     * Starts the pick-items activity configured for the action, using the request code that
     * onActivityResult matches. For every action except CREATE, the plugin that owns the label
     * replaces this fragment's plugin when one is found, so the offered items come from that
     * plugin.
     */
    @Override
    public void launchPickItemActivity(Label label, LaunchPickItemOptions action) {

        SourcePlugin sp = sourcePlugin;

        if (!LaunchPickItemOptions.CREATE.equals(action)) {
            // Use the source plugin the label belongs to, if any
            Labels labels = controller.getLabels();
            SourcePlugin sourcePluginForLabel = labels.getSourcePluginForLabel(controller.getRefreshablePluginManager(), label);
            if (sourcePluginForLabel != null){
                // we will filter by what is accepted in that source plugin
                sp = sourcePluginForLabel;
            }
        }

        // Save the action state in case of fragment recreation
        labelForPickActivity = label;

        Intent pickItemsFromSource = new Intent(getContainerActivity(), AndroidPickItemsFromSource.class);

        pickItemsFromSource.putExtra(AndroidPickItemsFromSource.REQUEST_REFRESHABLE_PLUGIN_ID, sp.getId());

        // Configure intent
        int resultCode = 0;
        switch (action) {
            case CREATE: // Handle Label Create
            {
                resultCode = REQUEST_CODE_PICK_FROM_SOURCE_TO_CREATE;
                AndroidPickItemsFromSource.Config config = new AndroidPickItemsFromSource.Config();
                config.doneActionMessage = controller.getLocalization().getLanguage("menu_pick_item_from_source_done_for_labels");
                pickItemsFromSource.putExtra(AndroidPickItemsFromSource.REQUEST_CONFIG, config);
                break;
            }
            case ADDTO:
            {
                resultCode = REQUEST_CODE_PICK_FROM_SOURCE_TO_ADDTO;

                AndroidPickItemsFromSource.Config config = new AndroidPickItemsFromSource.Config();
                config.doneActionMessage = controller.getLocalization().getLanguage("menu_pick_item_from_source_done_for_labels");
                pickItemsFromSource.putExtra(AndroidPickItemsFromSource.REQUEST_CONFIG, config);
                break;
            }
            // Cover selection allows only one item, limits the choice to the label's own items and
            // uses a fixed page title.
            case SETCOVER:
            {
                resultCode = REQUEST_CODE_PICK_FROM_SOURCE_TO_COVER;

                String title = controller.getLocalization().getLanguage("label_picker_title_setcover");
                String doneActionMessage = controller.getLocalization().getLanguage("menu_pick_item_from_source_done_for_label_cover");

                AndroidPickItemsFromSource.Config config = new AndroidPickItemsFromSource.Config();
                config.isSingleItem = true;
                config.doneActionMessage = doneActionMessage;
                config.pageTitleSupplier = (ignored) -> title;
                config.labelFilter = label.getId();

                pickItemsFromSource.putExtra(AndroidPickItemsFromSource.REQUEST_CONFIG, config);
                break;
            }
            // Any other action leaves the request code at 0, which onActivityResult does not
            // match, so only the controller sees that result.
            default:
                break;
        }

        startActivityForResult(pickItemsFromSource, resultCode);
    }

    /**
     * The pending label is written with putSerializable, so Label must be Serializable; this lets
     * the result be applied after the fragment is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (labelForPickActivity != null) {
            outState.putSerializable(STATE_PARAM_LABEL_ID_FOR_PICK_ACTION, labelForPickActivity);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Read action state
        if ((savedInstanceState != null) && savedInstanceState.containsKey(STATE_PARAM_LABEL_ID_FOR_PICK_ACTION)) {
            // Restores the pending label saved in onSaveInstanceState, so a result that arrives
            // after recreation still finds its target.
            Label label = (Label) savedInstanceState.getSerializable(STATE_PARAM_LABEL_ID_FOR_PICK_ACTION);
            labelForPickActivity = label;
        }
    }

    /**
     * Picked ids are handled only for RESULT_OK. Every result, including cancelled ones, is then
     * passed to the controller, and the pending label is cleared afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            long[] ids;
            switch (requestCode) {
                case REQUEST_CODE_PICK_FROM_SOURCE_TO_CREATE: // Handle New Label with selected items
                    ids = data.getExtras().getLongArray(AndroidPickItemsFromSource.RESULT_ITEM_IDS);
                    addToNewLabel(ids);

                    break;
                case REQUEST_CODE_PICK_FROM_SOURCE_TO_COVER: // Handle label cover change
                    ids = data.getExtras().getLongArray(AndroidPickItemsFromSource.RESULT_ITEM_IDS);

                    // Only the first id is used because the cover picker was configured to return
                    // a single item.
                    labelsViewController.setCover(ids[0], labelForPickActivity);
                    break;
                case REQUEST_CODE_PICK_FROM_SOURCE_TO_ADDTO: // Handle label items add
                    ids = data.getExtras().getLongArray(AndroidPickItemsFromSource.RESULT_ITEM_IDS);

                    // items added to this label
                    labelsViewController.addToLabel(AndroidUtils.convertLongArray(ids), labelForPickActivity, false);
                    break;
            }
        }

        // Pass the results on to the labels view controller
        labelsViewController.onActivityResult(requestCode, resultCode, data);

        // Cleared after every result so a later result cannot reuse a stale label.
        labelForPickActivity = null;
    }

    /**
     * Adds the picked items to the label built from the name dialog; the field is cleared here and
     * again at the end of onActivityResult.
     */
    protected void addToNewLabel(long[] ids) {
        labelsViewController.addToLabel(AndroidUtils.convertLongArray(ids), labelForPickActivity, false);
        labelForPickActivity =null;
    }

    /**
     * Swapping in a null cursor releases the adapter's data when the fragment leaves its host, and
     * picker mode is reset for the next attach.
     */
    @Override
    public void onDetach() {
        if (labelsRVAdapter != null) {
            labelsRVAdapter.changeCursor(null);
        }
        isLabelPicker = false;
        super.onDetach();
    }

    @Override
    public boolean isLabelPicker() {
        return isLabelPicker;
    }

    /**
     * Walks the adapter cursor from the first row, parsing each row into a Label and comparing
     * names ignoring case; an empty cursor returns false. The loop moves the adapter's shared
     * cursor position.
     */
    public boolean isLabelNameThere(String name){
        Cursor cursor = labelsRVAdapter.getCursor();
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Label l = AndroidDataUtils.parseLabel(cursor);
                String labelName = l.getName();
                if (labelName.equalsIgnoreCase(name)) {
                    return true;
                }
            } while (cursor.moveToNext());
        }
        return false;
    }


    /**
     * During multi-selection a click only toggles the label's selection. Otherwise the label goes
     * to the host activity and the target fragment if either implements LabelPickerCallback, and
     * the filtered label view opens only outside picker mode. A matching callback turns picker
     * mode on first, so in that case the filtered view does not open.
     */
    @Override
    public void handleLabelClick(Label label) {

        if (isMultiSelectOn()) {
            toggleSelection(label);
            return;
        }

        notifyCallerOfSelectedLabel(label, getContainerActivity());
        notifyCallerOfSelectedLabel(label, getTargetFragment());

        if (!isLabelPicker()) {
            // Source view mode: open the label view filtered
            // view, this happens only when the label picker
            // is not active.
            launchSourceFilteredView(label);
        }
    }

    /**
     * Finishes the action mode when the last label is deselected; otherwise updates the title with
     * the selected count and refreshes the mode.
     */
    private void toggleSelection(Label label) {
        labelsRVAdapter.toggleSelectionById(label.getId());
        int count = labelsRVAdapter.getSelectedItemCount();

        if (count == 0) {
            actionmode.finish();
        } else {
            actionmode.setTitle(Controller
                .getInstance()
                .getLocalization()
                .getLanguageWithNumber("actionbar_items_selected", count));
            actionmode.invalidate();
        }
    }

    private boolean isMultiSelectOn() {
        return actionmode != null;
    }

    /**
     * Returns false, leaving the long press unconsumed, when the arguments do not enable
     * multi-select or there is no activity. The action mode starts only once, and the
     * handleLabelClick call that follows then sees multi-select as on and toggles this label.
     */
    @Override
    public boolean handleLabelLongClick(Label label) {

        if (!isMultiSelectEnabled()) {
            return false;
        }

        if (actionmode == null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity == null) {
                return false;
            }
            actionmode = activity.startSupportActionMode(getActionmodeCallback());
        }

        handleLabelClick(label); // will activate the selection

        return true;
    }

    /**
     * Multi-select is off unless the arguments carry EXTRA_LABELS_SUPPORT_MULTISELECT set to true.
     */
    private boolean isMultiSelectEnabled() {
        Bundle args = getArguments();
        return args != null &&
                args.getBoolean("EXTRA_LABELS_SUPPORT_MULTISELECT", false);
    }

    /**
     * Inflates the multi-select menu and routes the merge item to the controller; every other item
     * is reported as not handled.
     */
    private ActionMode.Callback getActionmodeCallback() {
        return new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.labels_multiselect_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu was not changed on this refresh.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_merge_labels:
                        return mergeLabels(mode);
                    default:
                        return false;
                }
            }

            // Passes the selected item ids to the controller. When it reports a change, the action
            // mode is finished, which clears the selection through onDestroyActionMode; errors
            // appear as alert dialogs.
            protected boolean mergeLabels(ActionMode mode) {
                Consumer<String> errorCallback = LabelsFragment.this::showMessage;
                Consumer<Boolean> onSuccess = changed -> {
                    if (changed && actionmode != null) {
                        actionmode.finish();
                    }
                };
                // passing itemIds not the positions.
                return labelsViewController.mergeLabels(labelsRVAdapter.getSelectedItemsIds(), onSuccess, errorCallback);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                labelsRVAdapter.clearSelection();
                actionmode = null;
            }
        };
    }

    final void showMessage(String message) {
        PlatformFactory.getDialogManager().showAlertDialog((Screen)getContainerUiScreen(), message);
    }

    /**
     * Any caller that implements LabelPickerCallback switches the fragment into picker mode, and
     * it stays there until onDetach.
     */
    private void notifyCallerOfSelectedLabel(Label label, Object caller) {
        if (caller instanceof LabelPickerCallback) {
                isLabelPicker = true;
            ((LabelPickerCallback) caller).onLabelSelected(label);
        }
    }

    protected void launchSourceFilteredView(Label label) {
        Controller.getInstance().getDisplayManager().showLabel(label, null);
    }

    /**
     * Uses the value of isLabelPicker at the time of the call; for createAdapter that is the
     * argument value read in onCreate.
     */
    protected boolean isLabelSharingAvailable() {
        return labelsViewController.isShareAvailable(sourcePlugin, externalServices, isLabelPicker);
    }

    @Override
    public void scrollToTop() {
        labelsRecyclerView.scrollToPosition(0);
    }

    /**
     * Searches the adapter linearly for the stable item id and scrolls to the first match; with no
     * match it scrolls to position 0. For example, ids 7, 12, 30 with itemId 12 give position 1,
     * and itemId 99 gives 0.
     */
    @Override
    public void scrollToItem(long itemId) {
        if(labelsRecyclerView != null) {
            RecyclerView.Adapter adapter = labelsRecyclerView.getAdapter();
            int itemCount = adapter.getItemCount();
            int entryIndex = 0;
            for (int i = 0; i < itemCount; i++) {
                if (adapter.getItemId(i) == itemId) {
                    entryIndex = i;
                    break;
                }
            }
            labelsRecyclerView.scrollToPosition(entryIndex);
        }
    }
}
