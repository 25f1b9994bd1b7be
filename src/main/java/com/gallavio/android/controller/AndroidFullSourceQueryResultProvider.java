/*
 * Carries what is needed to rebuild a source's full media view across an Android Parcel: a source
 * plugin id, a label-filter flag and a view order. writeToParcel and the Parcel constructor must
 * handle these fields in the same order, after the base class's own part. provide turns them back
 * into an ordered view through the plugin manager.
 */
package com.gallavio.android.controller;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.AndroidQueryResultProvider;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.order.MediaOrderedView;

public class AndroidFullSourceQueryResultProvider extends AndroidQueryResultProvider {

    private int sourcePluginId;
    private boolean isFilteredByLabel = false;
    private ThumbnailsGridViewController.ViewOrder mViewOrder;

    /**
     * Required by Parcelable so the platform can recreate instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public AndroidFullSourceQueryResultProvider createFromParcel(Parcel input) {
            return new AndroidFullSourceQueryResultProvider(input);
        }

        public AndroidFullSourceQueryResultProvider[] newArray(int size) {
            return new AndroidFullSourceQueryResultProvider[size];
        }

    };

    public AndroidFullSourceQueryResultProvider(int sourcePluginId, boolean isFilteredByLabel, ThumbnailsGridViewController.ViewOrder viewOrder) {
        this.sourcePluginId = sourcePluginId;
        this.isFilteredByLabel = isFilteredByLabel;
        this.mViewOrder = viewOrder;
    }

    public AndroidFullSourceQueryResultProvider(Parcel input) {
        super(input);

        this.sourcePluginId = input.readInt();
        this.isFilteredByLabel = input.readByte() != 0;
        int viewOrderId = input.readInt();
        // Decodes the order code written by writeToParcel; any value other than 0 or 1 becomes
        // BY_MODIFICATION_DATE.
        if (viewOrderId == 0) {
            this.mViewOrder = ThumbnailsGridViewController.ViewOrder.DEFAULT;
        } else if (viewOrderId == 1) {
            this.mViewOrder = ThumbnailsGridViewController.ViewOrder.BY_CREATION_DATE;
        } else {
            this.mViewOrder = ThumbnailsGridViewController.ViewOrder.BY_MODIFICATION_DATE;
        }
    }

    @Override
    public MediaOrderedView provide(Object context) {
        // The argument must be an Android Context. When the label flag is set, the stored order is
        // ignored and a label view is built instead.
        AppInitializer appInitializer = AppInitializer.i((Context)context);
        SourcePlugin sourcePlugin = appInitializer.getRefreshablePluginManager().getSourcePlugin(sourcePluginId);
        return isFilteredByLabel ? sourcePlugin.createDetailedMediaOrderedViewForLabelItems(sourcePlugin.getMetadataTable())
                : sourcePlugin.createDetailedMediaOrderedView(sourcePlugin.getMetadataTable(), mViewOrder);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sourcePluginId);
        dest.writeByte((byte) (isFilteredByLabel ? 1 : 0));
        // Encodes DEFAULT as 0, BY_CREATION_DATE as 1 and every other value as 2.
        dest.writeInt(mViewOrder == ThumbnailsGridViewController.ViewOrder.DEFAULT ? 0 : (mViewOrder == ThumbnailsGridViewController.ViewOrder.BY_CREATION_DATE ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
