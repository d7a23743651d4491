/*
 * Checks several H5 SDK rules one at a time: the top of SDKStack when it is empty, removal of
 * saved accounts by name, JsApi methods called by name through a DWebView, HttpRequestEntity built
 * without an ad config, and SQEventManager delivery of queued and later events after a listener
 * throws. Several tests use singletons such as SDKAppManager, AccountManager, UserInformation and
 * CallbackManager, so they set a context first. The ad-config and event tests put back the config
 * and dispose the listener when they finish.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SDKStack;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import wendu.dsbridge.DWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5SdkRulesTest {

    @Test
    public void panelStackTopIsNullWhenEmpty() {
        SDKStack<String> stack = new SDKStack<String>();
        // getFirst returns the most recently pushed item, and null rather than throwing on an
        // empty stack.
        assertNull(stack.getFirst());
        stack.push("main");
        stack.push("account");
        assertEquals("account", stack.pop());
        assertEquals("main", stack.getFirst());
        stack.pop();
        assertTrue(stack.empty());
        assertNull(stack.getFirst());
    }

    @Test
    public void removingASavedAccountMatchesItByName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SDKAppManager.getInstance().setContext(activity);
        AccountManager manager = AccountManager.getInstance();
        Account saved = new Account("player1", "secret1");
        manager.addAccount(activity, saved);
        // Polls up to 100 times at 20 ms, about 2 seconds, until the saved account appears in the
        // list.
        for (int i = 0; i < 100 && !manager.getAccountsList(activity).contains(saved); i++) {
            Thread.sleep(20);
        }
        List<Account> accounts = manager.getAccountsList(activity);
        // The entry is located with indexOf, which goes through Account.equals, and then its
        // stored password is checked.
        assertEquals("secret1", accounts.get(accounts.indexOf(saved)).getPwd());

        // The password differs from the saved one, so the removal must match the account by its
        // name alone.
        manager.removeAccount(activity, new Account("player1", "another password"));
        for (int i = 0; i < 100 && manager.getAccountsList(activity).contains(saved); i++) {
            Thread.sleep(20);
        }
        for (Account account : manager.getAccountsList(activity)) {
            // After the removal, no entry named player1 may remain.
            assertTrue(!"player1".equals(account.getName()));
        }
    }

    @Test
    public void pageCallsJsApiMethodsByName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        DWebView webView = new DWebView(activity, null);
        webView.setJavascriptInterface(new JsApi(activity, webView));
        final List<String> results = new ArrayList<String>();
        // Results arrive through the callback registered under 7, and success and failure are each
        // recorded with their code.
        CallbackManager.getInstance().setCallback(7, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                results.add("success " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + code + " " + msg);
            }
        });

        // Code 1 goes to onSuccess and the call returns an empty string; a negative code goes to
        // onFailure together with the msg field.
        assertEquals("", webView.call("sdkSyncBindPhone", "{\"code\":1}"));
        webView.call("sdkSyncBindPhone", "{\"code\":-2,\"msg\":\"phone in use\"}");
        assertEquals(Arrays.asList("success 1", "failure -2 phone in use"), results);

        ApplicationPrefUtils.setString(activity, "login_account", "player1");
        // sdkGetTokeninfo returns JSON whose login_account is read from the preference just set.
        assertEquals("player1", new JSONObject(webView.call("sdkGetTokeninfo", "{}")).getString("login_account"));
        // An unknown method name gives an empty string rather than an exception.
        assertEquals("", webView.call("noSuchMethod", "{}"));
    }

    @Test
    public void requestsAreBuiltWithoutAnAdConfigAndEmptyResponsesParse() {
        SDKAppManager.getInstance().setContext(Robolectric.buildActivity(Activity.class).create().get());
        // The current config is saved here and restored in finally, so later tests see it
        // unchanged.
        Properties config = UserInformation.getInstance().getAdConfigProperties();
        UserInformation.getInstance().setAdConfigProperties(null);
        try {
            Bundle data = new Bundle();
            data.putString("phone", "13813811234");
            HttpRequestEntity request = new HttpRequestEntity(data);
            // Even with no ad config, the NAME_TJ_H5 value starts with the fixed "h5zy|h503|"
            // prefix, and the Bundle entries become request fields.
            assertTrue(String.valueOf(request.get(HttpRequestEntity.NAME_TJ_H5)).startsWith("h5zy|h503|"));
            assertEquals("13813811234", request.get("phone"));
        } finally {
            UserInformation.getInstance().setAdConfigProperties(config);
        }
        // An empty JSON object gives an empty entity.
        assertTrue(new HttpRequestEntity("{}").isEmpty());
    }

    @Test
    public void cachedEventsAndLaterOnesStillArriveAfterAListenerThrows() throws Exception {
        // As before the SDK's init: events are queued until enableEvent.
        Field enabled = SQEventManager.class.getDeclaredField("sEventEnabled");
        enabled.setAccessible(true);
        // Writing the static field by reflection puts SQEventManager back into its queuing state
        // for this test.
        enabled.setBoolean(null, false);
        final List<Integer> events = new ArrayList<Integer>();
        SQEventManager.EventCallback listener = new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int event, HashMap<String, String> extra) {
                events.add(event);
                if (event == SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG) {
                    // Delivery of the first event throws, and the assertion then checks that the
                    // queued second event and the later one still arrive.
                    throw new IllegalStateException("listener failed");
                }
            }
        };
        SQEventManager.addEventCallback(listener);
        try {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG);
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_ACCOUNT_DIALOG);
            SQEventManager.enableEvent();
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_LOGIN);
            // The list is checked from the first phone-dialog event onward, so events delivered
            // before it are ignored, while the order and completeness after it are checked.
            assertEquals(Arrays.asList(SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG, SQEventManager.EVENT_LOGIN_SHOW_ACCOUNT_DIALOG,
                    SQEventManager.EVENT_LOGIN_CLICK_LOGIN), events.subList(events.indexOf(SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG), events.size()));
        } finally {
            // Runs even when the assertion fails.
            listener.dispose();
        }
    }
}
