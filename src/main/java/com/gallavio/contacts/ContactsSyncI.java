/*
 * Exposes the sync scheduler; ContactsSync implements it with its stored scheduler.
 */
package com.gallavio.contacts;

import com.gallavio.contacts.job.ContactsSyncSchedulerI;

public interface ContactsSyncI {

	ContactsSyncSchedulerI scheduler();
}
