/*
 * Runs the screen that shows one media item at a time from a playback, with its play control, info
 * bar, action bar and item actions. Subclasses supply how an item is pasted into the pager, how
 * details are shown and whether previews zoom. The intended wiring order is setRefreshablePlugin,
 * which provides the player and metadata table, then setController, which builds the handlers from
 * that plugin, then setOpenItemScreen, which attaches the player and draws the UI. Bus messages
 * about metadata, transfers, player status and connectivity then refresh the shared
 * currentItemTuple, and loadUI redraws from it and restarts the action-bar hide timer.
 */
package com.gallavio.client.controller;

import androidx.annotation.Nullable;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.DownloadTaskMessage;
import com.gallavio.client.engine.ItemDownloadTask;
import com.gallavio.client.engine.ItemDownloadToGalleryTask;
import com.gallavio.client.engine.ItemTaskMessage;
import com.gallavio.client.engine.UploadTaskMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.share.intent.ShareViaOptionsDialog;
import com.gallavio.client.source.CommonBusMessage;
import com.gallavio.client.source.ConnectivityChangeMessage;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.ExportsInfoHandler;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.OpenItemScreen;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.concurrent.Task;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.TupleUtils;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Abstract base for open-item screens: concrete classes implement pasteItemOnto,
 * isPreviewImageZoomable, setDetails and the play callback, while this class handles bus messages
 * and the actions shared by every media type.
 */
