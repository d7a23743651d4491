/*
 * Loads push providers by class name through reflection and keeps them in a singleton list. It
 * forwards the app instance, push IDs and login success to each provider in load order. init must
 * run first, since the notify methods only reach providers it added.
 */
package com.game.usdk.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static PushManager pushManager;
    private final List<IPush> pushes = new ArrayList<>();

    private Context context;

    private PushManager() {

    }

    /**
     * Created lazily on the first call, without locking.
     */
    public static PushManager getInstance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    /**
     * pushes is never cleared, so a second call appends new instances and calls init again on the
     * earlier ones.
     */
    public void init(Application app, String... pushClassNames) {
        context = app;
        for (final String className : pushClassNames) {
            try {
                final Class<IPush> interfaceClass = IPush.class;
                final Class<?> forName = Class.forName(className);
                // Classes that do not implement IPush are skipped without a log. Classes that do
                // need an accessible no-argument constructor for newInstance.
                if (interfaceClass.isAssignableFrom(forName)) {
                    final Object instance = forName.newInstance();
                    pushes.add((IPush) instance);
                }
            } catch (ClassNotFoundException e) {
                // A missing class is logged and skipped, so the remaining names still load.
                Log.e("GameUSDK", "push not exist:" + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        for (final IPush iPush : pushes) {
            iPush.init(app);
        }
    }

    public void notifyPushIdReceived(final String pushId) {
        for (final IPush iPush : pushes) {
            iPush.onPushIdReceived(pushId);
        }
    }

    public void notifyUserLoginSuccess() {
        for (final IPush iPush : pushes) {
            iPush.onUserLoginSuccess();
        }
    }

    public interface IPush {
        void init(Application app);

        void onPushIdReceived(final String pushId);

        void onUserLoginSuccess();
    }
}
