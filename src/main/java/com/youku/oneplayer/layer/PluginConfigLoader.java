/*
 * Opens a layer configuration document and builds a ViewGroup-based layer manager from it with the
 * layermanager library. The URI defaults to the raw resource default_layer_config in the app
 * package. loadLayers resolves the URI the same way ConfigXmlParser.load does: a raw resource when
 * the path has two segments, otherwise through the ContentResolver. It passes the stream to an
 * LMLayerLoader and wraps that loader in an LMViewGroupLayerManager over a full-size FrameLayout.
 * It returns null when the raw resource is missing or when loading fails before the manager is
 * constructed.
 */
package com.youku.oneplayer.layer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.LMViewGroupLayerManager;
import com.alibaba.layermanager.exception.LMLayerConfigException;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;
import com.alibaba.layermanager.load.LMLayerLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PluginConfigLoader {
    /**
     * Kept between calls: loadLayers replaces it with any non-null argument, so a later
     * loadLayers(null) reuses the last URI rather than the default.
     */
    Uri configUri;
    Context context;

    public PluginConfigLoader(Context context) {
        this.context = context;
        this.configUri = Uri.parse("android.resource://"
                + this.context.getPackageName() + "/raw/default_layer_config");
    }

    /**
     * Container handed to the layer manager: a FrameLayout that fills its parent in both
     * directions.
     */
    private ViewGroup createLayerContainer(Context context) {
        FrameLayout layer = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layer.setLayoutParams(params);
        return layer;
    }

    public ILMLayerManager<ViewGroup> loadLayers(Uri configUri) {
        ILMLayerManager<ViewGroup> layerManager = null;
        if (configUri != null) {
            this.configUri = configUri;
        }

        Log.v("PluginConfigLoader",
                "load config form " + this.configUri.toString());
        ILMLoader loader;
        InputStream in = null;
        if ("android.resource".equals(this.configUri.getScheme())) {
            List<String> pathSegments = this.configUri.getPathSegments();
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
                    Log.e("PluginConfigLoader", this.configUri.toString()
                            + " is missing!");
                    // Both lookups failed, so this returns null before any stream is opened.
                    return layerManager;
                }

                in = context.getResources().openRawResource(resourceId);
            }
        } else { // 其余的是要读取配置文件的
            ContentResolver contentResolver = context.getContentResolver();
            try {
                in = contentResolver.openInputStream(this.configUri);
            } catch (FileNotFoundException e) {
                // Only logged; as with a path that is not exactly two segments, the stream stays
                // null and is still passed to loader.load below.
                Log.e("PluginConfigLoader", "parseFile "
                        + this.configUri.toString() + " FileNotFoundException :"
                        + e.getMessage());
            }
        }

        try {
            loader = new LMLayerLoader();
            loader.load(in);
            // layerManager is assigned only after the constructor returns, so if
            // loadLayersByConfig throws a caught exception the partly set-up manager is still
            // returned, while a failure in loader.load or the constructor returns null.
            layerManager = new LMViewGroupLayerManager(context, loader,
                    createLayerContainer(context));
            layerManager.setDebugLogEnable(true);
            layerManager.loadLayersByConfig();

        } catch (LMLayerConfigException e) {
            e.printStackTrace();
            Log.e("PluginConfigLoader",
                    "loadXmlLayers loader.load  LMLayerConfigException: " + e);
        } catch (LMLayerDataSourceException e) {
            Log.e("PluginConfigLoader", "loadLayers LMLayerException: " + e);
        } finally {
            // The stream is closed whether or not loading succeeded, and close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return layerManager;
    }

}
