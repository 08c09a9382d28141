// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager.exception;

/**
 * A layer asked for, or declared, does not fit the loaded layers.
 */
public class LMLayerDataSourceException extends Exception {

    public LMLayerDataSourceException(String message) {
        super(message);
    }
}
