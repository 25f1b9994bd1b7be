/*
 * After the label is updated, this controller also makes its view reload the label, on top of the
 * parent's handling. It casts the view to LabelCoverView, so the view it is given must implement
 * that type.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.LabelCoverView;
import com.gallavio.client.ui.SourceFilteredView;

public class SourceLabelFilteredAlbumViewController extends
		SourceLabelFilteredViewController {

	public SourceLabelFilteredAlbumViewController(Controller controller,
                                                  SourceFilteredView sourceFilteredView,
                                                  RefreshablePlugin refreshablePlugin,
                                                  long labelId, IMontagePlayer montagePlayer) {
		super(controller, sourceFilteredView, refreshablePlugin, labelId, montagePlayer);
	}

	@Override
	protected void onLabelUpdated() {
		super.onLabelUpdated();
		((LabelCoverView) sourceFilteredView).reloadLabel();
	}
}
