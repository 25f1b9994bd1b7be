package com.gallavio.dal;

import android.content.Context;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.source.Labels;
import com.gallavio.client.upgrade.easy.TriggerLabelCountFixer;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Compares local and remote label counts per origin and queues a refetch when they differ.
 */
public class LabelMisalignmentFixer {
    private static final String TAG_LOG = "LabelMisalignmentFixer";
    /**
     * Fixed tag, so repeated scheduling targets the same job.
     */
    private static final String SINGLE_JOB_TAG = "Single" + LabelMisalignmentFixerJob.class.getSimpleName();
    private final Labels labels;
    private LabelRepository labelRepository;
    private Configuration configuration;

    public LabelMisalignmentFixer(Labels labels, LabelRepository labelRepository, Configuration configuration) {
        this.labels = labels;
        this.labelRepository = labelRepository;
        this.configuration = configuration;
    }

    /**
     * Gets the local count of labels by origin
     *
     * @param origin the type of label, n.b.: OMH, FACE, GOOGLE etc etc.
     *                                      Use the constants in {@link Labels.Origin}
     * @return local count of labels
     * @throws Labels.Origin.InvalidOriginException
     */
    public Integer getLabelLocalCount(String origin) throws Labels.Origin.InvalidOriginException {
        return labels.getLabelCountForOrigin(origin);
    }

    /*
     * Compares local label count vs remote label count
     *
     * @param origin, label origin
     * @return true if local and remote counts are equals
     */
    public Observable<Boolean> isOriginAligned(String origin) {
        // An invalid origin leaves the local count at 0, so any nonzero remote count reads as
        // misaligned.
        Integer localCount = 0;
        try {
            localCount = getLabelLocalCount(origin);
        } catch (Labels.Origin.InvalidOriginException e) {
            e.printStackTrace();
        }
        Integer finalLocalCount = localCount;
        // The comparison uses equals on Integer, so values are matched by value, not identity.
        return labelRepository.getLabelRemoteCount(origin)
                .map(remoteLabelCount ->
                        remoteLabelCount.equals(finalLocalCount)
                );
    }

    /**
     *
     * Checks and eventually force a refetch
     * of for a certain label's origin
     *
     * @param origin, label origin
     * @return always true
     */
    public boolean fix(String origin) {
        // Fire-and-forget: the refetch is queued asynchronously after this returns, and errors are
        // only logged.
        isOriginAligned(origin).subscribe(aligned -> {
            if (!aligned) {
                configuration.addPendingLabelOriginRefetch(Labels.Origin.from(origin));
            }
        }, RXUtils.LOG_ERROR);
        return true;
    }

    /**
     * Checks all origins except geolocalized and tagged. If not aligned forces a refetch
     */
    public void checkLabelsCount() {
        for (Labels.Origin o : Labels.Origin.getAllOrigins()) {
            // Geolocalized and tagged origins are never compared.
            if (!o.equals(Labels.Origin.GEOLOCALIZED) && !o.equals(Labels.Origin.TAGGED)) {
                fix(o.toString());
            }
        }
    }

    /**
     * Builds a jobDispatcher job. Does not replace an existing one.
     * Recurring job (every 14 days with 10% tolerance)
     * @param context
     */
    public void scheduleCheckJob(Context context) {

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // 14 days is 1209600 seconds; 10% is 120960, so the window ends at 1330560 seconds.
        int startTimeFactored = (int)TimeUnit.DAYS.toSeconds(14);
        double toleranceFactored = 0.1 * startTimeFactored;
        int endTimesFactored = ((int)(Math.round(toleranceFactored))) + startTimeFactored;

        Job job = dispatcher.newJobBuilder()
                .setService(LabelMisalignmentFixerJob.class) // the JobService that will be called
                .setTag(SINGLE_JOB_TAG) // unique id of the task
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(startTimeFactored, endTimesFactored))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .addConstraint(Constraint.ON_ANY_NETWORK) // restrict START of job only on network
                .build();

        dispatcher.schedule(job);
    }

    public static class LabelMisalignmentFixerJob extends JobService {

        @Override
        public boolean onStartJob(JobParameters job) {
            // The system makes this service with no fixer of its own, so it runs the upgrade step's
            // check, which builds one (the job already scheduled is kept). Checks only start here;
            // the counts are compared after onStartJob has returned false.
            new TriggerLabelCountFixer().upgrade();
            return false; // Answers the question: "Is there still work going on?"
        }

        @Override
        public boolean onStopJob(JobParameters job) {
            return false; // Answers the question: "Should this job be retried?"
        }
    }
}
