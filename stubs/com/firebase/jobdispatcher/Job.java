// Stand-in for firebase-jobdispatcher's Job (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A job to schedule: its service, tag, trigger, constraints and retry strategy.
 */
public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final int lifetime;
    final JobTrigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;
    final List<Integer> constraints;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        recurring = b.recurring;
        lifetime = b.lifetime;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
        retryStrategy = b.retryStrategy;
        constraints = Collections.unmodifiableList(new ArrayList<>(b.constraints));
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        /**
         * Defaults to 0 here, unlike the library's builder, which starts at
         * Lifetime.UNTIL_NEXT_BOOT.
         */
        private int lifetime;
        /**
         * Jobs default to a 0 to 30 second window here, while the library's builder defaults to
         * Trigger.NOW, which runs them at once.
         */
        private JobTrigger trigger = Trigger.executionWindow(0, 30);
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private final List<Integer> constraints = new ArrayList<>();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder addConstraint(int constraint) {
            constraints.add(constraint);
            return this;
        }

        /**
         * @throws IllegalStateException without a service or a tag
         */
        public Job build() {
            if (service == null || tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
