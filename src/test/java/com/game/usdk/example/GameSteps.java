package com.game.usdk.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.platform.Platform;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;
import wendu.dsbridge.DWebView;

/**
 * The steps a person takes with the example game, shared by the runner and the tests: start the
 * program through SplashActivity, accept the agreement and the permission request, open the login
 * screen, register or log in on it. Activities the program starts are followed as Android does
 * (the intent resolved through the package manager); the game pauses while one covers it.
 */
public class GameSteps {

    /** How long a wait for the servers or the screens may take. */
    public static final long TIMEOUT_MS = 15000;
    /** When the last tap or wait ended, in real time. */
    private static long lastStep;

    public final ActivityController<MainActivity> gameController;
    public final MainActivity game;
    private ActivityController<? extends Activity> covering;
    /** The game a test started last, still open. */
    private static GameSteps running;

    private GameSteps(ActivityController<MainActivity> gameController) {
        this.gameController = gameController;
        this.game = gameController.get();
    }

    /**
     * Starts the program from the launcher: SplashActivity, its 3 s, then the activity its intent
     * resolves to, the example game, which calls onCreate, setSwitchAccountListener and init.
     */
    public static GameSteps startProgram() throws Exception {
        // A new process would not remember an earlier start's login call, which init replays once
        // the permissions are answered.
        Platform.isWantLogin = false;
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        // The splash's 3 s pass on the looper's clock, not in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("the splash finishes after 3 s", splash.isFinishing());
        // The cast is unchecked. If the splash's intent resolves to another activity, the
        // constructor fails when it assigns game.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> game = (ActivityController<MainActivity>) start(nextStartedActivity());
        // Kept static so endProgram, which takes no game, can find it.
        running = new GameSteps(game);
        return running;
    }

    /**
     * Closes the game a test started, as the player does when done: what covers it, then the game
     * itself, whose onDestroy ends the SDK's float view.
     */
    public static void endProgram() {
        if (running == null) {
            return;
        }
        // The covering activity ends first, as it sits on top of the game.
        if (running.covering != null) {
            running.covering.pause().stop().destroy();
        }
        // A game the test already destroyed is not taken through pause, stop and destroy again.
        if (!running.game.isDestroyed()) {
            running.gameController.pause().stop().destroy();
        }
        // Cleared, so a second call returns at once.
        running = null;
        // Runs what the destroy calls posted now, not during a later test.
        idle();
    }

