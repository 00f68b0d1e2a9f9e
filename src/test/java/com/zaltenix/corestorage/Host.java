package com.zaltenix.corestorage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/** The host's part, which Android does on a device: Robolectric's shadows, for the tests and the example. */
class Host {
    /**
     * start registers the binder under this intent, so any later bind must build its intent the
     * same way to be given that binder.
     */
    static Intent bind() {
        return new Intent("com.zaltenix.corestorage.CoreService").setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Puts the device on Wi-Fi at 127.0.0.1 with the device id, and hands CoreService's binder to CoreApp's bind. */
    static ServiceController<CoreService> start(String deviceId) throws Exception {
        CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
        // Robolectric's TelephonyManager refuses getDeviceId without READ_PHONE_STATE, so the
        // permission is granted before the id is set.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        // The binder comes from one direct onBind call, so every bind with bind() gets this same
        // binder rather than causing a fresh onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind(),
                new ComponentName(app, CoreService.class), service.get().onBind(bind()));
        return service;
    }

    /** Idles the main looper until the condition holds; false after 20 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper, checks the condition and then sleeps 20 ms, giving
        // roughly a thousand checks before the wall-clock deadline.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
