/*
 * Family query result provider whose ordered view is the gallery variant; the CREATOR rebuilds it
 * from a Parcel so the provider can be passed through Android parcels.
 */
package com.gallavio.android.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.client.source.family.FamilyGalleryOrderedView;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.family.FamilyMembers;
import com.gallavio.client.source.family.FamilyOrderedView;

public class FamilyGalleryQueryResultProvider extends FamilyQueryResultProvider {

    /**
     * Android uses this creator to rebuild the provider from a parcel through the Parcel
     * constructor; newArray returns an array of the base type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FamilyQueryResultProvider createFromParcel(Parcel source) {
            return new FamilyGalleryQueryResultProvider(source);
        }

        @Override
        public FamilyQueryResultProvider[] newArray(int size) {
            return new FamilyQueryResultProvider[size];
        }
    };

    public FamilyGalleryQueryResultProvider(Parcel source) {
        super(source);
    }

    public FamilyGalleryQueryResultProvider() {
        super();
    }

    /**
     * Supplies a gallery ordered view built from the metadata and members prepared by
     * provideQueryResult.
     */
    @Override
    protected FamilyOrderedView createFamilyOrderedView(FamilyItemsMetadata familyItemsMetadata, FamilyMembers familyMembers) {
        return new FamilyGalleryOrderedView(familyItemsMetadata, familyMembers);
    }
}
