package com.garrenex.views.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id of this device made from its build properties, the same on every start.
 */
public class DeviceUtils {

    public static final String DEVICE_ID = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL
            + Build.BOARD + Build.DEVICE + Build.PRODUCT + Build.FINGERPRINT)
            .getBytes(StandardCharsets.UTF_8)).toString();
}
