// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layer manager over a ViewGroup root: every layer is a FrameLayout filling the root.
 */
public class LMViewGroupLayerManager implements ILMLayerManager<ViewGroup> {

    private static final String TAG = "LMViewGroupLayerManager";

    private final Context context;

    private ILMLoader loader;

    private final ViewGroup root;

    private final Map<String, LMLayer<ViewGroup>> layers = new LinkedHashMap<>();

    private boolean debugLog;

    public LMViewGroupLayerManager(Context context, ILMLoader loader, ViewGroup root) {
        this.context = context;
        this.loader = loader;
        this.root = root;
    }

    @Override
    public ViewGroup getRootUIContainer() {
        return root;
    }

    @Override
    public void loadLayersByConfig() throws LMLayerDataSourceException {
        for (String layerId : loader.getLayerIds()) {
            if (layers.containsKey(layerId)) {
                throw new LMLayerDataSourceException("layer " + layerId + " is declared twice");
            }
            FrameLayout container = new FrameLayout(context);
            root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layers.put(layerId, new LMLayer<ViewGroup>(container));
            if (debugLog) {
                Log.d(TAG, "layer " + layerId + " added at " + (layers.size() - 1));
            }
        }
    }

    @Override
    public LMLayer<ViewGroup> getLayerById(String layerId, Context context) throws LMLayerDataSourceException {
        LMLayer<ViewGroup> layer = layers.get(layerId);
        if (layer == null) {
            throw new LMLayerDataSourceException("no layer " + layerId);
        }
        return layer;
    }

    @Override
    public void removeAllLayers() {
        for (LMLayer<ViewGroup> layer : layers.values()) {
            root.removeView(layer.getUIContainer());
        }
        layers.clear();
    }

    @Override
    public void release() {
        layers.clear();
        loader = null;
    }

    @Override
    public void setDebugLogEnable(boolean enable) {
        this.debugLog = enable;
    }
}
