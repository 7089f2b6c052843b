/*
 * Reacts to the USB state broadcast and starts MainActivity when the "connected" extra is true. It
 * also needs the "launch" preference on and "isRunning" off, both stored by MainActivity in the
 * "pref" file.
 */
package com.welletra.sweetlife.oneclickthethering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

    /**
     * USB接続時に呼ばれる
     */
    public class UsbBroadcastReceiver extends BroadcastReceiver {
        static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action  = intent.getAction();
            if(action.equalsIgnoreCase(ACTION_USB_STATE)){
                SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                boolean isLaunchOn = pref.getBoolean("launch", false);
                boolean isRunning = pref.getBoolean("isRunning", false);

                boolean isUsbConnected = intent.getExtras().getBoolean("connected");
                // USBの接続を確認した後に、MainActivity自身を起動
                if(isUsbConnected && isLaunchOn && !isRunning){
                    Intent me = new Intent(context, MainActivity.class);
                    // Required because the context here is not an Activity, so the start needs its
                    // own task.
                    me.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(me);
                    Log.d("USB","USB connected");
                }else{
                    Log.d("USB","USB disconnected");
                }

            }
        }
    }
