/*
 * Stand-in for HMS Core's availability check (the phone's push service): 0 (success) only when
 * the HMS Core package com.huawei.hwid is installed, else 1 (service missing).
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiMobileServicesUtil {
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    public static int isHuaweiMobileServicesAvailable(Context context) {
        try {
            // Checks presence only; HMS Core's check also reports an outdated version.
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
