package com.youku.playerservice.data;

/**
 * One entry of a quality list: its name, its quality code and its rank in the list (lower first).
 */
public class QualityOption implements Comparable<QualityOption> {
    private final String name;
    private final int quality;
    private final int rank;

    public QualityOption(String name, int quality, int rank) {
        this.name = name;
        this.quality = quality;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public int compareTo(QualityOption other) {
        return rank - other.rank;
    }
}
