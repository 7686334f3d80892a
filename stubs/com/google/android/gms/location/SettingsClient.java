// Stand-in for Google Play services' SettingsClient (not served here): the Play services app is
// not available, so the check answers from the device's own location setting.
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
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
        // The request is ignored in this stub, so only whether the GPS or network provider is on
        // decides; Play services checks the settings the given location requests need.
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager != null
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (enabled) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        PendingIntent settings = PendingIntent.getActivity(activity, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return new Task<>(null, new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is turned off", settings)));
    }
}
