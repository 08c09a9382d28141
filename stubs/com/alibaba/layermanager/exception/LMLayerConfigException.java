// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager.exception;

/**
 * The layer config cannot be read or is malformed.
 */
public class LMLayerConfigException extends Exception {

    public LMLayerConfigException(String message) {
        super(message);
    }

    public LMLayerConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
