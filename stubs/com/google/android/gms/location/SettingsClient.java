// Stand-in for Google Play services' SettingsClient (not served here): the Play services app is
// not available, so the check answers from the device's own location setting.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Succeeds when the GPS or network provider is enabled; otherwise fails with a
     * ResolvableApiException that opens the system location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager != null
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (enabled) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        return new Task<>(null, new ResolvableApiException("Location is turned off"));
    }
}
