// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;

/**
 * Keeps the layers of a player view, one container per layer, stacked in a root container.
 */
public interface ILMLayerManager<T extends ViewGroup> {

    T getRootUIContainer();

    /**
     * Creates the layers of the loaded config in the root container, bottom layer first.
     */
    void loadLayersByConfig() throws LMLayerDataSourceException;

    LMLayer<T> getLayerById(String layerId, Context context) throws LMLayerDataSourceException;

    void removeAllLayers();

    void release();

    void setDebugLogEnable(boolean enable);
}
