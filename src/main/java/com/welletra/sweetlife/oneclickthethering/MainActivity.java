/*
 * Shows a screen with a button that opens the system tethering settings and a switch whose state
 * is saved as "launch" in the private "pref" preferences file. onResume and onPause write
 * "isRunning" to the same file, and UsbBroadcastReceiver reads both keys to decide whether to
 * start this activity. goTetherSetting scans the activities of the settings package for names
 * containing "TETHER" and starts each alias it finds. If none starts, it falls back to the fixed
 * TetherSettings class when isActivityExists confirms that class resolves. If neither path works,
 * it shows a toast and attaches the activity names to Crashlytics.
 */
package com.welletra.sweetlife.oneclickthethering;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {

    static final String TAG = "MainActivity";

    static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    static final String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
    static boolean isAppRunning = false;

    View settingButton;
    Switch launchSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered first, so the Crashlytics calls in goTetherSetting have an
        // initialised kit to write to.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this,ADMOB_ID);

        settingButton = findViewById(R.id.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTetherSetting();
            }
        });

        launchSwitch = findViewById(R.id.launchSwitch);
        launchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                // The switch has already toggled when onClick runs, so isChecked gives the new
                // state, which UsbBroadcastReceiver later reads as "launch".
                if(launchSwitch.isChecked()){
                    edit.putBoolean("launch", true);
                }else{
                    edit.putBoolean("launch", false);
                }
                // commit writes synchronously, so the value is stored before a USB broadcast can
                // read it.
                edit.commit(); // commit changes
            }
        });

        // 現在のlaunchの値に応じて描画
        // デフォルトはfalse
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // With the default of false, automatic launch on USB connection stays off until the user
        // turns the switch on.
        boolean isLaunch = pref.getBoolean("launch", false);
        launchSwitch.setChecked(isLaunch);

        //AdMob
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Records whether this activity is in the foreground; UsbBroadcastReceiver skips starting it
     * while "isRunning" is true.
     */
    public void setRunning(boolean isRun){
        SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("isRunning", isRun);
        edit.commit(); // commit changes
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here until onPause the activity is visible, so a USB connection does not start a
        // second copy.
        setRunning(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        setRunning(false);
    }

    /**
     * 設定のテスリング画面を起動させる
     */
    public void goTetherSetting(){
        //テキストリングの設定画面のアクティビティ確認
        boolean isTetherActivityExists = false;
        boolean isFindName = false;

        try{
            PackageManager packageManager = getApplicationContext().getPackageManager();
            // Throws NameNotFoundException if the settings package is absent; the outer catch
            // turns that into the toast.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.android.settings", PackageManager.GET_ACTIVITIES);
            // Computed before the loop because the fallback and the toast below both depend on it.
            isTetherActivityExists = isActivityExists("com.android.settings", "com.android.settings.TetherSettings");

            // If the package reports no activities, activities is null, and the loop throws into
            // the outer catch.
            for (ActivityInfo act : packageInfo.activities) {
                // For example, "com.android.settings.TetherSettings" upper-cases to a string
                // containing "TETHER", so it matches.
                if(act.name.toUpperCase().contains("TETHER")) {
                    // Only activity aliases have targetActivity set, so real activities are
                    // skipped. Every matching alias is started, so more than one may open.
                    if (act.targetActivity != null) {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(act.packageName, act.name);
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // An alias that isn't exported can't be started; the other matches and
                        // the fallback are still tried.
                        try {
                            startActivity(intent);
                            // Set only after startActivity returns, so an alias that throws does
                            // not count as found.
                            isFindName = true;
                        } catch (SecurityException e) {
                            Log.d("", String.valueOf(e));
                        }

                }
                }
            }

            //見つからなかった時に、デバイスごとに決まっているActiviry名を入れ込む
            if(!isFindName && isTetherActivityExists){
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            //タイトルもActivity名も取れなかった時にトーストを表示
            if(!(isTetherActivityExists) && !(isFindName)) {
                Toast.makeText(getApplicationContext(), "Sorry, This app can't find your tethering setting", Toast.LENGTH_SHORT).show();
                String packageNames = "";
                String activityNames = "";
                // Builds space-separated lists, e.g. activities "a" and "b" give "a  b  ".
                for (ActivityInfo act : packageInfo.activities) {
                    packageNames += act.packageName + "  ";
                    activityNames += act.name + "  ";
                }

                //パッケージ名とアクティビティ名をCrashlyticsに記録
                Crashlytics.setUserIdentifier(packageNames);
                Crashlytics.setUserName(activityNames);
            }

        } catch (Exception e) {
            // Any failure here, including a missing settings package, is logged and shown as the
            // same toast.
            Log.d("", String.valueOf(e));
            Toast.makeText(getApplicationContext(), "Sorry, This app can't find your tethering setting", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Check if the passed activity class can be found on this device. Returns true
     * if the class exists.
     * @param pkg package name of activity
     * @param cls name of activity
     * @return true if the activity exists
     */
    public boolean isActivityExists(@NonNull String pkg, @NonNull String cls) {
        boolean activityExists = false;
        Intent intent  = new Intent();
        intent.setClassName(pkg,cls);
        // The intent names an explicit component, so resolution returns that component or null.
        if(getApplicationContext().getPackageManager().resolveActivity(intent, 0) == null) {
            // no Activity found that matched Intent resolution
        } else if(intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            List<ResolveInfo> list = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
            if(list.size() == 0) {
                // no Activity exist that can handle the Intent
            } else {
                activityExists = true;
            }
        } else {
            // no Activity
        }
        return activityExists;
    }
}
