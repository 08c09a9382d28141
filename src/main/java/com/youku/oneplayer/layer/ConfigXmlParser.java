/*
 * Reads plugin definitions from an XML document into a name-keyed map of PluginConfig objects; the
 * document is opened either as an Android raw resource or through the ContentResolver. load opens
 * the stream and drives parseDocument, which pulls events and hands start tags to parseStartTag
 * and end tags to finishPlugin. Those two share the per-plugin fields: param tags fill them while
 * inside a plugin element, and the closing plugin tag turns them into a config and resets them.
 * configs is never cleared, so calling load again on the same instance adds to the same map.
 */
package com.youku.oneplayer.layer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigXmlParser {
    private static String TAG = "ConfigXmlParser";

    /**
     * Per-plugin state, filled by param tags and reset to these defaults by finishPlugin, so a
     * plugin that omits a param gets the default rather than the previous plugin's value.
     */
    private String pluginName = "";
    private boolean inPlugin = false;
    private boolean enabled = false;
    private boolean lazyLoad = false;
    private String level = "0";
    private String className = "";
    private String paramName = "";
    private String initLevel = "0";
    private String layer = "";
    private HashMap<String, PluginConfig> configs;

    public ConfigXmlParser() {
        // Insertion-ordered, so plugins come back in document order; a repeated plugin name
        // overwrites the earlier config but keeps its first position.
        configs = new LinkedHashMap<String, PluginConfig>(20);
    }

    public HashMap<String, PluginConfig> getConfigs() {
        return configs;
    }

    private void parseDocument(XmlPullParser parser) {

        // Starting at -1 matches no case, so the first pass only advances the parser to its first
        // real event.
        int event = -1;
        while (true) {
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (event) {

            case XmlPullParser.START_TAG:
                parseStartTag(parser);
                break;

            case XmlPullParser.END_TAG:
                // Every end tag, param included, reaches finishPlugin, but only a closing plugin
                // tag has an effect.
                finishPlugin(parser);
            }

            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                // On a malformed document or a read error parsing stops; plugins already closed
                // stay in configs.
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

    }

    private void parseStartTag(XmlPullParser parser) {

        String name = parser.getName();
        if (name.equals("plugin")) {
            inPlugin = true;
            pluginName = parser.getAttributeValue(null, "name");

        } else if (inPlugin) {
            if (name.equals("param")) {

                paramName = parser.getAttributeValue(null, "name");
                if (paramName.equals("initlevel")) {
                    initLevel = parser.getAttributeValue(null, "value");

                } else if (paramName.equals("class")) {
                    className = parser.getAttributeValue(null, "value");

                } else if (paramName.equals("enable")) {
                    enabled = "true".equals(parser.getAttributeValue(null,
                            "value"));

                } else if (paramName.equals("layer")) {
                    layer = parser.getAttributeValue(null, "value");

                } else if (paramName.equals("level")) {
                    // Aliases share one field, so if both level and minor_level appear, the later
                    // one in the document wins; the same holds for initlevel and major_level.
                    level = parser.getAttributeValue(null, "value");

                } else if (paramName.equals("minor_level")) { // 与level相同
                    level = parser.getAttributeValue(null, "value");

                } else if (paramName.equals("major_level")) { // 与initlevel相同
                    initLevel = parser.getAttributeValue(null, "value");
                } else if (paramName.equals("lazy_load")) { // 是否是懒加载
                    lazyLoad = "true".equals(parser.getAttributeValue(null,
                            "value"));

                }

            }
        }

    }

    private void finishPlugin(XmlPullParser parser) {

        String name = parser.getName();
        if (name.equals("plugin")) {
            PluginConfig config = new PluginConfig();
            config.setEnabled(enabled);
            // Levels are parsed as decimal ints: value="2" gives 2, while a non-numeric or absent
            // value makes Integer.parseInt throw NumberFormatException, which parseDocument does
            // not catch.
            config.setMajorLevel(Integer.parseInt(initLevel));
            config.setMinorLevel(Integer.parseInt(level));
            config.setLayerId(layer);
            config.setPluginName(pluginName);
            config.setLazyLoad(lazyLoad);
            // For <plugin name="a"><param name="level" value="3"/></plugin> this stores a with
            // minorLevel 3, majorLevel 0, disabled, layer "" and lazyLoad false.
            configs.put(pluginName, config);

            pluginName = "";
            className = "";
            inPlugin = false;

            enabled = false;
            layer = "";
            level = "0";
            initLevel = "0";
            paramName = "";
            lazyLoad = false;

        }

    }

    public void load(Context context, Uri configUri) {

        if (configUri != null) {
            Log.v(TAG, "load config form " + configUri.toString());
        } else {
            return;
        }

        InputStream in = null;
        if ("android.resource".equals(configUri.getScheme())) {

            List<String> pathSegments = configUri.getPathSegments();
            if (pathSegments != null && pathSegments.size() == 2) { // 先按Context类所在包查找资源
                int resourceId = context.getResources().getIdentifier(
                        pathSegments.get(1), pathSegments.get(0),
                        context.getClass().getPackage().getName());
                if (resourceId == 0) { // 再按应用包名查找
                    resourceId = context.getResources().getIdentifier(
                            pathSegments.get(1), pathSegments.get(0),
                            context.getPackageName());
                }

                if (resourceId == 0) {
                    Log.e(TAG, configUri.toString() + " is missing!");
                    return;
                }

                in = context.getResources().openRawResource(resourceId);
            }
        } else { // 其余的是要读取配置文件的
            ContentResolver contentResolver = context.getContentResolver();
            try {
                in = contentResolver.openInputStream(configUri);
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the stream stays null, so load returns without
                // parsing.
                Log.e(TAG,
                        "parseFile " + configUri.toString()
                                + " FileNotFoundException :" + e.getMessage());
            }
        }

        if (in != null) {
            try {
                XmlPullParser xmlParser = Xml.newPullParser();
                xmlParser.setInput(in, "UTF-8");
                parseDocument(xmlParser);
            } catch (XmlPullParserException e) {
                Log.e(TAG,
                        "parseFile " + configUri.toString()
                                + " XmlPullParserException :" + e.getMessage());
            } finally {

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }

            }

        } else {
            return;
        }

    }

}
