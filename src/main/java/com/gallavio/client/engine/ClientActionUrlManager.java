/*
 * Dispatches a client-action URI in two steps. The action factory classifies the URI into a
 * ClientAction, and the handler factory supplies a handler for that action. The handler then gets
 * the same URI so it can read its query parameters.
 */
package com.gallavio.client.engine;

import java.net.URI;

public class ClientActionUrlManager {
    private AbstractClientActionFactory actionsFactory;
    private AbstractClientActionHandlerFactory handlerFactory;

    public ClientActionUrlManager(AbstractClientActionFactory actionFactory, AbstractClientActionHandlerFactory handlerFactory) {
        this.handlerFactory = handlerFactory;
        this.actionsFactory = actionFactory;
    }

    public void handleNewUri(URI route) {
        ClientAction action = actionsFactory.createClientAction(route);
        // A new handler is obtained for each URI, so handlers keep no state from one URI to the
        // next.
        ClientActionHandler handler = handlerFactory.createActionHandler(action);
        handler.handleUri(route);
    }

    public interface AbstractClientActionFactory {
        ClientAction createClientAction(URI route);
    }

    public interface AbstractClientActionHandlerFactory {
        ClientActionHandler createActionHandler(ClientAction action);
    }

    public interface ClientActionHandler {
        void handleUri(URI route);
    }
}