public abstract class OpenItemScreenController
		implements OnFaceDetectionListener, OpenItemScreen.OnPlayListener, BusMessageHandler {
	private static final String TAG_LOG = OpenItemScreenController.class.getSimpleName();

	/**
	 * Delay in milliseconds, 6 seconds, before the action bar is hidden once
	 * restartHideActionBarCountdown has scheduled the task.
	 */
	public static final int HIDE_ACTIONBAR_TIMEOUT = 6 * 1000;
	/**
	 * Becomes true the first time a STATUS_PLAYING message arrives and is never reset here; until
	 * then shouldTryPlayNext refuses to move on to a next position that is the first one.
	 */
	private boolean wasSuccessfulInPlayingSomeTrack = false;
	private AddToLabelHandler addToLabelHandler;
	private RemoveFromLabelHandler removeFromLabelHandler;
	private SaveItemsHandler saveItemsHandler;

	/**
	 * Provides the label filter for the label actions and the shared-album check; those methods
	 * dereference it without a null check, so setMediaQueryResult must run before they are used.
	 */
	private QueryResultProvider mediaQueryResultProvider;

	protected Controller controller;
	protected DisplayManager displayManager;
	protected RefreshablePlugin refreshablePlugin;
	protected Localization localization;
	protected Configuration configuration;
	protected Customization customization;
	protected OpenItemScreen screen;
	/**
	 * List of callbacks to be invoked as soon as the screen is ready, a Runnable list is used so
	 * there's no need for classes implementing open item screen to publish some API to set up these
	 * callbacks
	 */
	private Vector<Runnable> onScreenReady;

	/**
	 * Metadata row of the item on screen; loadUI draws nothing for the item while this is null,
	 * and loadItem, loadCurrentItemTuple and refreshFieldsFromCurrentItemTuple replace it.
	 */
	protected Tuple currentItemTuple;
	/**
	 * Name, timestamp and size are copied from the tuple by refreshFieldsFromCurrentItemTuple and
	 * set back to null when loadItem cannot find or read the row; isAudio derives the file
	 * extension from name.
	 */
	protected String name;
	protected Long currentTimestamp;
	protected Long size;
	private Table metadata;
	private InfoBarController infoBarController;
	protected ItemPlayer player;
	/**
	 * Set by next or a forward moveTo while the player is preparing; while it is set, an IDLE
	 * status message is ignored, and any other status arriving with a screen present clears it.
	 */
	private boolean stickyPrepareUntilNext = false;

	/**
	 * Id of the last item the player reported on, or -1 if none yet; showCorrectDialog treats -1
	 * together with an "alac" codec as the case that gets a dialog instead of skipping.
	 */
	private long previewsItemId = -1;
	/**
	 * At most one timer is kept: each restart cancels the previous one before creating a new one,
	 * and onDestroyScreen cancels it.
	 */
	private Timer hideActionBarTimer;

	/**
	 * Registers for the six message types that receiveMessage dispatches on.
	 */
	public OpenItemScreenController() {
		Bus.getInstance().registerMessageHandler(MetadataBusMessage.class, this);
		Bus.getInstance().registerMessageHandler(MetadataMultipleOperationsBusMessage.class, this);
		Bus.getInstance().registerMessageHandler(DownloadTaskMessage.class, this);
		Bus.getInstance().registerMessageHandler(UploadTaskMessage.class, this);
		Bus.getInstance().registerMessageHandler(ItemPlayer.ItemPlayerStatusChangeMessage.class, this);
		Bus.getInstance().registerMessageHandler(ConnectivityChangeMessage.class, this);
	}

	/**
	 * Takes a folder result and passes it to a fresh playback, then sets it on the {@link
	 * com.gallavio.client.controller.ItemPlayer} unless it is already playing the same item.
	 *
	 * @param queryResult
	 *         containing the items in the folder.
	 */
	public void setQueryResult(QueryResult queryResult) {
		// The new playback is built from the folder result, and its current location id decides
		// whether the player should keep what it is playing.
		Playback playback = PlatformFactory.createPlayback(queryResult, refreshablePlugin);
		Long locationId = playback.getCurrentItemLocation().getId();
		// With no player, which happens if setRefreshablePlugin was never given a plugin, the
		// query result is dropped.
		if (player != null) {
			// The playback is replaced unless the player is playing the same item. For example,
			// playing id 7 with locationId 7 keeps the old playback; playing 7 with locationId 8,
			// or paused on 7, swaps it.
			if ((player.getPlayback() == null) || (player.getCurrentItem().getId() == null) ||
					(player.getStatus() != ItemPlayer.STATUS_PLAYING) || ((player.getStatus() == ItemPlayer.STATUS_PLAYING) &&
					                              (!player.getCurrentItem().getId()
							                              .equals(locationId)))) {
				player.setPlayback(playback);
				// The change message is created on the player instance and broadcast so that other
				// handlers learn about the new playback.
				ItemPlayer.ItemPlayerPlaybackChanged playbackChangedMessage =
						player.new ItemPlayerPlaybackChanged(playback);
				Bus.getInstance().sendMessage(playbackChangedMessage);
			}
		}
	}

	public Table getMetadata() {
		return metadata;
	}

	public void setMetadata(Table metadata) {
		this.metadata = metadata;
	}

	@Override
	public void onFacesDetected(Long id, int numberOfFaces) {
		NetworkStatus networkStatus = getNetworkStatus();
		Controller controller = Controller.getInstance();
		Customization customization = controller.getCustomization();
		int minimalFaceNumber = customization.getFaceDetectionMinimalFaceNumber();
		boolean isFaceDetectionEnabled = customization.isFaceDetectionEnabled();
		boolean shouldShowTooltip = numberOfFaces >= minimalFaceNumber && isFaceDetectionEnabled
				&& networkStatus.isConnected() && id.equals(getId());
		// The set held by the Controller makes the hint show once per item id, and it is kept
		// across controller instances.
		if (shouldShowTooltip && !controller.getFaceHintDisplayedSet().contains(id)) {
			controller.getFaceHintDisplayedSet().add(id);
			screen.showFaceDetectedTooltip();
		}
	}

	/**
	 * Creates a fresh status object on each call, so every check reads the current network state.
	 */
	public NetworkStatus getNetworkStatus() {
		return PlatformFactory.createNetworkStatus();
	}

	/**
	 * Null-safe access to the player's playback; callers such as getCurrentPosition, isLocalItem
	 * and deleteCurrentItem call it without this check.
	 */
	private Playback getPlayback() {
		return player != null ? player.getPlayback() : null;
	}

	/**
	 * Pastes the next and the previous item of the current playback into the pager.
	 */
	public void initScreen(boolean firstStartOfScreen) {
		if (Log.isLoggable(Log.TRACE)) {
			Log.trace(TAG_LOG, "initScreen firstStartOfScreen=" + firstStartOfScreen);
		}
		if (getPlayback() != null) {
			Log.debug(TAG_LOG, "Pasting next item into pager");
			pasteItemOnto(getPlayback().getPosition().getNext());
			Log.debug(TAG_LOG, "Pasting previous item into pager");
			pasteItemOnto(getPlayback().getPosition().getPrevious());
		} else {
			Log.info(TAG_LOG, "No playback set");
		}
	}

	/**
	 * Pastes the media item to be shown in a given position of the playback held by {@link
	 * #player}.
	 *
	 * @param position
	 *         of the item to paste into the image pager.
	 */
	protected abstract void pasteItemOnto(Playback.Position position);

	/** Must be called separately from the constructor */
	public void setRefreshablePlugin(RefreshablePlugin refreshablePlugin) {
		this.refreshablePlugin = refreshablePlugin;
		if (refreshablePlugin != null) {
			player = refreshablePlugin.getItemPlayer();
			setMetadata(refreshablePlugin.getMetadataTable());
		}
	}

	public void setController(Controller controller) {
		this.controller = controller;
		configuration = controller.getConfiguration();
		customization = controller.getCustomization();
		// Info bar, label and save handlers are created anew each time a controller is set, all
		// bound to the current plugin.
		setInfoBarController(new InfoBarController(refreshablePlugin, controller));
		addToLabelHandler = new AddToLabelHandler(refreshablePlugin, controller);
		removeFromLabelHandler = new RemoveFromLabelHandler(refreshablePlugin);
		saveItemsHandler = new SaveItemsHandler(refreshablePlugin, controller);

		setLocalization(controller.getLocalization());
		setDisplayManager(controller.getDisplayManager());
	}

	public void setDisplayManager(DisplayManager displayManager) {
		this.displayManager = displayManager;
	}

	public void setLocalization(Localization localization) {
		this.localization = localization;
	}

	/**
	 * Only stores the screen; unlike setOpenItemScreen it neither attaches the player nor loads
	 * the UI.
	 */
	public void setScreen(OpenItemScreen screen) {
		this.screen = screen;
	}

	/**
	 * A null screen tears down the info bar and drops pending ready callbacks. A non-null one
	 * wires the info bar, attaches the player through onCreateScreen, applies zoomability and
	 * draws the UI.
	 */
	public void setOpenItemScreen(OpenItemScreen screen) {
		this.screen = screen;

		// With the info bar dropped, the next getInfoBarController call builds a fresh one.
		if (screen == null) {
			setInfoBarController(null);
			onScreenReady = null;
		} else {
			getInfoBarController().setInfoScreen(screen);
			onCreateScreen();
			screen.setImageZoomable(isPreviewImageZoomable());
			loadUI();
		}
	}

	/**
	 * Callbacks queue in the order they are added, duplicates included, until screenReady runs
	 * them.
	 */
	public void postponeUntilScreenReady(Runnable runnable) {
		if (onScreenReady == null) {
			onScreenReady = new Vector<Runnable>();
		}
		onScreenReady.add(runnable);
	}

	/**
	 * Each queued callback runs once, in insertion order, and is then removed; callbacks added
	 * while this loop runs are not in the copy, so they stay queued for the next call.
	 */
	public void screenReady() {
		if (onScreenReady != null) {
			// Iterate over a copy, since the callbacks are removed while running them
			for (Runnable runnable : new Vector<Runnable>(onScreenReady)) {
				runnable.run();
				onScreenReady.remove(runnable);
			}
		}
	}

	protected abstract boolean isPreviewImageZoomable();

	public OpenItemScreen getOpenItemScreen() {
		return screen;
	}

	/**
	 * Returns null when there is no current location; it still needs a player, because
	 * getCurrentItemLocation dereferences it.
	 */
	public Long getId() {
		return getCurrentItemLocation() == null ?
				null : getCurrentItemLocation().getId();
	}

	/**
	 * Re-reads the current item's row from its own plugin's metadata table, updates its remote
	 * status and redraws only if the row differs from currentItemTuple. A missing row or any
	 * exception clears the cached name, timestamp and size but keeps the old tuple.
	 */
	protected void loadItem() {
		Long id = player.getCurrentItem().getId();
		if (Log.isLoggable(Log.DEBUG)) {
			Log.debug(TAG_LOG, "loadItem with ID " + id);
		}
		QueryResult qr = null;
		Table metadata = null;

		try {
			metadata = player.getCurrentItem().getPlugin().getMetadataTable();
			// The table is opened here and closed in finally along with the query result; an
			// IOException on close is ignored.
			metadata.open();
			qr = metadata.query(metadata.createQueryFilter(id));
			if (qr.hasMoreElements()) {
				Tuple tuple = qr.nextElement();
				ContentResolver contentResolver = refreshablePlugin.getContentResolver();
				if (contentResolver != null) {
					contentResolver.updateRemoteStatus(tuple, refreshablePlugin.getMetadataTable());
				}
				// Comparing with the held tuple avoids a full loadUI when nothing changed.
				if (hasTupleChanged(tuple, currentItemTuple)) {
					Log.trace(TAG_LOG, "Current item has changed, refresh UI");
					currentItemTuple = tuple;
					loadUI();
				}
			} else {
				if (Log.isLoggable(Log.INFO)) {
					Log.info(TAG_LOG, "This id (" + id + ") does not correspond to any item");
				}
				currentTimestamp = null;
				name = null;
				size = null;
			}
		} catch (Exception e) {
			Log.error(TAG_LOG, "Cannot get item meta information", e);
			currentTimestamp = null;
			name = null;
			size = null;
		} finally {
			// The query result is closed before the table it came from.
			if (qr != null) {
				qr.close();
			}
			try {
				if (metadata != null) {
					metadata.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The download icon is shown exactly when the item is cloud-only; a null result, meaning no
	 * player, leaves the icon as it is.
	 */
	public void updateMenu() {
		Boolean itemStatus = isCloudOnlyItem();
		if (itemStatus != null && screen != null) {
			screen.setDownloadIconVisibile(itemStatus);
		}
	}

	/**
	 * Reloads the tuple from the metadata table of the plugin owning the current location, which
	 * can differ from refreshablePlugin.
	 */
	protected void loadCurrentItemTuple() {
		currentItemTuple = MediaMetadataUtils.retrieveItemTuple(getCurrentItemLocation().getId(),
				getCurrentItemLocation().getPlugin().getMetadataTable());
	}

	/** Skips the current media to play the next one. */
	public synchronized void next() {
		if (player.getStatus() == ItemPlayer.STATUS_PREPARING) {
			stickyPrepareUntilNext = true;
		}

		if (!shouldTryPlayNext()) {
			return;
		}

		player.next();
	}

	/**
	 * Checks whether it's appropriate to try to move to the next item in the playback, obviously
	 * means noticing whether we're at the end.
	 *
	 * @return up to player's logic whether the playback flow should progress.
	 */
	private boolean shouldTryPlayNext() {
		// For example, on track 3 of 3 whose next position is the first, this is false until some
		// track has played, so a list in which nothing plays does not go on to its first position.
		boolean canPlayNext =
				wasSuccessfulInPlayingSomeTrack || !getCurrentPosition().getNext().isFirst();

		if (Log.isLoggable(Log.DEBUG)) {
			Log.debug(TAG_LOG, "Should we keep passing to next music? " + canPlayNext);
		}

		return canPlayNext;
	}

	/** Playlist contains the songs, so skipping goes back to a previous one in it. */
	public synchronized void previous() {
		// Moves back with no end check, unlike next.
		player.previous();
	}

	/**
	 * The picker is asked to prompt only when the plugin does not force choosing a download
	 * location.
	 */
	public void downloadButtonSelected() {
		reportToMonitor(Event.SAVE_TO_DEVICE, getAnalyticsExtras());
		saveCurrentItem(!refreshablePlugin.getForceSelectionOfDownloadLocation(), false);
	}

	/**
	 * Returns quietly when offline, after displayManager has shown the no-connection message. The
	 * first callback hides the download icon; the second, when requested, refreshes the location
	 * to the new download path and starts playing.
	 */
	protected void saveCurrentItem(boolean promptLocationPicker, boolean showPlayerAfterDownload) {
		if (!isConnectionAvailableOrDisplayMessage()) {
			return;
		}

		Vector<Long> toSaveIds = new Vector<Long>();
		toSaveIds.addElement(getCurrentItemLocation().getId());

		saveItemsHandler.saveItems(toSaveIds, promptLocationPicker, screen, () -> {
			if (screen != null) {
				screen.setDownloadIconVisibile(false);
			}
		}, () -> {
			if (showPlayerAfterDownload) {
				// refresh the location of the already existing item to the new download location
				getCurrentItemLocation().refreshLocationsFromDB();
				onPlay();
			}
		}, false);
	}

	public boolean deleteButtonSelected() {
		reportToMonitor(Event.DELETE, getAnalyticsExtras());
		return deleteCurrentItem();
	}

	/**
	 * Only items that are not local-only need a connection. Returns false only for that offline
	 * case, and true once the deletion prompt is shown, whatever the user then answers.
	 */
	protected boolean deleteCurrentItem() {
		if (!getCurrentItemLocation().getFullItem().isLocalOnly()) {
			if (!isConnectionAvailableOrDisplayMessage()) {
				return false;
			}
		}

		Vector<Long> toDeleteIds = new Vector<Long>();
		toDeleteIds.addElement(getCurrentItemLocation().getId());

		// Computed before the prompt: when the playback holds a single item, proceeding pauses the
		// player and closes the screen, since nothing would be left to show.
		boolean closeScreenAfterProceeding = getPlayback().size() == 1;
		new DeleteDialogController(toDeleteIds, refreshablePlugin, screen, controller)
				.promptItemDeletion(() -> {
					if (closeScreenAfterProceeding) {
						if (player != null) {
							player.pause();
						}
						if (screen != null) {
							screen.close();
						}
					}
				});
		return true;
	}

	/**
	 * The current label id is passed so the picker can use it, or -1 when no label filter is set.
	 * The screen is cast to Screen, so the open-item screen must also be one.
	 */
	public void addToLabelButtonSelected() {
		if (isConnectionAvailableOrDisplayMessage()) {
			Vector<Long> toAddIds = new Vector<Long>(1);
			toAddIds.add(getId());

			Label labelFilter = getLabelFilter();
			long labelId = labelFilter != null ? labelFilter.getId() : -1;

			addToLabelHandler.handlePromptLabelPickerForItems(toAddIds, (Screen) screen, labelId);
		}
	}

	/**
	 * Does nothing without a connection or a label filter; otherwise it hands the item to the
	 * remove handler and closes the screen at once.
	 */
	public void removeFromLabelButtonSelected() {
		if (isConnectionAvailableOrDisplayMessage() &&
		    mediaQueryResultProvider.getLabelFilter() != null) {
			Vector<Long> toRemoveIds = new Vector<Long>(1);
			toRemoveIds.add(getId());

			removeFromLabelHandler.handleRemoveItemsFromLabel(toRemoveIds,
					mediaQueryResultProvider.getLabelFilter(), screen);
			screen.close();
		}
	}

	public SaveToResultReceiver getSaveToResultReceiver() {
		return saveItemsHandler;
	}

	/**
	 * Shows the localized "no_connection_toast" text on this screen when there is no connection.
	 */
	public boolean isConnectionAvailableOrDisplayMessage() {
		return displayManager.isConnectionAvailableOrDisplayMessage(screen,
				localization.getLanguage("no_connection_toast"));
	}

	@Override
	public void receiveMessage(BusMessage message) {
		synchronized (this) {
			if (Log.isLoggable(Log.TRACE)) {
				Log.trace(TAG_LOG, "receiveMessage " + message.toString());
			}
			if (message instanceof ConnectivityChangeMessage) {
				NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
				// The info bar is reattached only when the status reports connected or
				// disconnected.
				if (networkStatus.isConnected() || networkStatus.isDisconnected()) {
					attachItemToInfoBar();
				}
			} else if (message instanceof MetadataMultipleOperationsBusMessage) {
				MetadataMultipleOperationsBusMessage m = (MetadataMultipleOperationsBusMessage) message;
				// Each bundled message goes through the same handler; the call re-enters the lock
				// this thread already holds.
				for (MetadataBusMessage metadataBusMessage : m.getMetadataBusMessages()) {
					receiveMessage(metadataBusMessage);
				}
			} else if (message instanceof MetadataBusMessage) {
				// No screen means there is nothing to update.
				if (screen == null) {
					// This is a leftover message, just ignore it
					return;
				}
				MetadataBusMessage metadataMessage = (MetadataBusMessage) message;
				if (Log.isLoggable(Log.DEBUG)) {
					String name = null;
					if (refreshablePlugin != null &&
					    metadataMessage.getRefreshablePlugin() == refreshablePlugin) {
						name = refreshablePlugin.getLabel();
					} else if (metadataMessage.getRefreshablePlugin() instanceof FamilyPlugin) {
						name = ((FamilyPlugin) (metadataMessage.getRefreshablePlugin())).getLabel();
					}
					Log.debug(TAG_LOG, "Detected metadata message about source " + name);
				}

				// Messages from a family plugin only matter when they report a removed item
				if (metadataMessage.getRefreshablePlugin() instanceof FamilyPlugin) {
					if (metadataMessage.getAction() == CommonBusMessage.ACTION_DELETED) {
						itemRemoved(metadataMessage.getKey());
					}
				} else {
					// Only act on messages about current plugin
					if (metadataMessage.getRefreshablePlugin() != refreshablePlugin) {
						return;
					}
					// Inserts and deletes only produce a trace line here; the UI is not touched.
					if ((metadataMessage.getAction() == CommonBusMessage.ACTION_INSERTED) ||
					    (metadataMessage.getAction() == CommonBusMessage.ACTION_DELETED)) {
						if (Log.isLoggable(Log.TRACE)) {
							Log.trace(TAG_LOG,
									"Metadata table modification detected, updating UI counters");
						}
					} else {
						if (metadataMessage.getAction() == CommonBusMessage.ACTION_UPDATED) {
							Tuple updatedTuple = metadataMessage.getTuple();
							// An update that marks the row deleted is handled like a removal.
							if (TupleUtils.isDeleted(updatedTuple)) {
								itemRemoved(updatedTuple.getKey());
							} else {
								// Only updates to the shown item with a non-empty "exported" value
								// reload the tuple and redraw details. The column index comes from
								// getMetadata(), so the metadata table must have been set.
								if (getCurrentItemLocation().getId() != null && getCurrentItemLocation()
										.getId().equals(updatedTuple.getKey())) {

									int exportsColumn =
											getMetadata().getColIndexOrThrow("exported");
									String exportsValue = updatedTuple.getStringFieldOrNullIfUndefined(
											exportsColumn);
									if (StringUtil.isNotNullNorEmpty(exportsValue)) {
										if (Log.isLoggable(Log.DEBUG)) {
											Log.debug(TAG_LOG, "The exports info for current item was " + "updated to "
													+ exportsValue.replace('\u001f', '#'));
										}
										loadCurrentItemTuple();
										setDetails(currentItemTuple);
									}
								}
							}
						}
					}
				}
			} else if (message instanceof DownloadTaskMessage) {
				DownloadTaskMessage m = (DownloadTaskMessage) message;

				if (!isAboutCurrentItem(m)) {
					return;
				}

				// A scheduled or restarted download makes the info bar follow the item's progress.
				if ((m.getMessageCode() == ItemTaskMessage.MESSAGE_SCHEDULED) ||
				    (m.getMessageCode() == ItemTaskMessage.MESSAGE_RESTARTED)) {
					if (Log.isLoggable(Log.INFO)) {
						Log.info(TAG_LOG, "Item download begins for " + m.getFullName());
					}
					attachItemToInfoBar();

				} else if (m.getMessageCode() == ItemTaskMessage.MESSAGE_COMPLETED) {
					// On failure or cancel, the tuple is reloaded and the play control is drawn as
					// idle, whatever state the player is in.
					if (m.isFailed() || m.isCancelled()) {
						if (Log.isLoggable(Log.INFO)) {
							Log.info(TAG_LOG, "Item download failed for " + m.getFullName());
						}
						getInfoBarController().onDownloadError();
						loadCurrentItemTuple();
						showPlayControl(ItemPlayer.STATUS_IDLE);
					} else {
						if (Log.isLoggable(Log.INFO)) {
							Log.info(TAG_LOG, "Item download succeeded for " + m.getFullName());
						}
						loadCurrentItemTuple();
						if (currentItemTuple != null) {
							// The path is written into the in-memory tuple so that it points at
							// the downloaded file before loadItem compares it with the database
							// row.
							int colIndex = currentItemTuple.getColIndexOrThrow("item_path");
							currentItemTuple.setField(colIndex, m.getFullName());
						}
						if ((getPlayback() != null) && (getPlayback().getPosition() != null)) {
							// Resetting the milliseconds makes playback of the downloaded file
							// start from the beginning.
							getPlayback().getPosition().resetMilliseconds();
						}
						loadItem();
						getInfoBarController().onDownloadSuccess(true, currentItemTuple);
						if (Log.isLoggable(Log.DEBUG)) {
							Log.debug(TAG_LOG, "Playing item after download");
						}
					}
				}

			} else if (message instanceof UploadTaskMessage) {
				UploadTaskMessage m = (UploadTaskMessage) message;

				// If is not our sync source nor our current item skip the message
				if (m.getSyncSource() != refreshablePlugin.getSyncSource()) {
					return;
				}
				if (!m.getItemId().equals(getCurrentItemLocation().getId())) {
					return;
				}

				if (m.getMessageCode() == ItemTaskMessage.MESSAGE_SCHEDULED) {
					if (Log.isLoggable(Log.INFO)) {
						Log.info(TAG_LOG, "Item upload begins");
					}
					attachItemToInfoBar();
				} else if (m.getMessageCode() == ItemTaskMessage.MESSAGE_COMPLETED) {
					if (m.isFailed()) {
						if (Log.isLoggable(Log.INFO)) {
							Log.info(TAG_LOG, "Item upload failed");
						}
						getInfoBarController().onUploadError();
					} else {
						if (Log.isLoggable(Log.INFO)) {
							Log.info(TAG_LOG, "Item upload succeeded");
						}
						getInfoBarController().onUploadSuccess();
					}
					// Uploaded or failed, refresh the tuple
					loadCurrentItemTuple();
				}

			} else if (message instanceof ItemPlayer.ItemPlayerStatusChangeMessage) {
				ItemPlayer.ItemPlayerStatusChangeMessage sM = (ItemPlayer.ItemPlayerStatusChangeMessage) message;
				// Only act on messages about current plugin
				if (refreshablePlugin != sM.getRefreshablePlugin()) {
					return;
				}

				if (Log.isLoggable(Log.DEBUG)) {
					Log.debug(TAG_LOG, "Status of player changed " + message);
				}
				int status = sM.getStatus();
				if (screen == null) {
					if (Log.isLoggable(Log.DEBUG)) {
						Log.debug(TAG_LOG, "Screen is null, not changing button layout");
					}
				} else {
					// While a forward move is pending, the stop from the interrupted prepare is
					// ignored, so the UI does not briefly show the idle state.
					if (stickyPrepareUntilNext) {
						if (status == ItemPlayer.STATUS_IDLE) {
							Log.debug(TAG_LOG, "Sticky prepare, ignore stop");
							return;
						}
					}

					stickyPrepareUntilNext = false;

					switch (status) {
						// After redrawing, the id is recorded and the item is cast automatically
						// when the plugin supports casting and the item's media type asks for it
						// on open.
						case ItemPlayer.STATUS_IDLE:
							loadUI();
							// A null id keeps the previous value, so -1 stays only until some item
							// has been reported.
							previewsItemId = getCurrentItemLocation().getId() != null ?
									getCurrentItemLocation().getId() : previewsItemId;
							if (screen != null && refreshablePlugin.supportsItemCast() &&
							    MediaTypePluginManager.getMediaTypePluginForItem(getCurrentItemTuple())
									    .autoCastOnOpen()) {
								screen.castItem(refreshablePlugin, getCurrentItemTuple());
							}
							break;

						case ItemPlayer.STATUS_PLAYING:
							loadUI();
							previewsItemId = getCurrentItemLocation().getId() != null ?
									getCurrentItemLocation().getId() : previewsItemId;
							wasSuccessfulInPlayingSomeTrack = true;
							break;

						case ItemPlayer.STATUS_PREPARING:
							loadUI();
							previewsItemId = getCurrentItemLocation().getId() != null ?
									getCurrentItemLocation().getId() : previewsItemId;
							break;

						// A broken status leads to the codec, location and network checks in
						// showCorrectDialog.
						case ItemPlayer.STATUS_BROKEN:
							Log.error(TAG_LOG,
									"There must have been an error while preparing, show alert message");
							loadUI();
							showCorrectDialog();
							break;

						// A new position is built in the reported direction and pasted, so the
						// pager shows the target before a later status message redraws it.
						case ItemPlayer.STATUS_MOVING:
							pasteItemOnto(getPlayback().new Position(sM.getDirection()));
							break;

					}
				}
			}
		}
	}

	/**
	 * Sync sources are compared by identity and item ids by value; subclasses may widen the match.
	 */
	protected boolean isAboutCurrentItem(DownloadTaskMessage m) {
		return m.getSyncSource() == refreshablePlugin.getSyncSource() &&
		       m.getItemId().equals(getCurrentItemLocation().getId());
	}

	/**
	 * The key is not checked: every call tells the screen that its file was deleted.
	 */
	protected void itemRemoved(Object itemKey) {
		screen.onFileDeleted();
	}

	/**
	 * Pauses playback, then chooses a reaction. A codec other than "alac", null included, counts
	 * as AAC or MP3. Local items are skipped with a message, or, when no item was reported yet and
	 * the codec is "alac", get a compatible-player dialog. Online remote items offer a download
	 * when they are unsupported or first-and-alac, and are skipped otherwise. Offline shows a
	 * message and reloads.
	 */
	private void showCorrectDialog() {
		player.pause();
		NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();
		String audioCodecAttr = currentItemTuple.getStringFieldOrNullIfUndefined(
				currentItemTuple.getColIndexOrThrow("trackCodec"));
		boolean isAacOrMp3 = !"alac".equals(audioCodecAttr);

		if (MediaMetadataUtils.isLocalItem(currentItemTuple)) {
			// show an alert with a message telling that there's no player able
			// to play the audio
			if ((previewsItemId != -1) || isAacOrMp3) {
				if (player != null) {
					displayManager.showMessage(screen,
							localization.getLanguage("open_item_music_cannot_play"));
					player.setStatus(ItemPlayer.STATUS_BROKEN);
					// Marking the player broken before next lets the skip happen from a failed
					// state.
					next();
				} else {
					Log.error(TAG_LOG, "Severe player failure, closing the screen");
					screen.close();
				}
			} else {
				new DialogController(displayManager, controller).showOkDialog(screen,
						localization.getLanguage("open_item_music_compatible_player"));
			}
		} else {
			if (networkStatus.isConnected()) {
				ItemLocation lastLocation = new ItemLocation(((Long) currentItemTuple.getKey()),
						refreshablePlugin);
				// Support is checked on a new location built from the tuple key and this screen's
				// plugin.
				boolean isSupportedItem = PlatformFactory.getItemChecker().isSupported(lastLocation);
				if ((previewsItemId != -1) || isAacOrMp3) {
					if (!isSupportedItem) {
						player.pause();
						// The download offer is skipped when a download of this item is already
						// queued.
						if (!isDownloadingCurrentItem()) {
							showDownloadDialog();
						}
					} else {
						if (player != null) {
							displayManager.showMessage(screen,
									localization.getLanguage("open_item_music_cannot_play"));
							player.setStatus(ItemPlayer.STATUS_BROKEN);
							next();
						} else {
							Log.error(TAG_LOG, "Severe player failure, closing the screen");
							screen.close();
						}
					}
				} else {
					player.pause();
					if (!isDownloadingCurrentItem()) {
						showDownloadDialog();
					}
				}
			} else {
				displayManager.showMessage(screen,
						localization.getLanguage("open_item_music_cannot_play"));
				// Offline, the row is re-read so that the cached fields match the database.
				loadItem();
			}
		}
	}

	/**
	 * Confirming saves the item with the location picker shown; the cancel answer has no action.
	 */
	private void showDownloadDialog() {
		OpenItemScreenController controller = this;
		displayManager.askGeneralTwoAnswersQuestion(screen,
				localization.getLanguage("open_item_music_download_player"), new Runnable() {
					public void run() {
						controller.saveCurrentItem(true, false);
					}
				}, localization.getLanguage("dialog_download"), null,
				localization.getLanguage("dialog_cancel"), -1);
	}

	/**
	 * NO_ITEM_LOCATION is compared by identity, and for it the answer is false.
	 */
	public boolean isCurrentItemDownloadingToGallery() {
		ItemLocation currentItem = getCurrentItemLocation();
		if (currentItem != ItemLocation.NO_ITEM_LOCATION) {
			return isDownloadingToGallery(currentItem.getId());
		}
		return false;
	}

	public boolean isDownloadingCurrentItem() {
		ItemLocation currentItem = getCurrentItemLocation();
		if (currentItem != ItemLocation.NO_ITEM_LOCATION) {
			return isDownloading(currentItem.getId());
		}
		return false;
	}

	/** @return whether the label filter of this screen is a shared one. */
	public boolean doesCurrentItemBelongToSharedAlbum() {
		Label labelFilter = mediaQueryResultProvider.getLabelFilter();
		return labelFilter != null && labelFilter.haveBeenShared();
	}

	/**
	 * Scans the network executor's task list for a gallery download of this id. Ids are compared
	 * as long values, so separate Long objects with the same value match; a null id gives false.
	 */
	private boolean isDownloadingToGallery(Long itemId) {
		if (itemId == null) {
			return false;
		}
		Vector<Task> tasks = controller.getNetworkTaskExecutor().getTasks();
		int size = tasks.size();
		boolean found = false;
		for (int i = 0; i < size; i++) {
			Task task = tasks.elementAt(i);
			if (task instanceof ItemDownloadToGalleryTask) {
				ItemDownloadToGalleryTask itemTask = (ItemDownloadToGalleryTask) task;
				if (itemId.longValue() == itemTask.getItemId().longValue()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Same scan as isDownloadingToGallery, but matching ItemDownloadTask entries instead.
	 */
	private boolean isDownloading(Long itemId) {
		if (itemId == null) {
			return false;
		}
		Vector<Task> tasks = controller.getNetworkTaskExecutor().getTasks();
		int size = tasks.size();
		boolean found = false;
		for (int i = 0; i < size; i++) {
			Task task = tasks.elementAt(i);
			if (task instanceof ItemDownloadTask) {
				ItemDownloadTask itemTask = (ItemDownloadTask) task;
				if (itemId.longValue() == itemTask.getItemId().longValue()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Prefers the tuple freshly read into the location and falls back to the held one; loadUI only
	 * calls this once currentItemTuple is non-null, so the column lookups that follow have a tuple
	 * to read.
	 */
	private void refreshFieldsFromCurrentItemTuple() {
		ItemLocation item = player.getCurrentItem();
		// Refresh the location so that its tuple reflects the database
		item.refreshLocationsFromDB();
		Tuple itemTuple = item.getTuple();
		if (itemTuple != null) {
			currentItemTuple = itemTuple;
		}
		// Column indexes are looked up each time, since the current tuple may have changed
		int timestampCol = currentItemTuple.getColIndexOrThrow("modification_date");
		int nameCol = currentItemTuple.getColIndexOrThrow("name");
		int sizeCol = currentItemTuple.getColIndexOrThrow("size");

		currentTimestamp = currentItemTuple.getLongField(timestampCol);
		name = currentItemTuple.getStringField(nameCol);
		size = currentItemTuple.getLongField(sizeCol);
	}

	/**
	 * Item drawing needs both a screen and a tuple; playable items get a play control matching the
	 * player's status, others have it hidden. The hide countdown restarts either way, even with no
	 * screen.
	 */
	public synchronized void loadUI() {
		Log.trace(TAG_LOG, "loadUI begin");
		if (screen != null && currentItemTuple != null) {
			refreshFieldsFromCurrentItemTuple();
			if (Log.isLoggable(Log.DEBUG)) {
				Log.debug(TAG_LOG, "Showing representation of item named " + name);
				Log.debug(TAG_LOG, getCurrentItemLocation().toString());
			}

			if (getCurrentItemLocation().isPlayable()) {
				showPlayControl(player.getStatus());
			} else {
				hidePlayControl();
			}
			pasteItemOnto(getCurrentPosition());
			attachItemToInfoBar();
			setDetails(currentItemTuple);
		}
		restartHideActionBarCountdown();
		Log.trace(TAG_LOG, "loadUI end");
	}

	/**
	 * Passes whatever tuple is held, which can be null if no item has been loaded yet.
	 */
	protected void attachItemToInfoBar() {
		getInfoBarController().attachToItem(currentItemTuple);
	}

	/**
	 * Shows the control to toggle play status of current item, allowing user to start/pause its
	 * play.
	 *
	 * @param playerStatus
	 *         information about the actual state of the player, which can differ from what's shown
	 *         by the control.
	 */
	protected void showPlayControl(int playerStatus) {
		if (screen != null) {
			if (Log.isLoggable(Log.DEBUG)) {
				Log.debug(TAG_LOG, "Showing play control for playback status " + playerStatus);
			}

			// This controller is passed as the play listener, so pressing the control calls back
			// into it.
			screen.showPlayControl(this, getOpenItemScreenIconFromPlaybackStatus(playerStatus));
		}
	}

	/**
	 * Gathers the icon that is expected to be shown in the open item screen for each possible
	 * playback status, which the player should know nothing about.
	 *
	 * @param playbackStatus
	 *         reported by an {@link com.gallavio.client.controller.ItemPlayer} in its {@link
	 *         com.gallavio.client.controller.ItemPlayer#getStatus()} method.
	 *
	 * @return the code of the icon to show.
	 */
	public int getOpenItemScreenIconFromPlaybackStatus(int playbackStatus) {
		// Playing and preparing map directly to their icon codes. Otherwise non-audio items get 2,
		// local audio resumed partway gets 6, and other audio gets 1; for example, a local audio
		// item paused at 30000 ms shows 6.
		switch (playbackStatus) {
			case ItemPlayer.STATUS_PLAYING:
				return 4;
			case ItemPlayer.STATUS_PREPARING:
				return 5;
			default:
				if (!isAudio()) {
					return 2;
				}
				if (isLocalItem() && isNotAtBeginning()) {
					return 6;
				}
				return 1;
		}
	}

	protected boolean isNotAtBeginning() {
		// Any position past 0 ms counts as started.
		return getPlayback().getPosition().getMilliseconds() > 0;
	}

	protected boolean isLocalItem() {
		return getPlayback().getCurrentItemLocation().getFullItem().isLocal();
	}

	protected void hidePlayControl() {
		if (screen != null) {
			screen.hidePlayControl(null);
		}
	}

	protected void hidePlayControlWithMessage() {
		// The localized text includes the plugin's tag; it is built even when there is no screen
		// to show it on.
		String message = localization.getLanguageWithSource("open_item_unplayable",
				refreshablePlugin.getTag());
		if (screen != null) {
			screen.hidePlayControl(message);
		}
	}

	protected boolean isAudio() {
		// The extension comes from the cached name, so it reflects the last
		// refreshFieldsFromCurrentItemTuple.
		String ext = PlatformFactory.createMimeTypeMap().getFileExtensionFromFileName(name);
		return controller.getCustomization().isAudio(ext);
	}

	protected abstract void setDetails(Tuple item);

	protected String[] getExportsInfoForDetails(Tuple item) {
		// Returns null when the column is undefined or empty, otherwise the services decoded from
		// the stored value.
		if (!item.isUndefined(item.getColIndexOrThrow("exported"))) {
			String exportsEncoded =
					item.getStringField(item.getColIndexOrThrow("exported"));
			if (exportsEncoded != null && exportsEncoded.length() != 0) {
				return ExportsInfoHandler.decodeServices(exportsEncoded);
			}
		}
		return null;
	}

	private boolean hasTupleChanged(Tuple tuple1, Tuple tuple2) {
		return !MediaMetadataUtils.areTheSameTuple(tuple1, tuple2);
	}

	/**
	 * The player quits while the screen is still set, then the timer and info bar are stopped, and
	 * last the screen reference, info bar and pending callbacks are cleared through
	 * setOpenItemScreen(null).
	 */
	public void onDestroyScreen() {
		if (Log.isLoggable(Log.TRACE)) {
			Log.trace(TAG_LOG, "onDestroyScreen");
		}
		if (player != null) {
			if (Log.isLoggable(Log.DEBUG)) {
				Log.debug(TAG_LOG, "Player status is " + player.getStatus() + ", quitting the player");
			}
			player.quit(screen);
		}

		if (hideActionBarTimer != null) {
			hideActionBarTimer.cancel();
			hideActionBarTimer = null;
		}

		if (infoBarController != null) {
			infoBarController.onDestroy();
		}

		setOpenItemScreen(null);

	}

	public void onCreateScreen() {
		Log.debug(TAG_LOG, "onCreateScreen");
		if (player != null) {
			// Attaching is skipped when there is no player.
			player.attach(screen);
		}
	}

	/**
	 * Menu state is set before the item row is loaded, and loadItem then redraws only if the row
	 * changed.
	 */
	public void open() {
		updateMenu();
		loadItem();
	}

	public ItemLocation getCurrentItemLocation() {
		// Requires a player; a null player throws here and in the many callers.
		return player.getCurrentItem();
	}

	public void attach() {
		// Re-attaches the player to the current screen and redraws.
		player.attach(getOpenItemScreen());
		loadUI();
	}

	public void showActionBar() {
		Log.trace(TAG_LOG, "showActionBar");
		if (screen != null) {
			screen.showActionBar();
			// wait a short period of time before call restartCountdown to be sure the
			// force persistent change is catched
			new Thread() {
				public void run() {
					try {
						Log.trace(TAG_LOG, "waiting one second to catch force persistent change before restart the countdown");
						sleep(1000);
						restartHideActionBarCountdown();
					} catch (Exception e) {
						// never mind
					}
				}
			}.start();
		} else {
			Log.info(TAG_LOG, "No open-item screen, cannot show action bar");
		}
	}

	public void hideActionBar() {
		hideActionBar(0);
	}

	public void hideActionBar(final int msWait) {
		// Each call starts its own thread, and the screen is checked only after the wait, so a
		// screen cleared meanwhile is left alone.
		new Thread() {
			public void run() {
				try {
					sleep(msWait);
					if (screen != null) {
						screen.hideFaceDetectedTooltip();
						screen.hideActionBar();
					}
				} catch (Exception e) {
					// never mind
				}
			}
		}.start();
	}

	/**
	 * Builds the task hiding the action bar, only if the action bar is hideable.
	 */
	private TimerTask getHideActionBarTask() {
		// Returns null for media types whose action bar stays visible, and then no hide is
		// scheduled.
		if (isActionBarHidable()) {
			return new TimerTask() {
				public void run() {
					hideActionBar();
				}
			};
		}
		return null;
	}

	public boolean isActionBarHidable() {
		return MediaTypePluginManager.getMediaTypePluginForItem(getCurrentItemTuple())
				.isActionBarHideable();
	}

	public synchronized void restartHideActionBarCountdown() {
		// The old timer is cancelled first. For example, restarts at 0 s and 4 s make the bar hide
		// at 10 s, not at 6 s.
		if (hideActionBarTimer != null) {
			hideActionBarTimer.cancel();
			hideActionBarTimer = null;
		}

		Log.debug(TAG_LOG, "Creating timer for displaying neater open item and hiding action bar");
		// A new Timer is created even when no task follows; onDestroyScreen or the next restart
		// cancels it.
		hideActionBarTimer = new Timer();
		TimerTask timerTask = getHideActionBarTask();
		if (timerTask != null) {
			try {
				hideActionBarTimer.schedule(timerTask, HIDE_ACTIONBAR_TIMEOUT);
			} catch (IllegalStateException e) {
				Log.error(TAG_LOG, "Error scheduling task", e);
			}
		}
	}

	protected InfoBarController getInfoBarController() {
		// Created lazily, so calls after setOpenItemScreen(null) get a fresh controller bound to
		// the current plugin.
		if (infoBarController == null) {
			infoBarController = new InfoBarController(refreshablePlugin, controller);
		}
		return infoBarController;
	}

	protected void setInfoBarController(InfoBarController infoBarController) {
		this.infoBarController = infoBarController;
	}

	public Playback.Position getCurrentPosition() {
		return getPlayback().getPosition();
	}

	/**
	 * Moves current position, thus changing current item.
	 *
	 * @param positions
	 *         to move.
	 */
	public synchronized void moveTo(int positions) {
		if (Log.isLoggable(Log.TRACE)) {
			Log.trace(TAG_LOG, "moveTo " + positions);
		}
		// Only forward moves set the sticky flag; backward or zero moves leave it unchanged.
		if (positions > 0) {
			// If current item is playing a way to gracefully handle a
			// quick sequence of fast presses on the next button is to have
			// the prepare continuing until the forward list will be empty.
			// Until then we will skip the ui updates about the prepare end...
			if (player.getStatus() == ItemPlayer.STATUS_PREPARING) {
				stickyPrepareUntilNext = true;
			}
		}

		Log.debug(TAG_LOG, "Looking ahead for pasting");
		player.moveTo(positions);
		// Face detection starts after the move, so getId already names the new item.
		startFaceDetectionTask();
	}

	protected void startFaceDetectionTask() {
		// Returns early when detection is disabled, there is no plugin or screen, the tuple is
		// missing or it has no "preview_path". The tooltip is hidden first so that it does not
		// linger from the previous item.
		if (!controller.getCustomization().isFaceDetectionEnabled() || refreshablePlugin == null) {
			return;
		}
		OpenItemScreen openItemScreen = screen;
		if (openItemScreen == null) {
			return;
		}
		openItemScreen.hideFaceDetectedTooltip();
		Tuple itemTuple =
				MediaMetadataUtils.retrieveItemTuple(getId(), refreshablePlugin.getMetadataTable());
		if (itemTuple == null) {
			return;
		}
		String previewUrl = MediaMetadataUtils.getItemStringValue("preview_path", itemTuple);
		if (StringUtil.isNotNullNorEmpty(previewUrl)) {
			// The id and this listener go with the task; onFacesDetected later ignores results
			// whose id is no longer the shown item.
			PlatformFactory.launchFaceDetectionTask(previewUrl, getId(), this);
		}
	}

	public boolean isPlaying() {
		return (player != null) && (player.getStatus() == ItemPlayer.STATUS_PLAYING);
	}

	public boolean isPreparing() {
		return (player != null) && (player.getStatus() == ItemPlayer.STATUS_PREPARING);
	}

	public void replay() {
		player.replay();
	}

	/**
	 * Null when there is no player, false when the location has no tuple, otherwise true when no
	 * file exists at the stored "item_path".
	 */
	public Boolean isCloudOnlyItem() {
		if (player == null) {
			Log.error(TAG_LOG, "No player to query for current item");
			return null;
		}
		Tuple item = player.getCurrentItem().getTuple();
		if (item != null) {
			int itemPathCol = item.getColIndexOrThrow("item_path");
			String path = item.getStringField(itemPathCol);
			return !controller.getMediaUtils().itemExists(path);
		}

		return false;
	}

	protected Long getSize(Tuple item) {
		// Returns -1 when the size column is undefined.
		Long itemSize = -1L;
		if (!item.isUndefined(item.getColIndexOrThrow("size"))) {
			itemSize = item.getLongField(item.getColIndexOrThrow("size"));
		}
		return itemSize;
	}

	public void setMediaQueryResult(QueryResultProvider result) {
		this.mediaQueryResultProvider = result;
	}

	/** @return the result from which the current item belongs. */
	public QueryResultProvider getMediaQueryResultProvider() {
		return mediaQueryResultProvider;
	}

	/** @return the label which this screen is showing the items of. */
	@Nullable
	public Label getLabelFilter() {
		// Needs mediaQueryResultProvider to be set; the returned label may be null.
		return mediaQueryResultProvider.getLabelFilter();
	}

	/** @return whether current opened item is from an external service. */
	public boolean isItemFromExternalService() {
		// False when no item is loaded.
		return currentItemTuple != null &&
		       !MediaMetadataUtils.isOneMediaHubItem(currentItemTuple);
	}

	public void sendToNativeApps() {
		// The analytics event is sent before the share dialog opens, and only the current item is
		// shared.
		reportToMonitor(Event.SHARE, getAnalyticsExtras());

		ShareViaOptionsDialog.from(screen, controller)
				.with(Arrays.asList(getId()), refreshablePlugin)
				.shareItems();
	}

	public void getLink() {
		// Builds a link only for the current item, on the underlying UI screen.
		ShareVia.from(screen.getUiScreen(), controller)
				.withItemsLink(Collections.singletonList(getId()), refreshablePlugin).show();
	}

	public Tuple getCurrentItemTuple() {
		return currentItemTuple;
	}

	@Override
	public boolean runOnSeparateThread() {
		// Returns true for the bus handler hook of this name.
		return true;
	}

	public void reportToMonitor(Event event, AnalyticsExtras analyticsExtras) {
		Analytics.monitor.sendEvent(event, analyticsExtras);
	}

	private AnalyticsExtras getAnalyticsExtras() {
		// Tags the event with the current item's media type and its normalized origin.
		AnalyticsExtras analyticsExtras = new AnalyticsExtras();
		analyticsExtras.put(ExtraKey.ITEM, MediaMetadataUtils.getMediaTypeTag(getCurrentItemTuple()));
		analyticsExtras.put(ExtraKey.CLOUD,
				AnalyticsUtils.Companion.normalizeCloudValue(MediaMetadataUtils.getItemOrigin(getCurrentItemTuple())));
		return analyticsExtras;
	}
}
