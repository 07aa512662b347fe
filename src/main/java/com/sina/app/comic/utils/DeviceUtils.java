package com.sina.app.comic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identifiers. getDeviceId is the push alias of a logged-out device; getDeviceMark is the
 * "_mark" sent with every API request.
 */
public class DeviceUtils {
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * ANDROID_ID, or (when the system has none) a random id made once and kept in the preferences.
     */
    public static String getDeviceId() {
        Context context = AppContext.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsHelper.getInstance().getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsHelper.getInstance().putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * The phone's IMEI where the system still hands it out (READ_PHONE_STATE), else getDeviceId.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceMark() {
        String mark = null;
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                mark = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Newer systems refuse the IMEI to ordinary apps.
        }
        return TextUtils.isEmpty(mark) ? getDeviceId() : mark;
    }
}
