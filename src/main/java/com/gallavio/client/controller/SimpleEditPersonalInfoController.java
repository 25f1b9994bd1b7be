package com.gallavio.client.controller;

import com.gallavio.client.ui.view.EditPersonalInfoView;
import com.gallavio.domain.profile.ProfileHelper;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The method getPropertiesStateMap indicates which field should be managed.
 *
 * This override provides a simpler edit profile screen: only First Name and
 * Last Name are managed, each with its default state.
 */
public class SimpleEditPersonalInfoController extends EditPersonalInfoController {

    /**
     * Constructs a new SimpleEditPersonalInfoController that manages
     * the given EditPersonalInfoView
     */
    public SimpleEditPersonalInfoController(EditPersonalInfoView view, ProfileHelper profileHelper) {
        super(view, profileHelper);
    }

    /**
     * Any property left out of the returned map is not managed by this screen, so adding a field
     * here is what makes it appear.
     */
    @Override
    public SortedMap<ProfileProperty.Property, ProfileProperty.State> getPropertiesStateMap() {
        // Only first name and last name are managed

        SortedMap<ProfileProperty.Property, ProfileProperty.State> retValue = new TreeMap<ProfileProperty.Property, ProfileProperty.State>();
        // A TreeMap keeps keys in the natural order of the Property enum, so the screen lists
        // fields in enum order and not in insertion order.
        retValue.put(ProfileProperty.Property.FIRSTNAME, ProfileProperty.Property.FIRSTNAME.getDefaultState());
        retValue.put(ProfileProperty.Property.LASTNAME, ProfileProperty.Property.LASTNAME.getDefaultState());

        return retValue;
    }

}
