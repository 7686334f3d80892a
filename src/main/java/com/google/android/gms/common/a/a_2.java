/*
 * Wraps the PackageManager of the Context given at construction to look up application info, an
 * application's label and package info by package name, each declared to throw
 * NameNotFoundException for an unknown package. It also answers whether a package name belongs to
 * a uid, choosing between AppOpsManager and a scan of the uid's packages by platform version. The
 * Context is the only state, and each call fetches the PackageManager from it again.
 */
package com.google.android.gms.common.a;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.util.PlatformVersion;

public class a_2 {
    private final Context a;

    public a_2(Context context) {
        this.a = context;
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence a(String packageName) throws PackageManager.NameNotFoundException {
        // The label is read from an ApplicationInfo fetched with flags 0, so an unknown package
        // fails at getApplicationInfo before any label is looked up.
        return this.a.getPackageManager().getApplicationLabel(this.a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo b(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * From KitKat on, ownership is checked by AppOpsManager, which throws SecurityException if
     * pkgName does not belong to uid. Otherwise the uid's package list is scanned. A null pkgName
     * or a uid with no packages gives false.
     */
    @TargetApi(19)
    public boolean a(int uid, String pkgName) {
        int i = 0;
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.a.getSystemService("appops")).checkPackage(uid, pkgName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packageNames = this.a.getPackageManager().getPackagesForUid(uid);
            if (pkgName == null || packageNames == null) {
                return false;
            }
            // A linear scan with exact string comparison, returning true on the first match.
            while (i < packageNames.length) {
                if (pkgName.equals(packageNames[i])) {
                    return true;
                }
                i++;
            }
            return false;
        }
    }
}
