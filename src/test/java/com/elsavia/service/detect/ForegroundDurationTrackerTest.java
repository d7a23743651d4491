/*
 * These Robolectric tests drive ForegroundDurationTracker and its TimerHandler through Activity
 * lifecycle events. The first test starts the tracker through UCGISMReporter.init and follows one
 * session: the start record waits for onLaunchApp, a timer tick writes a session entry, a pause
 * stops the timer, resume restarts it and onExitApp stops it. The second test checks that a resume
 * and a pause in the same millisecond leave nothing for the timer. Sizes of GismSDK's lists are
 * read before each step and serve as baselines, because the lists may already hold entries.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elsavia.sdk.GismSDK;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundDurationTrackerTest {

    @Test
    public void trackerStartedByGismReporterReportsStartAndForegroundTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put(IDataReporter.KEY_APP_ID, "1");
        params.put(IDataReporter.KEY_APP_NAME, "game");
        params.put(IDataReporter.KEY_APP_CHANNEL, "h5_test");
        UCGISMReporter reporter = new UCGISMReporter(app);
        reporter.init(app, params);
        // The tracker's handler is held to read its interval, its running flag and its queued
        // messages.
        TimerHandler timer = GismSDK.getTracker().timerHandler;
        int records = GismSDK.getStartRecords().size();
        int reports = GismSDK.getReports().size();
        int sessions = GismSDK.getSessions().size();

        // setup() runs the activity through create, start and resume, which the tracker hears.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Without READ_PHONE_STATE the start upload waits for onLaunchApp.
        assertEquals(records, GismSDK.getStartRecords().size());

        reporter.onLaunchApp();
        // Until a report appears, the loop drains the main looper and sleeps 10 ms, giving up
        // after 500 rounds (about five seconds); the assertions after it then fail if nothing
        // came.
        for (int i = 0; i < 500 && GismSDK.getReports().size() == reports; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(records + 1, GismSDK.getStartRecords().size());
        assertEquals(app.getPackageName(), GismSDK.getStartRecords().get(records).getString("package"));
        assertEquals(true, GismSDK.getReports().get(reports)[1]);

        // Moving the looper clock on by one interval fires one tick, which writes exactly one
        // session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timer.interval));
        assertEquals(sessions + 1, GismSDK.getSessions().size());
        Object[] session = GismSDK.getSessions().get(sessions);
        // Durations are wall-clock time, which the test's looper clock does not move.
        assertTrue((Long) session[0] > 0);
        // The session's third field starts with the activity's class name, then its duration from
        // the first field, each followed by a colon.
        assertTrue(((String) session[2]).startsWith(Activity.class.getName() + ":" + session[0] + ":"));
        // The tick has posted message 1 again, so the timer keeps going while the activity stays
        // resumed.
        assertTrue(timer.hasMessages(1));

        // A tick after the activity paused stops the timer instead of posting again.
        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timer.interval));
        assertFalse(timer.running);
        assertFalse(timer.hasMessages(1));

        activity.resume();
        // Resume restarts the timer at once, before any looper time passes.
        assertTrue(timer.running);
        reporter.onExitApp();
        assertFalse(timer.running);
        assertFalse(timer.hasMessages(1));
    }

    @Test
    public void activityPausedInTheMillisecondItResumedLeavesNoSessionForTheTimer() throws Exception {
        ForegroundDurationTracker tracker = new ForegroundDurationTracker(RuntimeEnvironment.getApplication());
        // get() runs no lifecycle, so the tracker hears only the callbacks the test calls itself.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        long before;
        // Repeats until the resume and the pause fall within one clock millisecond, so the
        // foreground span is zero.
        do {
            before = System.currentTimeMillis();
            tracker.onActivityResumed(activity);
            tracker.onActivityPaused(activity);
        } while (System.currentTimeMillis() != before);

        // The next tick finds nothing resumed, so it counts no background time and stops the timer.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tracker.timerHandler.interval));
        assertFalse(tracker.timerHandler.running);
        // Closing by the activity's hash finds no open session and answers false.
        assertFalse(tracker.closeActivity(activity.hashCode(), false));
    }
}
