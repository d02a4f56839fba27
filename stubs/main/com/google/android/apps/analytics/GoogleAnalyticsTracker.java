/*
 * Stand-in for the analytics tracker (an analytics service is not rebuilt here): it sends
 * nothing and only keeps the pages it was given.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.Vector;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final Vector<String> pages = new Vector<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String page) {
		pages.add(page);
	}
}
