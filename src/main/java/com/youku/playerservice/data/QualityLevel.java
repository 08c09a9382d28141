package com.youku.playerservice.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Weight of a quality type; selectBitStream prefers the stream whose weight is nearest to the
 * requested one. Each instance registers itself under its type.
 */
public class QualityLevel {
    private static final Map<Integer, QualityLevel> LEVELS = new HashMap<Integer, QualityLevel>();
    private static final QualityLevel NONE = new QualityLevel(-1, 0);

    public final int type;
    public final int weight;

    public QualityLevel(int type, int weight) {
        this.type = type;
        this.weight = weight;
        LEVELS.put(type, this);
    }

    /**
     * The level registered for type; an unknown type has weight 0. The levels are registered by
     * VideoStreamSelector's static fields.
     */
    public static QualityLevel fromType(int type) {
        QualityLevel level = LEVELS.get(type);
        return level != null ? level : NONE;
    }
}
