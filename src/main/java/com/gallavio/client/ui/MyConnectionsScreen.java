package com.gallavio.client.ui;

import com.gallavio.client.services.Service;

import java.util.Vector;

/**
 * Interface that handles the user interface when managing the list of the
 * user connections.
 */
public interface MyConnectionsScreen extends Screen {

    /**
     * Sets as new list of connections.
     *
     * @param connections vector of Connections.
     */
    public void setMyConnections(Vector<Service> connections);
}
