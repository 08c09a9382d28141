// Stand-in for the layer manager library (com.alibaba.layermanager), which no registry serves.
package com.alibaba.layermanager.load;

import android.util.Xml;

import com.alibaba.layermanager.exception.LMLayerConfigException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads an XML layer config: {@code <layers><layer id="layer_video" level="0"/>...</layers>}.
 * Layers are stacked by ascending level (a missing level is 0); equal levels keep document order.
 */
public class LMLayerLoader implements ILMLoader {

    private final List<String> layerIds = new ArrayList<>();

    @Override
    public void load(InputStream in) throws LMLayerConfigException {
        if (in == null) {
            throw new LMLayerConfigException("no layer config");
        }
        final List<String> ids = new ArrayList<>();
        final List<Integer> levels = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "layer".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    String level = parser.getAttributeValue(null, "level");
                    if (id == null || id.length() == 0) {
                        throw new LMLayerConfigException("layer without id at line " + parser.getLineNumber());
                    }
                    ids.add(id);
                    levels.add(level == null ? 0 : Integer.parseInt(level.trim()));
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            throw new LMLayerConfigException("bad layer config: " + e.getMessage(), e);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(levels.get(a), levels.get(b));
            }
        });
        layerIds.clear();
        for (int i : order) {
            layerIds.add(ids.get(i));
        }
    }

    @Override
    public List<String> getLayerIds() {
        return layerIds;
    }
}
