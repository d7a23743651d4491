/*
 * Maps integer plugin types to class names and builds plugin instances from them. loadPluginInfo
 * fills supportedPlugins from the asset config_plugins.xml, and falls back to one default class
 * for types 1 and 2 when the file is absent or fails to parse. initPlugin later looks a type up
 * and calls that class's Context constructor with the context from GameUSDK. So loadPluginInfo,
 * which GameUSDKApplicationProxy calls during attach, has to run before initPlugin can return
 * anything.
 */
package com.game.usdk;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.game.usdk.xutils.SDKTools;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginFactory {

    private static PluginFactory instance;
    private static final String CONFIG_FILE_NAME_PLUGS = "config_plugins.xml";
    public static final String CONFIG_FILE_NAME_PARAMS = "config_sdk.properties";

    private static final String PAY_PLUGIN_DEFAULT_CLASS_NAME = "com.game.usdk.platform.SQPlatformSDK";
    private static final String USER_PLUGIN_DEFAULT_CLASS_NAME = "com.game.usdk.platform.SQPlatformSDK";

    private static final String TAG = "PluginFactory";

    private static final String PLUGIN_NODE_NAME = "plugin";
    /**
     * Never cleared, so repeated loads add to the entries already present, and a later entry for
     * the same type replaces the earlier one.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private boolean isSupportPlugin(int pluginType) {
        return supportedPlugins.containsKey(pluginType);
    }

    private String getPluginName(int pluginType) {
        if (supportedPlugins.containsKey(pluginType)) {
            return supportedPlugins.get(pluginType);
        } else {
            return null;
        }
    }

    /**
     * Logs and returns null in three cases: the type was never loaded, the class is missing, or
     * the class has no constructor taking a Context or that constructor throws.
     */
    public Object initPlugin(int pluginType) {
        try {
            if (isSupportPlugin(pluginType)) {
                String pluginName = getPluginName(pluginType);
                Class<?> cls = null;
                Log.e(TAG, "load plugin:" + pluginName);
                cls = Class.forName(pluginName);
                try {
                    Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
                    return constructor.newInstance(GameUSDK.getInstance().getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                Log.e(TAG, "The config of the USDK is not support plugin type:" + pluginType);
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void loadPluginInfo(Context base) {
        String xmlPlugins = SDKTools.getAssetConfigs(base, CONFIG_FILE_NAME_PLUGS);
        Log.d(TAG, "load xmlPlugins:" + xmlPlugins);
        // With no asset file, only the defaults for types 1 and 2 are registered.
        if (xmlPlugins == null) {
            Log.e(TAG, "load *DEFAULT* SDK");
            resetUserAndPayPluginConfig();
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlPlugins));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (PLUGIN_NODE_NAME.equals(name)) {
                            // first attribute is the class name, second the plugin type
                            String value = parser.getAttributeValue(0);
                            int type = Integer.parseInt(parser.getAttributeValue(1));
                            supportedPlugins.put(type, value);
                            Log.d(TAG, "Curr Supported Plugin: " + type + "; name:" + value);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A bad entry stops parsing at that point; entries already read are kept, and the
            // defaults then overwrite types 1 and 2.
            e.printStackTrace();
            Log.e(TAG, "load config exception,be set *DEFAULT* SDK");
            resetUserAndPayPluginConfig();
        }
    }

    /**
     * Types 1 and 2 both get the same default class name.
     */
    private void resetUserAndPayPluginConfig() {
        if (supportedPlugins != null) {
            supportedPlugins
                    .put(1, USER_PLUGIN_DEFAULT_CLASS_NAME);
            resetPayPluginConfig();
        }
    }

    private void resetPayPluginConfig() {
        if (supportedPlugins != null) {
            supportedPlugins
                    .put(2, PAY_PLUGIN_DEFAULT_CLASS_NAME);
        }
    }
}
