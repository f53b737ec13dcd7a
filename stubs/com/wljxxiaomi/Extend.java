// Stand-in for the channel SDK's extras: the device id and the channel type.
package com.wljxxiaomi;

import android.content.Context;
import android.provider.Settings;

public class Extend {
    public static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
