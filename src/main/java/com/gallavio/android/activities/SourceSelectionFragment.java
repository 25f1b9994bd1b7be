package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.basecompany.basecloud.R;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SourceSelectionViewController;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.client.ui.view.SourceSelectionView;

import java.util.HashMap;
import java.util.List;

/**
 * The list of the places the items of a source come from (the magic folder and the connected
 * services); a tap opens the source filtered on that place. The source is the argument
 * REFRESHABLE_PLUGIN_ID_PARAM.
 */
public class SourceSelectionFragment extends BasicFragment implements SourceSelectionView {

    private SourceSelectionViewController controller;
    private SourcePlugin sourcePlugin;
    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pluginId = getArguments().getInt("REFRESHABLE_PLUGIN_ID_PARAM");
        sourcePlugin = Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(pluginId);
        controller = new SourceSelectionViewController(this, sourcePlugin, Controller.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frasourceselection, container, false);
        list = view.findViewById(R.id.sourceselection_list);
        fillList(controller.getServices());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    private void fillList(List<Service> services) {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        if (controller.getMagicFolderVisible()) {
            addRow(getLocalization().getLanguage("sourceselection_magic_folder"), v -> controller.onMagicFolderViewClick());
        }
        for (Service service : services) {
            addRow(service.getDisplayName(), v -> controller.onServiceViewClick(service));
        }
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.vwsourceselectionrow, list, false);
        row.setText(text);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    @Override
    public void notifyCallerOfSelectedMagicFolder() {
        HashMap<String, Object> values = new HashMap<>();
        values.put(SourceFilteredView.REFRSHABLE_PLUGIN_ID, sourcePlugin.getId());
        values.put(SourceFilteredView.MAGIC_FOLDER_FILTER, true);
        getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);
    }

    @Override
    public void notifyCallerOfSelectedService(Service service) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(SourceFilteredView.REFRSHABLE_PLUGIN_ID, sourcePlugin.getId());
        values.put(SourceFilteredView.SERVICE_FILTER, service.getServiceName());
        getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);
    }

    @Override
    public void setServices(final List<Service> services) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> fillList(services));
        }
    }

    @Override
    public void showMagicFolder() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> fillList(controller.getServices()));
        }
    }
}
