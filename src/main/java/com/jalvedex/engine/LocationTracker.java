/*
 * Collects location fixes from every enabled Android provider, keeps the best one by a recency and
 * accuracy rule, and passes each newly accepted fix to the registered LocationCallback objects.
 * register() starts provider updates and seeds the tracker with the last known locations.
 * unregister() stops all updates once no callbacks remain, and pause()/resume() let a callback
 * drop out and come back. getAddress() turns a fix into a comma-joined street address through the
 * platform Geocoder.
 */
package com.jalvedex.engine;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationTracker implements LocationListener {
	/**
	 * Shared instance handed out by getInstance(); the constructor is public as well, so further
	 * trackers can still be created.
	 */
	private static LocationTracker instance = new LocationTracker();
	private ArrayList<LocationCallback> listeners;
	private ArrayList<LocationCallback> pausedListeners;
	private Location lastLocation;

	public LocationTracker() {
		this.listeners = new ArrayList<LocationCallback>(4);
		this.pausedListeners = new ArrayList<LocationCallback>(4);
	}

	public static LocationTracker getInstance() {
		return instance;
	}

	/**
	 * A fix accepted here becomes the tracker's current position and is passed to the callbacks in
	 * the order they were registered.
	 */
	private void onBestLocationChanged(Location location) {
		if (location == null)
			return;
		this.lastLocation = location;
		for (int i = 0; i < this.listeners.size(); i++)
			this.listeners.get(i).onBestLocation(location);
	}

	/**
	 * The first non-null fix is always accepted; after that a fix replaces the current one only if
	 * it wins the comparison below, and a null fix is ignored.
	 */
	private void updateLocation(Location location) {
		if ((location != null) && (this.lastLocation == null))
			onBestLocationChanged(location);
		else if (location != null) {
			long now = new Date().getTime();
			long locationAge = now - location.getTime();
			long lastLocationAge = now - this.lastLocation.getTime();
			boolean isRecent = locationAge <= 300000L;
			boolean lastIsRecent = lastLocationAge <= 300000L;

			// If only one of the two fixes reports an accuracy, that one counts as more accurate.
			// If both report one, a smaller or equal radius wins. If neither does, the new fix
			// never counts as more accurate.
			boolean isMoreAccurate = location.hasAccuracy() || this.lastLocation.hasAccuracy();
			if (isMoreAccurate)
				if ((location.hasAccuracy()) && (!this.lastLocation.hasAccuracy()))
					isMoreAccurate = true;
				else if ((!location.hasAccuracy()) && (this.lastLocation.hasAccuracy()))
					isMoreAccurate = false;
				else
					isMoreAccurate = location.getAccuracy() <= this.lastLocation.getAccuracy();
			boolean isLocationBetter;
			// A fix is "recent" if it is at most 300000 ms (five minutes) old. For example, a
			// two-minute-old fix with 30 m accuracy replaces one with 50 m. An 80 m fix replaces a
			// 50 m one only if the current fix is older than five minutes, and a fix older than
			// five minutes is never accepted.
			if ((isMoreAccurate) && (isRecent))
				isLocationBetter = true;
			else if (isRecent && !lastIsRecent)
				isLocationBetter = true;
			else
				isLocationBetter = false;
			if (isLocationBetter)
				onBestLocationChanged(location);
		}
	}

	/**
	 * Asks the Geocoder for a single result and joins its address lines with ", ". It returns an
	 * empty string for a null location, for no results, or when the lookup throws.
	 */
	public final String getAddress(Location l) {
		String ret = "";
		if (l != null) {
			Geocoder g = new Geocoder(AppContext.getApplicationContext(), Locale.getDefault());
			try {
				List<Address> locations = g.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (locations.size() > 0) {
					// getMaxAddressLineIndex() is the last valid index, not a count
					int count = locations.get(0).getMaxAddressLineIndex();
					for (int i = 0; i <= count; i++) {
						ret = ret + locations.get(0).getAddressLine(i);
						if (i != count)
							ret = ret + ", ";
					}
				}
			} catch (Exception e) {
				Logger.e(e, "Failed in getAddress");
			}
		}
		Logger.i("Map view get addess:%s", ret);
		return ret;
	}

	public final String getCurrentAddress() {
		return getAddress(this.lastLocation);
	}

	public final Location getPosition() {
		return this.lastLocation;
	}

	@Override
	public final void onLocationChanged(Location location) {
		updateLocation(location);
	}

	@Override
	public final void onProviderDisabled(String provider) {
		ActivityHelper.showInfo(AppContext.getString("gps_dis"));
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Only a callback that is currently registered is remembered as paused, so resume() does
	 * nothing for a callback that was never registered.
	 */
	public final void pause(LocationCallback cb) {
		if ((this.listeners.indexOf(cb) != -1) && (this.pausedListeners.indexOf(cb) == -1))
			this.pausedListeners.add(cb);
		unregister(cb);
	}

	/**
	 * This does nothing for a callback that is already registered; otherwise the callback moves
	 * out of the paused list before updates start.
	 */
	public final synchronized void register(LocationCallback cb) {
		if (this.listeners.indexOf(cb) == -1) {
			if (this.pausedListeners.indexOf(cb) != -1) {
				this.pausedListeners.remove(cb);
			}
			this.listeners.add(cb);
			LocationManager lm = (LocationManager) AppContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

			cb.resumeMyLocation();

			// Each provider's last known fix goes through the same acceptance rule as live
			// updates, so a stale cached fix cannot replace a better current one.
			List<String> matchingProviders = lm.getProviders(true);
			for (int i = 0; i < matchingProviders.size(); i++) {
				String provider = matchingProviders.get(i);
				if (lm.isProviderEnabled(provider)) {
					Location location = lm.getLastKnownLocation(provider);
					updateLocation(location);
				}
				// Zero time and distance thresholds ask each provider for every update it
				// produces.
				lm.requestLocationUpdates(provider, 0L, 0.0F, this);
			}
		}
	}

	public final void resume(LocationCallback cb) {
		if (this.pausedListeners.indexOf(cb) != -1)
			register(cb);
	}

	/**
	 * Provider updates are removed only when the last callback leaves, and any failure while
	 * removing them is ignored.
	 */
	public final synchronized void unregister(LocationCallback cb) {
		this.listeners.remove(cb);
		try {
			if (this.listeners.isEmpty()) {
				LocationManager lm = (LocationManager) AppContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				lm.removeUpdates(this);
			}
		} catch (Exception ex) {
		}
	}
}
