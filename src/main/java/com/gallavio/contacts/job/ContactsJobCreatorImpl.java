/*
 * Maps job tags to jobs: the periodic, single and reset tags each get a fresh ContactsSyncJob, and
 * any other tag gets null.
 */
package com.gallavio.contacts.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class ContactsJobCreatorImpl implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case ContactsSyncJob.JOB_TAG_PERIODIC:
            case ContactsSyncJob.JOB_TAG_SINGLE:
            case ContactsSyncJob.JOB_TAG_RESET:
                return new ContactsSyncJob();
            default:
                return null;
        }
    }
}