    /** Builds the activity that an intent resolves to and takes it through create, start, resume. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // With MATCH_DEFAULT_ONLY, an implicit intent matches only activities whose filter has
        // CATEGORY_DEFAULT. An explicit intent resolves by its component.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + intent, info);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Waits for the next activity the program starts, as the system would open it; the system's
     * permission screen is answered by answerPermissions instead.
     */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so each one is seen only
                // once.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A permission request intent is dropped and polling goes on. answerPermissions
                // answers that request from getLastRequestedPermission.
                return started[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction());
            }
        });
        return started[0];
    }

    /**
     * Accepts the agreement dialog and grants the permission request as the system does; init then
     * answers initSuccess.
     */
    public void agree() throws Exception {
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog shows", agreement);
        click(agreement.findViewById(id("btn_ok")));
        // If the agreement led to no permission request, this does nothing, and init's answer is
        // still awaited.
        answerPermissions(game, true);
        // Both initSuccess and initFail start with "init", so this waits for either and does not
        // tell them apart.
        waitForAnswer("init");
    }

    /** Answers the activity's last permission request, as the system does, granting or denying all. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a request there is nothing to answer.
        if (request == null) {
            return;
        }
        // An int array starts at 0, which is PERMISSION_GRANTED, so granting leaves the results as
        // they are.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Also granted on the application, so later permission checks see them held.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            // Denying leaves the application's permissions unchanged.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Through the activity's own dispatch, which ends the request so that the activity may ask again.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)));
        // Runs what the result handlers posted.
        idle();
    }

    /** Taps the game's login button and follows it to the login screen, with its first panel shown. */
    public SDKLoginActivity openLogin() throws Exception {
        tap(game.loginButton);
        // The login screen comes from the activity the login tap started, and the game pauses
        // under it.
        final SDKLoginActivity screen = (SDKLoginActivity) cover(nextStartedActivity());
        // When one-key login is on, its attempt comes first and the panel follows it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // fl_activity_content gets its first child once a panel shows.
                return ((ViewGroup) screen.findViewById(id("fl_activity_content"))).getChildCount() > 0;
            }
        });
        return screen;
    }

    /** Opens an activity the program started over the game, which pauses. */
    public Activity cover(Intent intent) throws Exception {
        // Paused before the new activity starts, as Android does when one activity opens over
        // another.
        gameController.pause();
        // covering holds only the latest activity.
        covering = start(intent);
        idle();
        return covering.get();
    }

    /** Ends what covered the game, once it has finished, and resumes the game. */
    public void uncover() {
        // A covering activity that is still open stays open, and the game resumes either way.
        if (covering != null && covering.get().isFinishing()) {
            covering.pause().stop().destroy();
            covering = null;
        }
        gameController.resume();
        idle();
    }

    /** On the login screen: goes to the register panel, types the account and password there, agrees, registers. */
    public static void register(SDKLoginActivity screen, String account, String password) throws Exception {
        click(screen.findViewById(id("tv_go_register")));
        // The register panel proposes an account from the server first; the person types over it.
        final EditText name = (EditText) screen.findViewById(id("et_login"));
        // Typing before the proposal arrives would let the server's account overwrite what was
        // typed.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        submit(screen, account, password);
    }

    /** On the login screen's account panel: types the account and password, agrees, logs in. */
    public static void login(SDKLoginActivity screen, String account, String password) throws Exception {
        View toAccount = screen.findViewById(id("tv_go_account_login"));
        // The link may be absent or hidden when the account panel already shows.
        if (toAccount != null && toAccount.getVisibility() == View.VISIBLE) {
            click(toAccount);
        }
        submit(screen, account, password);
    }

    /** On a login screen's panel: types the account and password, ticks the agreement, taps the action button. */
    public static void submit(SDKLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(id("et_login"))).setText(account);
        ((EditText) screen.findViewById(id("et_login_pwd"))).setText(password);
        CheckBox agreement = (CheckBox) screen.findViewById(id("ckb_user_agreement"));
        // A click toggles, so a box that is already ticked is left alone.
        if (!agreement.isChecked()) {
            click(agreement);
        }
        click(screen.findViewById(id("btn_user_action")));
    }

    /** Registers (or logs in, when the account exists) through the screens and waits for the game's answer. */
    public String loginAs(String account, String password, boolean register) throws Exception {
        SDKLoginActivity screen = openLogin();
        // Counted before submitting, so a login answer from an earlier login is not taken for this
        // one.
        int before = game.answers.size();
        if (register) {
            register(screen, account, password);
        } else {
            login(screen, account, password);
        }
        // Either loginSuccess or loginFail. The caller reads which one from the returned text.
        String answer = waitForAnswer(before, "login");
        uncover();
        return answer;
    }

    /**
     * Taps one of the game's buttons at a person's pace: the SDK ignores a login or pay that comes
     * within 600 ms of real time after the last one, so those taps wait that long after the last step.
     */
    public void tap(View button) throws InterruptedException {
        // Only the login and pay buttons wait. lastStep starts at 0, so the first tap never waits.
        // With the last step ended at 1000 ms and now at 1250 ms, the tap sleeps 450 ms. The 700
        // leaves 100 ms beyond the SDK's 600.
        long wait = lastStep + 700 - System.currentTimeMillis();
        if (wait > 0 && (button == game.loginButton || button == game.payButton)) {
            Thread.sleep(wait);
        }
        click(button);
        // Set after the click's idle, so the next login or pay tap counts from when this tap's
        // work ended.
        lastStep = System.currentTimeMillis();
    }

    /** Taps a view, then lets the main looper run what the tap posted. */
    public static void click(View view) {
        assertNotNull("no such view", view);
        // performClick is false for a view with no click listener. Any TextView, which includes
        // Button, CheckBox and EditText, passes anyway.
        assertTrue(view + " is clickable", view.performClick() || view instanceof TextView);
        idle();
    }

    /**
     * Runs everything already due on the main looper, without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first answer of the game's listeners that starts with the prefix. */
    public String waitForAnswer(String prefix) throws Exception {
        // Starts from index 0, so an old answer with the prefix counts. Pass an index to skip
        // earlier answers.
        return waitForAnswer(0, prefix);
    }

    /** Waits for an answer, from the given index on, that starts with the prefix, and returns it. */
    public String waitForAnswer(final int from, final String prefix) throws Exception {
        final String[] found = new String[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is read afresh each round, since answers arrive while waiting.
                for (int i = from; i < game.answers.size(); i++) {
                    if (game.answers.get(i).startsWith(prefix)) {
                        found[0] = game.answers.get(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Waits for a request to the game-server stand-in whose URL starts with url and whose
     * parameter key has the value, and returns its parameters.
     */
    public static Map<String, String> waitForRequest(final String url, final String key, final String value) throws Exception {
        // A list, as the anonymous class may only reach effectively final locals.
        final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> request : GameServer.received(url)) {
                    // value comes first, so a request without the key gives null and does not
                    // match, rather than throwing.
                    if (value.equals(request.get(key))) {
                        found.add(request);
                        return true;
                    }
                }
                return false;
            }
        });
        // The first matching request is returned, so one sent before the wait began also counts.
        return found.get(0);
    }

    /**
     * Polls until the condition holds, at most TIMEOUT_MS of real time, letting the main looper's
     * clock move with real time so that the program's own delays pass as they would.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one that already holds returns at once.
        // waited counts only the 10 ms sleeps, so real time can pass TIMEOUT_MS by what the
        // condition and idleFor take. That is at most 1500 rounds.
        for (long waited = 0; !condition.call(); waited += 10) {
            assertTrue("timed out", waited < TIMEOUT_MS);
            Thread.sleep(10);
            // Moves the looper's clock by the same 10 ms just slept, so posted delays fall due in
            // step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A wait counts as a step, so a login or pay tap right after it still keeps its gap.
        lastStep = System.currentTimeMillis();
    }

    /**
     * What a page's script does with _dsbridge.call(method, argsJson) on a web page activity of
     * either layer: its bridge answers, and what the call posted runs.
     */
    public static String callFromPage(Activity page, String method, String argsJson) {
        // The h5 layer's page holds the bridge under sq_h5_sdk_webview.
        View bridge = page.findViewById(id("sq_h5_sdk_webview"));
        if (bridge == null) {
            // GameUSDK's web page is its bridge alone.
            bridge = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        }
        // The cast fails if the view found is not a DWebView.
        String answer = ((DWebView) bridge).call(method, argsJson);
        idle();
        return answer;
    }

    /** The SDK's order number in a pay page's pay data, as the page's script reads it. */
    public static String orderOnPayPage(Activity payPage) {
        String payData = Uri.parse(payPage.getIntent().getStringExtra("url")).getQueryParameter("payData");
        // payData is Base64 without line breaks over UTF-8 JSON, and order_no is read from it as a
        // string.
        return JSON.parseObject(new String(Base64.decode(payData, Base64.NO_WRAP), StandardCharsets.UTF_8)).getString("order_no");
    }

    /**
     * Has the server stand-in hand out its file's init config with these changes, given as pairs
     * of a dotted path ("h5.realnameConfig.showBeforePay") and a value.
     */
    public static void editInitConfig(Object... pathsAndValues) throws Exception {
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(GameServer.CONFIG_FILE)), StandardCharsets.UTF_8));
        // Arguments come in pairs. With an odd count the last path has no value, and this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            String[] keys = ((String) pathsAndValues[i]).split("\\.");
            JSONObject section = config;
            // Every key but the last must name an existing object. Otherwise getJSONObject gives
            // null and the next step throws.
            for (int k = 0; k < keys.length - 1; k++) {
                section = section.getJSONObject(keys[k]);
            }
            // For example, "h5.realnameConfig.showBeforePay" with true sets
            // config.h5.realnameConfig.showBeforePay to true, adding the key if it is absent.
            section.put(keys[keys.length - 1], pathsAndValues[i + 1]);
        }
        // Handed over as one JSON string once all changes are made.
        GameServer.setInitConfig(config.toJSONString());
    }

    /** A view id of the program's resources, by name. */
    public static int id(String name) {
        return ResourceMan.getResourceId(RuntimeEnvironment.getApplication(), name);
    }
}
