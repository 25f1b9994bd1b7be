package com.gallavio.client.ui.view;

/**
 * <p>
 * Extended contract of a thumbnail-view concrete factory which is used on the section-factory to get a view which be
 * bound to a section. Must not have any state.
 * </p>
 *
 * <p>
 * Having this as a factory on its own allows the composite section-factory to store collate the concrete factories and
 * chose which type to return. For sections such as Familly for which no association is executed by this interface,
 * the family-section-factory encapsulates the composition logic of these thumbnail-views.
 * </p>
 */
public interface ThumbnailViewFactory {
    /**
     * Create new instance of {@link ThumbnailView} that represents a cover thumbnail
     *
     * @return new ArtistCoverThumbnailView
     */
    ThumbnailView createCoverThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents a cover family thumbnail
     *
     * @return new ArtistFamilyThumbnailView
     */
    ThumbnailView createFamilyThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents a label thumbnail
     *
     * @return new ArtistLabelThumbnailView
     */
    ThumbnailView createLabelThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents a list thumbnail
     *
     * @return new ArtistListThumbnailView
     */
    ThumbnailView createListThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents a grid thumbnail
     *
     * @return new ArtistGridThumbnailView
     */
    ThumbnailView createGridThumbnailView();

    /**
     * Creates a new instance of {@link ThumbnailView} that represents a mosaic
     * @return
     */
    ThumbnailView createMosaicThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents an operation thumbnail
     *
     * @return new OperationThumbnailView
     */
    ThumbnailView createOperationsThumbnailView();

    /**
     * Create new instance of {@link ThumbnailView} that represents a collaborative label thumbnail
     *
     * @return new ArtistLabelThumbnailView
     */
    ThumbnailView createCollaborativeLabelThumbnailView();
}
