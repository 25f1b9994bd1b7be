package com.gallavio.contacts.job;

import com.gallavio.util.bus.BusMessage;

/**
 * Represents a message to cancel an ongoing sync operation
 */
public class CancelSyncMessage extends BusMessage {

	/**
	 * Carries no data; the type alone tells a running sync task to cancel.
	 */
	public CancelSyncMessage() { }
}
