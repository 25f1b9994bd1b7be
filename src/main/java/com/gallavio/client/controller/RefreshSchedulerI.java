package com.gallavio.client.controller;

import java.util.ArrayList;
import java.util.List;

public interface RefreshSchedulerI {
    /**
     * One overload takes a single poll interval, the other takes a list of intervals.
     */
    public void schedule(boolean async, boolean imported, Integer pollMinutes);

    public void schedule(boolean async, boolean imported, List<Integer> pollMinutes);
    
    /**
     * Requires an ArrayList rather than any List.
     */
    public void schedulePeriodic(ArrayList<Integer> pollMinutes);
}
