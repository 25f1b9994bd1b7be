/*
 * Creates tooltip builders that share one preset: touches do not close the tooltip, it closes
 * after a timeout, it fits the screen, it has an arrow, it has no overlay, and it uses the app
 * balloon style.
 */
package com.gallavio.android.controller;

import be.basecompany.basecloud.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public class GallavioTooltipBuilder {

    /**
     * 20000 ms, so a tooltip closes by itself after 20 seconds.
     */
    private final static int HIDE_TOOLTIP_TIMEOUT = 20000; // [ms]

    public static Tooltip.Builder getBuilder() {
        return prepare(new Tooltip.Builder());
    }

    public static Tooltip.Builder getBuilder(int anchorViewId) {
        return prepare(new Tooltip.Builder(anchorViewId));
    }

    /**
     * Both getBuilder variants pass through here, so a change to the preset affects every tooltip
     * made by this class.
     */
    private static Tooltip.Builder prepare( Tooltip.Builder builder) {
        return builder
                .closePolicy(Tooltip.ClosePolicy.TOUCH_NONE, HIDE_TOOLTIP_TIMEOUT)
                .fitToScreen(true)
                .withArrow(true)
                .withOverlay(false)
                .withStyleId(R.style.tool_tip_balloon_layout);
    }
}
