/*
 * Carries no data; its type alone tells bus listeners that label membership changed, and
 * LabelMembershipBusProxy is what sends it.
 */
package com.gallavio.client.source;

import com.gallavio.util.bus.BusMessage;

public class LabelMembershipBusMessage extends BusMessage {
}
