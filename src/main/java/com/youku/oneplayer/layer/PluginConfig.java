/*
 * Plain holder for one plugin's settings; ConfigXmlParser fills it from a plugin element, and
 * PluginFactory reads its name to pick a creator.
 */
package com.youku.oneplayer.layer;

public class PluginConfig {

    private String pluginName;
    private boolean enabled;
    /**
     * Set from the initlevel or major_level param; 0 when the document gives neither.
     */
    private int majorLevel;
    /**
     * Set from the level or minor_level param; likewise 0 by default.
     */
    private int minorLevel;
    private String layerId;
    private boolean lazyLoad = false;

    public int getMinorLevel() {
        return minorLevel;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setMinorLevel(int minorLevel) {
        this.minorLevel = minorLevel;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMajorLevel() {
        return majorLevel;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setMajorLevel(int majorLevel) {
        this.majorLevel = majorLevel;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

}
