/*
 * Robolectric tests that drive MainActivity through its launcher intent, its setting button, its
 * launch switch and its resume/pause cycle. installSettings registers a fake settings package with
 * the shadow package manager. assertStarts then builds a fresh activity of class screen, clicks
 * the button, drains every started intent and compares the sorted class names. The shared
 * preferences file "pref" keeps its values across activity instances within one test, and the
 * launch switch test relies on that.
 */
package com.welletra.sweetlife.oneclickthethering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package given to every fake activity and used as the prefix of each expected class name.
     */
    static final String SETTINGS = "com.android.settings";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity class that start() builds; JUnit makes a new test instance per method, so switching
     * it to LockedAliases affects only that one test.
     */
    Class<? extends MainActivity> screen = MainActivity.class;

    MainActivity start() {
        // setup() runs the lifecycle through resume, so onResume side effects such as the
        // "isRunning" flag have already happened when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    // Acts as if the settings aliases named "Locked..." weren't exported.
    public static class LockedAliases extends MainActivity {
        @Override
        public void startActivity(Intent intent) {
            // Only explicit intents reach here, since getComponent() is dereferenced; a blocked
            // start records nothing, because super is never called.
            if (intent.getComponent().getClassName().contains("Locked")) throw new SecurityException();
            super.startActivity(intent);
        }
    }

    /**
     * Same file and key names the receiver test writes, so both suites read and write one store.
     */
    SharedPreferences pref() {
        return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensMainScreen() {
        // Resolves the intent a home screen would send, so the test also checks that the manifest
        // names MainActivity as the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.settingButton));
        // A fresh test has no stored "launch" value, so the switch starts unchecked.
        assertFalse(((Switch) activity.findViewById(R.id.launchSwitch)).isChecked());
    }

    void installSettings(String... names) {
        PackageInfo info = new PackageInfo();
        info.packageName = SETTINGS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SETTINGS;
        info.activities = new ActivityInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            ActivityInfo act = info.activities[i] = new ActivityInfo();
            act.packageName = SETTINGS;
            act.applicationInfo = info.applicationInfo;
            // A name ending in '>' stands for an alias: its targetActivity is set.
            act.name = names[i].replace(">", "");
            // For example ".TetherAlias>" becomes name ".TetherAlias" with a target, while
            // ".WifiTether" keeps null; the target's value itself is never checked.
            act.targetActivity = names[i].endsWith(">") ? SETTINGS + ".Target" : null;
        }
        // Installing again under the same package name replaces the earlier activity list, which
        // the second half of settingButtonSkipsAliasThatCannotStart relies on.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // The names are given in sorted order.
    void assertStarts(String... names) {
        // Each call builds a new activity, so one test can call this several times.
        start().settingButton.performClick();
        List<String> started = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns, so the loop empties the queue and
        // the next call sees only its own starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            started.add(intent.getComponent().getClassName());
        }
        // Start order is not checked; sorting puts "Settings$tetherSettingsActivity" before
        // "TetherAlias" because 'S' sorts before 'T'.
        Collections.sort(started);
        assertEquals(Arrays.asList(names), started);
    }

    @Test
    public void settingButtonStartsEveryTetherAlias() {
        // ".WifiTether" has no target, so it must not start even though its name contains
        // "Tether".
        installSettings(SETTINGS + ".TetherAlias>", SETTINGS + ".WifiTether", SETTINGS + ".Settings$tetherSettingsActivity>");
        assertStarts(SETTINGS + ".Settings$tetherSettingsActivity", SETTINGS + ".TetherAlias");
    }

    @Test
    public void settingButtonFallsBackToTetherSettings() {
        // No alias is installed, so only the plain TetherSettings activity is expected.
        installSettings(SETTINGS + ".TetherSettings");
        assertStarts(SETTINGS + ".TetherSettings");
    }

    @Test
    public void settingButtonWithoutTetheringToastsAndRecordsActivities() {
        installSettings(SETTINGS + ".Settings", SETTINGS + ".Wifi");
        assertStarts();
        assertEquals("Sorry, This app can't find your tethering setting", ShadowToast.getTextOfLatestToast());
        // Each installed activity name is followed by two spaces in the message the Crashlytics
        // stub logs.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(
                l -> l.msg.endsWith(SETTINGS + ".Settings  " + SETTINGS + ".Wifi  ")));
    }

    @Test
    public void settingButtonSkipsAliasThatCannotStart() {
        // Must be set before assertStarts, because start() reads screen.
        screen = LockedAliases.class;
        installSettings(SETTINGS + ".LockedTether>", SETTINGS + ".TetherAlias>");
        assertStarts(SETTINGS + ".TetherAlias");
        // One alias that throws does not show the toast if another alias starts.
        assertNull(ShadowToast.getLatestToast());
        // Leaves only the blocked alias, so nothing starts and the toast appears.
        installSettings(SETTINGS + ".LockedTether>");
        assertStarts();
        assertEquals("Sorry, This app can't find your tethering setting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingButtonWithoutSettingsPackageToasts() {
        // No settings package is installed at all.
        assertStarts();
        assertEquals("Sorry, This app can't find your tethering setting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchSwitchStoresAndShowsValue() {
        // The first click turns the unchecked switch on and stores "launch" as true.
        start().launchSwitch.performClick();
        assertTrue(pref().getBoolean("launch", false));
        MainActivity again = start();
        // The new instance shows the value stored by the first one.
        assertTrue(again.launchSwitch.isChecked());
        again.launchSwitch.performClick();
        // The default true means this passes only if false was actually written.
        assertFalse(pref().getBoolean("launch", true));
    }

    @Test
    public void runningFlagFollowsResumeAndPause() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() has already resumed the activity, so the flag is true before any pause.
        assertTrue(pref().getBoolean("isRunning", false));
        controller.pause();
        assertFalse(pref().getBoolean("isRunning", true));
    }
}
