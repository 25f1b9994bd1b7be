/*
 * Keeps a single cookie list for OkHttp, replaced as a whole by each response and sent with every
 * request whatever its URL. Any PLC cookies are also handed to a save strategy as "name=value;"
 * strings and read back through getPLCCookie.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.ISaveStrategy;
import com.gallavio.sapi.SaveToNothingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SessionCookieJar implements CookieJar {
	private List<Cookie> mCookies = Collections.emptyList();

	private ISaveStrategy mSaveStrategy;

	public SessionCookieJar(ISaveStrategy saveStrategy) {
		if (saveStrategy == null) {
			mSaveStrategy = new SaveToNothingStrategy();
		} else {
			mSaveStrategy = saveStrategy;
		}
	}

	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		final List<String> plcCookie = new ArrayList<String>();

		// Saving is skipped when the list is null, empty or the same instance already held. A
		// non-empty reply without a PLC cookie still saves an empty list.
		if (cookies != null && !cookies.isEmpty() && mCookies != cookies) {

			for (Cookie cookieResponse : cookies) {
				String cookieName = cookieResponse.name();

				if (cookieName.equals("PLC")) {
					plcCookie.add(cookieResponse.name() + "=" + cookieResponse.value() + ";");
				}
			}

			mSaveStrategy.save(plcCookie);
		}

		mCookies = cookies;
	}

	public List<Cookie> loadForRequest(HttpUrl url) {
		return mCookies;
	}

	public List<Cookie> getAllCookies() {
		return mCookies;
	}

	public void resetSession() {
		mCookies = Collections.emptyList();
	}

	public List<String> getPLCCookie() {
		return mSaveStrategy.restore();
	}
}
