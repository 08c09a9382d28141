package com.youku.player.util;

/**
 * Holds the single PlayerEgg instance.
 */
class PlayerEggHolder {
    /**
     * Class loading creates INSTANCE once, on first use.
     */
    static final PlayerEgg INSTANCE = new PlayerEgg();
}
