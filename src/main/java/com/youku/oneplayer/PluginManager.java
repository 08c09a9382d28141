package com.youku.oneplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.layer.ConfigCache;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.layer.PluginFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins of a player from its plugin config, through the plugin factory. Each
 * created plugin is announced on the bus between on_plugins_create_begin and
 * on_plugins_create_finish.
 */
public class PluginManager {

    private PlayerContext playerContext;

    private PluginFactory pluginFactory = new PluginFactory();

    private HashMap<String, PluginConfig> pluginConfigs = new HashMap<String, PluginConfig>();

    private HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    public PluginManager(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    public PluginFactory getPluginFactory() {
        return pluginFactory;
    }

    public void loadPluginConfig(Uri configUri) {
        pluginConfigs = new ConfigCache(playerContext.getAppContext()).loadConfigs(configUri);
    }

    /**
     * Enabled plugins are created in ascending major, then minor level. Lazy plugins are created
     * after the others, once the main thread has finished its current work.
     */
    public void createRealPlugin() {
        List<Map.Entry<String, PluginConfig>> entries = new ArrayList<Map.Entry<String, PluginConfig>>(pluginConfigs.entrySet());
        Collections.sort(entries, new PluginConfigComparator(this));
        final List<PluginConfig> lazyConfigs = new ArrayList<PluginConfig>();
        playerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_begin"));
        for (Map.Entry<String, PluginConfig> entry : entries) {
            PluginConfig config = entry.getValue();
            if (!config.isEnabled()) {
                continue;
            }
            if (config.isLazyLoad()) {
                lazyConfigs.add(config);
            } else {
                createPlugin(config);
            }
        }
        playerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_finish"));
        if (!lazyConfigs.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (PluginConfig config : lazyConfigs) {
                        createPlugin(config);
                    }
                }
            });
        }
    }

    /**
     * Whether a plugin of that name has been created.
     */
    public boolean hasPlugin(String name) {
        return plugins.containsKey(name);
    }

    private void createPlugin(PluginConfig config) {
        Plugin plugin = pluginFactory.create(playerContext, config);
        if (plugin != null) {
            plugins.put(config.getPluginName(), plugin);
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("plugin", plugin);
        data.put("config", config);
        playerContext.getEventBus().post(new Event("kubus://player/notification/on_plugin_created", data));
    }
}
