/*
 * Contract for saving a media set from chosen item keys, optionally within a label, or from a
 * whole label; each method returns a landing-page response.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.source.Label;

import java.util.List;

public interface IMediaSetSapiManager {

    MediaSetLandingPageResponse saveMediaSetForItems(List<String> selectedItems);

    MediaSetLandingPageResponse saveMediaSetForItems(List<String> selectedItems, String labelId);

    MediaSetLandingPageResponse saveMediaSetForLabel(Label selectedLabel);
}
