/*
 * A WebViewClient that carries an ignoreSslErrors setting, given to the constructor or changed
 * later through the setter, with false as the default.
 */
package com.gallavio.android.activities.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TweakedWebViewClient extends WebViewClient{

	private boolean ignoreSslErrors = false;
	
	public TweakedWebViewClient() {
	}

	public TweakedWebViewClient(boolean ignoreSslErrors) {
		this.ignoreSslErrors = ignoreSslErrors;
	}

	/**
	 * @param ignoreSslErrors the ignoreSslErrors to set
	 */
	public void setIgnoreSslErrors(boolean ignoreSslErrors) {
		this.ignoreSslErrors = ignoreSslErrors;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// SSL errors go straight to the default WebViewClient handling, which cancels the load.
		super.onReceivedSslError(view, handler, error);
	}

}
