/*
 * Each test disables one precondition (the location provider, the location permission or the BLE
 * feature) before startMain, then checks that scanning never started and which fallback the screen
 * took. The permission test replays onRequestPermissionsResult by hand with the request code the
 * activity used. It shows that a grant starts discovery and that a later denial finishes the
 * activity.
 */
package com.sellalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.lander.app.R;
import com.sellalio.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks BaseActivity makes before a scan: location permission, location setting and BLE.
 */
public class BaseActivityTest extends AppTestBase {

    @Test
    public void locationOffOpensTheLocationSettingsInsteadOfScanning() {
        // Turned off before startMain so the activity sees GPS disabled on its first scan attempt.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startMain();
        assertFalse(service.isDiscovering());
        ShadowActivity.IntentSenderRequest settings = shadowOf(controller.get()).getLastIntentSenderRequest();
        assertEquals(102, settings.requestCode);
        // Sending the recorded IntentSender is what starts the location settings screen checked
        // below.
        settings.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void locationPermissionIsAskedForAndADenialClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        assertFalse(service.isDiscovering());
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        // Only the coarse permission is granted, so that one alone is enough for discovery to
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(service.isDiscovering());
        // The same request code arriving with a denial finishes the screen, even though scanning
        // had already begun.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void phoneWithoutBleClosesTheScreen() {
        // Without the BLE feature the activity reports this in a toast and finishes rather than
        // trying to scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity main = startMain();
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertFalse(service.isDiscovering());
    }
}
