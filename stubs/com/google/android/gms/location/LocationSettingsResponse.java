// Stand-in for Google Play services' LocationSettingsResponse (not served here): the success
// result of a location settings check.
package com.google.android.gms.location;

/**
 * Carries no LocationSettingsStates, unlike the Play services response.
 */
public class LocationSettingsResponse {
}
