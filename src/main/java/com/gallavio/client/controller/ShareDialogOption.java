/*
 * Extends DialogOption with a Service fixed at construction, so code handling the chosen option
 * can learn through getService which service it belongs to.
 */
package com.gallavio.client.controller;

import com.gallavio.client.services.Service;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;

/**
 * A dialog option bound to a service
 */
public class ShareDialogOption extends DialogOption {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private Service service;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ShareDialogOption(DisplayManager dm, Screen screen, String id, int commandId, Service service) {
        // The other arguments go to DialogOption unchanged; the service is stored as given and is
        // never replaced afterwards.
        super(dm, screen, id, commandId);
        this.service = service;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * @return Returns the service.
     */
    public Service getService() {
        return service;
    }
}
