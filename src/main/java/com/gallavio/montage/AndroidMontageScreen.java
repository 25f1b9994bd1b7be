/*
 * Builds a WebView as the whole content, then asks MontageScreenController for the montage URL on
 * an IO thread. The URL is loaded back on the main thread. After loading, the play is reported on
 * another IO task whose failure is only logged. If the URL cannot be prepared, the screen logs and
 * closes. The CompositeDisposable ties the URL request to the activity, and onDestroy releases it
 * together with the WebView.
 */
package com.gallavio.montage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays the montage of a label (extra LABEL_ID, the label guid) in a web view: the montage page of
 * the server, prepared by MontageScreenController.
 */
public class AndroidMontageScreen extends BasicFragmentActivity {

    private static final String TAG_LOG = AndroidMontageScreen.class.getSimpleName();

    public static final String LABEL_ID = "LABEL_ID";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page start media playback without the user tapping first.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        final MontageScreenController controller = new MontageScreenController(getApplicationContext());
        // getStringExtra yields null when LABEL_ID is absent, and that null is passed on to the
        // controller as is.
        controller.setLabelId(getIntent().getStringExtra(LABEL_ID));
        // prepareMontageUrl runs on the IO scheduler because it may block. The result is observed
        // on the main thread, because WebView may only be used there.
        disposables.add(Single.fromCallable(controller::prepareMontageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    webView.loadUrl(url);
                    // The report starts only after loadUrl has been called. scheduleDirect is not
                    // added to disposables, so clearing them does not cancel it.
                    Schedulers.io().scheduleDirect(() -> {
                        try {
                            controller.reportPrivateMontagePlay();
                        } catch (Exception e) {
                            Log.error(TAG_LOG, "Cannot report montage play", e);
                        }
                    });
                }, e -> {
                    Log.error(TAG_LOG, "Cannot play montage", e);
                    // With no URL there is nothing to show, so the activity closes.
                    finish();
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending request keeps its callback from calling loadUrl on a WebView
        // destroyed just below.
        disposables.clear();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
