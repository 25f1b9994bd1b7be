/*
 * Family query result provider whose ordered view is the documents variant; the CREATOR rebuilds
 * it from a Parcel so the provider can be passed through Android parcels.
 */
package com.gallavio.android.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.client.source.family.FamilyDocsOrderedView;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.family.FamilyMembers;
import com.gallavio.client.source.family.FamilyOrderedView;

public class FamilyDocsQueryResultProvider extends FamilyQueryResultProvider {

    /**
     * Android uses this creator to rebuild the provider from a parcel by delegating to the Parcel
     * constructor; newArray returns an array of the base type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FamilyQueryResultProvider createFromParcel(Parcel source) {
            return new FamilyDocsQueryResultProvider(source);
        }

        @Override
        public FamilyQueryResultProvider[] newArray(int size) {
            return new FamilyQueryResultProvider[size];
        }
    };

    public FamilyDocsQueryResultProvider(Parcel source) {
        super(source);
    }

    public FamilyDocsQueryResultProvider() {
        super();
    }

    /**
     * The only point where this class differs from the base: it returns a documents ordered view
     * built from the shared metadata and members.
     */
    @Override
    protected FamilyOrderedView createFamilyOrderedView(FamilyItemsMetadata familyItemsMetadata, FamilyMembers familyMembers) {
        return new FamilyDocsOrderedView(familyItemsMetadata, familyMembers);
    }
}
