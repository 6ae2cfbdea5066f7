/*
 * dispatch only logs how many hits are kept and never empties the list, whereas the real tracker
 * sends its queued hits to the analytics service.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics client: keeps the page views and events that the app sends, in order,
 * and logs them; nothing leaves the machine.
 */
public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    private final List<String> hits = new ArrayList<String>();
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        keep(page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        keep(category + "/" + action + "/" + label + "/" + value);
    }

    public void dispatch() {
        Log.i(TAG, hits.size() + " hits kept for " + accountId);
    }

    public void stop() {
        accountId = null;
    }

    public List<String> getHits() {
        return hits;
    }

    private synchronized void keep(String hit) {
        Log.i(TAG, hit);
        hits.add(hit);
    }
}
