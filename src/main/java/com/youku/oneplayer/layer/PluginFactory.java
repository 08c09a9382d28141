/*
 * Builds Plugin instances from a PluginConfig by plugin name. A creator registered under that name
 * wins; otherwise the default creator is used, either set through setDefaultCreator or loaded
 * lazily by reflection. For each name, the class of the first non-null plugin is recorded
 * process-wide, and the time that first creation took is logged.
 */
package com.youku.oneplayer.layer;

import android.util.Log;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;

import java.util.HashMap;

public class PluginFactory {
    /**
     * Static, so shared by all factories: each plugin name is logged once per process, e.g. "cost
     * 12 ms for create plugin [x] 1st", with the time padded to five columns.
     */
    private static HashMap<String, Class> createdTypes = new HashMap<String, Class>(
            64);
    private HashMap<String, PluginCreator> creators;
    private PluginCreator defaultCreator;

    public PluginFactory() {
        this.creators = new HashMap<String, PluginCreator>();
    }

    private PluginCreator createDefaultCreator() {
        PluginCreator creator = null;
        try {
            String defaultCreatorClassName = "com.youku.player2.config.DefaultCreator";
            // Needs a public no-argument constructor; the three caught failures return null, so
            // create returns null and the next create retries the lookup.
            Class clz = Class.forName(defaultCreatorClassName);
            creator = (PluginCreator) clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return creator;
    }

    public Plugin create(PlayerContext mContext, PluginConfig pluginConfig) {
        Plugin plugin = null;
        String pluginName = pluginConfig.getPluginName();
        long ms1 = System.currentTimeMillis();

        if (creators != null && creators.containsKey(pluginName)) {
            plugin = creators.get(pluginName).create(mContext, pluginConfig);
        } else {
            if (defaultCreator == null) {
                defaultCreator = createDefaultCreator();
            }
            
            if(defaultCreator!=null){
            	plugin = defaultCreator.create(mContext, pluginConfig);
            }

        }

        if (plugin != null && !createdTypes.containsKey(pluginName)) {
            createdTypes.put(pluginName, plugin.getClass());
            Log.v("PluginFactory", String.format(
                    "cost %5d ms for create plugin [%s] 1st",
                    (System.currentTimeMillis() - ms1), pluginName));
        }

        return plugin;
    }

    public void setDefaultCreator(PluginCreator creator) {
        this.defaultCreator = creator;
    }

    public void registerCreator(String name, PluginCreator creator) {
        // A second registration under the same name replaces the first.
        this.creators.put(name, creator);
    }

}
