/*
 * Reads the plugin config JSON from assets and uses it in two ways: loadApplicationConfig returns
 * the application listener class names, and loadPluginConfig fills a map from plugin type to class
 * name, which initPlugin instantiates by reflection. loadPluginConfig must run before initPlugin;
 * otherwise the map is empty and initPlugin returns null. Each load call reads the file again.
 */
package com.cynevel.sdk.plugin;

import android.content.Context;

import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.sgsdkproject.sgtool.SGStreamTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 读取插件配置(assets/sg_plugin_config.json)并按类型创建插件
 * {"application": [类名...], "plugins": {"类型": 类名}}
 */
public class PluginFactory {

    public static final String CONFIG_FILE = "sg_plugin_config.json";
    public static final int PLUGIN_TYPE_USER = 1;

    private static final PluginFactory instance = new PluginFactory();
    private Map<Integer, String> mPluginMap = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        return instance;
    }

    private JSONObject loadConfig(Context pContext) {
        try {
            return new JSONObject(SGStreamTools.getValue(pContext.getAssets().open(CONFIG_FILE)));
        } catch (Exception e) {
            SGDebug.print_w("load " + CONFIG_FILE + " error:" + e);
            // An unreadable or malformed file becomes an empty object, so both loaders give
            // nothing instead of failing.
            return new JSONObject();
        }
    }

    public List<String> loadApplicationConfig(Context pContext) {
        List<String> listeners = new ArrayList<String>();
        JSONArray array = loadConfig(pContext).optJSONArray("application");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                listeners.add(array.optString(i));
            }
        }
        return listeners;
    }

    public void loadPluginConfig(Context pContext) {
        mPluginMap.clear();
        JSONObject plugins = loadConfig(pContext).optJSONObject("plugins");
        if (plugins != null) {
            Iterator<String> keys = plugins.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys must be decimal integers, such as "1" for PLUGIN_TYPE_USER. A non-numeric
                // key throws NumberFormatException out of this method, and entries already put
                // stay in the map.
                mPluginMap.put(Integer.valueOf(key), plugins.optString(key));
            }
        }
    }

    /**
     * @return a new instance of the class configured for pType, or null when none is configured or it cannot be built
     */
    public Object initPlugin(int pType) {
        String className = mPluginMap.get(pType);
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            // The class needs a public no-argument constructor; any failure is logged and gives
            // null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            SGDebug.print_e("initPlugin " + pType + " " + className + " error:" + e);
            return null;
        }
    }
}
