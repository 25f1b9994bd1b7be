/*
 * Marker types for user actions from the transfer view. They carry no data and are told apart with
 * instanceof. None overrides equals, so two instances of the same intent are not equal.
 */
package com.gallavio.client.ui.transfer;

import java.io.Serializable;

public interface TransferViewIntent extends Serializable {
    class GetStorageIntent implements TransferViewIntent {}
    class ChangeSettingsIntent implements TransferViewIntent {}
    class PauseIntent implements TransferViewIntent {}
    class PlayIntent implements TransferViewIntent {}
    class ForcePlayIntent implements TransferViewIntent {}
    class RetryIntent implements TransferViewIntent {}
}
