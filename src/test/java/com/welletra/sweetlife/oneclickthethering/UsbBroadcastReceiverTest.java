/*
 * Robolectric test for the USB broadcast receiver. Each call to send writes the "launch" and
 * "isRunning" preferences, broadcasts a USB_STATE intent with a "connected" extra, runs the main
 * looper and returns the activity started, if any. MainActivity must start only when the cable is
 * connected, "launch" is on and "isRunning" is off.
 */
package com.welletra.sweetlife.oneclickthethering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbBroadcastReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();

    Intent send(boolean connected, boolean launch, boolean running) {
        // commit() writes synchronously, so the receiver sees these values when the broadcast is
        // delivered.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putBoolean("launch", launch).putBoolean("isRunning", running).commit();
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
        // Broadcasts are delivered on the main looper, so it must be idled before any started
        // activity can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // This gives null when nothing started, and it consumes the intent so later calls see only
        // their own.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void usbConnectionOpensMainActivityOnlyWhenLaunchOnAndNotRunning() {
        Intent started = send(true, true, false);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Each of these calls turns off exactly one of the three conditions, and each must start
        // nothing.
        assertNull(send(false, true, false));
        assertNull(send(true, false, false));
        assertNull(send(true, true, true));
    }
}
