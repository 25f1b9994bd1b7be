package com.gallavio.client.controller;

import java.util.ArrayList;
import java.util.List;

public interface RefreshSchedulerI {
    /**
     * One overload takes a single refreshable plugin id, the other takes a list of ids.
     */
    public void schedule(boolean async, boolean imported, Integer refreshablePluginId);

    public void schedule(boolean async, boolean imported, List<Integer> refreshablePluginIds);
    
    /**
     * Requires an ArrayList rather than any List.
     */
    public void schedulePeriodic(ArrayList<Integer> refreshablePluginIds);
}
