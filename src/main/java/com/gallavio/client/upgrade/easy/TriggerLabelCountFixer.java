/*
 * Builds a label misalignment fixer from three parts: a new Labels instance, the app
 * configuration, and a LabelRepository. The repository sits on a LabelClient, which talks to the
 * configured sync URL through an authenticated REST provider. The fixer runs one label count check
 * and then schedules a check job with the app context. Any exception on this path, including a
 * failed cast, is logged and returns false.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.source.Labels;
import com.gallavio.dal.LabelMisalignmentFixer;
import com.gallavio.dal.LabelRepository;
import com.gallavio.sapi.AuthenticatedRestProvider;
import com.gallavio.sapi.IAuthenticatedHttpClientProvider;
import com.gallavio.sapi.client.LabelClient;
import com.gallavio.sapisync.sapi.AuthenticatedHttpClientProvider;
import com.gallavio.sapisync.sapi.HttpClientProvider;
import com.gallavio.util.Log;

public class TriggerLabelCountFixer implements EasyUpgrader {

    private static final String TAG_LOG = TriggerLabelCountFixer.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            Labels labels = new Labels();
            Configuration conf = Controller.getInstance().getConfiguration();
            // getAuthenticatedHttpClientProvider is declared to return HttpClientProvider, so its
            // result is cast. A provider that does not implement IAuthenticatedHttpClientProvider
            // throws ClassCastException, which the catch turns into false.
            IAuthenticatedHttpClientProvider reqProvider = (IAuthenticatedHttpClientProvider)TriggerLabelCountFixer.getAuthenticatedHttpClientProvider();
            LabelClient labelClient = new LabelClient(new AuthenticatedRestProvider(conf.getSyncUrl(), reqProvider));

            LabelRepository labelRepository = new LabelRepository(labelClient);

            LabelMisalignmentFixer fixer = new LabelMisalignmentFixer(labels, labelRepository, conf);
            // The count check runs before the job is scheduled; if it throws, no job is scheduled
            // and false asks for a retry.
            fixer.checkLabelsCount();
            fixer.scheduleCheckJob(conf.getAppContext());

            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }

    /**
     * Builds the provider from four inputs via the provider class's getInstance: the
     * configuration's credentials provider, the configuration itself, the controller's
     * customization and the app context.
     */
    public static HttpClientProvider getAuthenticatedHttpClientProvider() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        Customization customization = Controller.getInstance().getCustomization();
        return AuthenticatedHttpClientProvider.getInstance(
                configuration.getCredentialsProvider(), configuration, customization,
                configuration.getAppContext());
    }

}
