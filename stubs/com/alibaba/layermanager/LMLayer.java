// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager;

import android.view.ViewGroup;

/**
 * One layer of the player: a container stacked in the root above the lower layers.
 */
public class LMLayer<T extends ViewGroup> {

    private final T container;

    LMLayer(T container) {
        this.container = container;
    }

    public T getUIContainer() {
        return container;
    }
}
