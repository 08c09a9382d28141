// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager.load;

import com.alibaba.layermanager.exception.LMLayerConfigException;

import java.io.InputStream;
import java.util.List;

/**
 * Reads a layer config.
 */
public interface ILMLoader {

    void load(InputStream in) throws LMLayerConfigException;

    /**
     * The layer ids of the last loaded config, bottom layer first.
     */
    List<String> getLayerIds();
}
