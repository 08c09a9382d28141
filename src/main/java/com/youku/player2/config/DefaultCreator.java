package com.youku.player2.config;

import com.youku.openplayerbase.plugin.OpenPlayerBaseDefaultCreator;

/**
 * The default plugin creator PluginFactory loads by this name: the one of openplayerbase.
 */
public class DefaultCreator extends OpenPlayerBaseDefaultCreator {
}
