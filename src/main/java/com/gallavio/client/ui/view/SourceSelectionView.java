package com.gallavio.client.ui.view;

import com.gallavio.client.services.Service;

import java.util.List;

/**
 * View that lists auto-upload sources and reports the one the user chooses.
 */
public interface SourceSelectionView {

    /**
     * Magic Folder Source is selected
     */
    void notifyCallerOfSelectedMagicFolder();

    /**
     * Camera Upload Source is selected
     * @param autoUploadSource must be a non null {@link com.gallavio.client.services.Service}
     */
    void notifyCallerOfSelectedService(Service autoUploadSource);

    /**
     * Used populate the view's state with the Auto upload Services declared by the Controller.
     * @param services
     */
    void setServices(List<Service> services);

    /**
     * Used to enable Magic Folder into the Source selection list
     */
    void showMagicFolder();
}
