/*
 * Empty implementation of every tooltip callback, so subclasses override only the events they
 * handle.
 */
package com.gallavio.android.controller;

import it.sephiroth.android.library.tooltip.Tooltip;

public class BaseTooltipCallback implements Tooltip.Callback {
    @Override
    public void onTooltipShown(final Tooltip.TooltipView view) {

    }

    @Override
    public void onTooltipHidden(final Tooltip.TooltipView view) {

    }

    @Override
    public void onTooltipFailed(final Tooltip.TooltipView view) {

    }

    @Override
    public void onTooltipClose(Tooltip.TooltipView view, boolean b, boolean b1) {

    }
}
