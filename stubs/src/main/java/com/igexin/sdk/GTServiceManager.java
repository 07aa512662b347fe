// Stand-in for the Getui push SDK's GTServiceManager (vendor SDK). The app only reads its context field; PushManager.initialize sets it.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
