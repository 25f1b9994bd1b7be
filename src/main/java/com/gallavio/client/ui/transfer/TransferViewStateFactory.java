/*
 * Maps a TransferState onto a localized TransferViewState for the transfer screen. createViewState
 * switches on the state's status and picks one builder per status. For every status except Idle,
 * each builder gets a title, a count line and the current item's name, size, media type and
 * thumbnail path. Statuses other than Idle, Pending and Running also get a subtitle. Titles and
 * subtitles are looked up through the shared Localization, paired with the tag from
 * getTransferTag. A subclass supplies only that tag, so the status-to-view mapping stays the same
 * while the tag decides which localized text comes back.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.localization.Localization;

public abstract class TransferViewStateFactory {

    /**
     * Every title, subtitle and details string is resolved through this object, so it must be
     * non-null before createViewState runs for any status other than Idle.
     */
    protected final Localization localization;
    /**
     * These are the values a subclass can return from getTransferTag, and the upload subclass
     * returns UPLOAD_TAG. They are per-instance final fields, not static constants.
     */
    protected final String DOWNLOAD_TAG = "download";
    protected final String UPLOAD_TAG = "upload";

    public TransferViewStateFactory(final Localization localization) {
        this.localization = localization;
    }

    /**
     * Builds a new view state on each call from the given state's status, itemsCount, progress and
     * itemInfo. Every branch except Idle copies the four item fields the same way. When itemInfo()
     * is null all four are null; otherwise they are read from it. This lets a view state be built
     * before any item is known.
     */
    public TransferViewState createViewState(final TransferState transferState) {
        // Each case returns directly, so no case falls through into the next. A status that is not
        // listed reaches the default branch and throws.
        switch (transferState.status()) {
            case Idle: {
                // Idle carries no text or item fields, so this path makes no Localization lookup
                // and no getTransferTag call.
                return new AutoValue_TransferViewState_Idle();
            }

            // Pending gets a title and details but no subtitle or progress. Its details come from
            // the running-count key; for example, itemsCount 4 gives
            // getLanguageWithNumber("transferview_details", 4).
            case Pending: {
                return new AutoValue_TransferViewState_Pending.Builder()
                        .title(getTitleForStatusPending())
                        .details(getDetailsForStatusRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            // Running is the only case that passes progress through, taken unchanged from
            // transferState.progress(). Like Pending, it has no subtitle.
            case Running: {
                return new AutoValue_TransferViewState_Running.Builder()
                        .title(getTitleForStatusRunning())
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .details(getDetailsForStatusRunning(transferState.itemsCount()))
                        .progress(transferState.progress())
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            // From here on, each status pairs its own title and subtitle keys with the not-running
            // details key. For example, itemsCount 2 gives
            // getLanguageWithNumber("transferview_details_noconnection", 2) whichever of these
            // statuses applies.
            case NoConnection: {
                return new AutoValue_TransferViewState_NoConnection.Builder()
                        .title(getTitleForStatusNoConnection())
                        .subtitle(getSubtitleForStatusNoConnection())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case Roaming: {
                return new AutoValue_TransferViewState_Roaming.Builder()
                        .title(getTitleForStatusRoaming())
                        .subtitle(getSubtitleForStatusRoaming())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case NeedWifi: {
                return new AutoValue_TransferViewState_NeedWifi.Builder()
                        .title(getTitleForStatusNeedWifi())
                        .subtitle(getSubtitleForStatusNeedWifi())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case NeedStorage: {
                return new AutoValue_TransferViewState_NeedStorage.Builder()
                        .title(getTitleForStatusNeedStorage())
                        .subtitle(getSubtitleForStatusNeedStorage())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            // This status shares the NeedStorage title key and differs from NeedStorage only in
            // its subtitle key, so changing getTitleForStatusNeedStorage changes both views.
            case NeedStorageNoUpgrade: {
                return new AutoValue_TransferViewState_NeedStorageNoUpgrade.Builder()
                        .title(getTitleForStatusNeedStorage())
                        .subtitle(getSubtitleForStatusNeedStorageNoUpgrade())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case Paused: {
                return new AutoValue_TransferViewState_Paused.Builder()
                        .title(getTitleForStatusPaused())
                        .subtitle(getSubtitleForStatusPaused())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case Failed: {
                return new AutoValue_TransferViewState_Failed.Builder()
                        .title(getTitleForStatusFailed())
                        .subtitle(getSubtitleForStatusFailed())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            case AutoPaused: {
                return new AutoValue_TransferViewState_AutoPaused.Builder()
                        .title(getTitleForStatusAutoPaused())
                        .subtitle(getSubtitleForStatusAutoPaused())
                        .details(getDetailsForStatusNotRunning(transferState.itemsCount()))
                        .fileName(transferState.itemInfo() != null ? transferState.itemInfo().name() : null)
                        .fileSize(transferState.itemInfo() != null ? transferState.itemInfo().size() : null)
                        .mediaType(transferState.itemInfo() != null ? transferState.itemInfo().mediatype() : null)
                        .thumbnailPath(transferState.itemInfo() != null ? transferState.itemInfo().thumbnailPath() : null)
                        .build();
            }

            // Statuses without a case above end here. The message carries the whole TransferState
            // in its string form, so the caller sees exactly what was passed in.
            default:
                throw new IllegalArgumentException("Cannot create view state for: " + transferState);
        }
    }

    /**
     * Template hook called once per title or subtitle lookup. Subclasses return the tag that
     * Localization pairs with each key, such as UPLOAD_TAG in the upload factory.
     */
    protected abstract String getTransferTag();

    /**
     * Each title and subtitle helper below follows one pattern: a fixed key plus the subclass tag
     * are passed to getLanguageWithTag, and whatever comes back goes into the builder unchanged.
     */
    private String getTitleForStatusPending() {
        return localization.getLanguageWithTag("transferview_title_pending", getTransferTag());
    }

    private String getTitleForStatusRunning() {
        return localization.getLanguageWithTag("transferview_title_running", getTransferTag());
    }

    private String getTitleForStatusNoConnection() {
        return localization.getLanguageWithTag("transferview_title_noconnection", getTransferTag());
    }

    private String getTitleForStatusRoaming() {
        return localization.getLanguageWithTag("transferview_title_roaming", getTransferTag());
    }

    private String getTitleForStatusNeedWifi() {
        return localization.getLanguageWithTag("transferview_title_needwifi", getTransferTag());
    }

    private String getTitleForStatusNeedStorage() {
        return localization.getLanguageWithTag("transferview_title_needstorage", getTransferTag());
    }

    private String getTitleForStatusPaused() {
        return localization.getLanguageWithTag("transferview_title_paused", getTransferTag());
    }

    private String getTitleForStatusFailed() {
        return localization.getLanguageWithTag("transferview_title_failed", getTransferTag());
    }

    private String getTitleForStatusAutoPaused() {
        return localization.getLanguageWithTag("transferview_title_autopaused", getTransferTag());
    }

    private String getSubtitleForStatusNoConnection() {
        return localization.getLanguageWithTag("transferview_subtitle_noconnection", getTransferTag());
    }

    private String getSubtitleForStatusRoaming() {
        return localization.getLanguageWithTag("transferview_subtitle_roaming", getTransferTag());
    }

    private String getSubtitleForStatusNeedWifi() {
        return localization.getLanguageWithTag("transferview_subtitle_needwifi", getTransferTag());
    }

    private String getSubtitleForStatusNeedStorage() {
        return localization.getLanguageWithTag("transferview_subtitle_needstorage", getTransferTag());
    }

    private String getSubtitleForStatusNeedStorageNoUpgrade() {
        return localization.getLanguageWithTag("transferview_subtitle_needstorage_noupgrade", getTransferTag());
    }

    private String getSubtitleForStatusPaused() {
        return localization.getLanguageWithTag("transferview_subtitle_paused", getTransferTag());
    }

    private String getSubtitleForStatusFailed() {
        return localization.getLanguageWithTag("transferview_subtitle_failed", getTransferTag());
    }

    private String getSubtitleForStatusAutoPaused() {
        return localization.getLanguageWithTag("transferview_subtitle_autopaused", getTransferTag());
    }

    /**
     * Returns null instead of a string when itemsCount is null, so the builder receives a null
     * details value when no count is known. A count of zero is still looked up, as
     * getLanguageWithNumber("transferview_details", 0).
     */
    private String getDetailsForStatusRunning(Integer itemsCount) {
        if (itemsCount != null) {
            return localization.getLanguageWithNumber("transferview_details", itemsCount);
        }

        return null;
    }

    /**
     * Applies the same null rule as getDetailsForStatusRunning but uses the
     * transferview_details_noconnection key. Every status that has a subtitle uses this helper.
     */
    private String getDetailsForStatusNotRunning(Integer itemsCount) {
        if (itemsCount != null) {
            return localization.getLanguageWithNumber("transferview_details_noconnection", itemsCount);
        }

        return null;
    }
}
