/*
 * Keeps one shared listener that stores the newest GPS fix in LastLocation. StartGpsListen seeds
 * the field from the last known fix and subscribes; StopGpsListen unsubscribes the same instance.
 */
package com.zalrivex.app.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Listens to the GPS provider and keeps the last fix (null until one is known).
 */
public class GPSHandler implements LocationListener {

	public static GPSHandler Instance = new GPSHandler();

	public Location LastLocation;

	public void StartGpsListen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location known = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// A null last-known fix does not erase an earlier one.
		if (known != null) {
			LastLocation = known;
		}
		// Asks for updates every 1000 ms, with a minimum distance of 0 m.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	public void StopGpsListen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		LastLocation = location;
	}
}
