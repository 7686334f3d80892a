// Stand-in for Google Play services' ResolvableApiException (not served here): a failure the
// user can resolve in the system location settings.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class ResolvableApiException extends Exception {
    public ResolvableApiException(String message) {
        super(message);
    }

    /**
     * Opens the system location settings; the result comes back to the activity under
     * requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
