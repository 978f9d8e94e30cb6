/*
 * Keeps one process-wide cached location for the SDK, refreshed at most once per minute.
 * startDetection checks permission and returns early while the cache is fresh or a lookup is
 * pending. Otherwise it picks an enabled no-cost provider, coarse accuracy first and fine as
 * fallback, and registers a one-shot listener on the main looper. The listener stores the fix and
 * its time, clears the pending flag and unregisters itself. getLastLocation reads that result, so
 * it stays null until a first fix arrives.
 */
package com.qualara.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.qualara.sdk.util.RLog;

public enum RhythmLocationManager {
  instance;

  private static final long LOCATION_CHECK_INTERVAL = 60000L; // 60 seconds

  /**
   * Check your current location if it's older than 60 seconds
   */
  private volatile long lastLocationUpdate = 0;
  private volatile Location lastLocation = null;
  /**
   * True while a listener waits for its first fix, so repeated calls don't register another.
   */
  private volatile boolean detecting = false;

  /**
   * Returns true if the last permission check found Coarse or Fine location permission.
   */
  public static boolean hasLocationPermission() {
    return hasLocationPermission;
  }

  /**
   * Static, so every caller shares it; it holds whatever the most recent checkLocationPermission
   * call found, and stays false until one runs.
   */
  private static boolean hasLocationPermission = false;

  /**
   * A null context counts as no permission, since the null check comes before either permission
   * lookup.
   */
  public static boolean checkLocationPermission(Context context) {
    hasLocationPermission =
            context != null
                    && ((context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (context
            .checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED));

    return hasLocationPermission;
  }

  public Location getLastLocation() {
    return lastLocation;
  }

  public void startDetection(Context context) {
    if (!checkLocationPermission(context)) {
      RLog.d("You must add Coarse or Fine permissions to access Geo Location");
      return;
    }
    if (context == null) {
      return;
    }
    // Lock-free fast path: with a fix stored at time t, calls up to t + 60000 ms return here
    // without taking the lock.
    if ((lastLocation != null) && (System.currentTimeMillis() <= lastLocationUpdate + LOCATION_CHECK_INTERVAL)) {
      return;
    }
    synchronized(this) {
      // another caller may have refreshed the location while we waited for the lock
      if ((lastLocation != null) && (System.currentTimeMillis() <= lastLocationUpdate + LOCATION_CHECK_INTERVAL)) {
        lastLocationUpdate = System.currentTimeMillis();
        return;
      }
      // Cleared only when the listener receives a fix, so until then every later call returns
      // here.
      if (detecting) {
        return;
      }

      String provider = null;
      LocationManager locManager = null;
      Criteria locCriteria = null;

      if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
        locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
          locCriteria = new Criteria();
          locCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
          locCriteria.setCostAllowed(false);
          provider = locManager.getBestProvider(locCriteria, true);
        }
      }
      // Fine accuracy is tried only when the coarse step produced no provider, including when
      // coarse permission was not granted.
      if ((provider == null)
              && (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
        locManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
          locCriteria = new Criteria();
          locCriteria.setAccuracy(Criteria.ACCURACY_FINE);
          locCriteria.setCostAllowed(false);
          provider = locManager.getBestProvider(locCriteria, true);
        }
      }
      if (provider == null) {
        RLog.d("No Geo Location Providers are available");
        return;
      }
      // Captured as a final local so the anonymous listener can unregister itself from the same
      // manager.
      final LocationManager mgr = locManager;
      detecting = true;

      // Zero minimum time and distance ask for the first available update, and the listener
      // removes itself after that one fix.
      locManager.requestLocationUpdates(provider, 0, 0.0F, new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          lastLocation = location;
          lastLocationUpdate = System.currentTimeMillis();
          detecting = false;
          mgr.removeUpdates(this);
          RLog.d("Found Geo Location; Lat:" + lastLocation.getLatitude() + ", Long:" + lastLocation.getLongitude());
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras){

        }

      }, context.getMainLooper());
    }
  }

}
