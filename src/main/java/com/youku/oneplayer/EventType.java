package com.youku.oneplayer;

/**
 * Topics the plugin framework itself posts on the player's event bus.
 */
public class EventType {

    /**
     * Posted once after asynchronous plugin loading has ended.
     */
    public static final String ON_PLAYER_PLUGINS_CREATED = "kubus://player/notification/on_player_plugins_created";
}
