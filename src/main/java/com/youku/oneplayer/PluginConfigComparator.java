/*
 * Orders map entries of plugin configs by major level, then by minor level, both ascending.
 */
package com.youku.oneplayer;

import com.youku.oneplayer.layer.PluginConfig;

import java.util.Comparator;
import java.util.Map;

class PluginConfigComparator implements Comparator {

    final PluginManager pluginManager;

    PluginConfigComparator(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareConfigs((Map.Entry<String, PluginConfig>) o1, (Map.Entry<String, PluginConfig>) o2);
    }

    public int compareConfigs(Map.Entry<String, PluginConfig> o1, Map.Entry<String, PluginConfig> o2) {
        // The subtraction gives the sign. E.g. with major 1 and 1 and minor 5 and 3, this returns
        // 2, so the minor-3 entry sorts first.
        return o1.getValue().getMajorLevel() == o2.getValue().getMajorLevel() ? o1.getValue().getMinorLevel() - o2.getValue().getMinorLevel() : o1.getValue().getMajorLevel() - o2.getValue().getMajorLevel();
    }
}
