/*
 * Builds a SingleDownload from a queued PendingDownload by resolving its plugin, the plugin's
 * metadata table and the item's row, then taking the file name, remote URL, target directory and
 * temp directory from them. The target is the forced directory when one is set, otherwise the
 * default local directory for the item's media type, and it is created if absent. An interrupt
 * source for the download comes from TransferCompositionRoot.
 */
package com.gallavio.client.transfer.download;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.SaveItemsFileNameGenerator;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.SingleTransferFactory;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.io.File;

public class SingleDownloadFactory implements SingleTransferFactory<SingleDownload, PendingDownload> {

	private final Controller controller;

	public SingleDownloadFactory(Controller controller) {
		this.controller = controller;
	}

	public SingleDownload create(PendingDownload pendingDownload) {
		RefreshablePluginManager pluginManager = controller.getRefreshablePluginManager();
		RefreshablePlugin plugin = pluginManager.getRefreshablePlugin(pendingDownload.getRefreshableId());
		Long itemId = pendingDownload.getItemId();
		Table metadata = plugin.getMetadataTable();
		Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, metadata);
		// No metadata row means there is nothing to build, so callers receive null instead of a
		// task.
		if (item == null) {
			return null;
		}
		String fileName = SaveItemsFileNameGenerator.getFileNameForTuple(item);
		int columnIndexUrl = item.getColIndexOrThrow("item_remote_url");
		String remoteUrl = item.getStringField(columnIndexUrl);
		String directory;
		// A non-empty forced directory wins over the media-type default.
		if (StringUtil.isNotNullNorEmpty(pendingDownload.getForcedDirectory())) {
			directory = checkDirectory(new File(pendingDownload.getForcedDirectory()));
		} else {
			File directoryFile = MediaTypePluginManager.getLocalDefaultDirectory(item);
			directory = checkDirectory(directoryFile);
		}
		String tempDirectory = plugin.getTempDirectory();
		return new SingleDownload(itemId, remoteUrl, fileName, directory, tempDirectory, metadata, plugin, controller,
				TransferCompositionRoot.createDownloadInterrupt(pendingDownload));
	}

	/**
	 * Returns the path only when the file is non-null and exists or could be created; otherwise
	 * null is handed to SingleDownload as its directory.
	 */
	private String checkDirectory(File file) {
		if (file != null && ensureDirectoryCreation(file)) {
			return file.getPath();
		}
		return null;
	}

	private boolean ensureDirectoryCreation(File directory) {
		if (!directory.exists()) {
			// mkdirs also creates missing parents and returns false if any level cannot be made.
			return directory.mkdirs();
		}
		return true;
	}
}
